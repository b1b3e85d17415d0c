/*
 * Drives a full-screen canvas at a capped frame rate. showNotify starts one worker thread, whose
 * run calls onStart once and then repeatedly calls update, requests a repaint, and waits until
 * paint has rendered through renderFrame before pacing to frameDelayMs. The thread keeps looping
 * only while gameThread still refers to it, so hideNotify clearing that field ends the loop after
 * the current frame.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** Fixed-rate repaint loop for a full-screen canvas. */
public abstract class GameLoopCanvas extends Canvas implements Runnable {
    private volatile Thread gameThread = null;
    private volatile boolean frameReady = false;
    /**
     * Minimum frame period: with 40, a frame whose work took 15 ms sleeps the remaining 25 ms,
     * capping the loop near 25 frames per second.
     */
    private int frameDelayMs = 40;
    private int canvasWidth;
    private int canvasHeight;

    public GameLoopCanvas() {
        setFullScreenMode(true);
        canvasWidth = getWidth();
        canvasHeight = getHeight();
    }

    public final void showNotify() {
        startLoop();
    }

    public final void hideNotify() {
        gameThread = null;
    }

    public final void startLoop() {
        // The null check keeps a repeated showNotify from starting a second thread while one is
        // live.
        if (gameThread == null) {
            gameThread = new Thread(this);
            gameThread.start();
        }
    }

    public final void run() {
        try {
            onStart();
            Thread currentThread = Thread.currentThread();
            while (gameThread == currentThread) {
                long frameStart = System.currentTimeMillis();
                update();
                // Cleared before repaint and set again by paint, so update never runs ahead of a
                // drawn frame; a hidden canvas is not painted, so the wait ends once the loop stops.
                frameReady = false;
                repaint();
                serviceRepaints();
                while (!frameReady && gameThread == currentThread) {
                    Thread.sleep(5L);
                }
                long frameEnd = System.currentTimeMillis();
                if (frameEnd - frameStart < frameDelayMs) {
                    Thread.sleep(frameDelayMs - (frameEnd - frameStart));
                }
            }
        } catch (Exception ex) {
            // Any exception, including one thrown by update or renderFrame's caller chain, ends
            // this thread's loop after the trace is printed.
            ex.printStackTrace();
        }
    }

    public final void paint(Graphics g) {
        // Size is re-read on every paint so renderFrame gets current dimensions even if
        // full-screen mode changed them after construction.
        setFullScreenMode(true);
        canvasWidth = getWidth();
        canvasHeight = getHeight();
        renderFrame(g, canvasWidth, canvasHeight);
        frameReady = true;
    }

    public void onStart() {
    }

    public abstract void update();

    public abstract void renderFrame(Graphics g, int width, int height);
}

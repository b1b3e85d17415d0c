import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A full-screen canvas that runs its own main loop thread, updating and repainting the screen
 * with a fixed frame delay in milliseconds.
 * Just derive a LoopCanvas class and implement the update and render methods!
 */
public abstract class LoopCanvas extends Canvas implements Runnable {
	private volatile Thread	thread = null;

	private volatile boolean frameDone = false;
	
	private int frameDelayMillis = 40;
	private int width, height;

	public LoopCanvas() {
		setFullScreenMode(true);
		width = getWidth();
		height = getHeight();
	}

	public final void showNotify() {
		// Start a thread automatically meant to repaint the screen
		startLoop();
	}
	
	public final void hideNotify() {
		// Stop the loop thread by setting it to null. The loop will detect the null and exit out gracefully.
		thread = null;
	}

	public final void startLoop() {
		if (thread == null) {
			thread = new Thread(this);

			thread.start();
		}
	}

	public final void run() {
		try {
			// Set-up the main canvas environment
			init();

			// Get the current thread
			Thread thisThread = Thread.currentThread();
	
			// Continue to loop while thread is active
			while (thread == thisThread) {
				// Get the current time
				long now = System.currentTimeMillis();
			
				// Update any state information
				update();
	
				// Draw out the screen data
				frameDone = false;
				repaint();
	
				serviceRepaints();
				
				// A hidden canvas is not painted, so stop waiting once the loop is stopped
				while (!frameDone && thread == thisThread) {
					Thread.sleep(5);
				}
				
				// Get the current time
				long msDiff = System.currentTimeMillis();
				
				// Calculate the time difference between when this routine started and is ending
				if ((msDiff - now) < frameDelayMillis) {
					// Delay the thread for the specified duration in milliseconds
					Thread.sleep(frameDelayMillis - (msDiff - now));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void init() {
		// Implemented in child class
	}

	public abstract void update();

	public abstract void render(Graphics g, int screenWidth, int screenHeight);
	
	public final void paint(Graphics g) {
		// Paint out the canvas at its current size
		width = getWidth();
		height = getHeight();
		render(g, width, height);
		
		frameDone = true;
	}
}

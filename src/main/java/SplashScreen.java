/*
 * Splash canvas that paints a white background, an optional centred title image and a progress
 * bar, then hands over to the main menu through the mixer's loadMainMenu. It leaves when update
 * finds more than idleTimeout milliseconds passed since init, or on the first key press; the
 * finished flag makes the handover happen once.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends LoopCanvas {
    private CocktailMixerRemixed mixer;
    Image titleImage;
    Image trackImage;
    Image progressImage;
    /**
     * Starts at -1, so an update before init sees an elapsed time far over the timeout and leaves
     * at once.
     */
    private long lastInputTime = -1;
    private long idleTimeout = 2000;
    public int progress = 0;
    private boolean finished = false;
    public SplashScreen(CocktailMixerRemixed mixer) {
        this.mixer = mixer;
        finished = false;
    }

    public final void update() {
        if (!finished && System.currentTimeMillis() - lastInputTime > idleTimeout) {
            finished = true;
            mixer.loadMainMenu();
        }
    }

    public final void init() {
        lastInputTime = System.currentTimeMillis();
    }

    public final void render(Graphics g, int w, int h) {
        g.setColor(0x00FFFFFF);
        g.fillRect(0, 0, w, h);
        if (titleImage != null) {
            g.drawImage(titleImage, (w - titleImage.getWidth()) / 2, (h - titleImage.getHeight()) / 2,
                    Graphics.TOP | Graphics.LEFT);
        }
        // The bar sits 35 pixels above the canvas bottom; trackImage and progressImage must be set
        // before render, while titleImage may be null.
        int trackY = (getHeight() - progressImage.getHeight() - 35);
        int trackX = (getWidth() - trackImage.getWidth()) / 2;
        g.drawImage(trackImage, (getWidth() - trackImage.getWidth()) / 2, trackY, Graphics.TOP | Graphics.LEFT);
        // reveal the progress image over the track, scaled to 1.5x the progress value
        g.setClip(trackX, trackY, progress + progress / 2, trackImage.getHeight());
        // With progress 40 the clip width is 40 + 20 = 60, so 60 pixels of the progress image
        // show.
        g.drawImage(progressImage, (getWidth() - trackImage.getWidth()) / 2, trackY, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, w, h);
    }

    public final void keyPressed(int keyCode) {
        if (!finished) {
            finished = true;
            mixer.loadMainMenu();
        }
    }
}

/*
 * Splash screen that shows a centred image and a progress bar, then hands over to the owner's main
 * menu. After onStart sets the start time, update waits two seconds before calling loadMainMenu. A
 * key press ends the wait sooner, and the finished flag shared by both paths makes the call happen
 * only once.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingCanvas extends GameLoopCanvas {

	private CocktailMixerRemixed owner;
	private long startTime;
	private long timeoutMillis;
	Image splashImage;
	public int progress;
	private boolean finished;

	public LoadingCanvas(CocktailMixerRemixed owner) {
		startTime = -1L;
		timeoutMillis = 2000L;
		progress = 0;
		this.owner = owner;
		finished = false;
	}

	/**
	 * finished makes update call loadMainMenu at most once. If onStart was never called,
	 * startTime is -1 and the first update finishes at once.
	 */
	public final void update() {
		if (!finished && System.currentTimeMillis() - startTime > timeoutMillis) {
			this.finished = true;
			this.owner.loadMainMenu();
		}
	}

	public final void onStart() {
		startTime = System.currentTimeMillis();
	}

	public final void renderFrame(Graphics graphics, int width, int height) {
		graphics.setColor(16777215);
		graphics.fillRect(0, 0, width, height);
		if (splashImage != null) {
			graphics.drawImage(splashImage, (width - splashImage.getWidth()) / 2, (height - splashImage.getHeight()) / 2, 20);
		}
		// The 104 px frame is centred, 40 px above the bottom edge. The fill starts 2 px inside
		// and is progress pixels wide, so values up to 100 stay within the frame.
		int barY = getHeight() - 10 - 30;
		int barX = (getWidth() - 104) / 2;
		graphics.setColor(16777215);
		graphics.fillRect(barX, barY, 104, 10);
		graphics.setColor(4473924);
		graphics.drawRect(barX, barY, 104, 10);
		int filledWidth = progress;
		graphics.setColor(10066329);
		graphics.fillRect(barX + 2, barY + 2, filledWidth, 7);
	}

	/**
	 * Any key ends the wait early, once.
	 */
	public final void keyPressed(int keyCode) {
		if (!finished) {
			this.finished = true;
			this.owner.loadMainMenu();
		}
	}
}

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Displays a splash screen with two centered images. The screen is left after a timeout
 * or when any key is pressed.
 */
public final class SplashCanvas extends Canvas implements Runnable {
	private CocktailMixerRemixed mixer = null;
	private long timeoutMillis = -1;
	private long startTime = 0;
	private volatile Thread	thread = null;

	Image topImage;
	Image bottomImage;
	private int width, height;
	
	public SplashCanvas(CocktailMixerRemixed mixer, int screenMode, int screenWidth, int screenHeight) {
		// Remove the status bar from below the top application title bar
		setFullScreenMode(true);

		this.mixer = mixer;

		// By default, wait for 5 seconds only
		this.timeoutMillis = 5000;
		
		this.width = screenWidth;
		this.height = screenHeight;
	}
	
	public final void paint(Graphics g) {
		// Clear the background
		g.setColor(0x000000);
		g.fillRect(0, 0, width, height);

		int topY = (height - (topImage.getHeight() + bottomImage.getHeight() + 20)) / 2;
		g.drawImage(topImage, (width - topImage.getWidth()) / 2, topY, Graphics.TOP | Graphics.LEFT);
		g.drawImage(bottomImage, (width - bottomImage.getWidth()) / 2, topY + topImage.getHeight() + 20, Graphics.TOP | Graphics.LEFT);
	}

	public final void run() {
		// Get the current thread
		final Thread cur = Thread.currentThread();
		
		// Continue to loop while thread is active
		while (thread == cur) {
			// Draw out the screen data
			repaint();

			// Has a delay been set and has it timed out yet?
			if (timeoutMillis > 0) {
				// Check the for a timeout
				if (System.currentTimeMillis() - startTime > timeoutMillis) {
					// We've waited long enough, so exit from this application
					if (mixer != null) mixer.exitApp();

					// Set the thread to null to do the necessary clean up when this method is exited
					thread = null;
					
					// Exit from this method
					return;
				}
			}
			
			// Give some time back to the OS
			try {
				Thread.sleep(100);
			} catch (Exception ex) {
			}
		}
	}

	public final void showNotify() {
		if (thread == null) {
			startTime = System.currentTimeMillis();
			thread = new Thread(this);

			thread.start();
		}
	}
	
	public final void hideNotify() {
		// Stop the splash thread by setting it to null. The run loop will detect the null and exit out gracefully.
		thread = null;
	}

	public final void keyPressed(int keyCode) {
		if (mixer != null) mixer.exitApp();
	}
}

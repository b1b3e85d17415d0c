import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Simple worker thread that checks the current Displayable every 500 milliseconds and, if it is
 * a LoopCanvas, makes sure that its main loop is running.
 */
public final class RepaintThread extends Thread {
	private Display display;

	/**
	 * Creates an instance of RepaintThread.
	 * @param display	Display whose current Displayable is checked.
	 */
	public RepaintThread(Display display) {
		this.display = display;
	}

	public final void run() {
		while (true) {
			// Get a reference to the current displayable object
			Displayable cur = display.getCurrent();
			
			// Only act if the current Displayable is non-null
			if (cur != null) {
				// Make sure that the Displayable object is actually a LoopCanvas object
				if (cur instanceof LoopCanvas) {
					// Start its main loop if it is not already running
					((LoopCanvas) cur).startLoop();
				}
			}
			
			try {
				sleep(500);
			} catch (Exception ex) {
			}
		}
	}
}

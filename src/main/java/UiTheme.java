import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Cocktail Mixer Remixed UI Theme Drawing Functions
 */
public final class UiTheme {
	// Images
	public static Image meshImage;
	public static Image loadingImage;
	public static Image networkImage;
	public static Image inputSelectedImage;
	public static Image inputDeselectedImage;
	
	// Fonts
	public static BitmapFont normalFont = null;
	public static BitmapFont whiteFont = null;
	public static BitmapFont redFont = null;

	// Colors used to draw out the menu bar
	private static int bgColor = 0x999999;
	private static int hiColor = 0x333333;

	// Load all resources
	public static void loadResources() {
		// Load image resources
		meshImage = AppUtils.loadImage("/mesh.png");
		loadingImage = AppUtils.loadImage("/ui_loading.png");
		inputSelectedImage = AppUtils.loadImage("/ui_input_selected.png");
		inputDeselectedImage = AppUtils.loadImage("/ui_input_deselected.png");
		networkImage = AppUtils.loadImage("/ui_network.png");
		
		// Load fonts used in the application
		normalFont = new BitmapFont("/fonts/swis16pt");
		whiteFont = new BitmapFont("/fonts/swis16pt_white");
		redFont = new BitmapFont("/fonts/swis16pt_hv_red");
	}

	public static void drawMenuBar(Graphics g, int screenWidth, int y, Vector leftMenu, Vector rightMenu, boolean leftSelected, boolean rightSelected, boolean leftSub, boolean rightSub, int menuIndex) {
		drawMenuBarFull(g, screenWidth, y, leftMenu, rightMenu, leftSelected, rightSelected, leftSub, rightSub, menuIndex, false);
	}
	
	public static void drawMenuBarFull(Graphics g, int screenWidth, int y, Vector leftMenu, Vector rightMenu, boolean leftSelected, boolean rightSelected, boolean leftSub, boolean rightSub, int menuIndex, boolean rightOkOnly) {
		// Calculate the height of the menu bacl as the height plus 8 pixels for padding.
		int nMenuHeight = normalFont.glyphHeight + 8;
		
		// Adjust the y-coordinate to take into account the height of the menu bar so that
		// the menu bar is drawn above the y coordinate specified
		int sy = y - nMenuHeight;
		
		// Draw only if there are menu items to draw
		if (leftMenu.size() > 0 || rightMenu.size() > 0) {
			// Draw the background color of the menu
			g.setColor(bgColor);
			g.fillRect(0, sy, screenWidth, nMenuHeight);
			
			// Draw the highlights if either sides of the menu is selected
			if (leftSelected || rightSelected) {
				// Set the highlight color
				g.setColor(hiColor);
				
				// Which side is selected?
				if (leftSelected) {
					// Check if there are menu items defined
					if (leftMenu.size() > 0) {
						// Draw the left-side highlight box
						g.fillRect(0, sy, screenWidth / 2, nMenuHeight);
					}
				}

				// Which side is selected?
				if (rightSelected) {
					// Check if there are menu items defined
					if (rightMenu.size() > 0) {
						// Draw the right-side highlight box
						g.fillRect(screenWidth / 2, sy, screenWidth / 2, nMenuHeight);
					}
				}
			}
			
			// Draw the divider line in the middle
			g.setColor(hiColor);
			g.drawLine(screenWidth / 2, sy, screenWidth / 2, sy + nMenuHeight);

			// Are we drawing only the right OK?
			if (rightOkOnly) {
				// Draw the right OK only
				if (rightSelected) {
					whiteFont.drawString(g, "OK", screenWidth - normalFont.stringWidth("OK") - 3, sy + 4);
				} else {
					normalFont.drawString(g, "OK", screenWidth - normalFont.stringWidth("OK") - 3, sy + 4);
				}
			} else {
				// Check if we are selecting the left menu only
				if (leftSub) {
					// Draw the 'Select' and 'Cancel' keys at the bottoms of their respective menus
					if (leftSelected) {
						whiteFont.drawString(g, "Select", 3, sy + 4);
					} else {
						normalFont.drawString(g, "Select", 3, sy + 4);
					}
					
					if (rightSelected) {
						whiteFont.drawString(g, "Cancel", screenWidth - normalFont.stringWidth("Cancel") - 3, sy + 4);
					} else {
						normalFont.drawString(g, "Cancel", screenWidth - normalFont.stringWidth("Cancel") - 3, sy + 4);
					}
					
					// Draw the menu item for this side of the menu
					int cxMenuWidth = 70;
					
					// Calculate how much vertical pixels are required to display all the menu items
					int nTotalLines = leftMenu.size() * (normalFont.glyphHeight + 8);
					
					// Calculate the y-offset to be above the main menu bar
					int nSelectY = sy - nTotalLines - 2;
					
					g.setColor(bgColor);
					g.fillRect(1, nSelectY, cxMenuWidth, nTotalLines);
					
					g.setColor(0x000000);
					g.drawRect(1, nSelectY, cxMenuWidth, nTotalLines);
					
					// Draw out the menu items
					nSelectY += 4;
									
					for (int d=0; d < leftMenu.size(); d++) {
						if (d == menuIndex) {
							g.setColor(hiColor);
							g.fillRect(1, nSelectY - 4, cxMenuWidth, normalFont.glyphHeight + 8);
							
							whiteFont.drawString(g, (String) leftMenu.elementAt(d), 5, nSelectY);
						} else {
							normalFont.drawString(g, (String) leftMenu.elementAt(d), 5, nSelectY);
						}
						nSelectY += (normalFont.glyphHeight + 8);
					}
				} else if (rightSub) {
					// Draw the 'Select' and 'Cancel' keys at the bottoms of their respective menus
					if (leftSelected) {
						whiteFont.drawString(g, "Select", 3, sy + 4);
					} else {
						normalFont.drawString(g, "Select", 3, sy + 4);
					}
					
					if (rightSelected) {
						whiteFont.drawString(g, "Cancel", screenWidth - normalFont.stringWidth("Cancel") - 3, sy + 4);
					} else {
						normalFont.drawString(g, "Cancel", screenWidth - normalFont.stringWidth("Cancel") - 3, sy + 4);
					}
					
					// Draw the sub menu item for this side of the menu
					int cxMenuWidth = 70;
					
					// Calculate how much vertical pixels are required to display all the menu items
					int nTotalLines = rightMenu.size() * (normalFont.glyphHeight + 8);
					
					// Calculate the y-offset to be above the main menu bar
					int nSelectY = sy - nTotalLines - 2;
					
					g.setColor(bgColor);
					g.fillRect(screenWidth - cxMenuWidth - 2, nSelectY, cxMenuWidth, nTotalLines);
					
					g.setColor(0x000000);
					g.drawRect(screenWidth - cxMenuWidth - 2, nSelectY, cxMenuWidth, nTotalLines);
					
					// Draw out the menu items
					nSelectY += 4;
									
					for (int d=0; d < rightMenu.size(); d++) {
						if (d == menuIndex) {
							g.setColor(hiColor);
							g.fillRect(screenWidth - cxMenuWidth - 2, nSelectY - 4, cxMenuWidth, normalFont.glyphHeight + 8);
							
							whiteFont.drawString(g, (String) rightMenu.elementAt(d), screenWidth - cxMenuWidth + 5, nSelectY);
						} else {
							normalFont.drawString(g, (String) rightMenu.elementAt(d), screenWidth - cxMenuWidth + 5, nSelectY);
						}
						nSelectY += (normalFont.glyphHeight + 8);
					}
				} else {
					// Draw out the left menu
					if (leftMenu.size() > 1) {
						if (leftSelected) {
							whiteFont.drawString(g, "More . . .", 3, sy + 4);
						} else {
							normalFont.drawString(g, "More . . .", 3, sy + 4);
						}
					} else if (leftMenu.size() > 0) {
						if (leftSelected) {
							whiteFont.drawString(g, (String) leftMenu.elementAt(0), 3, sy + 4);
						} else {
							normalFont.drawString(g, (String) leftMenu.elementAt(0), 3, sy + 4);
						}
					}
					
					// Draw out the right menu
					if (rightMenu.size() > 1) {
						if (rightSelected) {
							whiteFont.drawString(g, "More . . .", screenWidth - normalFont.stringWidth("More . . .") - 3, sy + 4);
						} else {
							normalFont.drawString(g, "More . . .", screenWidth - normalFont.stringWidth("More . . .") - 3, sy + 4);
						}
					} else if (rightMenu.size() > 0) {
						if (rightSelected) {
							whiteFont.drawString(g, (String) rightMenu.elementAt(0), screenWidth - normalFont.stringWidth((String) rightMenu.elementAt(0)) - 3, sy + 4);
						} else {
							normalFont.drawString(g, (String) rightMenu.elementAt(0), screenWidth - normalFont.stringWidth((String) rightMenu.elementAt(0)) - 3, sy + 4);
						}
					}
				}
			}
		}
	}
}

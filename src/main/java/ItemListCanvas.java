/*
 * Shows a scrollable list of wrapped text items, each with an optional icon, on a full-screen
 * canvas with a selection highlight, a scroll bar and soft-key option menus. addItem wraps the
 * text and stores its lines, image and pixel height in three parallel vectors that share indexes,
 * and removeItem removes that index from all three. Key presses and releases move the selection,
 * open or pick from the option menus, and report actions to the listener through onAction. update
 * repeats UP or DOWN movement while the key stays held. scrollOffset is minus the summed heights
 * of the rows above firstVisibleIndex, and renderFrame records where the selected row was drawn so
 * selectNext and selectPrevious can decide when to scroll.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemListCanvas extends GameLoopCanvas {

	/**
	 * Action codes passed to the listener's onAction; the two pick codes come with the highlighted
	 * menu index as a third argument.
	 */
	public static int actionBack = 1;
	public static int actionConfirm = 2;
	public static int actionPrimary = 3;
	public static int actionSecondary = 4;
	public static int actionPrimaryPick = 5;
	private static int actionSecondaryPick = 6;
	private static int colorBackground = 0x00FFFFFF;
	private static int colorText = 0x00333333;
	private static int colorSelectedText = 0x00FFFFFF;
	private static int colorSelectedBackground = 0x00999999;
	private static int colorScrollTrack = 0x00666666;
	private static int colorScrollThumb = 0x00FFFFFF;
	/**
	 * Pixel width of the scroll bar on the right edge, also taken off the wrap width in addItem.
	 */
	private static int scrollBarWidth = 5;
	private static int textPadding = 3;
	private static int defaultSelection = 0;
	private static int lineSpacing = 2;
	private static int itemSpacing = 2;
	private static int unusedZero = 0;
	/**
	 * Parallel vectors indexed by item: each itemLines element is a Vector of wrapped line
	 * strings, itemImages holds the icon or null, and itemHeights holds the row height as an
	 * Integer.
	 */
	private Vector itemLines;
	private Vector itemImages;
	private Vector itemHeights;
	private int selectedIndex;
	private CocktailMixerRemixed actionListener;
	/**
	 * Zero or negative pixel shift applied to every row; setSelectedIndex, selectNext and
	 * selectPrevious rebuild it as minus the heights of the rows before firstVisibleIndex.
	 */
	private int scrollOffset;
	/**
	 * Screen y of the selected row's top as last drawn by renderFrame, so the selection moves read
	 * the value from the previous frame.
	 */
	private int selectedItemTop;
	private int firstVisibleIndex;
	/**
	 * Set by renderFrame when the last row ends inside the visible area; selectNext stops
	 * scrolling down once it is true.
	 */
	private boolean atBottom;
	private Image headerImage;
	/**
	 * While true, keyPressed and keyReleased return at once and renderFrame draws the loading
	 * image in the top right corner.
	 */
	private boolean showMoreIndicator;
	/**
	 * True from press to release of each soft key, and passed to drawSoftKeys so the key is drawn
	 * pressed.
	 */
	private boolean primaryKeyHeld;
	private boolean secondaryKeyHeld;
	private Vector primaryOptions;
	private Vector secondaryOptions;
	/**
	 * The keys only open a menu while the other one is closed, so at most one of these is true.
	 */
	private boolean primaryMenuOpen;
	private boolean secondaryMenuOpen;
	/**
	 * Highlighted row in the open menu; handleKey wraps it at both ends.
	 */
	private int menuIndex;
	/**
	 * Height reserved for the soft-key bar at the bottom whenever at least one option exists.
	 */
	private int optionBarHeight;
	private String emptyMessage;
	/**
	 * 0 means no repeat, 1 repeats UP and 2 repeats DOWN; handleKey sets it on a press and clears
	 * it on a release.
	 */
	private int repeatDirection;
	/**
	 * Time of the press that started the repeat.
	 */
	private long lastKeyRepeatTime;

	/**
	 * Several fields are assigned twice and the later values stand. optionBarHeight is read from
	 * UiKit.normalFont, so that font has to exist before a list is built.
	 */
	public ItemListCanvas() {
		selectedIndex = 0;
		scrollOffset = 0;
		selectedItemTop = 0;
		firstVisibleIndex = 0;
		atBottom = false;
		showMoreIndicator = false;
		primaryKeyHeld = false;
		secondaryKeyHeld = false;
		primaryOptions = new Vector();
		secondaryOptions = new Vector();
		primaryMenuOpen = false;
		secondaryMenuOpen = false;
		menuIndex = 0;
		optionBarHeight = 10;
		emptyMessage = "No items";
		repeatDirection = 0;
		lastKeyRepeatTime = 0L;
		setFullScreenMode(true);
		itemLines = new Vector();
		itemImages = new Vector();
		itemHeights = new Vector();
		selectedIndex = 0;
		actionListener = null;
		scrollOffset = 0;
		selectedItemTop = 0;
		firstVisibleIndex = 0;
		headerImage = null;
		optionBarHeight = UiKit.normalFont.lineHeight + 2;
	}

	public final void update() {
		// Keep moving the selection while UP or DOWN stays held
		if (System.currentTimeMillis() - lastKeyRepeatTime < 250L) {
			return;
		}
		if (repeatDirection == 2) {
			selectNext();
			return;
		}
		if (repeatDirection == 1) {
			selectPrevious();
		}
	}

	public final void setActionListener(CocktailMixerRemixed listener) {
		this.actionListener = listener;
	}

	public final void setHeaderImage(Image image) {
		this.headerImage = image;
	}

	public final void addPrimaryOption(String text) {
		primaryOptions.addElement(text);
	}

	public final void addSecondaryOption(String text) {
		secondaryOptions.addElement(text);
	}

	public final void clearOptions() {
		primaryOptions.removeAllElements();
		secondaryOptions.removeAllElements();
	}

	/**
	 * Null text adds nothing. The wrap width leaves room for the scroll bar, the padding, a 2 px
	 * gap and the icon width, and is measured with the width the canvas has at that moment. Row
	 * height counts only the text lines plus lineSpacing and itemSpacing. For example, two lines
	 * of a 12 px font give 24 + 4 = 28 px, whatever the icon's height.
	 */
	public final void addItem(String text, Image image) {
		if (text == null) {
			return;
		}
		int imageWidth = 0;
		if (image != null) {
			imageWidth = image.getWidth();
		}
		Vector lines = BitmapFont.split("\n", UiKit.normalFont.wrapText(text, getWidth() - scrollBarWidth - textPadding - 2 - imageWidth));
		itemLines.addElement(lines);
		itemImages.addElement(image);
		int itemHeight = UiKit.normalFont.lineHeight * lines.size() + lineSpacing + itemSpacing;
		itemHeights.addElement(new Integer(itemHeight));
	}

	public final void addSimpleItem(String text) {
		addItem(text, null);
	}

	/**
	 * An index out of range throws at the first removal, before any of the three vectors changes.
	 */
	public final void removeItem(int index) {
		try {
			itemLines.removeElementAt(index);
			itemImages.removeElementAt(index);
			itemHeights.removeElementAt(index);
			return;
		} catch (ArrayIndexOutOfBoundsException ex) {
			throw ex;
		}
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * A negative index becomes 0. An index with no item throws when its height is read, and so
	 * does any index on an empty list.
	 */
	public final void setSelectedIndex(int index) {
		if (index < 0) {
			selectedIndex = 0;
		} else {
			selectedIndex = index;
		}
		int sum = 0;
		// Walks up from the selection until the summed heights pass half the screen, and makes
		// that row the first visible one. With 28 px rows, a 200 px screen and selection 5, this
		// stops at row 2 (112 > 100), so scrollOffset becomes -56. If the sum never passes half,
		// the list is not scrolled.
		firstVisibleIndex = 0;
		for (int row = selectedIndex; row >= 0; row--) {
			if ((sum = sum + ((Integer) itemHeights.elementAt(row)).intValue()) > getHeight() / 2) {
				firstVisibleIndex = row;
				break;
			}
		}
		// The offset is summed again from the top, so it always matches the chosen first row.
		scrollOffset = 0;
		for (int idx = 0; idx < firstVisibleIndex; idx++) {
			scrollOffset -= ((Integer) itemHeights.elementAt(idx)).intValue();
		}
	}

	public final String getSelectedItemText() {
		return getItemText(selectedIndex);
	}

	/**
	 * Joins the item's wrapped lines with single spaces, so the result can differ from the text
	 * given to addItem where wrapping split words or newlines were present. An index out of range
	 * propagates the exception.
	 */
	public final String getItemText(int index) {
		String text = "";
		try {
			Vector lines = (Vector) itemLines.elementAt(index);
			for (int lineIdx = 0; lineIdx < lines.size(); lineIdx++) {
				if (lineIdx > 0) {
					text = new StringBuffer().append(text).append(" ").toString();
				}
				text = new StringBuffer().append(text).append((String) lines.elementAt(lineIdx)).toString();
			}
			return text;
		} catch (ArrayIndexOutOfBoundsException ex) {
			throw ex;
		}
	}

	/**
	 * Redraws the whole list every frame. visibleHeight is the screen less the option bar, when
	 * any option exists, and less the header image. Rows start at scrollOffset below the header,
	 * and each advances by lineSpacing, its lines and itemSpacing, which matches the heights
	 * stored by addItem.
	 */
	public final void renderFrame(Graphics graphics, int clipW, int clipH) {
		int height = getHeight();
		int width = getWidth();
		int headerHeight = 0;
		int visibleHeight = height;
		if (primaryOptions.size() > 0 || secondaryOptions.size() > 0) {
			visibleHeight -= optionBarHeight;
		}
		graphics.setColor(colorBackground);
		// Clears only the area given by the parameters, not the canvas size.
		graphics.fillRect(0, 0, clipW, clipH);
		int y = scrollOffset;
		int lineHeight = UiKit.normalFont.lineHeight;
		if (headerImage != null) {
			// Anchor 20 is Graphics.TOP | Graphics.LEFT, so the header's top-left corner sits at
			// the origin.
			graphics.drawImage(headerImage, 0, 0, 20);
			y = y + headerImage.getHeight();
			visibleHeight = visibleHeight - headerImage.getHeight();
			headerHeight = headerImage.getHeight();
		}
		int rowY = y;
		atBottom = false;
		if (itemLines.size() == 0) {
			// The empty message is centred on the whole screen, ignoring the header and the option
			// bar.
			UiKit.normalFont.drawText(graphics, emptyMessage, (getWidth() - UiKit.normalFont.textWidth(emptyMessage)) / 2, (getHeight() - UiKit.normalFont.lineHeight) / 2);
		} else {
			for (int idx = 0; idx < itemLines.size(); idx++) {
				Vector lines = (Vector) itemLines.elementAt(idx);
				Image image = (Image) itemImages.elementAt(idx);
				int rowHeight = ((Integer) itemHeights.elementAt(idx)).intValue();
				if (selectedIndex == idx) {
					// Recorded for the next selectNext or selectPrevious call.
					selectedItemTop = rowY;
					graphics.setColor(colorSelectedBackground);
					graphics.fillRect(0, rowY, width, rowHeight);
					graphics.setColor(colorSelectedText);
				} else {
					graphics.setColor(colorText);
				}
				// The list counts as fully scrolled when the last row's bottom edge is at or above
				// the lower edge of the visible area.
				if (idx == itemLines.size() - 1 && rowY + rowHeight <= visibleHeight + headerHeight) {
					atBottom = true;
				}
				int textY = rowY + lineSpacing;
				int imageOffset = 0;
				// Icons and lines are drawn only when part of the line lies between the header's
				// bottom and the visible area's lower edge. A line that is partly outside is still
				// drawn in full, and rows scrolled under the header are skipped.
				if (image != null && textY <= headerHeight + visibleHeight && textY + lineHeight >= headerHeight) {
					graphics.drawImage(image, textPadding, textY + 1, 20);
					// The text moves right only when the icon was actually drawn in this frame.
					imageOffset = image.getWidth() + 2;
				}
				for (int lineNo = 0; lineNo < lines.size(); lineNo++) {
					String line = (String) lines.elementAt(lineNo);
					if (textY <= headerHeight + visibleHeight && textY + lineHeight >= headerHeight) {
						if (selectedIndex == idx) {
							// The selected row uses the white font so it stands out on the grey
							// highlight.
							UiKit.whiteFont.drawText(graphics, line, textPadding + imageOffset, textY);
						} else {
							UiKit.normalFont.drawText(graphics, line, textPadding + imageOffset, textY);
						}
					}
					textY += lineHeight;
				}
				rowY = textY + itemSpacing;
			}
		}
		if (showMoreIndicator) {
			graphics.drawImage(UiKit.loadingImage, width - UiKit.loadingImage.getWidth() - 1, 1, 20);
		}
		graphics.setColor(colorScrollTrack);
		graphics.fillRect(width - scrollBarWidth, headerHeight, scrollBarWidth, visibleHeight);
		graphics.setColor(colorScrollThumb);
		// Thumb size and position are worked out in hundredths to keep integer precision. For
		// example, with 180 px visible and 12 items, thumbScale is 1500, so the thumb is 15 px and
		// selection 4 places it at 60. The thumb is never shorter than 15 px and is pulled up to
		// stay inside the track.
		int thumbScale = (visibleHeight - 2) * 100;
		if (itemLines.size() > 0) {
			thumbScale = visibleHeight * 100 / itemLines.size();
		}
		int thumbH = thumbScale / 100;
		int thumbY = selectedIndex * thumbScale / 100;
		if (thumbH < 15) {
			thumbH = 15;
		}
		if (thumbY + 1 + thumbH >= visibleHeight) {
			thumbY = visibleHeight - thumbH - 2;
		}
		graphics.fillRect(width - scrollBarWidth + 1, headerHeight + thumbY + 1, scrollBarWidth - 2, thumbH);
		// The soft keys and any open menu are drawn last, over the list.
		UiKit.drawSoftKeys(graphics, width, height, primaryOptions, secondaryOptions, primaryKeyHeld, secondaryKeyHeld, primaryMenuOpen, secondaryMenuOpen, menuIndex);
	}

	/**
	 * Soft keys only mark themselves held so they show as pressed, and their action runs on
	 * release. Every other key goes to handleKey as a press.
	 */
	public final void keyPressed(int keyCode) {
		if (showMoreIndicator) {
			return;
		}
		if (GameUtil.isPrimaryKey(keyCode)) {
			primaryKeyHeld = true;
			repaint();
			return;
		}
		if (GameUtil.isSecondaryKey(keyCode)) {
			secondaryKeyHeld = true;
			repaint();
			return;
		}
		handleKey(keyCode, false);
	}

	/**
	 * Primary release opens its menu when it has more than one option and no menu is open. With a
	 * menu open, it reports the highlighted pick from whichever menu is open and closes it;
	 * otherwise it reports actionPrimary. Secondary release closes any open menu, else opens its
	 * own when it has more than one option, else reports actionSecondary. With no listener, a
	 * soft-key release only clears its held flag.
	 */
	public final void keyReleased(int keyCode) {
		if (showMoreIndicator) {
			return;
		}
		if (GameUtil.isPrimaryKey(keyCode)) {
			primaryKeyHeld = false;
			if (actionListener == null) {
				repaint();
				return;
			}
			if (primaryOptions.size() > 1 && !primaryMenuOpen && !secondaryMenuOpen) {
				menuIndex = 0;
				primaryMenuOpen = true;
			} else if (primaryMenuOpen) {
				actionListener.onAction(this, actionPrimaryPick, menuIndex);
				primaryMenuOpen = false;
			} else if (secondaryMenuOpen) {
				actionListener.onAction(this, actionSecondaryPick, menuIndex);
				secondaryMenuOpen = false;
			} else {
				actionListener.onAction(this, actionPrimary);
			}
			repaint();
			return;
		}
		if (GameUtil.isSecondaryKey(keyCode)) {
			this.secondaryKeyHeld = false;
			if (actionListener == null) {
				repaint();
				return;
			}
			if (primaryMenuOpen || secondaryMenuOpen) {
				primaryMenuOpen = false;
				secondaryMenuOpen = false;
				repaint();
				return;
			}
			if (secondaryOptions.size() > 1 && !secondaryMenuOpen) {
				menuIndex = 0;
				secondaryMenuOpen = true;
			} else {
				actionListener.onAction(this, actionSecondary);
			}
			repaint();
			return;
		}
		// Back reports actionBack without going through handleKey.
		if (GameUtil.isBackKey(keyCode)) {
			if (actionListener != null) {
				actionListener.onAction(this, actionBack);
			}
			return;
		}
		// Other releases reach handleKey, which stops the auto-repeat and handles FIRE.
		handleKey(keyCode, true);
	}

	/**
	 * Platform repeat events are ignored; held-key movement comes from update polling
	 * repeatDirection.
	 */
	public final void keyRepeated(int keyCode) {
	}

	/**
	 * Direction keys act on press and FIRE acts on release. With a menu open, UP and DOWN move
	 * menuIndex; otherwise they move the selection and start the auto-repeat. Any release that
	 * reaches here clears repeatDirection, whichever key it was.
	 */
	private void handleKey(int keyCode, boolean released) {
		if (released) {
			repeatDirection = 0;
		}
		if (!released && getGameAction(keyCode) == Canvas.DOWN) {
			if (primaryMenuOpen || secondaryMenuOpen) {
				menuIndex++;
				// Wraps to the top: with three options, DOWN from index 2 returns to 0.
				if (primaryMenuOpen && menuIndex == primaryOptions.size()) {
					menuIndex = 0;
				} else if (secondaryMenuOpen && menuIndex == secondaryOptions.size()) {
					menuIndex = 0;
				}
			} else {
				selectNext();
				repeatDirection = 2;
				lastKeyRepeatTime = System.currentTimeMillis();
			}
			repaint();
			return;
		}
		if (!released && getGameAction(keyCode) == Canvas.UP) {
			if (primaryMenuOpen || secondaryMenuOpen) {
				menuIndex--;
				if (menuIndex < 0) {
					if (primaryMenuOpen) {
						menuIndex = primaryOptions.size() - 1;
					} else if (secondaryMenuOpen) {
						menuIndex = secondaryOptions.size() - 1;
					}
				}
			} else {
				selectPrevious();
				repeatDirection = 1;
				lastKeyRepeatTime = System.currentTimeMillis();
			}
			repaint();
			return;
		}
		if (released && getGameAction(keyCode) == Canvas.FIRE) {
			if (primaryMenuOpen) {
				if (actionListener != null) {
					actionListener.onAction(this, actionPrimaryPick, menuIndex);
				}
				primaryMenuOpen = false;
			} else if (secondaryMenuOpen) {
				if (actionListener != null) {
					actionListener.onAction(this, actionSecondaryPick, menuIndex);
				}
				secondaryMenuOpen = false;
			} else if (itemLines.size() > 0 && actionListener != null) {
				actionListener.onAction(this, actionConfirm);
			}
			repaint();
		}
		return;
	}

	/**
	 * Touch input is ignored.
	 */
	public final void pointerPressed(int x, int y) {
	}

	/**
	 * While set, key input is ignored and the loading image is shown; repaints at once.
	 */
	public final void setShowMoreIndicator(boolean show) {
		this.showMoreIndicator = show;
		repaint();
	}

	public final void setEmptyMessage(String message) {
		this.emptyMessage = message;
	}

	/**
	 * Moves down one row if there is one. The list scrolls by exactly one row when the previously
	 * drawn top of the selection plus the new row's height passes half the screen, and the last
	 * row is not yet fully shown. For example, on a 200 px screen with the selection drawn at 90
	 * and a 28 px next row, 118 > 100, so it scrolls.
	 */
	private void selectNext() {
		if (selectedIndex < itemLines.size() - 1) {
			selectedIndex = selectedIndex + 1;
			int rowHeight = ((Integer) itemHeights.elementAt(selectedIndex)).intValue();
			if (selectedItemTop + rowHeight > getHeight() / 2 && !atBottom) {
				firstVisibleIndex++;
				scrollOffset = 0;
				for (int idx = 0; idx < firstVisibleIndex; idx++) {
					scrollOffset -= ((Integer) itemHeights.elementAt(idx)).intValue();
				}
			}
		}
	}

	/**
	 * Moves up one row if there is one, and scrolls back one row when the previously drawn
	 * selection top minus the new row's height lies in the upper half of the screen.
	 * firstVisibleIndex stops at 0, so near the top the offset stays 0.
	 */
	private void selectPrevious() {
		if (selectedIndex > 0) {
			selectedIndex--;
			int rowHeight = ((Integer) itemHeights.elementAt(selectedIndex)).intValue();
			if (selectedItemTop - rowHeight <= getHeight() / 2) {
				if (firstVisibleIndex > 0) {
					firstVisibleIndex--;
				}
				scrollOffset = 0;
				for (int idx = 0; idx < firstVisibleIndex; idx++) {
					scrollOffset -= ((Integer) itemHeights.elementAt(idx)).intValue();
				}
			}
		}
	}
}

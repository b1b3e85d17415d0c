/*
 * Shows a full-screen scrolling page with an optional header image, bold heading lines, wrapped
 * body text and a column of selectable button rows with an arrow image below them. It also draws
 * soft-key option menus and a modal overlay message. setText and setHeaderImage rebuild the
 * layout, which sets scrolling and selection back to zero and sizes the scroll thumb from the
 * total content height. Key presses scroll in 30 px steps or move the selection and the menu
 * highlight, and key releases report soft-key, FIRE and back actions through the listener's
 * onAction. While the overlay shows, the next key release only hides it.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextMenuCanvas extends GameLoopCanvas {
	private int pendingFlag;
	private int textMargin;
	/**
	 * Action codes passed to the listener's onAction; the pick codes come with the highlighted
	 * menu index.
	 */
	public static int actionBack = 1;
	public static int actionConfirm = 2;
	private static int actionPrimary = 3;
	public static int actionSecondary = 4;
	public static int actionPrimaryPick = 5;
	private static int actionSecondaryPick = 6;

	private int scratch;
	private int scrollBarWidth;
	/**
	 * Zero or negative pixel shift of the whole content; clampScroll keeps it between 0 and minus
	 * the content's overflow.
	 */
	private int scrollOffset;
	private int scrollThumbHeight;
	/**
	 * Estimated total height of the page, set by recalculateLayout.
	 */
	private int contentHeight;
	/**
	 * Ranges from 0 to buttonCount, where the value buttonCount means the arrow below the buttons
	 * is selected.
	 */
	private int selectedIndex;
	private int buttonCount;
	/**
	 * One label per button; reset fills every entry with an empty string.
	 */
	private String[] buttonLabels;
	private Image headerImage;
	private Image iconImage;
	private boolean hasPendingUpdate;
	private String currentText;
	private Vector headingLines;
	private Vector bodyLines;

	private boolean leftHeld;

	private boolean secondaryHeld;
	private Vector primaryOptions;
	private Vector secondaryOptions;
	private boolean primaryMenuOpen;
	private boolean secondaryMenuOpen;
	private int menuIndex;
	private int optionBarHeight;
	/**
	 * Wrapped overlay message, drawn only while overlayVisible is true.
	 */
	private String[] overlayLines;
	private String overlayTitle;
	private boolean overlayVisible;
	private CocktailMixerRemixed actionListener;
	/**
	 * Loaded by loadImages; the arrow is drawn only once upArrowImage is loaded.
	 */
	private Image upArrowImage;
	private Image upArrowSelectedImage;

	private Image downArrowImage;
	/**
	 * True while FIRE is held on the arrow, which swaps in downArrowImage.
	 */
	private boolean downPressed;

	/**
	 * reset reads UiKit.normalFont, so that font has to exist before construction.
	 */
	public TextMenuCanvas() {
		pendingFlag = 0;
		textMargin = 3;
		scratch = 0;
		scrollBarWidth = 5;
		scrollOffset = 0;
		scrollThumbHeight = 0;
		contentHeight = 0;
		selectedIndex = 0;
		buttonCount = 3;
		buttonLabels = new String[buttonCount];
		headerImage = null;
		iconImage = null;
		hasPendingUpdate = false;
		leftHeld = false;
		secondaryHeld = false;
		primaryOptions = new Vector();
		secondaryOptions = new Vector();
		primaryMenuOpen = false;
		secondaryMenuOpen = false;
		menuIndex = 0;
		optionBarHeight = 10;
		overlayLines = null;
		overlayTitle = "";
		overlayVisible = false;
		actionListener = null;
		downPressed = false;
		reset(null);
	}

	public final void loadImages() {
		upArrowImage = GameUtil.loadImage("/search_up.png");
		upArrowSelectedImage = GameUtil.loadImage("/search_selected.png");
		downArrowImage = GameUtil.loadImage("/search_down.png");
	}

	public final void update() {
	}

	/**
	 * Restores an empty page with three blank buttons, no heading or body text, and selection 0.
	 */
	private void reset(Image image) {
		setFullScreenMode(true);
		headerImage = null;
		selectedIndex = 0;
		buttonCount = 3;
		buttonLabels = new String[buttonCount];
		for (int idx = 0; idx < buttonCount; idx++) {
			buttonLabels[idx] = "";
		}
		optionBarHeight = UiKit.normalFont.lineHeight + 2;
		headingLines = new Vector();
		currentText = null;
		bodyLines = new Vector();
		selectedIndex = 0;
	}

	public final void setButtonLabel(String label, int index) {
		buttonLabels[index] = label;
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	public final void setActionListener(CocktailMixerRemixed listener) {
		this.actionListener = listener;
	}

	public final void addPrimaryOption(String text) {
		primaryOptions.addElement(text);
	}

	public final void addSecondaryOption(String text) {
		secondaryOptions.addElement(text);
	}

	/**
	 * Wraps the message to the screen width less 70 px and shows it over a meshed panel until the
	 * next key release.
	 */
	public final void showOverlay(String title, String text) {
		this.overlayTitle = title;
		overlayLines = UiKit.normalFont.splitLines(text, getWidth() - 70);
		this.overlayVisible = true;
	}

	/**
	 * contentHeight adds a 5 px gap after any header, the heading lines plus 3 px, one more line
	 * than the body has, 18 px per button and 19 px for the arrow. For example, with no header or
	 * heading, 10 body lines of 12 px and 3 buttons: 5 + 132 + 54 + 19 = 210.
	 */
	private void recalculateLayout() {
		scrollOffset = 0;
		selectedIndex = 0;
		int lineHeight = UiKit.normalFont.lineHeight;
		int boldLineHeight = UiKit.boldFont.lineHeight;
		int headerHeight = 0;
		if (headerImage != null) {
			headerHeight = headerImage.getHeight();
		}
		headerHeight += 5;
		int headingEnd = headerHeight + headingLines.size() * boldLineHeight;
		if (headingLines.size() > 0) {
			headingEnd += 3;
		}
		int total = headingEnd + (bodyLines.size() + 1) * lineHeight + buttonCount * 18;
		total += 19;
		contentHeight = total;
		try {
			// The thumb is the visible share of the track. For example, with a 160 px screen and
			// contentHeight 210: 21000 / 158 = 132, and 15800 / 132 = 119 px. The thumb is capped
			// at the track height. If the inner quotient or the divisor is zero, the division
			// throws and the thumb becomes half the screen.
			scrollThumbHeight = (getHeight() - 2) * 100 / (contentHeight * 100 / (getHeight() - 2));
			if (scrollThumbHeight > getHeight() - 2) {
				scrollThumbHeight = getHeight() - 2;
			}
		} catch (Exception ex) {
			scrollThumbHeight = getHeight() >> 1;
		}
		// Repaints only while the canvas is on screen.
		if (isShown()) {
			repaint();
		}
	}

	/**
	 * Wraps the trimmed text to the width less the margin and the scroll bar, then rebuilds the
	 * layout, which returns the page to the top with the first button selected.
	 */
	public final void setText(String text) {
		currentText = text.trim();
		bodyLines = BitmapFont.split("\n", UiKit.normalFont.wrapText(currentText, getWidth() - textMargin - scrollBarWidth));
		recalculateLayout();
	}

	public final void setHeaderImage(Image image) {
		headerImage = image;
		recalculateLayout();
	}

	public final void renderFrame(Graphics graphics, int clipWidth, int clipHeight) {
		int width = getWidth();
		int height;
		int visibleHeight = height = getHeight();
		if (primaryOptions.size() > 0 || secondaryOptions.size() > 0) {
			visibleHeight -= optionBarHeight;
		}
		graphics.setColor(16777215);
		graphics.fillRect(0, 0, width, height);
		int scrollbarY = 0;
		int scrollbarHeight = 0;
		// The thumb moves only once the page has scrolled down. scrollPercent is the share of the
		// scrollable range covered, in whole percent, and scrollbarHeight is the thumb's y offset.
		// For example, with contentHeight 300, 200 px visible, offset -50 and a 100 px thumb: 50%
		// gives an offset of 50. Above 98% the thumb snaps to the end of the track.
		if (scrollOffset < 0) {
			int scrollPercent;
			try {
				scrollPercent = 100000 / (contentHeight - visibleHeight) * Math.abs(scrollOffset) / 1000;
				scrollbarHeight = (visibleHeight - scrollThumbHeight) * 10000 / 100 * scrollPercent / 10000;
			} catch (Exception ex) {
				scrollPercent = 0;
				scrollbarHeight = 0;
			}
			if (scrollPercent > 98) {
				scrollbarHeight = visibleHeight - scrollThumbHeight - 2;
			}
		}
		int viewBottom = visibleHeight;
		int boldLineHeight = UiKit.boldFont.lineHeight;
		int normalLineHeight = UiKit.normalFont.lineHeight;
		int y = scrollOffset;
		// The header is drawn only while some part of it is still on screen.
		if (headerImage != null) {
			if (y + headerImage.getHeight() > 0) {
				graphics.drawImage(headerImage, 0, y, 20);
			}
			y += headerImage.getHeight();
		}
		y += 6;
		if (headingLines.size() > 0) {
			Enumeration items = headingLines.elements();
			while (items.hasMoreElements()) {
				String line = (String) items.nextElement();
				if (y + boldLineHeight > 0 && y < viewBottom) {
					UiKit.boldFont.drawText(graphics, line, textMargin, y);
				}
				y += boldLineHeight;
			}
			y += 3;
		}
		if (bodyLines.size() > 0) {
			Enumeration items = bodyLines.elements();
			while (items.hasMoreElements()) {
				String line = (String) items.nextElement();
				if (y + boldLineHeight > 0 && y < viewBottom) {
					UiKit.normalFont.drawText(graphics, line, textMargin, y);
				}
				y += normalLineHeight;
			}
		}
		// Buttons are drawn without a visibility test, and each advances by the height of the
		// selected input image.
		for (int idx = 0; idx < buttonCount; idx++) {
			UiKit.normalFont.drawText(graphics, buttonLabels[idx], textMargin + 7, y + 2);
			if (idx == selectedIndex) {
				graphics.drawImage(UiKit.inputSelectedImage, textMargin, y, 20);
			} else {
				graphics.drawImage(UiKit.inputDeselectedImage, textMargin, y, 20);
			}
			y += UiKit.inputSelectedImage.getHeight();
		}
		if (upArrowImage != null) {
			int arrowY = y;
			// With the arrow selected, it shows the selected image, or downArrowImage while FIRE
			// is held.
			if (selectedIndex == buttonCount) {
				graphics.drawImage(downPressed ? downArrowImage : upArrowSelectedImage, (getWidth() - scrollBarWidth - upArrowImage.getWidth()) / 2, arrowY, 20);
			} else {
				graphics.drawImage(upArrowImage, (getWidth() - scrollBarWidth - upArrowImage.getWidth()) / 2, arrowY, 20);
			}
		}
		// Resets the clip to the full canvas before drawing the scroll bar.
		graphics.setClip(0, 0, width, height);
		graphics.setColor(6710886);
		graphics.fillRect(width - scrollBarWidth, 0, scrollBarWidth, visibleHeight);
		graphics.setColor(16777215);
		graphics.fillRect(width - scrollBarWidth + 1, scrollbarHeight + 1, scrollBarWidth - 2, scrollThumbHeight);
		// The overlay tiles the mesh image over everything, then draws a panel 50 px narrower than
		// the screen and half its height, with the title centred and the wrapped lines starting 30
		// px below it.
		if (overlayVisible) {
			for (int x = 0; x < width; x += UiKit.meshImage.getWidth()) {
				for (int y2 = 0; y2 < height; y2 += UiKit.meshImage.getHeight()) {
					graphics.drawImage(UiKit.meshImage, x, y2, 20);
				}
			}
			int panelW = getWidth() - 50;
			int panelH = getHeight() / 2;
			PanelRenderer.renderPanel(graphics, (width - panelW) / 2, (height - panelH) / 2, panelW, panelH);
			int overlayY = (getHeight() - UiKit.boldFont.lineHeight - 30 - overlayLines.length * UiKit.normalFont.lineHeight) / 2;
			UiKit.boldFont.drawText(graphics, overlayTitle, (getWidth() - UiKit.boldFont.textWidth(overlayTitle)) / 2, overlayY);
			overlayY += 30;
			for (int lineIdx = 0; lineIdx < overlayLines.length; lineIdx++) {
				UiKit.normalFont.drawText(graphics, overlayLines[lineIdx], (getWidth() - UiKit.normalFont.textWidth(overlayLines[lineIdx])) / 2, overlayY);
				overlayY += UiKit.normalFont.lineHeight;
			}
		}
		UiKit.drawSoftKeys(graphics, width, height, primaryOptions, secondaryOptions, leftHeld, this.secondaryHeld, primaryMenuOpen, secondaryMenuOpen, menuIndex, overlayVisible);
	}

	protected final void keyPressed(int keyCode) {
		if (GameUtil.isPrimaryKey(keyCode)) {
			// The primary key is not marked held while the overlay shows.
			if (overlayVisible) {
				return;
			}
			leftHeld = true;
			return;
		} else if (GameUtil.isSecondaryKey(keyCode)) {
			secondaryHeld = true;
			return;
		} else if (getGameAction(keyCode) == Canvas.FIRE) {
			// FIRE on the arrow only marks it pressed; FIRE elsewhere does nothing until release.
			if (selectedIndex == buttonCount) {
				downPressed = true;
				return;
			}
		} else {
			if (getGameAction(keyCode) == Canvas.DOWN) {
				if (!primaryMenuOpen && !secondaryMenuOpen) {
					if (selectedIndex < buttonCount) {
						// With no menu open, a move first scrolls 30 px while the content is
						// taller than the screen and the offset has not reached contentHeight
						// minus the screen height; only after that does it step the selection.
						if (contentHeight > getHeight() && Math.abs(scrollOffset) < Math.abs(contentHeight - getHeight())) {
							scrollOffset -= 30;
							clampScroll();
							return;
						}
						selectedIndex++;
						return;
					}
					// At the last position, DOWN keeps scrolling, and clampScroll holds the offset
					// at its limit.
					scrollOffset -= 30;
					clampScroll();
					return;
				}
				// With a menu open, UP and DOWN move the highlight and wrap at both ends.
				menuIndex++;
				if (primaryMenuOpen && menuIndex == primaryOptions.size()) {
					menuIndex = 0;
					return;
				}
				if (secondaryMenuOpen && menuIndex == secondaryOptions.size()) {
					menuIndex = 0;
					return;
				}
			} else if (getGameAction(keyCode) == Canvas.UP) {
				if (!primaryMenuOpen && !secondaryMenuOpen) {
					if (selectedIndex > 0) {
						if (contentHeight > getHeight() && Math.abs(scrollOffset) < Math.abs(contentHeight - getHeight())) {
							scrollOffset += 30;
							clampScroll();
							return;
						}
						selectedIndex--;
						return;
					}
					scrollOffset += 30;
					clampScroll();
					return;
				}
				menuIndex--;
				if (menuIndex < 0) {
					if (primaryMenuOpen) {
						menuIndex = primaryOptions.size() - 1;
						return;
					}
					if (secondaryMenuOpen) {
						menuIndex = secondaryOptions.size() - 1;
						return;
					}
				}
			} else if (getGameAction(keyCode) != Canvas.FIRE && actionListener != null) {
				actionListener.onAction(this, keyCode);
			}
		}
	}

	public final void keyReleased(int keyCode) {
		// While the overlay shows, a release of any key only hides it and clears both held flags;
		// no action is reported.
		if (overlayVisible) {
			overlayVisible = false;
			secondaryHeld = false;
			leftHeld = false;
			repaint();
			return;
		}
		if (GameUtil.isPrimaryKey(keyCode)) {
			if (actionListener != null) {
				leftHeld = false;
				// With more than one primary option, the first release opens the  The next
				// release picks the highlighted option.
				if (primaryOptions.size() > 1 && !primaryMenuOpen) {
					menuIndex = 0;
					primaryMenuOpen = true;
					return;
				}
				if (primaryMenuOpen) {
					actionListener.onAction(this, actionPrimaryPick, menuIndex);
					primaryMenuOpen = false;
					return;
				}
				// The primary key also confirms a pick in an open secondary 
				if (secondaryMenuOpen) {
					actionListener.onAction(this, actionSecondaryPick, menuIndex);
					secondaryMenuOpen = false;
					return;
				}
				actionListener.onAction(this, actionPrimary);
				return;
			}
		} else if (GameUtil.isSecondaryKey(keyCode)) {
			if (actionListener != null) {
				secondaryHeld = false;
				// Secondary closes an open menu. Otherwise it opens its own menu when it has more
				// than one option, or else reports actionSecondary.
				if (!primaryMenuOpen && !secondaryMenuOpen) {
					if (secondaryOptions.size() > 1 && !secondaryMenuOpen) {
						menuIndex = 0;
						secondaryMenuOpen = true;
						return;
					}
					actionListener.onAction(this, actionSecondary);
					return;
				}
				primaryMenuOpen = false;
				secondaryMenuOpen = false;
				return;
			}
		} else {
			// FIRE release clears downPressed and reports the pick from an open menu; with no menu
			// open it reports actionConfirm, and the listener reads selectedIndex to tell which
			// row.
			if (getGameAction(keyCode) == Canvas.FIRE) {
				downPressed = false;
				if (primaryMenuOpen) {
					if (actionListener != null) {
						actionListener.onAction(this, actionPrimaryPick, menuIndex);
					}
					primaryMenuOpen = false;
					return;
				}
				if (secondaryMenuOpen) {
					if (actionListener != null) {
						actionListener.onAction(this, actionSecondaryPick, menuIndex);
					}
					secondaryMenuOpen = false;
					return;
				}
				actionListener.onAction(this, actionConfirm);
				return;
			}
			// Back reports actionBack.
			if (GameUtil.isBackKey(keyCode)) {
				actionListener.onAction(this, actionBack);
				return;
			}
			if (getGameAction(keyCode) == Canvas.FIRE && selectedIndex == buttonCount) {
				downPressed = false;
				actionListener.onAction(this, actionConfirm);
			}
		}
	}

	/**
	 * Keeps scrollOffset between 0 and minus the content's overflow over the visible height, which
	 * is the screen less the option bar. For example, with contentHeight 300 and 200 px visible,
	 * offsets below -100 become -100 and positive ones become 0. Content that fits resets the
	 * offset to 0.
	 */
	private void clampScroll() {
		int height = getHeight();
		if (primaryOptions.size() > 0 || secondaryOptions.size() > 0) {
			height -= optionBarHeight;
		}
		if (contentHeight <= height) {
			scrollOffset = 0;
			return;
		}
		if (scrollOffset > 0) {
			scrollOffset = 0;
		}
		if (Math.abs(scrollOffset) > Math.abs(contentHeight - height)) {
			scrollOffset = -(contentHeight - height);
		}
	}
}

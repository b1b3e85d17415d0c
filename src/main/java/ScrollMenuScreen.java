/*
 * Shows a scrollable page made of an optional header image, red header lines, wrapped body text
 * from setTitle, a column of labelled button images and an optional arrow image, together with a
 * scrollbar, soft-key menus and a modal message overlay. recalcLayout precomputes contentHeight
 * and the thumb length from the same pieces render draws, and it resets scroll and selection
 * whenever the title or header image changes. Up and down keys scroll the page in 30-pixel steps
 * and move the button selection only once the page fits or is scrolled to its end. Choices reach
 * the listener through onIngredientCommand and onIngredientSelect, and unhandled keys are
 * forwarded with their raw key code.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollMenuScreen extends LoopCanvas {
    /**
     * Codes sent to the listener. ACTION_BACK goes through onIngredientSelect in the place of a
     * left-menu index, and onIngredientCommand also receives raw key codes, so these values share
     * one argument with key codes.
     */
    public static int ACTION_OPTIONS = 1;
    public static int ACTION_SELECT = 2;
    private static int ACTION_CONFIRM = 3;
    public static int ACTION_SUBMENU = 4;
    public static int ACTION_DELETE = 5;
    private static int ACTION_BACK = 6;
    /**
     * Pixel layout sizes; recalcLayout and render must add up the same pieces for the scrollbar to
     * match the page.
     */
    private int rowGap = 3;
    private int textLeft = 5;
    private int navBarHeight = 0;
    private int scrollBarWidth = 5;
    /**
     * Zero or negative: the page is drawn shifted up by its magnitude, and clampScroll keeps it
     * within the overflow.
     */
    private int scrollOffset = 0;
    private int scrollThumbLength = 0;
    private int contentHeight = 0;
    /**
     * Ranges from 0 to buttonCount; the value buttonCount stands for the arrow image below the
     * buttons.
     */
    private int selectedIndex = 0;
    private int buttonCount = 3;
    private String[] buttonLabels = new String[buttonCount];
    private Image headerImage = null;
    private Image placeholderImage = null;
    private boolean pendingFlag = false;
    private String titleText;
    private Vector headerLines;
    private Vector bodyLines;
    /**
     * Set while the left soft key is held and passed to the menu bar as the left-held flag.
     */
    private boolean fireHeld = false;
    private boolean rightKeyHeld = false;
    private Vector leftMenuItems = new Vector();
    private Vector rightMenuItems = new Vector();
    private boolean leftMenuOpen = false;
    private boolean rightMenuOpen = false;
    private int menuCursor = 0;
    private int menuBarHeight = 10;
    /**
     * Filled by setOverlay; while overlayVisible is true, the next key release only dismisses the
     * overlay.
     */
    private String[] overlayLines = null;
    private String overlayTitle = "";
    private boolean overlayVisible = false;
    private CocktailMixerRemixed actionListener = null;
    private Image upArrowImage;
    private Image selectedArrowImage;
    private Image downArrowImage;
    /**
     * True while FIRE is held with the arrow selected; render then swaps in the pressed arrow
     * image.
     */
    private boolean downHeld = false;

    public ScrollMenuScreen() {
        this.initState(null);
    }

    /**
     * Until this is called upArrowImage stays null and render draws no arrow.
     */
    public final void loadImages() {
        this.upArrowImage = AppUtils.loadImage("/search_up.png");
        this.selectedArrowImage = AppUtils.loadImage("/search_selected.png");
        this.downArrowImage = AppUtils.loadImage("/search_down.png");
    }

    public final void update() {
    }

    /**
     * Resets the buttons to three empty labels and clears the title, the text lines and the
     * selection.
     */
    private void initState(Image image) {
        this.setFullScreenMode(true);
        this.headerImage = null;
        this.selectedIndex = 0;
        this.buttonCount = 3;
        this.buttonLabels = new String[this.buttonCount];

        for(int i = 0; i < this.buttonCount; ++i) {
            this.buttonLabels[i] = "";
        }

        this.menuBarHeight = UiTheme.normalFont.glyphHeight + 8;
        this.headerLines = new Vector();
        this.titleText = null;
        this.bodyLines = new Vector();
        this.selectedIndex = 0;
    }

    /**
     * The index must lie within 0 to buttonCount - 1.
     */
    public final void setButtonLabel(String label, int index) {
        this.buttonLabels[index] = label;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final void setActionListener(CocktailMixerRemixed listener) {
        this.actionListener = listener;
    }

    public final void addLeftMenuItem(String item) {
        this.leftMenuItems.addElement(item);
    }

    public final void addRightMenuItem(String item) {
        this.rightMenuItems.addElement(item);
    }

    /**
     * Message lines wrap 70 pixels narrower than the screen, which fits inside the frame render
     * draws, 50 pixels narrower than the screen.
     */
    public final void setOverlay(String title, String message) {
        this.overlayTitle = title;
        this.overlayLines = UiTheme.normalFont.wrap(message, this.getWidth() - 70);
        this.overlayVisible = true;
    }

    /**
     * Sums the heights render lays out, plus a quarter of a red glyph. Example with no image, no
     * header lines, 4 body lines, glyph heights of 12 and a rowGap of 3: 5 + 5 * 15 + 3 * 31 + 40
     * + 3 = 216.
     */
    private void recalcLayout() {
        this.scrollOffset = 0;
        this.selectedIndex = 0;
        int normalHeight = UiTheme.normalFont.glyphHeight;
        int redHeight = UiTheme.redFont.glyphHeight;
        int total = 0;
        if (this.headerImage != null) {
            total += this.headerImage.getHeight();
        }

        total += 5;
        total += this.headerLines.size() * (redHeight + this.rowGap);
        if (this.headerLines.size() > 0) {
            total += 3;
        }

        total += (this.bodyLines.size() + 1) * (normalHeight + this.rowGap);
        total += this.buttonCount * (25 + (this.rowGap << 1));
        total += 34 + 2 * this.rowGap;
        this.contentHeight = total + (redHeight >> 2);

        try {
            // Takes content-to-screen as a ratio in hundredths, then divides the track by it.
            // Example: height 322 and content 640 give 640 * 100 / 320 = 200, so 32000 / 200 =
            // 160. Content shorter than the track gives a thumb longer than the track, which is
            // cut back; an arithmetic error such as a zero divisor gives half the height.
            this.scrollThumbLength = ((this.getHeight() - 2) * 100 / (this.contentHeight * 100 / (this.getHeight() - 2)));
            if (this.scrollThumbLength > this.getHeight() - 2) {
                this.scrollThumbLength = this.getHeight() - 2;
            }
        } catch (Exception e) {
            this.scrollThumbLength = this.getHeight() >> 1;
        }

        // Repaints only while the canvas is on screen, so a page can be set up before it is shown.
        if(this.isShown()) this.repaint();
    }

    /**
     * The title is trimmed and must not be null. It replaces the body lines, and the following
     * layout pass puts the page back at the top with the first button selected.
     */
    public final void setTitle(String title) {
        this.titleText = title.trim();
        String wrapped = UiTheme.normalFont.wrapText(this.titleText, this.getWidth() - this.textLeft - this.scrollBarWidth);
        this.bodyLines = BitmapFont.split("\n", wrapped);
        this.recalcLayout();
    }

    public final void setHeaderImage(Image image) {
        this.headerImage = image;
        this.recalcLayout();
    }

    public final void render(Graphics graphics, int areaWidth, int areaHeight) {
        int width = this.getWidth();
        int height;
        int viewHeight = height = this.getHeight();
        if (this.leftMenuItems.size() > 0 || this.rightMenuItems.size() > 0) {
            viewHeight -= this.menuBarHeight;
        }

        graphics.setColor(16777215);
        graphics.fillRect(0, 0, width, height);
        int thumbTop = 0;
        // The thumb moves only once the page has scrolled. Example: content 600, view 300, offset
        // -150 and thumb 160: 100000 / 300 = 333, then 333 * 150 / 1000 = 49 percent, so the top
        // is 140 * 49 / 100 = 68. No overflow divides by zero and leaves the thumb at 0; above 98
        // percent it is pinned to the bottom.
        if (this.scrollOffset < 0) {
            // Thumb position follows the scrolled percentage of the overflowing content.
            int scrolledPercent;
            try {
                scrolledPercent = 100000 / (this.contentHeight - viewHeight) * Math.abs(this.scrollOffset) / 1000;
                thumbTop = (viewHeight - this.scrollThumbLength) * 10000 / 100 * scrolledPercent / 10000;
            } catch (Exception e) {
                scrolledPercent = 0;
                thumbTop = 0;
            }

            if (scrolledPercent > 98) {
                thumbTop = viewHeight - this.scrollThumbLength - 2;
            }
        }

        int redHeight = UiTheme.redFont.glyphHeight;
        int normalHeight = UiTheme.normalFont.glyphHeight;
        int y = this.scrollOffset;
        if (this.headerImage != null) {
            // The header image is skipped once it has scrolled fully above the screen, but its
            // height still counts.
            if (y + this.headerImage.getHeight() > 0) {
                graphics.drawImage(this.headerImage, 0, y, 20);
            }

            y += this.headerImage.getHeight();
        }

        y += 6;
        if (this.headerLines.size() > 0) {
            Enumeration lines = this.headerLines.elements();

            while(lines.hasMoreElements()) {
                String line = (String)lines.nextElement();
                // Rows are drawn only while some part of them lies inside the view, though y keeps
                // advancing for every row.
                if (y + redHeight > 0 && y < viewHeight) {
                    UiTheme.redFont.drawString(graphics, line, this.textLeft, y);
                }

                y += redHeight + this.rowGap;
            }

            y += 3;
        }

        if (this.bodyLines.size() > 0) {
            Enumeration lines = this.bodyLines.elements();

            while(lines.hasMoreElements()) {
                String line = (String)lines.nextElement();
                if (y + redHeight > 0 && y < viewHeight) {
                    UiTheme.normalFont.drawString(graphics, line, this.textLeft, y);
                }

                y += normalHeight + this.rowGap;
            }
        }

        // Each button takes 25 pixels plus two row gaps, the same step recalcLayout counts per
        // button.
        for(int button = 0; button < this.buttonCount; ++button) {
            UiTheme.normalFont.drawString(graphics, this.buttonLabels[button], this.textLeft + 7, y + 5);
            if (button == this.selectedIndex) {
                graphics.drawImage(UiTheme.inputSelectedImage, this.textLeft, y, 20);
            } else {
                graphics.drawImage(UiTheme.inputDeselectedImage, this.textLeft, y, 20);
            }

            y += 25 + this.rowGap + this.rowGap;
        }

        // The arrow is centred in the width left of the scrollbar; when it is selected, downHeld
        // chooses between the pressed and the selected image.
        if (this.upArrowImage != null) {
            int arrowY = y + this.rowGap;
            arrowY += this.rowGap;
            if (this.selectedIndex == this.buttonCount) {
                graphics.drawImage(this.downHeld ? this.downArrowImage : this.selectedArrowImage, (this.getWidth() - this.scrollBarWidth - this.upArrowImage.getWidth()) / 2, arrowY, 20);
            } else {
                graphics.drawImage(this.upArrowImage, (this.getWidth() - this.scrollBarWidth - this.upArrowImage.getWidth()) / 2, arrowY, 20);
            }
        }

        // Resets the clip to the whole canvas so the scrollbar and the overlay are drawn over the
        // full screen.
        graphics.setClip(0, 0, width, height);
        graphics.setColor(6710886);
        graphics.fillRect(width - this.scrollBarWidth, 0, this.scrollBarWidth, viewHeight);
        graphics.setColor(16777215);
        graphics.fillRect(width - this.scrollBarWidth + 1, thumbTop + 1, this.scrollBarWidth - 2, this.scrollThumbLength);
        if (this.overlayVisible) {
            for (int tileX = 0; tileX < width; tileX += UiTheme.meshImage.getWidth()) {
                for (int tileY = 0; tileY < height; tileY += UiTheme.meshImage.getHeight()) {
                    graphics.drawImage(UiTheme.meshImage, tileX, tileY, 20);
                }
            }

            int frameWidth = this.getWidth() - 50;
            int frameHeight = this.getHeight() / 2;
            BevelBorder.drawFrame(graphics, (width - frameWidth) / 2, (height - frameHeight) / 2, frameWidth, frameHeight);
            int textY = (this.getHeight() - UiTheme.redFont.glyphHeight - 30 - this.overlayLines.length * UiTheme.normalFont.glyphHeight) / 2;
            UiTheme.redFont.drawString(graphics, this.overlayTitle, (this.getWidth() - UiTheme.redFont.stringWidth(this.overlayTitle)) / 2, textY);
            textY += 30;

            for(int line = 0; line < this.overlayLines.length; ++line) {
                UiTheme.normalFont.drawString(graphics, this.overlayLines[line], (this.getWidth() - UiTheme.normalFont.stringWidth(this.overlayLines[line])) / 2, textY);
                textY += UiTheme.normalFont.glyphHeight;
            }
        }

        UiTheme.drawMenuBarFull(graphics, width, height, this.leftMenuItems, this.rightMenuItems, this.fireHeld, this.rightKeyHeld, this.leftMenuOpen, this.rightMenuOpen, this.menuCursor, this.overlayVisible);
    }

    /**
     * Soft keys and FIRE only record held state here. DOWN and UP move an open menu's cursor with
     * wraparound, or otherwise navigate the page, and any other key except FIRE goes to the
     * listener with its raw code.
     */
    protected final void keyPressed(int keyCode) {
        if (AppUtils.isLeftSoftKey(keyCode)) {
            if (!this.overlayVisible) {
                this.fireHeld = true;
                return;
            }
        } else if (AppUtils.isRightSoftKey(keyCode)) {
            this.rightKeyHeld = true;
        } else if (this.getGameAction(keyCode) == FIRE) {
            if (this.selectedIndex == this.buttonCount) {
                this.downHeld = true;
                return;
            }
        } else {
            if (this.getGameAction(keyCode) == DOWN) {
                if (this.leftMenuOpen || this.rightMenuOpen) {
                    ++this.menuCursor;
                    if (this.leftMenuOpen && this.menuCursor == this.leftMenuItems.size()) {
                        this.menuCursor = 0;
                    } else if (this.rightMenuOpen && this.menuCursor == this.rightMenuItems.size()) {
                        this.menuCursor = 0;
                    }

                    this.repaint();
                    return;
                }

                if (this.selectedIndex < this.buttonCount) {
                    // The selection moves only when the content fits or the page is already
                    // scrolled to its end; otherwise the key scrolls the page instead.
                    if (this.contentHeight <= this.getHeight() || Math.abs(this.scrollOffset) >= Math.abs(this.contentHeight - this.getHeight())) {
                        ++this.selectedIndex;
                        this.repaint();
                        return;
                    }
                }

                // Scrolls 30 pixels, and clampScroll holds the offset inside the overflow, so at
                // the bottom further presses leave it unchanged.
                this.scrollOffset -= 30;
                this.clampScroll();
                this.repaint();
                return;
            }

            if (this.getGameAction(keyCode) == UP) {
                if (this.leftMenuOpen || this.rightMenuOpen) {
                    --this.menuCursor;
                    if (this.menuCursor < 0) {
                        if (this.leftMenuOpen) {
                            this.menuCursor = this.leftMenuItems.size() - 1;
                        } else if (this.rightMenuOpen) {
                            this.menuCursor = this.rightMenuItems.size() - 1;
                        }
                    }

                    this.repaint();
                    return;
                }

                if (this.selectedIndex > 0) {
                    // Mirror of DOWN: at the bottom of the page, UP walks the selection back to 0
                    // before it starts scrolling upward.
                    if (this.contentHeight <= this.getHeight() || Math.abs(this.scrollOffset) >= Math.abs(this.contentHeight - this.getHeight())) {
                        --this.selectedIndex;
                        this.repaint();
                        return;
                    }
                }

                this.scrollOffset += 30;
                this.clampScroll();
                this.repaint();
                return;
            }

            if (this.getGameAction(keyCode) != FIRE && this.actionListener != null) {
                this.actionListener.onIngredientCommand(this, keyCode);
                return;
            }
        }

    }

    /**
     * While the overlay is showing, any key release only hides it and clears both held flags.
     */
    public final void keyReleased(int keyCode) {
        if (this.overlayVisible) {
            this.overlayVisible = false;
            this.rightKeyHeld = false;
            this.fireHeld = false;
            this.repaint();
            return;
        } else if (AppUtils.isLeftSoftKey(keyCode)) {
            if (this.actionListener != null) {
                this.fireHeld = false;
                // Left soft key: with more than one left item and no left menu open it opens the
                // left menu at the first entry. An open left menu sends its cursor, an open right
                // menu sends ACTION_BACK, and otherwise ACTION_CONFIRM is sent.
                if (this.leftMenuItems.size() > 1 && !this.leftMenuOpen) {
                    this.menuCursor = 0;
                    this.leftMenuOpen = true;
                    return;
                } else if (this.leftMenuOpen) {
                    this.actionListener.onIngredientSelect(this, this.menuCursor);
                    this.leftMenuOpen = false;
                    return;
                } else if (this.rightMenuOpen) {
                    this.actionListener.onIngredientSelect(this, ACTION_BACK);
                    this.rightMenuOpen = false;
                    return;
                } else {
                    this.actionListener.onIngredientCommand(this, ACTION_CONFIRM);
                }
            }
        } else if (AppUtils.isRightSoftKey(keyCode)) {
            // Right soft key: with no menu open it opens the right menu if that has more than one
            // item, or otherwise sends ACTION_SUBMENU. If a menu is open, both are closed without
            // sending anything.
            if (this.actionListener != null) {
                this.rightKeyHeld = false;
                if (!this.leftMenuOpen && !this.rightMenuOpen) {
                    if (this.rightMenuItems.size() > 1 && !this.rightMenuOpen) {
                        this.menuCursor = 0;
                        this.rightMenuOpen = true;
                        return;
                    }

                    this.actionListener.onIngredientCommand(this, ACTION_SUBMENU);
                    return;
                } else {
                    this.leftMenuOpen = false;
                    this.rightMenuOpen = false;
                    return;
                }
            }
        } else {
            // FIRE release: it chooses from whichever menu is open, or otherwise sends
            // ACTION_SELECT for any selection, so the listener reads getSelectedIndex to learn
            // which button or the arrow was chosen.
            if (this.getGameAction(keyCode) == FIRE) {
                this.downHeld = false;
                if (this.leftMenuOpen) {
                    if (this.actionListener != null) {
                        this.actionListener.onIngredientSelect(this, this.menuCursor);
                    }

                    this.leftMenuOpen = false;
                    return;
                }

                if (this.rightMenuOpen) {
                    if (this.actionListener != null) {
                        this.actionListener.onIngredientSelect(this, ACTION_BACK);
                    }

                    this.rightMenuOpen = false;
                    return;
                }

                this.actionListener.onIngredientCommand(this, ACTION_SELECT);
                return;
            }

            // The extra key sends ACTION_OPTIONS on release.
            if (AppUtils.isExtraKey(keyCode)) {
                this.actionListener.onIngredientCommand(this, ACTION_OPTIONS);
                return;
            }

            if (this.getGameAction(keyCode) == FIRE && this.selectedIndex == this.buttonCount) {
                this.downHeld = false;
                this.actionListener.onIngredientCommand(this, ACTION_SELECT);
                return;
            }
        }

    }

    /**
     * Keeps the offset between -(contentHeight - viewHeight) and 0, where the view excludes the
     * menu bar when either menu has items. Example: content 600, screen 320 and menu bar 20 give a
     * 300-pixel view and a lowest offset of -300. Content that fits always pins the offset to 0.
     */
    private void clampScroll() {
        int height = this.getHeight();
        if (this.leftMenuItems.size() > 0 || this.rightMenuItems.size() > 0) {
            height -= this.menuBarHeight;
        }

        if (this.contentHeight <= height) {
            this.scrollOffset = 0;
            return;
        }

        if (this.scrollOffset > 0) {
            this.scrollOffset = 0;
        }

        if (Math.abs(this.scrollOffset) > Math.abs(this.contentHeight - height)) {
            this.scrollOffset = -(this.contentHeight - height);
        }
    }
}

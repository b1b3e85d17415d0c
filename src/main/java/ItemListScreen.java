/*
 * Shows a vertically scrolling list of word-wrapped text items, each with an optional icon, with a
 * highlighted selection, a scrollbar and soft-key menus drawn through UiTheme. addItem wraps each
 * text and stores its lines, icon and pixel height in three parallel Vectors that stay
 * index-aligned. render walks those Vectors and records selectedTop and lastItemVisible, which
 * moveDown and moveUp later read to decide whether to shift firstVisibleIndex and rebuild
 * scrollOffsetY. Pressing up or down starts an auto-repeat that update continues until any key is
 * released. Key releases drive the two soft-key menus and report choices to the listener through
 * onListCommand and onListItemCommand.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemListScreen extends LoopCanvas {
    /**
     * Action codes handed to the listener. ACTION_CONFIRM and ACTION_DELETE travel through
     * onListItemCommand together with the menu cursor of the left or right menu; the other codes
     * travel through onListCommand.
     */
    public static int ACTION_OPTIONS = 1;
    public static int ACTION_SELECT = 2;
    public static int ACTION_CANCEL = 3;
    public static int ACTION_SECONDARY = 4;
    public static int ACTION_CONFIRM = 5;
    private static int ACTION_DELETE = 6;
    /**
     * Colours are 0xRRGGBB values as taken by Graphics.setColor.
     */
    private static int C_WHITE = 0x00FFFFFF;
    private static int C_TEXT = 0x00333333;
    private static int C_SELECTED_TEXT = 0x00FFFFFF;
    private static int C_SELECTED_BG = 0x00999999;
    private static int C_SCROLLBAR = 0x00666666;
    private static int C_SCROLLBAR_THUMB = 0x00FFFFFF;
    /**
     * Layout sizes in pixels; the wrap width in addItem and the stored item heights both depend on
     * them.
     */
    private static int scrollBarWidth = 5;
    private static int PAD_X = 5;
    private static int PAD_Y = 0;
    private static int ITEM_PAD_Y = 6;
    private static int ITEM_SPACING = 3;
    private static int LINE_SPACING = 3;
    /**
     * Parallel Vectors: entry i of each one describes the same item, and addItem and removeItem
     * change all three together.
     */
    private Vector itemLines;
    private Vector itemIcons;
    /**
     * Each Integer is the full item height, spacing included, so summing the entries before an
     * index gives that item's offset from the top of the list.
     */
    private Vector itemHeights;
    private int selectedIndex = 0;
    private CocktailMixerRemixed actionListener = null;
    /**
     * Zero or negative; it is always rebuilt as minus the summed heights of the items before
     * firstVisibleIndex.
     */
    private int scrollOffsetY;
    /**
     * Top of the selected item as of the last render. moveDown and moveUp read it before the next
     * render, so it still describes the previous selection.
     */
    private int selectedTop;
    private int firstVisibleIndex = 0;
    /**
     * Set by render when the last item's bottom fits inside the list area; while true, moveDown
     * stops scrolling.
     */
    private boolean lastItemVisible = false;
    private Image headerImage;
    /**
     * While true, a loading image is drawn at the top right and keyPressed and keyReleased ignore
     * every key.
     */
    private boolean showHelpIcon = false;
    private boolean leftHeld = false;
    private boolean rightHeld = false;
    private Vector leftMenuItems = new Vector();
    private Vector rightMenuItems = new Vector();
    private boolean leftMenuOpen = false;
    private boolean rightMenuOpen = false;
    /**
     * Index into whichever soft-key menu is open; the key handlers open a menu only while neither
     * is open, so one cursor serves both.
     */
    private int menuCursor = 0;
    private int menuBarHeight = 10;
    private String emptyText = "No items";
    /**
     * 0 means no repeat, 1 repeats moveUp and 2 repeats moveDown; lastRepeatTime is when the key
     * was pressed.
     */
    private int repeatMode = 0;
    private long lastRepeatTime = 0L;

    public ItemListScreen() {
        this.setFullScreenMode(true);
        this.itemLines = new Vector();
        this.itemIcons = new Vector();
        this.itemHeights = new Vector();
        this.selectedIndex = 0;
        this.actionListener = null;
        this.scrollOffsetY = 0;
        this.selectedTop = 0;
        this.firstVisibleIndex = 0;
        this.headerImage = null;
        this.menuBarHeight = UiTheme.normalFont.glyphHeight + 8;
    }

    /**
     * lastRepeatTime is stamped only on the key press, so after the first 250 ms every call moves
     * the selection one more step until a key release sets repeatMode back to 0.
     */
    public final void update() {
        if (System.currentTimeMillis() - this.lastRepeatTime >= 250L) {
            if (this.repeatMode == 2) {
                this.moveDown();
            } else if (this.repeatMode == 1) {
                this.moveUp();
            }
        }
    }

    public final void setActionListener(CocktailMixerRemixed listener) {
        this.actionListener = listener;
    }

    public final void setHeaderImage(Image image) {
        this.headerImage = image;
    }

    public final void addLeftMenuItem(String item) {
        this.leftMenuItems.addElement(item);
    }

    public final void addRightMenuItem(String item) {
        this.rightMenuItems.addElement(item);
    }

    public final void clearMenuItems() {
        this.leftMenuItems.removeAllElements();
        this.rightMenuItems.removeAllElements();
    }

    /**
     * Null text is ignored. The wrap width uses the canvas width at the moment of the call, minus
     * the scrollbar, the left padding and 2 more pixels.
     */
    public final void addItem(String text, Image icon) {
        if (text == null) {
            return;
        } else {
            Vector lines = BitmapFont.split("\n", UiTheme.normalFont.wrapText(text, this.getWidth() - scrollBarWidth - PAD_X - 2));
            this.itemLines.addElement(lines);
            this.itemIcons.addElement(icon);
            // With a glyph height of 10 and two wrapped lines: (10 + 3) * 2 + 6 + 3 = 35 pixels.
            int itemHeight = (UiTheme.normalFont.glyphHeight + LINE_SPACING) * lines.size() + ITEM_PAD_Y + ITEM_SPACING;
            this.itemHeights.addElement(new Integer(itemHeight));
        }
    }

    public final void addTextItem(String text) {
        this.addItem(text, null);
    }

    /**
     * An index out of range fails on the first removal, before any Vector is changed, so the three
     * stay aligned. selectedIndex is not adjusted here.
     */
    public final void removeItem(int index) {
        try {
            this.itemLines.removeElementAt(index);
            this.itemIcons.removeElementAt(index);
            this.itemHeights.removeElementAt(index);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Negative indexes become 0. There is no upper clamp: the index must be below the item count,
     * or elementAt fails in the loop below.
     */
    public final void setSelectedIndex(int index) {
        if (index < 0) {
            this.selectedIndex = 0;
        } else {
            this.selectedIndex = index;
        }

        // Scroll so that the selection sits around the middle of the screen, or not at all when
        // the items up to it fit in the top half.
        int heightAbove = 0;
        this.firstVisibleIndex = 0;

        // Example: height 320 (half 160), every item 35 high, index 6. Summing from item 6
        // downward gives 35, 70, 105, 140, then 175 at item 2, so item 2 becomes the first visible
        // item. The loop below then sets the offset to -70.
        for(int item = this.selectedIndex; item >= 0; --item) {
            heightAbove += ((Integer)this.itemHeights.elementAt(item)).intValue();
            if (heightAbove > this.getHeight() / 2) {
                this.firstVisibleIndex = item;
                break;
            }
        }

        this.scrollOffsetY = 0;

        for(int item = 0; item < this.firstVisibleIndex; ++item) {
            this.scrollOffsetY -= ((Integer)this.itemHeights.elementAt(item)).intValue();
        }

    }

    public final String getSelectedText() {
        return this.getItemText(this.selectedIndex);
    }

    /**
     * Wrapped lines are joined with single spaces, so both the wrap breaks and any newlines in the
     * original text come back as spaces.
     */
    public final String getItemText(int index) {
        String text = "";

        try {
            Vector lines = (Vector)this.itemLines.elementAt(index);

            for(int line = 0; line < lines.size(); ++line) {
                if (line > 0) {
                    text = text + " ";
                }

                text = text + (String)lines.elementAt(line);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }

        return text;
    }

    public final void render(Graphics graphics, int areaWidth, int areaHeight) {
        int height = this.getHeight();
        int width = this.getWidth();
        int listTop = 0;
        int listHeight = height;
        // Either menu holding an item reserves the menu bar's height at the bottom of the list
        // area.
        if (this.leftMenuItems.size() > 0 || this.rightMenuItems.size() > 0) {
            listHeight -= this.menuBarHeight;
        }

        graphics.setColor(C_WHITE);
        graphics.fillRect(0, 0, areaWidth, areaHeight);
        int top = this.scrollOffsetY;
        int lineHeight = UiTheme.normalFont.glyphHeight + LINE_SPACING;
        // The header is drawn at a fixed position and does not scroll; items start below it, and
        // the list area shrinks by the same height.
        if (this.headerImage != null) {
            graphics.drawImage(this.headerImage, 0, 0, 20);
            top += this.headerImage.getHeight();
            listHeight -= this.headerImage.getHeight();
            listTop = this.headerImage.getHeight();
        }

        int itemTop = top;
        this.lastItemVisible = false;
        // The empty text is centred on the whole canvas, ignoring the header and the menu bar.
        if (this.itemLines.size() == 0) {
            UiTheme.normalFont.drawString(graphics, this.emptyText, (this.getWidth() - UiTheme.normalFont.stringWidth(this.emptyText)) / 2, (this.getHeight() - UiTheme.normalFont.glyphHeight) / 2);
        } else {
            for(int item = 0; item < this.itemLines.size(); ++item) {
                Vector lines = (Vector)this.itemLines.elementAt(item);
                Image icon = (Image)this.itemIcons.elementAt(item);
                int itemHeight = ((Integer)this.itemHeights.elementAt(item)).intValue();
                if (this.selectedIndex == item) {
                    this.selectedTop = itemTop;
                    graphics.setColor(C_SELECTED_BG);
                    graphics.fillRect(0, itemTop, width, itemHeight);
                    graphics.setColor(C_SELECTED_TEXT);
                } else {
                    graphics.setColor(C_TEXT);
                }

                // The last item counts as visible only when its bottom edge fits inside the list
                // area.
                if (item == this.itemLines.size() - 1 && itemTop + itemHeight <= listHeight + listTop) {
                    this.lastItemVisible = true;
                }

                int lineY = itemTop + ITEM_PAD_Y;
                int iconWidth = 0;
                // The icon is drawn only when the item's first line lies within the list area.
                // When it is drawn, every line of the item is indented by the icon width plus 4.
                if (icon != null && lineY <= listTop + listHeight && lineY + lineHeight >= listTop) {
                    graphics.drawImage(icon, PAD_X, lineY, 20);
                    iconWidth = icon.getWidth() + 4;
                }

                for(int line = 0; line < lines.size(); ++line) {
                    String text = (String)lines.elementAt(line);
                    // Lines that fall outside the list area are skipped but still advance lineY,
                    // so the items after them keep their positions.
                    if (lineY <= listTop + listHeight && lineY + lineHeight >= listTop) {
                        if (this.selectedIndex == item) {
                            UiTheme.whiteFont.drawString(graphics, text, PAD_X + iconWidth, lineY);
                        } else {
                            UiTheme.normalFont.drawString(graphics, text, PAD_X + iconWidth, lineY);
                        }
                    }

                    lineY += lineHeight;
                }

                // lineY started at itemTop + ITEM_PAD_Y and then grew by one lineHeight per line,
                // so adding ITEM_SPACING moves the item's top by exactly its stored height.
                itemTop = lineY + ITEM_SPACING;
            }
        }

        if (this.showHelpIcon) {
            graphics.drawImage(UiTheme.loadingImage, width - UiTheme.loadingImage.getWidth() - 1, 1, 20);
        }

        graphics.setColor(C_SCROLLBAR);
        graphics.fillRect(width - scrollBarWidth, listTop, scrollBarWidth, listHeight);
        graphics.setColor(C_SCROLLBAR_THUMB);
        // Sizes are kept at 100 times their value so integer division keeps two more digits.
        // Example: listHeight 300 and 7 items give itemSpan 4285, so the thumb is 42 long, and
        // selection 3 puts its top at 128. With no items the thumb is listHeight - 2 long and
        // starts at 0.
        int itemSpan = (listHeight - 2) * 100;
        if (this.itemLines.size() > 0) {
            itemSpan = listHeight * 100 / this.itemLines.size();
        }

        int thumbLength = itemSpan / 100;
        int thumbTop = this.selectedIndex * itemSpan / 100;
        if (thumbLength < 15) {
            thumbLength = 15;
        }

        // Keeps the thumb inside the track when the selection is near the end or the thumb was
        // raised to its 15-pixel minimum.
        if (thumbTop + 1 + thumbLength >= listHeight) {
            thumbTop = listHeight - thumbLength - 2;
        }

        graphics.fillRect(width - scrollBarWidth + 1, listTop + thumbTop + 1, scrollBarWidth - 2, thumbLength);
        UiTheme.drawMenuBar(graphics, width, height, this.leftMenuItems, this.rightMenuItems, this.leftHeld, this.rightHeld, this.leftMenuOpen, this.rightMenuOpen, this.menuCursor);
    }

    /**
     * Soft keys only set their held flag here and act on release; every other key starts
     * navigation through handleKey.
     */
    public final void keyPressed(int keyCode) {
        if (!this.showHelpIcon) {
            if (AppUtils.isLeftSoftKey(keyCode)) {
                this.leftHeld = true;
                this.repaint();
            } else if (AppUtils.isRightSoftKey(keyCode)) {
                this.rightHeld = true;
                this.repaint();
            } else {
                this.handleKey(keyCode, false);
            }
        }
    }

    /**
     * Left soft key on release: with more than one left item and no menu open it opens the left
     * menu at the first entry. An open left menu confirms its cursor and an open right menu sends
     * ACTION_DELETE with its cursor. Otherwise ACTION_CANCEL is sent, but only when the list has
     * items.
     */
    public final void keyReleased(int keyCode) {
        if (this.showHelpIcon) {
            return;
        } else if (AppUtils.isLeftSoftKey(keyCode)) {
            if (this.actionListener != null) {
                this.leftHeld = false;
                if (this.leftMenuItems.size() > 1 && !this.leftMenuOpen && !this.rightMenuOpen) {
                    this.menuCursor = 0;
                    this.leftMenuOpen = true;
                } else if (this.leftMenuOpen) {
                    this.actionListener.onListItemCommand(this, ACTION_CONFIRM, this.menuCursor);
                    this.leftMenuOpen = false;
                } else if (this.rightMenuOpen) {
                    this.actionListener.onListItemCommand(this, ACTION_DELETE, this.menuCursor);
                    this.rightMenuOpen = false;
                } else if (this.itemLines.size() > 0) {
                    this.actionListener.onListCommand(this, ACTION_CANCEL);
                }
            }

            this.repaint();
        } else if (AppUtils.isRightSoftKey(keyCode)) {
            if (this.actionListener != null) {
                this.rightHeld = false;
                if (!this.leftMenuOpen && !this.rightMenuOpen) {
                    if (this.rightMenuItems.size() > 1 && !this.rightMenuOpen) {
                        this.menuCursor = 0;
                        this.rightMenuOpen = true;
                    } else {
                        this.actionListener.onListCommand(this, ACTION_SECONDARY);
                    }
                } else {
                    this.leftMenuOpen = false;
                    this.rightMenuOpen = false;
                }
            }

            this.repaint();
        } else if (AppUtils.isExtraKey(keyCode)) {
            this.actionListener.onListCommand(this, ACTION_OPTIONS);
        } else {
            this.handleKey(keyCode, true);
        }
    }

    public final void keyRepeated(int keyCode) {
    }

    /**
     * A press of DOWN or UP moves the open menu's cursor, wrapping at both ends, or else moves the
     * selection and arms the repeat. Any release stops the repeat, and only a FIRE release
     * triggers an action.
     */
    private void handleKey(int keyCode, boolean released) {
        if (released) {
            this.repeatMode = 0;
        }

        if (!released && this.getGameAction(keyCode) == DOWN) {
            if (this.leftMenuOpen || this.rightMenuOpen) {
                // Example: with three left entries and the cursor at 2, it steps to 3, which
                // equals the size, so it wraps to 0.
                ++this.menuCursor;
                if (this.leftMenuOpen && this.menuCursor == this.leftMenuItems.size()) {
                    this.menuCursor = 0;
                } else if (this.rightMenuOpen && this.menuCursor == this.rightMenuItems.size()) {
                    this.menuCursor = 0;
                }

                this.repaint();
                return;
            }

            this.moveDown();
            // The first step happens at once; the timestamp makes update wait 250 ms before
            // repeating it.
            this.repeatMode = 2;
            this.lastRepeatTime = System.currentTimeMillis();
            this.repaint();
        } else if (!released && this.getGameAction(keyCode) == UP) {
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

            this.moveUp();
            this.repeatMode = 1;
            this.lastRepeatTime = System.currentTimeMillis();
            this.repaint();
        } else if (released && this.getGameAction(keyCode) == FIRE) {
            if (this.leftMenuOpen) {
                if (this.actionListener != null) {
                    this.actionListener.onListItemCommand(this, ACTION_CONFIRM, this.menuCursor);
                }

                this.leftMenuOpen = false;
            } else if (this.rightMenuOpen) {
                if (this.actionListener != null) {
                    this.actionListener.onListItemCommand(this, ACTION_DELETE, this.menuCursor);
                }

                this.rightMenuOpen = false;
            } else if (this.itemLines.size() > 0) {
                this.actionListener.onListCommand(this, ACTION_SELECT);
            }

            this.repaint();
        }

    }

    public final void pointerPressed(int x, int y) {
    }

    public final void setShowHelpIcon(boolean show) {
        this.showHelpIcon = show;
        this.repaint();
    }

    public final void setEmptyText(String text) {
        this.emptyText = text;
    }

    /**
     * The check uses selectedTop from the last render, which is the previous selection's top, plus
     * the new item's height. When that passes half the screen and the last item is not yet fully
     * shown, the list scrolls by exactly one item.
     */
    private void moveDown() {
        if (this.selectedIndex < this.itemLines.size() - 1) {
            ++this.selectedIndex;
            int itemHeight = ((Integer)this.itemHeights.elementAt(this.selectedIndex)).intValue();
            if (this.selectedTop + itemHeight > this.getHeight() / 2 && !this.lastItemVisible) {
                ++this.firstVisibleIndex;
                this.scrollOffsetY = 0;

                for(int item = 0; item < this.firstVisibleIndex; ++item) {
                    this.scrollOffsetY -= ((Integer)this.itemHeights.elementAt(item)).intValue();
                }
            }
        }

    }

    /**
     * Scrolls back one item once the selection comes near the top half. firstVisibleIndex never
     * drops below 0, and the offset is rebuilt from the heights in either case.
     */
    private void moveUp() {
        if (this.selectedIndex > 0) {
            --this.selectedIndex;
            int itemHeight = ((Integer)this.itemHeights.elementAt(this.selectedIndex)).intValue();
            if (this.selectedTop - itemHeight <= this.getHeight() / 2) {
                if (this.firstVisibleIndex > 0) {
                    --this.firstVisibleIndex;
                }

                this.scrollOffsetY = 0;

                for(int item = 0; item < this.firstVisibleIndex; ++item) {
                    this.scrollOffsetY -= ((Integer)this.itemHeights.elementAt(item)).intValue();
                }
            }
        }

    }
}

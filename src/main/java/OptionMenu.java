/*
 * Shows a scrollable page made of an optional header image, a wrapped bold heading, wrapped body
 * text, an optional edit row and an optional button, with soft-key menus along the bottom and an
 * optional message overlay. Setters rewrap text and call layoutContent to recompute the page and
 * scroll-thumb heights. Key handlers only set flags and pendingScroll, which update turns into a
 * clamped scroll offset each frame, and renderFrame draws everything from those fields. Choices
 * reach the listener through onAction with the ACTION_ codes, and the edit row is changed through
 * a separate Form that commandAction returns from. UiKit.loadAssets must have run before
 * construction, since the constructor reads its font heights.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/** Scrollable text screen with soft-key option menus and an editable field. */
public final class OptionMenu extends GameLoopCanvas implements CommandListener {
    /**
     * Codes passed to the listener's onAction; ACTION_CHOOSE and ACTION_PICK_MORE are sent
     * together with the selected menu index, the others alone.
     */
    public static int ACTION_BACK = 1;
    public static int ACTION_SEND = 2;
    public static int ACTION_SELECT = 3;
    public static int ACTION_ALT = 4;
    public static int ACTION_CHOOSE = 5;
    private static int ACTION_PICK_MORE = 6;

    private int scrollPos = 0;
    private int lineGap = 3;
    private int sideMargin = 5;
    /**
     * Vertical shift of the page in pixels, kept by clampScroll between -(contentHeight minus
     * visible area) and 0; more negative values move content up.
     */
    private int scrollOffset = 0;
    private int scrollBarHeight = 0;
    private int contentHeight = 0;
    private Image headerImage = null;
    private Image unusedImage = null;
    private boolean locked = false;
    private boolean showSend = false;
    private String bodyText;
    private String headingText;
    private Vector headingLines;
    private Vector bodyLines;
    private boolean pressedUp = false;
    private boolean pressedDown = false;
    private Vector options = new Vector();
    private Vector actions = new Vector();
    private boolean optionsOpen = false;
    private boolean actionsOpen = false;
    private int selectedIndex = 0;
    private int barHeight = 10;
    private String[] messageLines = null;
    private String messageTitle = "";
    private boolean showMessage = false;
    private int editRowHeight = 18;
    private String editText = "";
    private boolean hasEdit = false;
    private Display display;
    private Form editForm;
    private TextField editField;
    private Command okCommand;
    private Command cancelCommand;
    private CocktailMixerRemixed listener = null;
    /**
     * Set by a held DOWN or UP key and cleared on any key release: 1 scrolls further down the
     * page, 2 back up, 0 stops; update applies it once per frame.
     */
    private int pendingScroll = 0;
    /**
     * 0 shows no button; 1 and 2 pick the image set loaded by loadSearchIcons, which must run
     * after setButtonMode and before a frame draws the button, since renderFrame reads upIcon's
     * width.
     */
    private int buttonMode = 0;
    private Image upIcon;
    private Image downIcon;
    private Image selectedIcon;
    private boolean sendPressed = false;
    /**
     * Acts as focus between the edit row and the button: 1 after scrolling down highlights the
     * button and lets FIRE send, 0 after scrolling up highlights the edit row.
     */
    public int scrollDirection = 0;

    public OptionMenu() {
        setFullScreenMode(true);
        headerImage = null;
        // Command types 4 and 2 are the MIDP OK and BACK types; the text field holds up to 30
        // characters with no input constraint.
        okCommand = new Command("OK", 4, 0);
        cancelCommand = new Command("Cancel", 2, 1);
        editField = new TextField(null, editText, 30, 0);
        editForm = new Form("Edit");
        editForm.append(editField);
        editForm.addCommand(okCommand);
        editForm.addCommand(cancelCommand);
        editForm.setCommandListener(this);
        // Matches the bar height UiKit.drawSoftKeys computes, so layout reserves exactly the bar's
        // space.
        barHeight = UiKit.normalFont.height + 2;
        headingText = null;
        headingLines = new Vector();
        bodyText = null;
        bodyLines = new Vector();
    }

    public final void loadSearchIcons() {
        if (buttonMode == 1) {
            upIcon = GameUtil.loadImage("/search_up.png");
            selectedIcon = GameUtil.loadImage("/search_selected.png");
            downIcon = GameUtil.loadImage("/search_down.png");
        } else if (buttonMode == 2) {
            upIcon = GameUtil.loadImage("/send_up.png");
            selectedIcon = GameUtil.loadImage("/send_selected.png");
            downIcon = GameUtil.loadImage("/send_down.png");
        }
    }

    public final void setListener(CocktailMixerRemixed listener) {
        this.listener = listener;
    }

    public final void addOption(String label) {
        options.addElement(label);
    }

    public final void addAction(String label) {
        actions.addElement(label);
    }

    public final void clearItems() {
        options.removeAllElements();
        actions.removeAllElements();
    }

    /**
     * Text is wrapped 20 pixels narrower than the screen to fit inside the overlay panel; the
     * overlay stays until the next key release.
     */
    public final void showMessage(String title, String text) {
        messageTitle = title;
        messageLines = UiKit.normalFont.wrapLines(text, getWidth() - 20);
        showMessage = true;
    }

    private void layoutContent() {
        int visibleHeight = 0;
        // Recomputes contentHeight as the sum of all page parts and sizes the scroll thumb by the
        // visible share; scroll resets to the top because the old offset may exceed the new page.
        scrollOffset = 0;
        visibleHeight = getHeight() - barHeight;
        if (headerImage != null) {
            visibleHeight -= headerImage.getHeight();
        }
        int height = UiKit.normalFont.height;
        int headingHeight = UiKit.boldFont.height;
        int pageHeight = 0;
        pageHeight += 2 + headingLines.size() * headingHeight;
        if (headingLines.size() > 0) {
            pageHeight += 2;
        }
        pageHeight += bodyLines.size() * height;
        if (hasEdit) {
            pageHeight += editRowHeight + 5;
        }
        if (buttonMode != 0) {
            pageHeight += 14 + 5;
        }
        // A quarter of the bold line height is added as bottom padding, after the edit row's 18 +
        // 5 and the button's 14 + 5.
        contentHeight = pageHeight + (headingHeight >> 2);
        try {
            // Thumb = track * track / content, in hundredths: with visibleHeight 202 and
            // contentHeight 300, 300*100/200 = 150 and 200*100/150 = 133 pixels. If the content is
            // under 1% of the track the inner quotient is 0 and the division throws, so the catch
            // uses half the visible height.
            scrollBarHeight = (visibleHeight - 2) * 100 / (contentHeight * 100 / (visibleHeight - 2));
            // A page shorter than the track would give a thumb taller than the track, so it is
            // capped at the track.
            if (scrollBarHeight > visibleHeight - 2) {
                scrollBarHeight = visibleHeight - 2;
            }
        } catch (Exception e) {
            scrollBarHeight = visibleHeight >> 1;
        }
        System.out.println(new StringBuffer().append("PageHeight=").append(contentHeight).toString());
    }

    public final void setBody(String text) {
        // Null clears the lines but keeps the previous bodyText.
        if (text == null) {
            bodyLines = new Vector();
        } else {
            bodyText = text.trim();
            // Wrapped to the screen width minus the left indent and the scroll-bar strip, then
            // split on newlines into the lines renderFrame draws.
            bodyLines = BitmapFont.splitLines("\n", UiKit.normalFont.wrapText(bodyText, getWidth() - lineGap - sideMargin));
        }
        layoutContent();
    }

    public final void setHeaderImage(Image image) {
        headerImage = image;
        layoutContent();
    }

    public final void setHeading(String heading) {
        if (heading == null) {
            headingLines = new Vector();
        } else {
            headingText = heading.trim();
            headingLines = BitmapFont.splitLines("\n", UiKit.boldFont.wrapText(headingText, getWidth() - lineGap - sideMargin));
        }
        layoutContent();
    }

    public final void update() {
        // Each frame a key is held moves the page 30 pixels; DOWN (pendingScroll 1) makes the
        // offset more negative, showing lower content.
        if (pendingScroll == 1) {
            scrollDirection = 1;
            scrollOffset -= 30;
            clampScroll();
        } else if (pendingScroll == 2) {
            scrollDirection = 0;
            scrollOffset += 30;
            clampScroll();
        }
    }

    public final void renderFrame(Graphics g, int width, int height) {
        int headerHeight = 0;
        // contentArea is the screen height, less the soft-key bar only when either menu has items
        // and less the header image; lines draw only inside it.
        int contentArea = getHeight();
        if (options.size() > 0 || actions.size() > 0) {
            contentArea -= barHeight;
        }
        g.setColor(0x00FFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());

        int top = 0;
        if (headerImage != null) {
            top += headerImage.getHeight();
            contentArea -= headerImage.getHeight();
            headerHeight = headerImage.getHeight();
        }
        int boldHeight = UiKit.boldFont.height;
        int lineHeight = UiKit.normalFont.height;
        // The page starts 2 pixels below the header shifted by scrollOffset; each line is drawn
        // only if it overlaps the visible area, but its height is still added so later rows keep
        // their positions.
        top += 2 + scrollOffset;
        if (headingLines.size() > 0) {
            for (int i = 0; i < headingLines.size(); i++) {
                String line = (String) headingLines.elementAt(i);
                if (top + boldHeight > 0 && top < headerHeight + contentArea) {
                    UiKit.boldFont.drawText(g, line, lineGap, top);
                }
                top += boldHeight;
            }
            top += 2;
        }
        if (bodyLines.size() > 0) {
            for (int i = 0; i < bodyLines.size(); i++) {
                String line = (String) bodyLines.elementAt(i);
                if (top + boldHeight > headerHeight && top < headerHeight + contentArea) {
                    UiKit.normalFont.drawText(g, line, lineGap, top);
                }
                top += lineHeight;
            }
        }
        if (hasEdit) {
            // Anchor 20 is TOP | LEFT; the input frame shows as selected while scrollDirection is
            // 0.
            g.drawImage(scrollDirection == 0 ? UiKit.inputSelectedImage : UiKit.inputDeselectedImage,
                    lineGap, top, 20);
            UiKit.normalFont.drawText(g, editText, lineGap + 6, top + 2);
            top += 5 + UiKit.inputSelectedImage.getHeight();
        }

        g.setClip(0, 0, getWidth(), getHeight());
        // The header image is drawn after the text so it covers lines scrolled up beneath it; the
        // loading and network badges then sit at its top right.
        if (headerImage != null) {
            g.drawImage(headerImage, 0, 0, 20);
        }
        if (locked) {
            g.drawImage(UiKit.loadingImage,
                    getWidth() - UiKit.loadingImage.getWidth() - sideMargin - 1, 1, 20);
        }
        if (showSend) {
            g.drawImage(UiKit.networkImage,
                    getWidth() - UiKit.networkImage.getWidth() - sideMargin - 1, 1, 20);
        }
        // The button sits centred just below the last row; when focused it shows the pressed image
        // while FIRE is held.
        if (buttonMode != 0) {
            if (scrollDirection == 1) {
                g.drawImage(sendPressed ? downIcon : selectedIcon,
                        (getWidth() - sideMargin - upIcon.getWidth()) / 2, top, 20);
            } else {
                g.drawImage(upIcon,
                        (getWidth() - sideMargin - upIcon.getWidth()) / 2, top, 20);
            }
        }

        int scrollPercent = 0;
        int thumbOffset = 0;
        if (scrollOffset < 0) {
            try {
                // Percent scrolled, then the thumb's place on the free track: with contentHeight
                // 300, contentArea 200, offset -50 and thumb 133, 100000/100*50/1000 = 50 percent
                // and 67*10000/100*50/10000 = 33 pixels.
                scrollPercent = 100000 / (contentHeight - contentArea) * Math.abs(scrollOffset) / 1000;
                thumbOffset = (contentArea - scrollBarHeight) * 10000 / 100 * scrollPercent / 10000;
            } catch (Exception e) {
                scrollPercent = 0;
                thumbOffset = 0;
            }
            // Above 98 percent the thumb snaps to the track bottom so truncation does not leave it
            // short of the end.
            if (scrollPercent > 98) {
                thumbOffset = contentArea - scrollBarHeight - 2;
            }
        }
        g.setColor(0x00666666);
        // The track fills the sideMargin-wide strip at the right edge below the header, with the
        // thumb inset by one pixel.
        g.fillRect(getWidth() - sideMargin, headerHeight, sideMargin, contentArea);
        g.setColor(0x00FFFFFF);
        g.fillRect(getWidth() - sideMargin + 1, thumbOffset + 1 + headerHeight,
                sideMargin - 2, scrollBarHeight);

        // The mesh image is tiled over the whole screen to dim the page, then a panel is drawn and
        // the title and lines are centred, the block centred vertically with 20 pixels between
        // title and first line.
        if (showMessage) {
            for (int tileX = 0; tileX < getWidth(); tileX += UiKit.meshImage.getWidth()) {
                for (int tileY = 0; tileY < getHeight(); tileY += UiKit.meshImage.getHeight()) {
                    g.drawImage(UiKit.meshImage, tileX, tileY, 20);
                }
            }
            int panelWidth = getWidth() - 10;
            int panelHeight = getHeight() - barHeight;
            PanelRenderer.drawPanel(g, (getWidth() - panelWidth) / 2, 5, panelWidth, panelHeight);
            int messageTop = (getHeight()
                    - UiKit.boldFont.height
                    - 20
                    - messageLines.length * UiKit.normalFont.height) / 2;
            UiKit.boldFont.drawText(g, messageTitle,
                    (getWidth() - UiKit.boldFont.stringWidth(messageTitle)) / 2, messageTop);
            messageTop += 20;
            for (int i = 0; i < messageLines.length; i++) {
                UiKit.normalFont.drawText(g, messageLines[i],
                        (getWidth() - UiKit.normalFont.stringWidth(messageLines[i])) / 2, messageTop);
                messageTop += UiKit.normalFont.height;
            }
        }
        // Drawn last so menus and the bar sit above the overlay; optionsOpen, actionsOpen and
        // showMessage choose which bar layout UiKit draws.
        UiKit.drawSoftKeys(g, getWidth(), getHeight(), options, actions,
                pressedUp, pressedDown, optionsOpen, actionsOpen, selectedIndex, showMessage);
    }

    /**
     * Presses only set highlight, scroll or selection state, and most actions fire on release in
     * keyReleased; exceptions are FIRE inside an open menu or on the edit row, and unhandled keys,
     * which go straight to the listener with the raw key code. Nothing happens while locked.
     */
    protected final void keyPressed(int keyCode) {
        if (locked) {
            return;
        }
        if (GameUtil.isLeftSoftKey(keyCode)) {
            if (options.size() > 0) {
                if (showMessage) {
                    return;
                }
                // Highlights the left half of the bar; the menu opens or the option fires on
                // release.
                pressedUp = true;
                return;
            }
        } else if (GameUtil.isRightSoftKey(keyCode)) {
            if (actions.size() > 0) {
                pressedDown = true;
                return;
            }
        } else if (buttonMode != 0 && getGameAction(keyCode) == Canvas.FIRE && scrollDirection == 1
                && !optionsOpen && !actionsOpen) {
            // Only marks the button pressed; ACTION_SEND is sent when FIRE is released.
            sendPressed = true;
            return;
        } else if (getGameAction(keyCode) == Canvas.DOWN) {
            if (optionsOpen) {
                if (selectedIndex < options.size() - 1) {
                    selectedIndex++;
                    return;
                }
            } else if (actionsOpen) {
                if (selectedIndex < actions.size() - 1) {
                    selectedIndex++;
                    return;
                }
            } else {
                pendingScroll = 1;
                return;
            }
        } else if (getGameAction(keyCode) == Canvas.UP) {
            if (optionsOpen || actionsOpen) {
                if (selectedIndex > 0) {
                    selectedIndex--;
                    return;
                }
            } else {
                pendingScroll = 2;
                return;
            }
        } else if (getGameAction(keyCode) == Canvas.FIRE) {
            if (optionsOpen) {
                // Index 0 is the Edit entry beginEdit inserts, so it opens the edit form instead
                // of notifying the listener.
                if (hasEdit && selectedIndex == 0) {
                    editField.setString(editText);
                    display.setCurrent(editForm);
                } else if (listener != null) {
                    listener.onAction(this, ACTION_CHOOSE, selectedIndex);
                }
                optionsOpen = false;
                return;
            }
            if (actionsOpen) {
                if (listener != null) {
                    listener.onAction(this, ACTION_PICK_MORE, selectedIndex);
                }
                actionsOpen = false;
                return;
            }
            if (hasEdit) {
                editField.setString(editText);
                display.setCurrent(editForm);
                return;
            }
        } else if (listener != null) {
            listener.onAction(this, keyCode);
            return;
        }
    }

    public final void keyReleased(int keyCode) {
        // Cleared before the lock check so scrolling stops even while input is locked.
        pendingScroll = 0;
        if (locked) {
            return;
        }
        // Any key release dismisses the message overlay and consumes that key.
        if (showMessage) {
            showMessage = false;
            pressedDown = false;
            pressedUp = false;
            return;
        }
        if (GameUtil.isLeftSoftKey(keyCode)) {
            if (listener != null) {
                pressedUp = false;
                // With several options the first release opens the menu at its top item and a
                // later release chooses the highlighted one; a single option is reported directly
                // as ACTION_SELECT.
                if (options.size() > 1 && !optionsOpen) {
                    selectedIndex = 0;
                    optionsOpen = true;
                    return;
                }
                if (optionsOpen) {
                    if (hasEdit && selectedIndex == 0) {
                        editField.setString(editText);
                        display.setCurrent(editForm);
                    } else if (listener != null) {
                        listener.onAction(this, ACTION_CHOOSE, selectedIndex);
                    }
                    optionsOpen = false;
                    return;
                }
                if (actionsOpen) {
                    listener.onAction(this, ACTION_PICK_MORE, selectedIndex);
                    actionsOpen = false;
                    return;
                }
                if (options.size() > 0) {
                    listener.onAction(this, ACTION_SELECT);
                    return;
                }
            }
        } else if (GameUtil.isRightSoftKey(keyCode)) {
            if (listener != null) {
                pressedDown = false;
                // The right soft key acts as Cancel while any menu is open, matching the label
                // UiKit draws.
                if (optionsOpen || actionsOpen) {
                    optionsOpen = false;
                    actionsOpen = false;
                    return;
                }
                // Several actions open the right-hand menu; a single one is reported as
                // ACTION_ALT.
                if (actions.size() > 1 && !actionsOpen) {
                    selectedIndex = 0;
                    actionsOpen = true;
                    return;
                }
                if (actions.size() > 0) {
                    listener.onAction(this, ACTION_ALT);
                    return;
                }
            }
        } else if (GameUtil.isBackKey(keyCode)) {
            listener.onAction(this, ACTION_BACK);
            return;
        } else if (buttonMode != 0 && getGameAction(keyCode) == Canvas.FIRE && scrollDirection == 1
                && sendPressed) {
            sendPressed = false;
            listener.onAction(this, ACTION_SEND);
        }
    }

    /**
     * Keeps scrollOffset within [-(contentHeight - contentArea), 0] using the same contentArea as
     * renderFrame: with a page of 300 and an area of 200, -120 becomes -100 and 10 becomes 0; a
     * page that fits is pinned to 0.
     */
    private void clampScroll() {
        int contentArea = getHeight();
        if (options.size() > 0 || actions.size() > 0) {
            contentArea -= barHeight;
        }
        if (headerImage != null) {
            contentArea -= headerImage.getHeight();
        }
        if (contentHeight <= contentArea) {
            scrollOffset = 0;
        } else {
            if (scrollOffset > 0) {
                scrollOffset = 0;
            }
            if (Math.abs(scrollOffset) > Math.abs(contentHeight - contentArea)) {
                scrollOffset = -(contentHeight - contentArea);
            }
        }
    }

    /**
     * While locked, key handlers ignore input and renderFrame shows the loading badge.
     */
    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final void setShowSend(boolean showSend) {
        this.showSend = showSend;
    }

    /**
     * Enables the edit row and prepends an Edit option so the left menu's first entry opens the
     * form; display is kept so the form can be shown and this canvas restored.
     */
    public final void beginEdit(String currentText, Display display) {
        editText = currentText;
        this.display = display;
        hasEdit = true;
        options.insertElementAt(new String("Edit"), 0);
        layoutContent();
    }

    public final String getEditText() {
        return editText;
    }

    /**
     * OK copies the form's text into editText and Cancel discards it; both show this canvas again,
     * whose showNotify restarts the frame loop.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == okCommand) {
            editText = editField.getString();
            display.setCurrent(this);
        } else if (command == cancelCommand) {
            display.setCurrent(this);
        }
    }

    public final void setButtonMode(int mode) {
        buttonMode = mode;
    }
}

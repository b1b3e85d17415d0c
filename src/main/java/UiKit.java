/*
 * Holds the images and three bitmap fonts shared by screens, loaded by loadAssets, and draws the
 * bottom soft-key bar. The fonts start null, so loadAssets must run before any drawing or before
 * OptionMenu reads font heights. drawSoftKeys picks one of four bar layouts from its flags: an
 * OK-only bar for an open message, a left or right popup menu with Select and Cancel, or plain
 * labels for the left and right item lists.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Shared UI assets, bitmap fonts, and soft-key drawing. */
public final class UiKit {
    public static Image meshImage;
    public static Image loadingImage;
    public static Image networkImage;
    public static Image inputSelectedImage;
    public static Image inputDeselectedImage;
    public static BitmapFont normalFont = null;
    /**
     * Used wherever text sits on darkColor, the pressed or selected background.
     */
    public static BitmapFont whiteFont = null;
    public static BitmapFont boldFont = null;

    private static int whiteColor = 0x00FFFFFF;
    private static int darkColor = 0x00333333;
    private static int grayColor = 0x00999999;

    public static void loadAssets() {
        meshImage = GameUtil.loadImage("/mesh.png");
        loadingImage = GameUtil.loadImage("/ui_loading.png");
        inputSelectedImage = GameUtil.loadImage("/ui_input_selected.png");
        inputDeselectedImage = GameUtil.loadImage("/ui_input_deselected.png");
        networkImage = GameUtil.loadImage("/ui_network.png");
        normalFont = new BitmapFont("/fonts/normal");
        whiteFont = new BitmapFont("/fonts/normal_white");
        boldFont = new BitmapFont("/fonts/normal_bold");
    }

    /**
     * For callers without a message overlay; passes false for action3.
     */
    public static void drawSoftKeys(Graphics g, int width, int height, Vector leftItems, Vector rightItems,
            boolean leftPressed, boolean rightPressed, boolean action1, boolean action2,
            int menuSelection) {
        drawSoftKeys(g, width, height, leftItems, rightItems, leftPressed, rightPressed, action1, action2,
                menuSelection, false);
    }

    /**
     * leftPressed and rightPressed darken the matching bar half and switch its label to whiteFont;
     * action1 and action2 open the left or right popup with menuSelection highlighted, and action3
     * takes precedence over both.
     */
    public static void drawSoftKeys(Graphics g, int width, int height, Vector leftItems, Vector rightItems,
            boolean leftPressed, boolean rightPressed, boolean action1, boolean action2,
            int menuSelection, boolean action3) {
        // One text line plus 2 pixels, the same value OptionMenu reserves as its barHeight.
        int barHeight = normalFont.height + 2;
        int top = height - barHeight;

        // With both lists empty nothing is drawn, and the caller leaves that space to content.
        if (leftItems.size() > 0 || rightItems.size() > 0) {
            g.setColor(whiteColor);
            g.fillRect(0, top, width, barHeight);
            if (leftPressed || rightPressed) {
                g.setColor(darkColor);
                // A half is darkened only if its list has items, so a pressed empty side stays
                // white.
                if (leftPressed && leftItems.size() > 0) {
                    g.fillRect(0, top, width / 2, barHeight);
                }
                if (rightPressed && rightItems.size() > 0) {
                    g.fillRect(width / 2, top, width / 2, barHeight);
                }
            }
            g.setColor(grayColor);
            g.drawLine(width / 2, top, width / 2, top + barHeight);
            g.drawLine(0, top, width, top);
            if (action3) {
                if (rightPressed) {
                    // Right-aligned 3 pixels from the edge; the width is measured with normalFont
                    // for both fonts.
                    whiteFont.drawText(g, "OK", width - normalFont.stringWidth("OK") - 3, top + 1);
                } else {
                    normalFont.drawText(g, "OK", width - normalFont.stringWidth("OK") - 3, top + 1);
                }
            } else if (action1) {
                if (leftPressed) {
                    whiteFont.drawText(g, "Select", 3, top + 1);
                } else {
                    normalFont.drawText(g, "Select", 3, top + 1);
                }
                if (rightPressed) {
                    whiteFont.drawText(g, "Cancel", width - normalFont.stringWidth("Cancel") - 3, top + 1);
                } else {
                    normalFont.drawText(g, "Cancel", width - normalFont.stringWidth("Cancel") - 3, top + 1);
                }
                // The popup is 70 pixels wide with one text row plus 2 per item, ending 2 pixels
                // above the bar: with 3 items and a 12-pixel font it is 42 high and starts 44
                // above the bar top.
                int boxHeight = leftItems.size() * (normalFont.height + 2);
                int boxTop = top - boxHeight - 2;
                g.setColor(whiteColor);
                g.fillRect(1, boxTop, 70, boxHeight);
                g.setColor(0x000000);
                g.drawRect(1, boxTop, 70, boxHeight);
                // The first row starts one pixel inside the border; the selected row's fill starts
                // a pixel above its text to cover the whole row.
                boxTop++;
                for (int i = 0; i < leftItems.size(); i++) {
                    if (i == menuSelection) {
                        g.setColor(darkColor);
                        g.fillRect(1, boxTop - 1, 70, normalFont.height + 2);
                        whiteFont.drawText(g, (String) leftItems.elementAt(i), 5, boxTop);
                    } else {
                        normalFont.drawText(g, (String) leftItems.elementAt(i), 5, boxTop);
                    }
                    boxTop += normalFont.height + 2;
                }
            } else if (action2) {
                if (leftPressed) {
                    whiteFont.drawText(g, "Select", 3, top + 1);
                } else {
                    normalFont.drawText(g, "Select", 3, top + 1);
                }
                if (rightPressed) {
                    whiteFont.drawText(g, "Cancel", width - normalFont.stringWidth("Cancel") - 3, top + 1);
                } else {
                    normalFont.drawText(g, "Cancel", width - normalFont.stringWidth("Cancel") - 3, top + 1);
                }
                int boxHeight = rightItems.size() * (normalFont.height + 2);
                int boxTop = top - boxHeight - 2;
                g.setColor(whiteColor);
                // Mirrors the left popup at the right edge, 2 pixels in, with text 7 pixels inside
                // the box.
                g.fillRect(width - 70 - 2, boxTop, 70, boxHeight);
                g.setColor(0x000000);
                g.drawRect(width - 70 - 2, boxTop, 70, boxHeight);
                boxTop++;
                for (int i = 0; i < rightItems.size(); i++) {
                    if (i == menuSelection) {
                        g.setColor(darkColor);
                        g.fillRect(width - 70 - 2, boxTop - 1, 70, normalFont.height + 2);
                        whiteFont.drawText(g, (String) rightItems.elementAt(i), width - 70 + 5, boxTop);
                    } else {
                        normalFont.drawText(g, (String) rightItems.elementAt(i), width - 70 + 5, boxTop);
                    }
                    boxTop += normalFont.height + 2;
                }
            } else {
                // Closed menus: a list with several items shows "More . . .", which opens its
                // popup on release, and a single item shows its own label.
                if (leftItems.size() > 1) {
                    if (leftPressed) {
                        whiteFont.drawText(g, "More . . .", 3, top + 1);
                    } else {
                        normalFont.drawText(g, "More . . .", 3, top + 1);
                    }
                } else if (leftItems.size() > 0) {
                    if (leftPressed) {
                        whiteFont.drawText(g, (String) leftItems.elementAt(0), 3, top + 1);
                    } else {
                        normalFont.drawText(g, (String) leftItems.elementAt(0), 3, top + 1);
                    }
                }
                if (rightItems.size() > 1) {
                    if (rightPressed) {
                        whiteFont.drawText(g, "More . . .", width - normalFont.stringWidth("More . . .") - 3, top + 1);
                    } else {
                        normalFont.drawText(g, "More . . .", width - normalFont.stringWidth("More . . .") - 3, top + 1);
                    }
                } else if (rightItems.size() > 0) {
                    if (rightPressed) {
                        whiteFont.drawText(g, (String) rightItems.elementAt(0),
                                width - normalFont.stringWidth((String) rightItems.elementAt(0)) - 3, top + 1);
                    } else {
                        normalFont.drawText(g, (String) rightItems.elementAt(0),
                                width - normalFont.stringWidth((String) rightItems.elementAt(0)) - 3, top + 1);
                    }
                }
            }
        }
    }
}

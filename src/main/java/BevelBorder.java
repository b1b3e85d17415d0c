import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <p>
 * <code>BevelBorder</code> is responsible for drawing a border frame 
 * compatible with the rest of the user interface.  
 * </p>
 * 
 */

public final class BevelBorder {

    // ----- Border constants
    private static final int BORDER_THICKNESS = 0;

    private static final int BEVEL_WIDTH = 2;

    // ----- Drawing Commands -----//

    public static void drawFrame(Graphics g, int x, int y, int width, int height) {
        // No surface pattern is loaded, so the interior is filled with a plain colour.
        Image surface = null;

        // ----- Draw the surface pattern -----//

        final int ANCHOR = Graphics.TOP | Graphics.LEFT;

        if (surface != null) {
            // Store the current clip area.
            final int prevClipX = g.getClipX();
            final int prevClipY = g.getClipY();
            final int prevClipW = g.getClipWidth();
            final int prevClipH = g.getClipHeight();

            // Set the clip area to the border's interior.
            g.setClip(((x + BORDER_THICKNESS) + BEVEL_WIDTH),
                    (y + BORDER_THICKNESS) + BEVEL_WIDTH, width
                            - (2 * (BORDER_THICKNESS + BEVEL_WIDTH)), height
                            - (2 * (BORDER_THICKNESS + BEVEL_WIDTH)));

            int surfaceWidth = surface.getWidth();
            int surfaceHeight = surface.getHeight();

            for (int j = (y + BORDER_THICKNESS) + BEVEL_WIDTH; j < (y + height)
                    - (2 * (BORDER_THICKNESS + BEVEL_WIDTH)); j += surfaceHeight) {

                for (int i = (x + BORDER_THICKNESS) + BEVEL_WIDTH; i < (x + width)
                        - (2 * (BORDER_THICKNESS + BEVEL_WIDTH)); i += surfaceWidth)
                    g.drawImage(surface, i, j, ANCHOR);
            } // for y

            // Restore the clip area.
            g.setClip(prevClipX, prevClipY, prevClipW, prevClipH);
        } // if
        else {
            // Draw blank frame.
            g.setColor(0xFFFFFF);
            g.fillRect((x + BORDER_THICKNESS) + BEVEL_WIDTH,
                    (y + BORDER_THICKNESS) + BEVEL_WIDTH, width
                            - (2 * (BORDER_THICKNESS + BEVEL_WIDTH)), height
                            - (2 * (BORDER_THICKNESS + BEVEL_WIDTH)));
        } // else

        // ----- Draw the outer border -----//
        g.setColor(0x000000);

        // Draw the lines.
        g.drawLine(x + 2, y, x + width - 4, y); // Top
        g.drawLine(x, y + 2, x, y + height - 4); // Left

        g.drawLine(x + width - 1, y + 3, x + width - 1, y + height - 3); // Right
        g.drawLine(x + width - 2, y + 3, x + width - 2, y + height - 3);

        g.drawLine(x + 3, y + height - 2, x + width - 3, y + height - 2); // Bottom
        g.drawLine(x + 3, y + height - 1, x + width - 3, y + height - 1);

        // ----- Draw the bevel border -----//

        // Draw the top and left highlight edges. 1 pixel thick
        g.setColor(0xD9D9D9);
        g.drawLine(x + 2, y + 1, x + width - 4, y + 1);
        g.drawLine(x + 1, y + 2, x + 1, y + height - 4);

        // Draw the right and bottom shadow edges. 1 pixel thick
        g.setColor(0x777777);
        g.drawLine(x + width - 3, y + 2, x + width - 3, y + height - 4);
        g.drawLine(x + 3, y + height - 3, x + width - 4, y + height - 3);

        // ----- Draw the top-left corner -----//
        g.setColor(0x000000);
        g.drawLine(x + 1, y + 1, x + 2, y + 1);
        g.drawLine(x + 1, y + 1, x + 1, y + 2);

        g.setColor(0xD9D9D9);
        g.drawLine(x + 2, y + 2, x + 2, y + 2);

        // ----- Draw the top-right corner -----//
        g.setColor(0x000000);
        g.drawLine(x + width - 4, y + 1, x + width - 3, y + 1);
        g.drawLine(x + width - 3, y + 2, x + width - 2, y + 2);

        g.setColor(0xD9D9D9);
        g.drawLine(x + width - 4, y + 2, x + width - 4, y + 2);

        // ----- Draw the bottom-right corner -----//
        g.setColor(0x000000);
        g.fillRect(x + width - 4, y + height - 4, 3, 3);
        g.setColor(0x777777);
        g.fillRect(x + width - 4, y + height - 4, 1, 1);

        // ----- Draw the bottom-left corner -----//
        g.setColor(0x000000);
        g.drawLine(x + 1, y + height - 4, x + 1, y + height - 3);
        g.drawLine(x + 2, y + height - 3, x + 2, y + height - 2);

        g.setColor(0xD9D9D9);
        g.drawLine(x + 2, y + height - 4, x + 2, y + height - 4);
    } // drawFrame()
} // class BevelBorder

/*
 * Pairs a tab's icon with the list screen that the tab opens, and paints the tab's header cell.
 * paint fills the cell with the active or inactive colour, clipped to the cell, and centres the
 * icon when there is one.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TabEntry {
        public static int inactiveColor = 0x2266bb;
        public static int activeColor = 0xff9900;

        private Image icon;
        private ItemListCanvas screen;

        /**
         * The constructor is package-private, so only classes in the same package create entries.
         */
        TabEntry(Image image, ItemListCanvas screen) {
            icon = image;
            this.screen = screen;
        }

        public void paint(Graphics graphics, int x, int y, int w, int h, boolean active) {
            graphics.setClip(x, y, w, h);
            graphics.setColor(active ? activeColor : inactiveColor);
            graphics.fillRect(x, y, w, h);

            if (icon != null) {
                graphics.drawImage(icon, x + w / 2, y + h / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
        }

        public ItemListCanvas getScreen() {
            return screen;
        }
    }

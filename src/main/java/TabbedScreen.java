/*
 * Shows a row of tab headers above one of several child list screens, and sends each key to the
 * footer bar, to tab switching or to the active child. addTab and the select methods update
 * selectedIndex and call onTabSwitched. paint then sets activeTab from selectedIndex, paints that
 * child below the header, and draws the headers, the separator and the footer over it. keyPressed
 * forwards keys to the activeTab set by the latest paint, so key routing follows a selection
 * change only after a paint.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TabbedScreen extends ItemListCanvas {
    private int headerHeight;

    private Vector tabs = new Vector();
    private int selectedIndex = -1;
    private TabEntry activeTab = null;


    public TabbedScreen(ActionHandler listener, int tabHeaderHeight) {
        super(listener);

        // The stored height is one less than requested. The separator is drawn on that row, and
        // the header clip extends one row further to include it.
        headerHeight = tabHeaderHeight - 1;
    }


    public void addTab(Image image, ItemListCanvas screen) {
        tabs.addElement(new TabEntry(image, screen));

        // Only the first tab added selects itself. Later tabs leave the selection alone.
        if (selectedIndex == -1) {
            onTabSwitched(screen);

            selectedIndex = 0;
        }

    }

    public void selectTab(int index) {
        // Out-of-range indexes are ignored. Valid ones fire onTabSwitched even when the index is
        // unchanged.
        if (index < 0 || index > tabs.size() - 1) return;
        selectedIndex = index;
        onTabSwitched(((TabEntry) tabs.elementAt(selectedIndex)).getScreen());
    }

    private void selectPrevious() {
        // At the first tab the index stays put, but onTabSwitched still fires for the same screen.
        // With no tabs, elementAt(-1) throws.
        if (selectedIndex > 0) {
            selectedIndex--;
        }
        onTabSwitched(((TabEntry) tabs.elementAt(selectedIndex)).getScreen());
    }

    private void selectNext() {
        if (selectedIndex < tabs.size() - 1) {
            selectedIndex++;
        }
        onTabSwitched(((TabEntry) tabs.elementAt(selectedIndex)).getScreen());
    }

    protected void paint(Graphics graphics) {
        // Integer division, so each cell is widened by 2 when painted to cover rounding gaps. An
        // empty tab list makes this throw ArithmeticException.
        int tabWidth = getWidth() / tabs.size();

        for (int i = 0; i < tabs.size(); i++) {
            TabEntry tab = (TabEntry) tabs.elementAt(i);

            if (selectedIndex == i) {
                activeTab = tab;
            }
        }

        // The child is clipped below the header and given the header height as top padding, so its
        // items start under the tabs.
        if (activeTab != null) {
            ItemListCanvas screen = activeTab.getScreen();
            if (screen != null) {
                graphics.setClip(0, headerHeight, getWidth(), getHeight() - headerHeight);
                screen.setTopPadding(headerHeight);
                screen.paint(graphics);
            }
        }

        // Multiplying before dividing spreads the cells evenly: with width 240 and 7 tabs, they
        // start at 0, 34, 68, 102, 137, 171 and 205.
        for (int i = 0; i < tabs.size(); i++) {
            ((TabEntry) tabs.elementAt(i)).paint(graphics, i * getWidth() / tabs.size(), 0, tabWidth + 2, headerHeight, selectedIndex == i);
        }

        graphics.setColor(0x000000);
        graphics.setClip(0, 0, getWidth(), headerHeight + 1);
        graphics.drawLine(0, headerHeight, getWidth(), headerHeight);

        if (super.footer != null) {
            // The footer is painted last along the bottom edge, over the child.
            super.footer.paintItem(graphics, getHeight() - super.footer.getHeight(), getWidth(), false);
        }
    }

    protected void onTabSwitched(ItemListCanvas activeScreen) {
        // for override
    }

    protected void keyPressed(int keyCode) {
        if (super.footer != null) {
            String keyName = getKeyName(keyCode);
            if (null == keyName) {
                keyName = "";
            }

            keyName = keyName.toUpperCase();

            // -6 and -7 are the left and right soft key codes
            if ((null != keyName && keyName.indexOf("SOFT") > -1)
                    || keyCode == -6 || keyCode == -7) {
                // The key name is upper-cased. A SOFT name is the left key when a 1 appears after
                // its first character, and the right key for a 2 or a 4.
                if (keyCode == -6 || keyName.indexOf("1") > 0) {
                    super.footer.onLeftPressed();

                    repaint();

                    return;
                } else if (keyCode == -7 || keyName.indexOf("2") > 0 || keyName.indexOf("4") > 0) {
                    super.footer.onRightPressed();

                    repaint();

                    return;
                }
            }

            // A closeable footer gets the remaining keys first. A key it handles never reaches the
            // tabs or the child. CommandBar's own isCloseable returns false.
            if (super.footer.isCloseable() && super.footer.handlePopupKey(keyCode, getGameAction(keyCode))) {
                repaint();

                return;
            }
        }

        try {
            // Only key codes below 31 are mapped to LEFT and RIGHT for switching tabs. Exceptions
            // are printed, and the key then falls through to the child.
            if (keyCode < 31) {
                int ga = getGameAction(keyCode);
                if (ga == Canvas.LEFT) {
                    selectPrevious();
                    repaint();
                    return;
                }

                if (ga == Canvas.RIGHT) {
                    selectNext();
                    repaint();
                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Keys not used above, including unmatched game actions, go to the active child.
        if (activeTab != null) {
            ItemListCanvas screen = activeTab.getScreen();
            if (screen != null) {
                screen.keyPressed(keyCode);
            }
        }

        repaint();
    }


}

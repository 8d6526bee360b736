/*
 * Full-screen scrolling list of BarBase rows, with an optional header drawn over them and a
 * CommandBar footer whose soft-key labels follow the selected row. A key press goes first to the
 * selected row's handleKey or soft-key hooks, then to the footer, and otherwise moves the
 * selection. Moving the selection adjusts the non-positive scrollOffset so the selected row stays
 * inside the area between header and footer. FIRE activates the row and sends its id and data to
 * an ActionHandler. Layout uses heightBefore sums of row heights, and paint publishes content
 * width and height in static fields that rows read while drawing.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ItemListCanvas extends Canvas {
	/** The selected item */
	private int selectedIndex = -1;

	/** All Items */
	protected Vector items = new Vector();

	/** The scroll offset **/
	private int scrollOffset = 0;

	/** The header bar */
	private BarBase header;

	/** The footer bar */
	protected CommandBar footer;

	/** BB workaround */
	public static boolean isBlackBerry = false;

	/** If top bottom should be connected */
	private boolean wrapAround;

	/** The content width */
	private static int contentWidth;

	/** Receives the commands of activated items */
	protected ActionHandler handler;

	/** First layout flag */
	private boolean needsFirstLayout = true;

	/** BB workaround */
	static {
		// The platform property is read once per class load. A name starting with RIM enables the
		// key 112/113 soft-key path in keyPressed; any exception leaves the flag false.
		try {
			String p = System.getProperty("microedition.platform");
			if (null != p) {
				isBlackBerry = p.startsWith("RIM");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Resets the selection to none and the scroll to the top, and re-arms the first paint so it
	 * picks the first selectable row again.
	 */
	public void clearItems() {
		items.removeAllElements();
		scrollOffset = 0;
		selectedIndex = -1;
		needsFirstLayout = true;
	}
	
	/**
	 * Extra pixels taken from the available row height after the header and footer are subtracted.
	 */
	private int bottomMargin;
	/**
	 * Static like contentWidth, so all instances share it. getVisibleHeight refreshes it and
	 * OptionPopup reads it to place its popup.
	 */
	private static int contentHeight;
	private int topPadding = 0;

	/**
	 * The content width captured here is recomputed on every paint.
	 */
	public ItemListCanvas(ActionHandler handler, boolean wrap) {
		this.handler = handler;
		this.wrapAround = wrap;
		contentWidth = getWidth();
		setFullScreenMode(true);
	}

	public ItemListCanvas(ActionHandler handler) {
		this(handler, false);
	}

	public void show() {
		ScreenStack.getInstance().push(this);
	}
	
	public void push() {
		ScreenStack.getInstance().show(this);
	}
	
	public void pop() {
		ScreenStack.getInstance().pop();
	}
	
	public void replace() {
		ScreenStack.getInstance().popTo(this);
	}
	
	public void clearStack() {
		ScreenStack.getInstance().refresh();
	}

	/**
	 * Full-screen mode is requested again each time the canvas becomes visible.
	 */
	protected void showNotify() {
		super.showNotify();
		setFullScreenMode(true);
	}

	/**
	 * After this the canvas must not be reused: items is null, and only paint checks for that.
	 */
	public void dispose() {
		handler = null;
		if (footer != null) {
			footer.release();
		}
		footer = null;
		if (header != null) {
			header.release();
		}
		header = null;
		for (int i = 0; i < items.size(); i++) {
			((BarBase) items.elementAt(i)).release();
		}
		items.removeAllElements();
		items = null;
	}

	public void addItem(BarBase item) {
		items.addElement(item);
	}

	/**
	 * A soft-key bar is not a row: it becomes the footer, replacing any earlier one.
	 */
	public void addItem(CommandBar bar) {
		setFooter(bar);
	}

	/**
	 * Creates a text row whose label is the string for id and whose id is that same value, so it
	 * is selectable unless id is 0.
	 */
	public void addItemById(int id) {
		addItem(new TextListItem(Strings.get(id), id));
	}

	public void setHeader(BarBase bar) {
		header = bar;
	}

	/**
	 * Gives the footer a back-reference to this canvas; a null bar removes the footer.
	 */
	public void setFooter(CommandBar bar) {
		footer = bar;
		if (footer != null) {
			footer.owner = this;
		}
	}

	public static int getContentWidth() {
		return contentWidth;
	}

	public static int getContentHeight() {
		return contentHeight;
	}

	public void setTopPadding(int padding) {
		topPadding = padding;
	}

	/**
	 * Side effect: stores the full canvas height in the shared contentHeight before subtracting
	 * topPadding.
	 */
	public int getVisibleHeight() {
		contentHeight = getHeight();
		return contentHeight - topPadding;
	}

	protected void paint(Graphics g) {
		if (items == null) {
			return;
		}
		// On the first paint after construction or clearItems, moveNext from -1 selects the first
		// selectable row. A list with none keeps selectedIndex at -1.
		if (needsFirstLayout) {
			needsFirstLayout = false;
			for (int i = 0; i < items.size(); i++) {
				if (((BarBase) items.elementAt(i)).selectable) {
					moveNext();
					break;
				}
			}
		}
		int itemCount = items.size();
		int visibleHeight = getVisibleHeight();
		int itemWidth = getWidth();
		int top = topPadding;
		// Only the region below topPadding is cleared and drawn into.
		g.setClip(0, topPadding, itemWidth, visibleHeight);
		g.setColor(0xFFFFFF);
		g.fillRect(0, topPadding, itemWidth, visibleHeight);
		int availableHeight = getAvailableHeight();
		// heightBefore(itemCount - 1, false) is the total row height; three 17 px rows give 51.
		// The scrollbar appears when that exceeds the space between header and footer.
		boolean showScroller = heightBefore(itemCount - 1, false) > availableHeight;
		// Rows lay out 4 px narrower while the 3 px scrollbar is shown, through the shared
		// contentWidth.
		contentWidth = itemWidth - (showScroller ? 4 : 0);
		if (header != null) {
			top += header.getHeight();
		}
		int y = top + scrollOffset;
		// With nothing selected, both footer labels are reset to 0 so labels from an earlier
		// selection don't stay.
		if (selectedIndex == -1 && footer != null) {
			footer.setLeftLabel(0);
			footer.setRightLabel(0);
		}
		for (int i = 0; i < itemCount; i++) {
			BarBase item = (BarBase) items.elementAt(i);
			if (selectedIndex == i && footer != null) {
				// The footer labels follow the selected item's getLeftLabel and getRightLabel.
				footer.setLeftLabel(item.getLeftLabel());
				footer.setRightLabel(item.getRightLabel());
			}
			// Rows ending above topPadding are not drawn but still advance y.
			if (y + item.getHeight() >= topPadding) {
				item.paintItem(g, y, itemWidth, selectedIndex == i);
			}
			y += item.getHeight();
			// Drawing stops once y passes the visible height, so rows further down are never
			// painted.
			if (y > visibleHeight) {
				break;
			}
		}
		// The header is drawn after the rows so it covers any row scrolled under it.
		if (header != null) {
			header.paintItem(g, topPadding, itemWidth, false);
		}
		// topPadding + visibleHeight equals the canvas height, so the footer sits on the bottom
		// edge.
		paintFooter(g, topPadding + visibleHeight, itemWidth);
		if (showScroller) {
			paintScrollbar(g, top, availableHeight, heightBefore(
					itemCount - 1, false), 3);
		}
		// The overlay hook and the debug log are painted last, above everything else.
		paintOverlay(g);
		paintLog(g);
	}

	/**
	 * Draws each DebugLog message as a red, small monospace line across the whole canvas, starting
	 * one line height plus 3 px from the top.
	 */
	protected void paintLog(Graphics g) {
		Vector messages = DebugLog.getMessages();
		if (messages == null || messages.size() <= 0) {
			return;
		}
		g.setColor(0xFF0000);
		g.setClip(0, 0, getWidth(), getHeight());
		Font fs = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		g.setFont(fs);
		int h = fs.getHeight();
		int y = h + 3;
		for (int i = 0; i < messages.size(); i++) {
			String msg = messages.elementAt(i).toString();
			g.drawString(msg, 3, y, Graphics.LEFT | Graphics.TOP);
			y += h;
		}
	}

	protected void paintOverlay(Graphics g) {
	}

	/**
	 * screenHeight is the bottom edge; the footer is placed its own height above it.
	 */
	protected void paintFooter(Graphics g, int screenHeight, int width) {
		if (footer != null) {
			footer.paintItem(g, screenHeight - footer.getHeight(), width, false);
		}
	}

	/**
	 * Maps the viewport onto the track: top 20, height 200, contentHeight 400 and scrollOffset
	 * -100 give p = 20 + 50 = 70 and h = 100. h is kept at least 1, and a 1 px white border
	 * surrounds the black thumb.
	 */
	protected void paintScrollbar(Graphics g, int top, int height,
			int contentHeight, int width) {
		g.setClip(getWidth() - width, top, width, height);
		g.setColor(0xFFFFFF);
		int p = top - scrollOffset * height / contentHeight;
		int h = height * height / contentHeight;
		if (h < 1) {
			h = 1;
		}
		g.fillRect(getWidth() - width, p - 1, width, h + 2);
		g.setColor(0);
		g.fillRect(getWidth() - width + 1, p, width - 2, h);
	}

	/**
	 * Sums the heights of rows 0..pos-1, which is the top edge of row pos. Unless excludeSelf is
	 * set, it adds row pos to give its bottom edge, or returns 0 when pos is out of range (such as
	 * -1 for an empty list). Rows of 17, 17 and 20 give heightBefore(2, true) = 34 and
	 * heightBefore(2, false) = 54.
	 */
	protected final int heightBefore(int pos, boolean excludeSelf) {
		int y = 0;
		for (int i = 0; i < pos; i++) {
			y += ((BarBase) items.elementAt(i)).getHeight();
		}
		if (excludeSelf) {
			return y;
		}
		if (pos >= 0 && pos < items.size()) {
			return y + ((BarBase) items.elementAt(pos)).getHeight();
		}
		return 0;
	}

	/**
	 * Space left for rows: the visible height minus the header, the footer and bottomMargin.
	 */
	private int getAvailableHeight() {
		int height = getVisibleHeight();
		if (header != null) {
			height -= header.getHeight();
		}
		if (footer != null) {
			height -= footer.getHeight();
		}
		return height - bottomMargin;
	}

	public void setBottomMargin(int margin) {
		bottomMargin = margin;
	}

	protected void moveNext() {
		int itemCount = items.size();
		int pos = selectedIndex + 1;
		if (wrapAround && pos >= itemCount) {
			selectedIndex = 1;
			movePrevious();
			return;
		}
		// Picks the next selectable row after the current one, skipping rows that are not
		// selectable.
		for (; pos < itemCount; pos++) {
			if (((BarBase) items.elementAt(pos)).selectable) {
				selectedIndex = pos;
				// Scrolls just enough to bring the row's bottom to the bottom of the available
				// area. With available 100, row bottom 120 and offset 0, the offset becomes -20.
				if (getAvailableHeight() - heightBefore(pos, false) < scrollOffset) {
					scrollOffset = getAvailableHeight()
							- heightBefore(pos, false);
				}
				return;
			}
		}
		// scroll down a line while the list extends below the visible area
		if (heightBefore(itemCount - 1, false) + scrollOffset > getAvailableHeight()) {
			// Reached only when no selectable row follows. The selection stays, and each call
			// scrolls one font line plus 1 px.
			scrollOffset -= TextListItem.font.getHeight() + 1;
		}
	}

	protected void movePrevious() {
		int pos = selectedIndex - 1;
		if (wrapAround && pos < 0) {
			selectedIndex = items.size() - 2;
			moveNext();
			return;
		}
		for (; pos >= 0; pos--) {
			if (((BarBase) items.elementAt(pos)).selectable) {
				selectedIndex = pos;
				// A row whose top is above the area is pinned to the top edge. With row top 60 and
				// offset -80, the offset becomes -60.
				if (heightBefore(pos, true) + scrollOffset < 0) {
					scrollOffset = 0 - heightBefore(pos, true);
				}
				return;
			}
		}
		// With no selectable row above, each call scrolls up one line, then the offset is clamped
		// so it never turns positive.
		if (pos < 0 && scrollOffset < 0) {
			scrollOffset += TextListItem.font.getHeight() + 1;
		}
		if (scrollOffset > 0) {
			scrollOffset = 0;
		}
	}

	/**
	 * A positive y scrolls the content up. The offset is clamped at 0, then moved one more line
	 * while content still extends below the area.
	 */
	protected final void scrollBy(int y) {
		scrollOffset -= y;
		int itemCount = items.size();
		if (scrollOffset > 0) {
			scrollOffset = 0;
		}
		// scroll down a line while the list extends below the visible area
		if (heightBefore(itemCount - 1, false) + scrollOffset > getAvailableHeight()) {
			scrollOffset -= TextListItem.font.getHeight() + 1;
		}
	}

	/**
	 * A held key repeats as a press, except FIRE. FIRE goes to the base keyReleased instead of
	 * keyPressed, so holding it doesn't activate the row again and again.
	 */
	protected void keyRepeated(int keyCode) {
		super.keyRepeated(keyCode);
		try {
			int gameAction = getGameAction(keyCode);
			if (gameAction != Canvas.FIRE) {
				keyPressed(keyCode);
			} else {
				super.keyReleased(keyCode);
			}
		} catch (Exception e) {
		}
	}

	protected void keyPressed(int keyCode) {
		super.keyPressed(keyCode);
		BarBase item = null;
		// elementAt throws for selectedIndex -1, leaving item null so soft keys go straight to the
		// footer.
		try {
			item = (BarBase) items.elementAt(selectedIndex);
		} catch (Exception e) {
		}
		// BlackBerry: key codes 112 and 113 trigger the soft keys
		if (isBlackBerry && null != footer) {
			if (112 == keyCode && (item == null || !item.onLeftPressed())) {
				footer.onLeftPressed();
				return;
			}
			if (113 == keyCode && (item == null || !item.onRightPressed())) {
				footer.onRightPressed();
				return;
			}
		}
		// soft keys
		if (footer != null) {
			
			// A key counts as a soft key when its name contains SOFT or its code is -6 or -7. The
			// selected row may consume it first through onLeftPressed or onRightPressed.
			String keyName = getKeyName(keyCode).toUpperCase();
			if ((keyName != null && keyName.indexOf("SOFT") > -1) 
					|| keyCode == -6 
					|| keyCode == -7) {
				// Key names containing 1 map to the left command; names containing 2 or 4 map to
				// the right one.
				if (keyCode == -6 || keyName.indexOf("1") > 0) {
					if (item == null || !item.onLeftPressed()) {
						footer.onLeftPressed();
					}
					repaint();
					return;
				}
				if (keyCode == -7 || keyName.indexOf("2") > 0
								  || keyName.indexOf("4") > 0) {
					if (item == null || !item.onRightPressed()) {
						footer.onRightPressed();
					}
					repaint();
					return;
				}
			}
			// A footer that reports isCloseable gets the key next. When handlePopupKey consumes
			// it, row navigation is skipped.
			if (footer.isCloseable() && footer.handlePopupKey(keyCode,
					getGameAction(keyCode))) {
				repaint();
				return;			}
		}

		// Unless the selected row handles the key, keypad 6 and 4 make ten moveNext or
		// movePrevious calls, and 8 and 2 make one.
		if (keyCode > 31) { // character keys
			try {
				if (item != null && item.handleKey(keyCode, 0)) {
					/** Reserved for overriding handling **/
				} else if (keyCode == Canvas.KEY_NUM6) {
					int jumps = 0;
					while (jumps++ < 10) {
						moveNext();
					}
				} else if (keyCode == Canvas.KEY_NUM4) {
					int jumps = 0;
					while (jumps++ < 10) {
						movePrevious();
					}
				} else if (keyCode == Canvas.KEY_NUM8) {
					moveNext();
				} else if (keyCode == Canvas.KEY_NUM2) {
					movePrevious();
				}
			} catch (Exception e) {
			}
		} else if (keyCode < 32) { // special keys
			// Game actions mirror the keypad: RIGHT and LEFT jump ten steps, DOWN and UP one, and
			// FIRE activates the selected row.
			int gameAction = getGameAction(keyCode);
			int jumps = 0;
			try {
			if (item != null && item.handleKey(keyCode, gameAction)) {
				/** Reserved for overriding handling **/
			} else if (gameAction == Canvas.RIGHT) {
				while (jumps++ < 10) {
					moveNext();
				}
			} else if (gameAction == Canvas.LEFT) {
				while (jumps++ < 10) {
					movePrevious();
				}
			} else if (gameAction == Canvas.DOWN) {

				moveNext();

			} else if (gameAction == Canvas.UP) {

				movePrevious();

			} else if (gameAction == Canvas.FIRE) {
				selectCurrent();
			}
			} catch (Exception e) {
			    e.printStackTrace();
			}
		}
		// Every path reaching this line repaints; the soft-key and popup branches repaint before
		// they return.
		repaint();
	}

	/**
	 * The row's own onActivated runs first. Its id and data then go to this canvas if it
	 * implements ActionHandler, otherwise to the handler given at construction. Errors are
	 * printed, not rethrown.
	 */
	protected void selectCurrent() {
		try {
		if (selectedIndex != -1) {
			BarBase item = (BarBase) items.elementAt(selectedIndex);
			item.onActivated();
			if (this instanceof ActionHandler) {
				((ActionHandler) this).handleEvent(item.id, item.data);
			} else if (handler != null) {
				handler.handleEvent(item.id, item.data);
			}
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}

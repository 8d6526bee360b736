/*
 * Soft-key bar with an added toggle command, id -5, that opens a list of option labels drawn into
 * an off-screen image. While the list is open, handlePopupKey takes every key the canvas offers
 * it. UP and DOWN move the highlight, while FIRE or, when the list is numbered, a digit key
 * chooses. The chosen option id goes to handler with null data and the list closes. Commands other
 * than the toggle are forwarded unchanged to handler.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * CommandBar whose -5 command toggles a popup list of string ids. The chosen id goes to handler.
 * With alignRight the toggle is on the right and the popup sits at the right edge; otherwise both
 * are on the left.
 */
public class OptionPopup extends CommandBar implements ActionHandler {

	private final static Font font = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);

	private final boolean reversed = false;

	private int[] optionIds;

	private String[] optionLabels;

	private int selectedIndex;

	private ActionHandler handler;

	private int popupHeight;

	private Image buffer;

	private Graphics bufferGraphics;

	private boolean numbered;

	private boolean alignRight;

	private int pendingKey = 0;

	private boolean open = false;

	/**
	 * Toggle on the right; alignRight puts the popup and the arrow at the right edge.
	 */
	public OptionPopup(Command leftCommand, int[] optionIds,
			ActionHandler handler) {
		super(leftCommand, new Command(Strings.EMPTY, Command.SCREEN,
				-5), handler);
		// Routes the bar's commands back into this class's handleEvent, which uses the -5
		// command to toggle the popup.
		listener = this;
		this.handler = handler;
		alignRight = true;
		this.optionIds = optionIds;
		layoutOptions();
	}

	/**
	 * Toggle on the left; alignRight keeps its default false, placing the popup and the arrow at
	 * the left.
	 */
	public OptionPopup(int optionIds[], Command rightCommand,
			ActionHandler handler) {
		super(new Command(Strings.EMPTY, Command.SCREEN, -5),
				rightCommand, handler);
		listener = this;
		this.handler = handler;
		this.optionIds = optionIds;
		layoutOptions();
	}

	/**
	 * Fewer than 10 options are numbered so digit keys 1 to 9 can pick them. The inherited width
	 * grows to the widest label plus 8 px, and the popup height is one font line per option plus
	 * 4. For example, 3 options at 12 px give 40 and a 44 px tall buffer.
	 */
	private void layoutOptions() {
		optionLabels = new String[optionIds.length];
		numbered = optionIds.length < 10;
		for (int i = 0; i < optionIds.length; i++) {
			optionLabels[i] = Strings.get(optionIds[i]);
			if (numbered) {
				optionLabels[i] = (i + 1) + ". " + optionLabels[i];
			}
			int w = font.stringWidth(optionLabels[i]);
			width = width < w ? w : width;
		}
		width += 8;
		popupHeight = font.getHeight() * optionIds.length + 4;
		// The buffer is 4 px larger each way to hold the border.
		buffer = Image.createImage(width + 4, popupHeight + 4);
		bufferGraphics = buffer.getGraphics();
		renderImage();
	}

	/**
	 * Redrawn after every popup key so the highlight follows selectedIndex.
	 */
	private void renderImage() {
		// render Background
		bufferGraphics.setColor(0xFFFFFF);
		bufferGraphics.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
		bufferGraphics.setColor(0);
		bufferGraphics.drawRect(1, 1, buffer.getWidth() - 3,
				buffer.getHeight() - 3);

		// render Text options
		bufferGraphics.setFont(font);
		for (int i = 0; i < optionLabels.length; i++) {
			bufferGraphics.setColor(i == selectedIndex ? 0xFF9900 : 0xFFFFFF);
			// Row i is filled from y = 4 + i * font height, orange for the highlighted option and
			// white otherwise.
			bufferGraphics.fillRect(4, 4 + i * font.getHeight(), buffer
					.getWidth()
					- 8, font.getHeight());
			bufferGraphics.setColor(0);
			bufferGraphics.drawString(optionLabels[i], 6, 3 + i
					* font.getHeight(), Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * Options chosen later go to the owner canvas instead of the constructor's handler, but only
	 * when the owner implements ActionHandler.
	 */
	public void setOwner(ItemListCanvas owner) {
		if (owner instanceof ActionHandler) {
			this.handler = (ActionHandler) owner;
		}
	}

	protected void paintPopup(Graphics g, int y, int x, boolean focused) {
		g.setClip(x - 4, y - 4, this.width + 4, this.popupHeight + 4);
		g.drawImage(buffer, x - 4, y - 4, Graphics.LEFT | Graphics.TOP);
	}

	public boolean isCloseable() {
		return true;
	}

	public boolean handlePopupKey(int keyCode, int action) {
		if (open) {
			// In numbered mode, keys with non-negative codes skip navigation and are read as
			// digits. Negative codes, and every key when the list is unnumbered, use the game
			// action.
			if (keyCode < 0 && numbered || !numbered) {
				switch (action) {
				case Canvas.UP:
					selectedIndex--;
					if (selectedIndex < 0) {
						selectedIndex = 0;
					}
					break;
				case Canvas.DOWN:
					selectedIndex++;
					if (selectedIndex >= optionIds.length) {
						selectedIndex = optionIds.length - 1;
					}
					break;
				case Canvas.FIRE:
					selectOption(selectedIndex);
					break;
				}
			} else if (numbered) {
				// KEY_NUM1 maps to index 0. KEY_NUM0 and digits beyond the option count are
				// ignored but still consumed.
				int index = keyCode - Canvas.KEY_NUM1;
				if (index >= 0 && index < optionIds.length) {
					selectOption(index);
				}
			}
			// Returning true while open stops the canvas from also moving its row selection.
			renderImage();
			return true;
		}
		return false;
	}

	/**
	 * Closes the popup before notifying and resets the highlight to the first option for the next
	 * opening.
	 */
	private void selectOption(int index) {
		open = false;
		handler.handleEvent(optionIds[index], null);
		selectedIndex = 0;
		pendingKey = 0;
	}

	protected void paintItem(Graphics g, int y, int width, boolean focused) {
		super.paintItem(g, y, width, focused);
		// With content height 320, popup 40 and bar 20, y = 260 is passed, and paintPopup draws
		// the buffer 4 px up and left of that point.
		if (open) {
			// The popup's bottom sits just above this bar, with x at the right edge for alignRight
			// or 4 px otherwise.
			paintPopup(g, ItemListCanvas.getContentHeight()
					- (popupHeight + getHeight()), alignRight ? width
					- this.width : 4, false);
		}
		g.setColor(0xFFFFFF); // icons are rendered in white
		// arrow indicator, flipped while the popup is open
		int top = y + getHeight() / 2 - 5;
		// Arrow rows i = 0..4 are 2i+1 px wide at heights 1, 3, 5, 7, 9 of a 10 px box, forming an
		// upward triangle. While the popup is open the heights become 8, 6, 4, 2, 0, flipping it
		// downward.
		int offset = alignRight ? width - 9 : 9;
		g.setClip(offset - 5, top, 10, 10);
		for (int i = 0; i < 5; i++) {
			int m = i * 2 + 1;
			if (open) {
				m = 9 - m;
			}
			g.drawLine(offset - i, top + m, offset + i, top + m);
		}
	}

	public int getHeight() {
		return super.getHeight();
	}

	/**
	 * While a right-side popup is open, the left command is refused.
	 */
	public boolean onLeftPressed() {
		if (open && alignRight) {
			return false;
		}
		return super.onLeftPressed();
	}

	/**
	 * Mirror of onLeftPressed for a left-side popup.
	 */
	public boolean onRightPressed() {
		if (open && !alignRight) {
			return false;
		}
		return super.onRightPressed();
	}

	/**
	 * The toggle id flips the open state, and the next paint shows or hides the popup.
	 */
	public void handleEvent(int cmdNo, Object data) {
		if (cmdNo == -5) {
			open = !open;
		} else {
			handler.handleEvent(cmdNo, data);
		}
	}

	/**
	 * Only leftCommand is replaced, whichever side holds the toggle.
	 */
	public void setCommand(Command c) {
		leftCommand = c;
	}
}

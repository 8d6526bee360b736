/*
 * Draws a one-line bar with left and right command labels and routes the left and right soft-key
 * presses to an ActionHandler, passing the command's priority as the event id. Each side has a
 * fixed Command from the constructor and an optional dynamic one set by label id. When the dynamic
 * one exists, it is both drawn and dispatched in place of the fixed one. release drops all held
 * references and marks the bar disposed.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class CommandBar extends BarBase {
	public static int backgroundColor = 0xffffff;
	public static int textColor = 0x000000;

	public static int lineColor = 0x000000;

	private Font font = TextListItem.font;

	protected Command leftCommand;
	protected Command rightCommand;

	protected ActionHandler listener;
	private boolean disposed = false;

	protected ItemListCanvas owner = null;

	private Command leftDynamicCommand;
	private Command rightDynamicCommand;

	public boolean isCloseable() {
		return false;
	}

	public boolean handlePopupKey(int keyCode, int gameAction) {
		return false;
	}

	/**
	 * Label 0 clears the override. Any other value becomes both the text shown, via Strings.get,
	 * and the priority that onLeftPressed sends.
	 */
	public void setLeftLabel(int label) {
		if (label == 0) {
			leftDynamicCommand = null;
		} else {
			leftDynamicCommand = new Command(Strings.get(label), Command.SCREEN, label);
		}
	}

	public void setRightLabel(int label) {
		if (label == 0) {
			rightDynamicCommand = null;
		} else {
			rightDynamicCommand = new Command(Strings.get(label), Command.SCREEN, label);
		}
	}


	public CommandBar(Command leftCommand, Command rightCommand, ActionHandler listener) {
		// Two pixels taller than the font, because paintItem draws the text 2 pixels below the
		// separator line at the top edge.
		setHeight(font.getHeight() + 2);

		this.leftCommand = leftCommand;
		this.rightCommand = rightCommand;
		this.listener = listener;
	}

	protected void paintItem(Graphics g, int y, int w, boolean focused) {
		try {
			g.setFont(TextListItem.font);
			g.setClip(0, y, w, getHeight());
			g.setColor(backgroundColor);
			g.fillRect(0, y, w, getHeight());


			g.setColor(textColor);
			// The left clip ends 5 pixels before the centre and the right clip starts 5 pixels
			// after it, so a long label is cut off instead of running into the other one. With w
			// 240, the clips are 0 to 115 and 125 to 240.
			g.setClip(0, y, w / 2 - 5, getHeight());

			if (null != leftDynamicCommand) {
				g.drawString(leftDynamicCommand.getLabel(), 3, y + 2, Graphics.LEFT | Graphics.TOP);
			} else {
				if (null != leftCommand) {
					g.drawString(leftCommand.getLabel(), 3, y + 2, Graphics.LEFT | Graphics.TOP);
				}
			}

			g.setClip(w / 2 + 5, y, w / 2 - 5, getHeight());

			if (null != rightDynamicCommand) {
				g.drawString(rightDynamicCommand.getLabel(), w - 3, y + 2, Graphics.RIGHT | Graphics.TOP);
			} else {
				if (null != rightCommand) {
					g.drawString(rightCommand.getLabel(), w - 3, y + 2, Graphics.RIGHT | Graphics.TOP);
				}
			}

			// The clip is widened back to the full bar before the separator is drawn along the top
			// edge.
			g.setClip(0, y, w, getHeight());
			g.setColor(lineColor);
			g.drawLine(0, y, w, y);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true whether or not a listener or command exists. The handler receives the command's
	 * priority and a null context.
	 */
	public boolean onLeftPressed() {
		if (null != listener) {
			if (null != leftDynamicCommand) {
				listener.handleEvent(leftDynamicCommand.getPriority(), null);
			} else {
				if (null != leftCommand) {
					listener.handleEvent(leftCommand.getPriority(), null);
				}
			}
		}
		return true;
	}

	public boolean onRightPressed() {
		if (null != listener) {
			if (null != rightDynamicCommand) {
				listener.handleEvent(rightDynamicCommand.getPriority(), null);
			} else {
				if (null != rightCommand) {
					listener.handleEvent(rightCommand.getPriority(), null);
				}
			}
		}
		return true;
	}

	public void release() {
		listener = null;
		leftCommand = null;
		rightCommand = null;
		leftDynamicCommand = null;
		rightDynamicCommand = null;
		font = null;

		disposed = true;
	}

}

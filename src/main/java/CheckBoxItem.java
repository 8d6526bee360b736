/*
 * Draws a selectable row with a title, a subtitle and a box at the right edge, and flips its state
 * when activated, reporting each change to an optional listener.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Check box item
 */
public class CheckBoxItem extends TextListItem {

	//The value changing listener
	private ItemChangeListener listener = null;
	
	//Title of the checkbox
	private String title;
	
	//Subtitle text
	private String subtitle;
	
	//Current state
	private boolean checked;
	
	//Box size
	private int boxSize;
	
	private static Font itemFont = TextListItem.font; 
		
	public void setListener(ItemChangeListener listener) {
		this.listener = listener;
	}
	
	public CheckBoxItem(String title, String subtitle, boolean state) {
		super("", 0);
		
		this.title = title;
		this.subtitle = subtitle;
		this.checked = state;
		
		this.selectable = true;
		this.highlightOffset = 0;
		
		// The box is four pixels shorter than a text line; with a 16 pixel font, boxSize is 12 and
		// the item height is 6 + 24 = 30.
		boxSize = itemFont.getHeight() - 4;

		//Two row minimum
		setHeight(6 + (2 * boxSize));
	}
	
	public boolean isChecked() {
		return checked;
	}

	/**
	 * Paint the checkbox, label and description
	 */
	protected void paintItem(Graphics g, int y, int width, boolean highlight) {
		//Paint background
		g.setFont(itemFont);
		g.setColor(highlight ? 0xff9900 
				: 0xffffff);
		g.setClip(0, y, width, getHeight());
		g.fillRect(0, y, width, getHeight());
				
		//Draw checkbox
		g.setColor(0);
		
		// This is the top edge of the box, half a box below y + 3, not its middle.
		int centerY = y + 3 + (boxSize / 2);
		
		//Box
		g.drawRect(width - boxSize - 4, centerY, boxSize, boxSize);
		
		//Check mark
		if (checked) {
			g.drawLine(width - boxSize - 4, y + 2 + boxSize, 
					width - (boxSize / 2) - 4, y + 3 + (3 * boxSize) / 2);
			g.drawLine(width - 4, centerY, 
					width - (boxSize / 2) - 4, y + 3 + (3 * boxSize) / 2);
		}
		
		//Draw labels
		g.setClip(0, y, width - boxSize - 7, getHeight());
		
		// With a blank or null title the subtitle alone is drawn level with the box; otherwise
		// title and subtitle stack on two rows, both clipped to stop 3 pixels left of the box.
		if ((title == null) || (title.trim().length() <= 0)) {
			g.drawString(subtitle, 3, centerY, Graphics.TOP | Graphics.LEFT);
		} else {
			g.drawString(title, 3, y + 1, Graphics.TOP | Graphics.LEFT);
			g.drawString(subtitle, 3, y + boxSize + 3, Graphics.TOP | Graphics.LEFT);
		}
	}
	
	/**
	 * Toggle checked flag
	 */
	public void onActivated() {
		// The listener runs after the flip, so isChecked() already returns the new state.
		checked = !checked;
		if (listener != null) {
			listener.onItemChanged(this);
		}
	}
	
}

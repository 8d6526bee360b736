import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Authentication token shown in the list.  
 */
public class AuthItem extends ImageTextItem {

    private Image authOnImage;

    private Image authOffImage;

    /**
	 * @param key the token shown by this item
	 * @param flags item flags
	 */
	public AuthItem(AuthToken key, int flags) {
		// The text is set after super() because the account name comes from the token. The token is kept
		// as the item's data for paint.
		super("", flags, null);
		setText(key.getAccountName());
		super.data = key;

		// load images
        authOnImage = ImageCache.loadImage("/auth_on.png");
        authOffImage = ImageCache.loadImage("/auth_off.png");
        
    }

	protected void paintItem(Graphics g, int y, int w, boolean sel) {
       // The icon is picked on every paint, so it follows the token's current active state without
       // rebuilding the item.
       setIcon(((AuthToken)super.data).isActive() ? authOnImage : authOffImage);

       super.paintItem(g, y, w, sel);
   }

    public void release() {
        authOffImage = null;
        authOnImage = null;
        super.release();
    }
   
}

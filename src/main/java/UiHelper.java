import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;

/**
 * Utility functions for UI.
 */
public class UiHelper {
    /**
     * Both commands are created on first use and then shared by every dialog.
     */
    private static Command okCommand;
    private static Command cancelCommand;

    static EmptyListener emptyListener = new EmptyListener();
    
    private static Hashtable errorCache = new Hashtable();

    public static TextListItem createLabelItem(int titleId) {
        return new TextListItem(Strings.get(titleId), 0);
    }

    public static TextListItem createIndexedItem(int titleId) {
        return new TextListItem(Strings.get(titleId), titleId);
    }

    public static Command getOkCommand() {
        if (okCommand == null) {
            // The priority equals the string ID, which is the same convention createCommand uses.
            okCommand = new Command(Strings.get(4), Command.SCREEN, 4);
        }
        return okCommand;
    }

    public static Command getCancelCommand() {
        if (cancelCommand == null) {
            cancelCommand = new Command(Strings.get(5),
                    Command.SCREEN, 5);
        }
        return cancelCommand;
    }

    public static Command createCommand(int titleId) {
        return new Command(Strings.get(titleId), Command.SCREEN, titleId);
    }

    public static TextInputScreen createTagStrippedItem(int titleId) {
        return new TextInputScreen(titleId, new TextEditor("<.{0,64}>", ' ', ""));
    }

    public static void showMessage(String message) {
        ItemListCanvas canvas = new ItemListCanvas(emptyListener);
        canvas.addItem(new TextBlock(message));
        canvas.setHeader(new HeaderPanel(Strings.get(8)));
        canvas.addItem(new SeparatorItem(null, getOkCommand(), emptyListener));
        canvas.push();
    }

    public static void showBackDialog(ActionHandler handler) {
        ItemListCanvas canvas = SplashScreen.show(handler);
        canvas.addItem(new SeparatorItem(null, new Command(
                Strings.get(6), Command.SCREEN, 6), handler));
        canvas.push();
    }

    /**
     * Shows a message with a single-option dialog. The dialog has a single command
     * to process the message and an "Ok" command to close the dialog. The same
     * action handler is used to process both actions, subcommands should be
     * identified by passed int.
     * @param message text of the message
     * @param commandTitle label for the command in the dialog
     * @param commandId ID for the command, to be passed to the given action handler
     * @param handler handler for the command
     */
    public static void showCommandDialog(
            String message, String commandTitle, int commandId, ActionHandler handler)  
    {
    	ListenerAlert alert = new ListenerAlert(handler);
        alert.addItem(new TextBlock(message));
        alert.addItem(new CommandBar(new Command(
                commandTitle, Command.SCREEN, commandId), getOkCommand(), alert));
        alert.push();
    }

    /**
     * Returns ISO-code 3-letter mnemonic for popular currencies. Returns their
     * numeric code, enclosed in brackets, for unknown values.
     * @param id numeric ID of the currency
     * @return 3-letter mnemonic or the code, enclosed in brackets
     */
    public static String currencyCode(int id) {
        // Unlisted codes come back bracketed, so 999 gives "[999]".
        switch (id) {
            case 980: return "UAH";
            case 643: return "RUR";
            case 978: return "EUR";
            case 840: return "USD";
            case 981: return "GEL";
            case 972: return "TJS";
            default:
                return "[" + id + "]";
        }
    }

    /**
     * Selects one of several colors for given numeric ID, based on (ID % 4).
     * Suitable for instance for coloring statuses.
     */
    public static int colorFor(int id) {
        // Remainders 1 and 3, and negative remainders such as -1 for id = -5, all fall to the
        // default color.
        switch (id % 4) {
            case 0: return 0xff0000;
            case 2: return 0x66bb22;
            default: return 0xff9900;
        }
    }

    /**
     * Returns detailed textual description for an error with the specified code.
     * Tries to read them from resource while the cache is empty and uses cache afterwards.
     * @param errorCode an error code
     * @return the corresponding textual message
     */
    public static String errorText(int errorCode) {
            // attempt to read error table
        if (errorCache.isEmpty()) {
            // The file name depends on setting 611. Load errors are swallowed, and if nothing
            // loads, the file is tried again on each call.
            try {
                Strings.loadMap(true, errorCache, "/errs-" + Settings.getInstance().
                    getString(611) + ".txt");
            } catch (Exception e) {}
        }
        // Cache keys are Integer objects, so the lookup boxes the code.
        String msg = (String)errorCache.get(new Integer(errorCode));
        if (msg == null) {
            msg = App.getInstance().getStringByCode(errorCode);
            // The last fallback shows the bare code, so 17 gives "[17]".
            if (msg == null) msg = "[" + errorCode + "]";
        }
        return msg;
    }

    /**
     * Wraps the given string to the given width. Result line breaks are inserted
     * automatically, the algorithm is primitive - puts as many chars on a line
     * as fit the given width.
     * @param text the text
     * @param font the font
     * @param width the target width
     * @return array of wrapped lines
     */
    public static char[][] wrapText(String text, Font font, int width) {
        Vector lines = new Vector();

        int last = 0;
        int p = 0;
        int lineWidth = 0;
        while (p < text.length()) {
            int charWidth = font.charWidth(text.charAt(p));
            // A line breaks when the next character would reach the width, so every line is
            // narrower than width. With width 10 and characters of width 4, lines hold 2
            // characters (8 + 4 >= 10).
            if (lineWidth + charWidth >= width) {
                // Trimming drops the spaces at each break, so a line may be shorter than its
                // slice.
                lines.addElement(text.substring(last, p).trim().toCharArray());
                last = p;
                lineWidth = 0;
            }
            lineWidth += charWidth;
            p++;
        }
        // Empty text yields a zero-length array.
        if (p > last) lines.addElement(text.substring(last).trim().toCharArray());

        // convert to array of chars
        char[][] result = new char[lines.size()][];
        lines.copyInto(result);
        return result;
    }

}

/*
 * Collects debug messages and key-value properties in static storage and shows them on a pushed
 * list screen with CLEAR and BACK commands. show builds the screen once until it is dismissed.
 * handleEvent receives the bar's commands, clears the stored data on CLEAR, and then pops the
 * screen in every case, which re-enables show. messages and properties are read only when
 * non-null, and nothing in this class creates them.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;

public class DebugLog implements ActionHandler {
    public static boolean enabled = false;
    static DebugLog instance = new DebugLog();
    static Vector messages;
    static Hashtable properties;
    static boolean shown = false;
    static Command clearCommand = new Command("CLEAR", Command.SCREEN, 8);
    static Command backCommand = new Command("BACK", Command.SCREEN, 4);

    /**
     * Builds the debug screen only once. A second call while it is shown does nothing until
     * handleEvent pops it and clears the flag.
     */
    public static void show() {
        if (shown) return;

        shown = true;

        // The shared instance is the listener of both the screen and the command bar, so events
        // from either reach handleEvent.
        ItemListCanvas screen = new ItemListCanvas(instance);

        screen.addItem(new TextBlock("*** debug ***"));
        screen.addItem(new TextBlock("Free mem: " + Long.toString(Runtime.getRuntime().freeMemory())));

        for (int i = 0; null != messages && i < messages.size(); i++) {
            screen.addItem(new TextBlock((String) messages.elementAt(i)));
        }

        if (null != properties) {
            Enumeration keys = properties.keys();
            Enumeration values = properties.elements();

            // The loop relies on keys() and elements() walking the same unchanged table in the
            // same order to pair each key with its value.
            while (keys.hasMoreElements()) {
                screen.addItem(new TextBlock(keys.nextElement() + ": " + values.nextElement()));
            }
        }

        screen.addItem(new CommandBar(clearCommand, backCommand, instance));

        ScreenStack.getInstance().push(screen);
    }

    public static Vector getMessages() {
        return messages;
    }

    public void handleEvent(int cmd, Object context) {
        // 8 is the priority of clearCommand
        if (cmd == 8) {
            if (null != messages) {
                messages.removeAllElements();
            }

            if (null != properties) {
                properties.clear();
            }
        }

        // BACK, and any other command, only pops the screen without clearing anything.
        ScreenStack.getInstance().pop();
        shown = false;
    }
}

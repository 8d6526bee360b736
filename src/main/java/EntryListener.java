/**
 * Callback given an entry row and its full text after each edit.
 */
public interface EntryListener {
   void onEntered(TextListItem item, String text);
}

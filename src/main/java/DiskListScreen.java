/*
 * Lists the store's active terminal records under a fixed item 48, filtered by the search text
 * through refresh. When the store holds none, the constructor shows only item 48 and starts
 * app.refresh with an EmptyListListener and a back dialog. That listener sends 87 on success,
 * which rebuilds the unfiltered list and repaints. Item 48 asks the handler for 89, and other
 * commands not handled here go to the handler.
 */
import java.util.Vector;

/**
 * Searchable list of the stored terminal records.
 */

public class DiskListScreen extends SearchableScreen
{
  public DiskListScreen(ActionHandler handler)
  {
    super(handler);

    if (super.app.getStore().getActiveTerminals().size() == 0)
    {
      addItem(UiHelper.createIndexedItem(48));
      super.app.refresh(new EmptyListListener(this));
      UiHelper.showBackDialog(this);
    }
    else
    {
      refresh("");
    }

    setSearchHint(Strings.get(126));
    setTitle(Strings.get(58));
    addItem(new SeparatorItem(null, UiHelper.getOkCommand(), this));
  }

  /**
   * Rebuilds the list with the stored records whose title or id matches the
   * filter.
   */

  protected void refresh(String filter)
  {
    clearItems();

    Vector terminals = super.app.getStore().getActiveTerminals();

    addItem(UiHelper.createIndexedItem(48));

    for (int i = 0; i < terminals.size(); ++i)
    {
      StatusRecord record = (StatusRecord) terminals.elementAt(i);

      // An empty filter matches every record, since indexOf of "" returns 0.
      if (matches(record.displayName, filter) || String.valueOf(record.getId()).indexOf(filter) > -1)
      {
        addItem(new ChannelItem(record));
      }
    }
  }

  public void handleEvent(int command, Object object)
  {
    if (87 == command)
    {
      refresh("");
      repaint();
    }
    else if (6 == command)
    {
      super.app.stop();
      clearStack();
    }
    else if (48 == command)
    {
      handler.handleEvent(89, null);
    }
    else
    {
      handler.handleEvent(command, object);
    }
  }
}

/*
 * Lists the records of one FilteredSortedList group as ScorePanels under a search field and keeps
 * them in step with App messages. The constructor registers with the App and takes a copy of the
 * group's items, and refresh rebuilds the shown panels from that copy for the search text. Message
 * 168 takes a fresh copy and refilters with the current search text, while message 5015, only
 * while the form is shown, becomes event 229, which reloads the entries of the shown panels.
 * dispose unregisters and releases the copy and any detail screen.
 */
import java.util.Vector;

public class GroupForm extends SearchableScreen implements MessageListener {
    /**
     * One ColorBar instance is reused for every separator between panels.
     */
    private ColorBar separator = new ColorBar(1, 0);
    private Vector items;
    private FilteredSortedList group;
    private DiskDetailScreen itemDetail;

    public GroupForm(ActionHandler handler, FilteredSortedList group) {
        super(handler);
        app.register(this);
        this.group = group;
        // Searches filter this copy, not the group itself, so the list changes only when message
        // 168 recopies it.
        this.items = group.copyItems();
        setHeader(new HeaderPanel(group.getTypeName()));
        setFooter(new CommandBar(null, UiHelper.getOkCommand(), this));
        refresh("");
        setSearchHint(Strings.get(225));
    }

    public void dispose() {
        if (app != null)
            app.unregister(this);
        separator = null;
        if (items != null)
            items.removeAllElements();
        items = null;
        if (itemDetail != null)
            itemDetail.dispose();
        itemDetail = null;
        super.dispose();
    }

    public void handleEvent(int eventId, Object eventData) {
        if (eventId == 4) {
            pop();
        } else if (eventId == 159) {
            if (itemDetail != null)
                itemDetail.dispose();
            itemDetail = new DiskDetailScreen(this, ((StatusRecord) eventData).getId());
        } else if (eventId == 229) {
            // reload the entries of every score panel currently shown
            long time = TimeUtil.getLocalTimeMillis();
            // super.items holds the added separators and panels, unlike the items field, which
            // holds the StatusRecords; only the ScorePanels are reloaded.
            for (int i = 0; i < super.items.size(); i++) {
                BarBase item = (BarBase) super.items.elementAt(i);
                if (item instanceof ScorePanel) {
                    ((ScorePanel) item).loadEntries(time);
                }
            }
            repaint();
        }
    }

    protected void refresh(String condition) {
        clearItems();
        boolean hasItems = false;
        for (int i = 0; i < items.size(); i++) {
            StatusRecord item = (StatusRecord) items.elementAt(i);
            // An item matches on its display name or on any substring of its decimal id. An empty
            // condition always matches through the id check, because indexOf("") is 0.
            if (matches(item.displayName, condition) || (String.valueOf(item.getId())).indexOf(condition) > -1) {
                ScorePanel panel = new ScorePanel(159, item);
                // A separator goes only before the second and later matches, so three matches give
                // two separators.
                if (hasItems) {
                    addItem(separator);
                }
                addItem(panel);
                hasItems = true;
            }
        }
    }

    public void onMessage(int messageId, Object messageData) {
        if (messageId == 5015) {
            if (isShown()) {
                System.out.println("GroupForm.message ACTION_LIST");
                handleEvent(229, null);
            }
        } else if (messageId == 168) {
            System.out.println("GroupForm.message ACTION_REFRESH");
            items = group.copyItems();
            refresh(searchField.getText());
            handler.handleEvent(103, null);
        }
    }

}

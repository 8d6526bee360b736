/*
 * Builds the list tab: each bucket filter becomes a TextViewPanel when its type code's visibility
 * setting is on and, when empty buckets are hidden, when it has items. loadItems refilters every
 * bucket against the App's active terminals at the current time, and rebuildList runs that and
 * then recreates the panels. Command 168 starts an App refresh whose reply reaches
 * ItemListListener and comes back as event 231, a full rebuild. Event 160 opens a GroupForm for
 * the chosen bucket. The form also listens to App message 168, which only refilters. Every path
 * ends by sending event 103 to the handler.
 */
import java.util.Vector;

/**
 * One panel per bucket filter. The order of the buckets vector fixes the order of the panels.
 */
public class ItemListForm extends BaseForm implements MessageListener {
    /**
     * Holds the thirteen filters; loadItems refilters each of them, and rebuildList walks them in
     * this order.
     */
    private Vector buckets = new Vector();
    /**
     * The stored settings; BaseForm's app is the App.
     */
    private Settings settings;
    private GroupForm groupForm;

    public ItemListForm(ActionHandler handler) {
        super(handler, true);
        buckets.addElement(new TypeTwoFilter());
        buckets.addElement(new TypeThreeFilter());
        buckets.addElement(new TypeOneFilter());
        buckets.addElement(new Flag8OnlyFilter());
        buckets.addElement(new Flag16Filter());
        buckets.addElement(new EmptyDeviceFilter());
        buckets.addElement(new Flag8Filter());
        buckets.addElement(new Flag5Filter());
        buckets.addElement(new ActiveFilter());
        buckets.addElement(new EmptyFilter());
        buckets.addElement(new EntryFilter());
        buckets.addElement(new FolderFilter());
        buckets.addElement(new SortedBucketFilter());
        settings = Settings.getInstance();
        super.app.register(this);
        rebuildList();
    }

    public void dispose() {
        super.app.unregister(this);
        if (groupForm != null) {
            groupForm.dispose();
        }
        groupForm = null;
        super.dispose();
    }

    private void loadItems() {
        long clock = TimeUtil.getLocalTimeMillis();
        // Every bucket is filtered against the same terminal vector and the same clock value, so
        // all counts refer to one instant.
        Vector terminals = App.getInstance().getStore().getActiveTerminals();
        for (int i = 0; i < buckets.size(); i++) {
            FilteredSortedList bucket = (FilteredSortedList) buckets.elementAt(i);
            bucket.filter(terminals, clock);
        }
    }

    /**
     * Synchronized on this form, so two rebuilds can't interleave their clearItems and addItem
     * steps.
     */
    private synchronized void rebuildList() {
        loadItems();
        clearItems();
        // With setting 616 on, a bucket of size 0 gets no panel; it is off by default.
        boolean hideEmpty = settings.getBoolean(616, false);
        for (int i = 0; i < buckets.size(); i++) {
            FilteredSortedList list = (FilteredSortedList) buckets.elementAt(i);
            if (hideEmpty && list.size() == 0)
                continue;
            // Each type code has its own visibility setting, read with default true, so a bucket
            // shows unless its setting is off; for example, code 161 checks setting 624. A bucket
            // whose code isn't in this chain gets no panel.
            if (list.getTypeCode() == 161 && settings.getBoolean(624, true)) {
                addItem(new TextViewPanel(list));
            } else if (list.getTypeCode() == 160 && settings.getBoolean(623, true)) {
                addItem(new TextViewPanel(list));
            } else if (list.getTypeCode() == 164 && settings.getBoolean(618, true)) {
                addItem(new TextViewPanel(list));
            } else if (list.getTypeCode() == 163 && settings.getBoolean(617, true)) {
                addItem(new TextViewPanel(list));
            } else if (list.getTypeCode() == 165 && settings.getBoolean(619, true)) {
                addItem(new TextViewPanel(list));
            } else if (list.getTypeCode() == 166 && settings.getBoolean(621, true)) {
                addItem(new TextViewPanel(list));
            } else if (list.getTypeCode() == 167 && settings.getBoolean(620, true)) {
                addItem(new TextViewPanel(list));
            } else if (list.getTypeCode() == 83 && settings.getBoolean(645, true)) {
                addItem(new TextViewPanel(list));
            } else if (list.getTypeCode() == 278 && settings.getBoolean(633, true)) {
                addItem(new TextViewPanel(list));
            } else if (list.getTypeCode() == 279 && settings.getBoolean(634, true)) {
                addItem(new TextViewPanel(list));
            } else if (list.getTypeCode() == 280 && settings.getBoolean(635, true)) {
                addItem(new TextViewPanel(list));
            } else if (list.getTypeCode() == 162 && settings.getBoolean(622, true)) {
                addItem(new TextViewPanel(list));
            } else if (list.getTypeCode() == 283 && settings.getBoolean(636, true)) {
                addItem(new TextViewPanel(list));
            }
        }
        // When MainTabForm is the handler, it answers 103 with a repaint.
        handler.handleEvent(103, null);
    }

    public void handleEvent(int eventId, Object eventData) {
        if (eventId == 168) {
            UiHelper.showBackDialog(this);
            // ItemListListener turns a reply with code 0 into event 231 here.
            super.app.refresh(new ItemListListener(this));
        } else if (eventId == 160) {
            if (groupForm != null) {
                groupForm.dispose();
            }
            // Any earlier GroupForm is disposed first, so at most one stays registered with the
            // App.
            groupForm = new GroupForm(this, (FilteredSortedList) eventData);
            groupForm.show();
        } else if (eventId == 6) {
            super.app.stop();
            rebuildList();
            clearStack();
            handler.handleEvent(103, null);
        } else if (eventId == 231) {
            rebuildList();
            clearStack();
            handler.handleEvent(103, null);
        } else if (eventId == 4) {
            handler.handleEvent(eventId, eventData);
            dispose();
        } else if (eventId == 229) {
            // Refilters the existing buckets in place without recreating the panels.
            loadItems();
            handler.handleEvent(103, null);
        } else if (eventId == 87) {
            rebuildList();
        } else {
            handler.handleEvent(eventId, eventData);
        }
    }

    public void onMessage(int messageId, Object messageData) {
        // Message 168 is treated like event 229: refilter and repaint, with no rebuild.
        if (messageId == 168) {
            loadItems();
            handler.handleEvent(103, null);
        }
    }
}

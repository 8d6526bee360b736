/**
 * Shows one Transaction read-only: its status with an icon, ids, booking and receipt dates, a
 * DetailPanel, and an error text and comment when present. Event 159 opens a DiskDetailScreen for
 * the transaction's terminal, event 4 pops and disposes, and any other event goes to the handler.
 */
public class DetailForm extends ItemListCanvas implements ActionHandler {
    private Transaction detail;

    public void dispose() {
        detail = null;
        super.dispose();
    }

    public DetailForm(ActionHandler handler, Transaction currentEntry) {
        super(handler);
        setHeader(new HeaderPanel(Strings.get(123)));
        addItem(new SeparatorItem(UiHelper.createCommand(159), UiHelper.getOkCommand(), this));
        this.detail = currentEntry;
        // The status value picks both the label and the icon path: status 2 gives Strings.get(43)
        // and "/ps/_2.png".
        addItem(new ImageTextItem(
                Strings.get(26) + ": " + Strings.get(41 + detail.status),
                0,
                ImageCache.loadImage("/ps/_" + detail.status + ".png")));
        addItem(new TextListItem("#" + detail.transactionId, 0));
        addItem(new TextListItem(Strings.get(11) + ": " + detail.terminalId, 0));
        addItem(new TextListItem(
                TimeUtil.formatWithPattern(
                        detail.bookingDate, Strings.get(2001)),
                0));
        addItem(new DetailPanel(detail));
        addItem(new TextListItem(
                Strings.get(125) + detail.receiptId,
                0));
        addItem(new TextListItem(
                Strings.get(124) + " " +
                        TimeUtil.formatWithPattern(
                                detail.receiptDate, Strings.get(2001)),
                0));
        // The error block is added only for a non-zero code, and the comment block is skipped when
        // the comment is null or empty.
        if (detail.errorCode != 0)
            addItem(new TextBlock(UiHelper.errorText(detail.errorCode)));
        if (detail.comment != null && detail.comment.length() > 0)
            addItem(new TextBlock(detail.comment));
    }

    public void handleEvent(int eventId, Object eventData) {
        if (eventId == 4) {
            pop();
            dispose();
        } else if (eventId == 159) {
            new DiskDetailScreen(this, detail.terminalId).show();
        } else {
            super.handler.handleEvent(eventId, eventData);
        }
    }
}

/**
 * Refreshes the current screen on any event, ignoring both arguments.
 */
class EmptyListener implements ActionHandler {
    public void handleEvent(int action, Object data) {
        ScreenStack.getInstance().refresh();
    }
}

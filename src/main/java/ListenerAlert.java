/**
 * This subclass of ItemListCanvas is used to implement the dialogs with
 * single action and OK button. It propagates clicks on the OK button to the
 * target ActionHandler. It's basically a wrapper to propagate user actions.
 */
class ListenerAlert extends ItemListCanvas implements ActionHandler {

	public ListenerAlert(ActionHandler actionHandler) {
		super(actionHandler);
	}

	public void handleEvent(int action, Object data) {
        // Action 4 closes this dialog first. Every action, 4 included, is still passed to the
        // wrapped handler.
        if (action == 4) pop();
        super.handler.handleEvent(action, data);
    }
}

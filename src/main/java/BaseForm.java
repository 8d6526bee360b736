/**
 * Base for forms that use the shared App. app is nulled on dispose, so it must not be used
 * afterwards.
 */
public abstract class BaseForm extends ItemListCanvas implements ActionHandler {
    protected App app = App.getInstance();

    public BaseForm(ActionHandler handler, boolean horizontal) {
        super(handler, horizontal);
    }

    public BaseForm(ActionHandler handler) {
        this(handler, false);
    }

    public void dispose() {
        app = null;
        super.dispose();
    }

    public void setTitle(String title) {
        setHeader(new HeaderPanel(title));
    }

    /**
     * Refreshing only clears the stack.
     */
    public void refreshView() {
        clearStack();
    }

}

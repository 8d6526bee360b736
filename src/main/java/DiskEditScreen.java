/**
 * Form that collects a text of up to 128 characters and a number of up to 20 digits for one
 * terminal and sends them with requestZReport. It is opened by DiskDetailScreen with that screen
 * as handler. Command 243 parses the number and builds a LinkedNumeric with the account found
 * through the stored record. It then sends the request with an EventNotifier for this form and
 * shows a back dialog, while 234 passes 243 with this form back to the handler.
 */
public class DiskEditScreen extends BaseForm
{
  private StatusRecord terminal;

  private TextField nameField;

  private TextField numberField;

  public DiskEditScreen(ActionHandler handler, StatusRecord terminal)
  {
    super(handler);
    this.terminal = terminal;
    addItem(new TitledItem(terminal.displayName + " [" + terminal.getId() + "]", 0, Strings.get(11), null));

    addItem(nameField = new TextField(615, new TextEditor("<.{0,128}>", ' ', ""), 230));
    // Long.parseLong below needs 1 to 19 digits within long range. Otherwise the number is asked
    // for again and nothing is sent.
    addItem(numberField = new TextField(-1, new TextEditor("<d{0,20}>", ' ', ""), 242));
    setHeader(new HeaderPanel(Strings.get(234)));
    addItem(new CommandBar(UiHelper.createCommand(243), UiHelper.getOkCommand(), this));
  }

  public void handleEvent(int command, Object object)
  {
    switch (command)
    {
      case 4:
        pop();
        Settings.save();
        dispose();
        break;

      case 234:
        clearStack();
        // DiskDetailScreen treats 243 with a non-null object as a sent request and shows message
        // 239.
        handler.handleEvent(243, this);
        break;

      case 243:
        LinkedNumeric request = new LinkedNumeric();

        {
          request.account = super.app.getStore().findAccount(super.app.getStore().findTerminal(terminal.getId()).accountName);
          request.email = nameField.getDisplayText();
          request.terminalId = terminal.getId();
          try
          {
            request.reportNumber = Long.parseLong(numberField.getDisplayText());
          }
          catch (NumberFormatException e)
          {
            UiHelper.showMessage(Strings.get(242));
            return;
          }
        }
        ;
        super.app.requestZReport(new EventNotifier(this), request);
        UiHelper.showBackDialog(this);
        break;
    }
  }
}

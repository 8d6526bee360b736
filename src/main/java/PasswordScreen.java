/**
 * Lets the user switch a flag kept in setting 641 and enter a code of up to 8 digits twice, stored
 * in setting 642. Command 295 validates and saves, back pops without saving, and other commands go
 * to the handler.
 */
public class PasswordScreen extends ItemListCanvas implements ActionHandler
{
  private SelectableItem enableCheckBox;

  private TextField newPasswordField;

  private TextField confirmPasswordField;

  public PasswordScreen(ActionHandler handler)
  {
    super(handler);

    Settings settings = Settings.getInstance();

    addItem(enableCheckBox = new SelectableItem(Strings.get(293), -1, settings.getBoolean(641, false)));
    addItem(newPasswordField = new TextField(-1, new TextEditor("<d{0,8}>", ' ', ""), 220));
    addItem(confirmPasswordField = new TextField(-1, new TextEditor("<d{0,8}>", ' ', ""), 294));
    setHeader(new HeaderPanel(Strings.get(292)));
    addItem(new SeparatorItem(UiHelper.createCommand(295), UiHelper.getOkCommand(), this));
  }

  public void handleEvent(int command, Object data)
  {
    if (295 == command)
    {
      Settings settings = Settings.getInstance();

      // Both fields must be non-empty and equal; otherwise message 220 or 296 is shown and the
      // screen stays open with nothing saved. When the box is cleared, 642 is left as it was and
      // only the flag is stored.
      if (enableCheckBox.isSelected())
      {
        String password = newPasswordField.getDisplayText();
        String repeated = confirmPasswordField.getDisplayText();
        if (password.length() < 1 || repeated.length() < 1)
        {
          UiHelper.showMessage(Strings.get(220));

          return;
        }
        if (!password.equals(repeated))
        {
          UiHelper.showMessage(Strings.get(296));

          return;
        }
        settings.setValue(642, newPasswordField.getDisplayText());
      }
      settings.setBoolean(641, enableCheckBox.isSelected());
      Settings.save();
      pop();
    }
    else if (4 == command)
    {
      pop();
    }
    else
    {
      handler.handleEvent(command, data);
    }
  }
}

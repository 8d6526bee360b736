/**
 * Builds a fixed list of labelled SelectableItem rows, each given a number from 616 to 645, with a
 * plain text row 259 after the first. Only the first row is given an explicit false third
 * argument. Only back (4) is handled, which pops and saves Settings, and every other command is
 * ignored.
 */
public class GeneralSettingsScreen extends ItemListCanvas implements ActionHandler
{
  public GeneralSettingsScreen(ActionHandler handler)
  {
    super(handler);

    addItem(new SelectableItem(Strings.get(258), 616, false));
    addItem(new TextListItem(Strings.get(259), 0));
    addItem(new SelectableItem(Strings.get(163), 617));
    addItem(new SelectableItem(Strings.get(164), 618));
    addItem(new SelectableItem(Strings.get(165), 619));
    addItem(new SelectableItem(Strings.get(167), 620));
    addItem(new SelectableItem(Strings.get(166), 621));
    addItem(new SelectableItem(Strings.get(83), 645));
    addItem(new SelectableItem(Strings.get(278), 633));
    addItem(new SelectableItem(Strings.get(279), 634));
    addItem(new SelectableItem(Strings.get(280), 635));
    addItem(new SelectableItem(Strings.get(162), 622));

    addItem(new SelectableItem(Strings.get(283), 636));

    addItem(new SelectableItem(Strings.get(160), 623));
    addItem(new SelectableItem(Strings.get(161), 624));
    addItem(new SeparatorItem(null, UiHelper.getOkCommand(), this));

    setHeader(new HeaderPanel(Strings.get(257)));
  }

  public void handleEvent(int command, Object data)
  {
    if (4 == command)
    {
      pop();

      Settings.save();
    }
  }
}

/**
 * Edits two numeric limits with sliders next to a set of selectable options. The first slider runs
 * from 50 to 2000 and starts from setting 626, with 900 passed to getInt as default. The second
 * runs from 10 to 100 percent and starts from setting 627, with default 80. Command 4 pops, writes
 * both slider values back to those keys and saves. Other commands are ignored.
 */
public class LimitsScreen extends ItemListCanvas implements ActionHandler
{
  private NumberSlider limitSlider;

  private NumberSlider percentSlider;

  public LimitsScreen(ActionHandler handler)
  {
    super(handler);

    addItem(limitSlider = new NumberSlider(Strings.get(271), Strings.get(50), 50, 2000, Settings.getInstance().getInt(626, 900)));
    addItem(percentSlider = new NumberSlider(Strings.get(271), "%", 10, 100, Settings.getInstance().getInt(627, 80)));
    addItem(UiHelper.createLabelItem(306));
    addItem(new SelectableItem(Strings.get(307), 646, false));
    addItem(new SelectableItem(Strings.get(308), 647, false));
    addItem(UiHelper.createLabelItem(272));
    addItem(new SelectableItem(Strings.get(273), 628, true));
    addItem(new SelectableItem(Strings.get(274), 629, false));
    addItem(new SelectableItem(Strings.get(275), 630, false));
    addItem(new SelectableItem(Strings.get(276), 631, false));
    addItem(new SelectableItem(Strings.get(277), 632, false));
    addItem(new SelectableItem(Strings.get(305), 644, false));
    setHeader(new HeaderPanel(Strings.get(270)));
    addItem(new CommandBar(null, UiHelper.getOkCommand(), this));
  }

  public void handleEvent(int command, Object data)
  {
    if (4 == command)
    {
      pop();

      Settings.getInstance().setValue(626, new Integer(limitSlider.getValue()));
      Settings.getInstance().setValue(627, new Integer(percentSlider.getValue()));

      Settings.save();
    }
  }
}

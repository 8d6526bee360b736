/**
 * Edits the five stored slots at store indices 0 to 4.
 */
public class SlotsScreen extends BaseForm
{
  /**
   * Field initialisers run after the super constructor returns, so BaseForm must already have set
   * app here.
   */
  private BoundedValue firstSlot = super.app.getStore().getLimit(0);

  private BoundedValue secondSlot = super.app.getStore().getLimit(1);

  private BoundedValue thirdSlot = super.app.getStore().getLimit(2);

  private BoundedValue fourthSlot = super.app.getStore().getLimit(3);

  private BoundedValue fifthSlot = super.app.getStore().getLimit(4);

  private SliderPanel firstSlotField;

  private SliderPanel secondSlotField;

  private SliderPanel thirdSlotField;

  private SliderPanel fourthSlotField;

  private SliderPanel fifthSlotField;

  public SlotsScreen(ActionHandler handler)
  {
    super(handler);

    // The panels get the slot objects, but this class writes the slots only in the confirm branch
    // below.
    addItem(firstSlotField = new SliderPanel(132, firstSlot));
    addItem(secondSlotField = new SliderPanel(133, secondSlot));
    addItem(thirdSlotField = new SliderPanel(134, thirdSlot));
    addItem(fourthSlotField = new SliderPanel(135, fourthSlot));
    addItem(fifthSlotField = new SliderPanel(260, fifthSlot));
    setHeader(new HeaderPanel(Strings.get(256)));
    addItem(new SeparatorItem(UiHelper.createCommand(138), UiHelper.getOkCommand(), this));
  }

  // Menu command handler
  public void handleEvent(int command, Object data)
  {
    if (138 == command) // react to the confirm command
    {
      // Copy the sliders' current positions into the slot values
      firstSlot.setValue(firstSlotField.getValue());

      secondSlot.setValue(secondSlotField.getValue());

      thirdSlot.setValue(thirdSlotField.getValue());

      fourthSlot.setValue(fourthSlotField.getValue());

      fifthSlot.setValue(fifthSlotField.getValue());

      // Persist the changed slots
      super.app.getStore().save();
      // The store is saved before the pop, so the values are persisted even though dispose
      // follows.
      pop();
      dispose();
    }
    else if (4 == command) // react to Back keypad
    {
      // Just pop from stack
      pop();
      // Back writes nothing, so any slider moves are discarded.
      dispose();
    }
    else
    // anything else, delegate to parent handler
    {
      handler.handleEvent(command, data);
    }
  }
}

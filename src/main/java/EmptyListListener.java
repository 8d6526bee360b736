/**
 * Turns success code 0 from app.refresh into command 87 on the list screen; other codes are
 * ignored.
 */
class EmptyListListener implements MessageListener
{
  private final DiskListScreen owner;

  EmptyListListener(DiskListScreen owner)
  {
    this.owner = owner;
  }

  public void onMessage(int code, Object data)
  {
    if (code == 0)
    {
      owner.handleEvent(87, null);
    }
  }
}

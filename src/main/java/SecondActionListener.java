/**
 * Passed to requestReboot. On success code 0 it sends 236 to the detail screen, which shows
 * message 239.
 */
class SecondActionListener implements MessageListener
{
  private final DiskDetailScreen owner;

  SecondActionListener(DiskDetailScreen owner)
  {
    this.owner = owner;
  }

  public void onMessage(int code, Object data)
  {
    if (0 == code)
    {
      owner.handleEvent(236, null);
    }
  }
}

/**
 * Passed to requestRestart. On success code 0 it sends 235 to the detail screen, which shows
 * message 239.
 */
class FirstActionListener implements MessageListener
{
  private final DiskDetailScreen owner;

  FirstActionListener(DiskDetailScreen owner)
  {
    this.owner = owner;
  }

  public void onMessage(int code, Object data)
  {
    if (0 == code)
    {
      owner.handleEvent(235, null);
    }
  }
}

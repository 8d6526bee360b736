/**
 * Passed to requestDisable. On success code 0 it sends 237 to the detail screen, which shows
 * message 239.
 */
class ThirdActionListener implements MessageListener
{
  private final DiskDetailScreen owner;

  ThirdActionListener(DiskDetailScreen owner)
  {
    this.owner = owner;
  }

  public void onMessage(int code, Object data)
  {
    if (0 == code)
    {
      owner.handleEvent(237, null);
    }
  }
}

class FirstActionListener implements MessageListener
{
  private final DiskDetailScreen owner;

  FirstActionListener(DiskDetailScreen diskdetailscreen)
  {
    owner = diskdetailscreen;
  }

  public void onMessage(int i, Object obj)
  {
    // Only a successful restart is forwarded, as command 235. Other results are dropped.
    if (0 == i)
    {
      owner.handleEvent(235, null);
    }
  }
}

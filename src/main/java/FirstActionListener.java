class FirstActionListener implements MessageListener
{
  private final DiskDetailScreen owner;

  FirstActionListener(DiskDetailScreen diskdetailscreen)
  {
    owner = diskdetailscreen;
  }

  public void onResult(int i, Object obj)
  {
    // Only a successful restart is forwarded, as command 235. Other results are dropped.
    if (0 == i)
    {
      owner.onCommand(235, null);
    }
  }
}

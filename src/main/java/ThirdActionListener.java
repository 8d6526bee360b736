class ThirdActionListener implements MessageListener
{
  private final DiskDetailScreen owner;

  ThirdActionListener(DiskDetailScreen diskdetailscreen)
  {
    owner = diskdetailscreen;
  }

  public void onMessage(int i, Object obj)
  {
    // Only a successful disable is forwarded, as command 237. Other results are dropped.
    if (0 == i)
    {
      owner.handleEvent(237, null);
    }
  }
}

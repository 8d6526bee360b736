class SecondActionListener implements MessageListener
{
  private final DiskDetailScreen owner;

  SecondActionListener(DiskDetailScreen diskdetailscreen)
  {
    owner = diskdetailscreen;
  }

  public void onMessage(int i, Object obj)
  {
    // Only a successful reboot is forwarded, as command 236. Other results are dropped.
    if (0 == i)
    {
      owner.handleEvent(236, null);
    }
  }
}

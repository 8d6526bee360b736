class EmptyListListener implements MessageListener
{
  private final DiskListScreen owner;

  EmptyListListener(DiskListScreen diskliststcreen)
  {
    owner = diskliststcreen;
  }

  public void onMessage(int i, Object obj)
  {
    // Only success triggers the rebuild through command 87. Otherwise the placeholder list stays.
    if (i == 0)
    {
      owner.handleEvent(87, null);
    }
  }
}

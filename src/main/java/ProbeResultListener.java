class ProbeResultListener implements MessageListener
{
  private final DiskDetailScreen owner;

  ProbeResultListener(DiskDetailScreen diskdetailscreen)
  {
    owner = diskdetailscreen;
  }

  public void onMessage(int i, Object obj)
  {
    // Loading is cleared for every result, so refreshView stops backing out.
    DiskDetailScreen.setLoading(owner, false);
    // Code 0 builds and shows the page. Code 5 is ignored. Any other code pops the page and shows
    // the error.
    if (0 == i)
    {
      DiskDetailScreen.build(owner, TimeUtil.getLocalTimeMillis());
      ((ItemListCanvas) owner).show();
    }
    else if (5 != i)
    {
      ((ItemListCanvas) owner).pop();
      UiHelper.showMessage(Strings.get(17) + App.getInstance().getErrorMessage(i));
    }
  }
}

/**
 * Receives the fetch result for DiskDetailScreen and always clears its loading flag. Code 0
 * rebuilds and shows the page, code 5 is ignored, and any other code pops and shows message 17
 * with the app's error text.
 */
class ProbeResultListener implements MessageListener
{
  private final DiskDetailScreen owner;

  ProbeResultListener(DiskDetailScreen owner)
  {
    this.owner = owner;
  }

  public void onMessage(int code, Object data)
  {
    DiskDetailScreen.setLoading(owner, false);
    if (0 == code)
    {
      DiskDetailScreen.build(owner, TimeUtil.getLocalTimeMillis());
      owner.show();
    }
    else if (5 != code)
    {
      owner.pop();
      UiHelper.showMessage(Strings.get(17) + App.getInstance().getErrorMessage(code));
    }
  }
}

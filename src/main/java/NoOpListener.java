/**
 * Message listener that accepts every message and does nothing with it.
 */
class NoOpListener implements MessageListener
{

   private final AppMain owner;

   NoOpListener(final AppMain owner)
   {
      this.owner = owner;
   }

   public void onMessage(final int type, final Object data)
   {
      // ignore
   }
}

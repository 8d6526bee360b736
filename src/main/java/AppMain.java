/*
 * Starts and runs the application from a MIDlet. The constructor loads settings and the string
 * table, and showStartScreen then builds the first screen and registers with the App dispatcher;
 * the constructor must run first because showStartScreen reads string-table entries it loads.
 * handleEvent reacts to numeric event codes, and onMessage forwards dispatcher messages to it. The
 * MIDlet sits in a static field so the static helpers can make platform requests. releaseResources
 * disposes screens and saves settings.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class AppMain implements MessageListener, ActionHandler
{
   /**
    * Set by the constructor from the MIDlet-Version application property and also built into
    * XmlRequests.softwareName.
    */
   public static String        appVersion;

   /**
    * Static so the static platform-request helpers can reach it; each new AppMain replaces it.
    */
   private static MIDlet       midlet;
   private Settings            preferences;
   private ScreenStack         navigator;
   private App                 dispatcher;
   private Form                form;

   private MainTabForm         mainScreen;
   private AccountForm         secondaryScreen;

   /**
    * Sorts V in place through a temporary array. Every element must be Comparable, and an empty
    * vector is left as is because quickSort returns at once when hi0 is below lo0.
    */
   static public void sortVector(final Vector V)
   {
      final Comparable A[] = new Comparable[V.size()];
      V.copyInto(A);
      quickSort(A, 0, V.size() - 1);
      for (int i = V.size() - 1; i >= 0; --i)
      {
         V.setElementAt(A[i], i);
      }
   }

   /**
    * Recursive partition sort of a[lo0..hi0], bounds inclusive, that puts larger elements first by
    * compareTo: {1, 3, 2} ends as {3, 2, 1}.
    */
   static public void quickSort(final Comparable[] a, final int lo0, final int hi0)
   {
      if (hi0 <= lo0)
         return;
      // The first element is the pivot. lo scans right past elements greater than it, hi scans
      // left past elements smaller than it, and each pair found is swapped.
      final Comparable mid = a[lo0];
      int lo = lo0;
      int hi = hi0 + 1;
      while (true)
      {
         if (++lo < hi0 && a[lo].compareTo(mid) > 0)
            continue;
         while (--hi > lo0 && a[hi].compareTo(mid) < 0);
         // Once the scans meet, the pivot is swapped into position hi, splitting the range into
         // the larger part before it and the rest after it, each sorted recursively.
         if (hi <= lo)
         {
            final Comparable T = a[lo0];
            a[lo0] = a[hi];
            a[hi] = T;
            quickSort(a, lo0, hi - 1);
            quickSort(a, hi + 1, hi0);
            return;
         }
         final Comparable T = a[lo];
         a[lo] = a[hi];
         a[hi] = T;
      }
   }

   public void appendToForm(String str)
   {
      form.append(str);
   }

   public AppMain(final MIDlet midlet, final Form form)
   {
      this.form = form;
      AppMain.midlet = midlet;
      // Fetched before loadStringTable, which reads and writes setting 611 through it.
      preferences = Settings.getInstance();
      navigator = new ScreenStack(Display.getDisplay(AppMain.midlet));
      MessageReader.initialize();
      loadStringTable(true);
      XmlRequests.softwareName = "QOM j2me v" + (appVersion = midlet.getAppProperty("MIDlet-Version"));
   }

   static public void openPlatformLink()
   {
      try
      {
         // Failures are printed and otherwise ignored; notifyPaused runs only if platformRequest
         // returns without throwing.
         midlet.platformRequest(Strings.get(402));
         midlet.notifyPaused();
      }
      catch (final Exception e)
      {
         e.printStackTrace();
      }
   }

   static public void openWebsite()
   {
      try
      {
         // Any exception is discarded, and notifyPaused is then skipped.
         midlet.platformRequest("http://" + Strings.get(155));
         midlet.notifyPaused();
      }
      catch (final Exception e)
      {
      }
   }

   static public void dialPhone()
   {
      try
      {
         midlet.platformRequest("tel:" + Strings.get(228));
         midlet.notifyPaused();
      }
      catch (final Exception e)
      {
      }
   }

   /**
    * Loads the resource "/" + setting 611 + ".txt", for example "/def.txt" for the fallback name.
    * If tryUntilLoaded is set and loading fails, it resets the setting to "def" and retries once
    * with the flag cleared, so the recursion is at most two calls deep. A second failure shows the
    * error screen and returns false.
    */
   private boolean loadStringTable(final boolean tryUntilLoaded)
   {
      Strings.reset();
      try
      {
         // Compared by reference, so only the Strings.EMPTY object itself counts as unset.
         if (preferences.getString(611) == Strings.EMPTY)
         {
            preferences.setValue(611, "def");
         }
         Strings.load("/" + preferences.getString(611) + ".txt");
         return true;
      }
      catch (final Exception ex)
      {
         ex.printStackTrace();
         if (tryUntilLoaded)
         {
            preferences.setValue(611, "def");
            return loadStringTable(false);
         }
         showError(false, ex);
         return false;
      }
   }

   private void showError(final boolean finish, final Exception ex)
   {
      final ItemListCanvas list = new ItemListCanvas(this);
      list.addItem(new CommandBar(null, new Command("Close", Command.SCREEN, finish
               ? 5
               : 4), this));
      list.addItem(new TextBlock(UiHelper.errorText(996) + "\n" + ex));
      list.push();
   }

   public void showStartScreen()
   {
      TextListItem.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, preferences
               .getInt(643, 0));
      dispatcher = App.getInstance();
      dispatcher.register(this);
      dispatcher.setConnectionArgs(Strings.getArray(401));
      CommandBar.backgroundColor = Strings.getInt(501, 0x00FFFFFF);
      CommandBar.textColor = Strings.getInt(502, 0x00000000);
      // With no stored authorizations only the account screen is shown; otherwise setting 641
      // chooses between the search screen and the tab screen.
      if (dispatcher.getStore().getAuthCount() == 0)
      {
         final ItemListCanvas accountScreen = secondaryScreen = new AccountForm(this);
         accountScreen.show();
      }
      else
      {
         if (preferences.getBoolean(641, false))
         {
            navigator.push(new SearchForm(this));
         }
         else
         {
            mainScreen = new MainTabForm(this, 20);
            navigator.push(mainScreen);
         }
      }
   }

   public void releaseResources()
   {
      // Needs the dispatcher set by showStartScreen, since it is dereferenced here and then
      // cleared. Settings are saved last, after the screens are disposed.
      dispatcher.unregister(this);
      if (mainScreen != null)
      {
         mainScreen.dispose();
      }
      mainScreen = null;
      if (secondaryScreen != null)
      {
         secondaryScreen.dispose();
      }
      secondaryScreen = null;
      dispatcher = null;
      Settings.save();
   }

   public void handleEvent(final int event, final Object payload)
   {
      if (event == 5)
      {
         // Screens are disposed and settings saved before the MIDlet reports itself destroyed.
         releaseResources();
         midlet.notifyDestroyed();
      }
      else if (event == 2)
      {
         // Stored in mainScreen so a later releaseResources disposes it.
         final ItemListCanvas menu = mainScreen = new MainTabForm(this,
                  20);
         menu.show();
      }
      else if (event == 156)
      {
         new MainMenuScreen(this).show();
      }
      else if (event == 123456)
      {
         // The payload must be a String here, or the cast throws ClassCastException.
         appendToForm((String) payload);
      }
      else if (event == 157)
      {
         final ItemListCanvas menu = mainScreen = new MainTabForm(this,
                  20);
         menu.show();
      }
      else if (event == 302)
      {
         // Keep a no-op listener registered while the screens are rebuilt.
         final NoOpListener noop = new NoOpListener(this);
         dispatcher.register(noop);
         releaseResources();
         showStartScreen();
         // Removal goes through the dispatcher that showStartScreen has just fetched.
         dispatcher.unregister(noop);
      }
   }

   public void onMessage(final int event, final Object payload)
   {
      // Dispatcher messages share the event codes handled by handleEvent.
      handleEvent(event, payload);
   }
}

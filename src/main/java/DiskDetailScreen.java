import javax.microedition.lcdui.Canvas;

/**
 * Detail page for one stored record, looked up by id. It is registered as a message listener from
 * construction until dispose.
 */
public class DiskDetailScreen extends BaseForm implements MessageListener, ActionHandler
{
  private StatusRecord drive;

  private int driveIndex;

  private ColorBar separatorItem;

  private boolean loading;

  private boolean contentBuilt = false;

  private StatsPanel2 clockItem;

  /*
   * Unregisters the listener and releases the instance fields
   */
  public void dispose()
  {
    // Unregistering first stops messages from arriving while the fields below are being nulled.
    if (super.settings != null)
    {
      super.settings.unregister(this);
    }

    drive = null;
    separatorItem = null;
    statusLabels = null;
    statusColors = null;
    unitLabels = null;
    // These flags are reset so that refreshView and the section separators act as new if the
    // object is reached again.
    loading = false;
    contentBuilt = false;

    super.dispose();
  }

  private String[] statusLabels;

  private int[] statusColors;

  private String[] unitLabels;

  /**
   * Formats the time elapsed between start and time as days, hours and
   * minutes. Returns the fallback text when start is -1 or 0.
   */

  public static String formatDuration(long time, long start)
  {
    // Example: start one day, three hours and five minutes before time gives "1 <day> 3 <hour>",
    // with labels from array 136 at indices 3, 2 and 1. At most two units are shown.
    if ((start == -1) || (start == 0))
    {
      return Strings.get(267);
    }

    long length = TimeUtil.daysBetween(time, start);
    String result = null;

    // Above six days only days are shown. For example, 8 days and 5 hours gives "8 <day>".
    if (length > 6)
    {
      return length + " " + Strings.getArray(136)[3];
    }
    else if (length > 0)
    {
      result = length + " " + Strings.getArray(136)[3] + " ";
    }

    // After a day part, the second unit ends the text. If hours are zero, minutes are taken, so 1
    // day and 5 minutes gives "1 <day> 5 <min>".
    length = TimeUtil.hoursBetween(time, start) % 24;

    if (length > 0)
    {
      if (result != null)
      {
        return result + length + " " + Strings.getArray(136)[2];
      }
      else
      {
        result = length + " " + Strings.getArray(136)[2] + " ";
      }
    }

    length = TimeUtil.minutesBetween(time, start) % 60;

    if (length > 0)
    {
      if (result != null)
      {
        return result + length + " " + Strings.getArray(136)[1];
      }
      else
      {
        return length + " " + Strings.getArray(136)[1] + " ";
      }
    }

    // Results built in a single unit, such as exactly 2 hours, keep their trailing space. If every
    // part is zero, the result is "0 <min>".
    if (result != null)
    {
      return result;
    }

    return length + " " + Strings.getArray(136)[1];
  }

  /**
   * The cached record is used unless it is missing or dirty. In that case a back dialog is shown
   * and the page is built later by ProbeResultListener.
   */
  public DiskDetailScreen(ActionHandler actionhandler, int i)
  {
    super(actionhandler);

    super.settings.register(this);

    long l = TimeUtil.getLocalTimeMillis();
    driveIndex = i;
    separatorItem = new ColorBar(1, 0x2266bb);
    drive = super.settings.getStore().findTerminal(i);

    if ((drive == null) || drive.isDirty())
    {
      UiHelper.showBackDialog(this);

      loading = true;

      fetchDrive();
    }
    else
    {
      show();
      buildPage(l);
    }
  }

  private void addActionItems(long l)
  {
    // The full option popup appears only when the record is neither in its window nor expired.
    // Otherwise only refetch (168) and back are offered.
    if (!drive.isInWindow(l) && !drive.isExpired(l))
    {
      final int[] i = new int[]
      {
          168, 238, 240, 243, 244, 247, 250
      };
      addItem(new OptionPopup(i, UiHelper.getOkCommand(), this));
    }
    else
    {
      addItem(new SeparatorItem(UiHelper.createCommand(168), UiHelper.getOkCommand(), this));
    }
  }

  private void fetchDrive()
  {
    // ProbeResultListener clears loading and then either builds the page or pops it.
    super.settings.requestTerminalInfo(new ProbeResultListener(this), driveIndex);
  }

  private void buildPage(long l)
  {
    // Clearing first makes a refetch replace the page instead of appending to it.
    clearItems();

    setHeader(new HeaderPanel(drive.subtitle));

    int i = drive.getState(l);
    String s = Strings.getArray(170)[i];

    // The state number selects both the label in array 170 and the icon. For example, state 2 uses
    // "/ds/_2.png", so every state needs both.
    String s1 = "/ds/_" + i + ".png";
    addItem(new ImageTextItem(s, 0, ImageCache.loadImage(s1)));
    addItem(new TextListItem(drive.getId() + "", 0));

    String as[] = drive.getDisplayLines(l, false);
    for (int k = 0; k < as.length; k++)
    {
      addItem(new TextBlock(as[k]));
    }

    addItem(clockItem = new StatsPanel2(drive, l));

    if ((null != drive.footer) && (drive.footer.length() > 0))
    {
      addItem(new TextBlock(drive.footer));
      addItem(separatorItem);
    }

    // Setting this true makes the first addSection skip its separator. Every later section gets
    // one.
    contentBuilt = true;

    // These arrays must be loaded before the section builders index them.
    statusLabels = Strings.getArray(180);

    statusColors = Strings.getIntArray(181);

    unitLabels = Strings.getArray(136);

    // The call order below fixes the order of the sections on screen.
    addSummarySection();

    addEntrySection();

    addHistorySection();

    addErrorSection();

    addTemperatureSection();

    addAlertSection();

    addIdentitySection();

    addWarningSection();

    addTimeSection(l);

    addHealthSection();

    addStatusSection();

    // The footer is set again because the commands offered depend on the record state at l.
    addActionItems(l);
    ((Canvas) this).repaint();

  }

  public void handleEvent(int command, Object object)
  {
    if (168 == command)
    {
      // Loading stays false during a refetch, so refreshView will not back out of an already built
      // page.
      loading = false;
      UiHelper.showBackDialog(this);
      fetchDrive();
    }
    else if (4 == command)
    {
      clearStack();
      pop();
    }
    else if (6 == command)
    {
      clearStack();
      super.settings.stop();
    }
    else if (187 == command)
    {
      // A null object pushes the splash screen. A record replaces the current one and rebuilds the
      // page.
      if (object == null)
      {
        ((ItemListCanvas) SplashScreen.show(this)).push();
      }
      else
      {
        long l = TimeUtil.getLocalTimeMillis();
        clearStack();
        drive = (StatusRecord) object;
        buildPage(l);
      }
    }
    else if (238 == command)
    {
      // Commands 238, 240 and 243 open their editors only when object is null. Any other object is
      // treated as a failure.
      if (object == null)
      {
        openFirstDialog();
      }
      else
      {
        showError();
      }
    }
    else if (240 == command)
    {
      if (object == null)
      {
        openSecondDialog();
      }
      else
      {
        showError();
      }
    }
    else if (243 == command)
    {
      if (object == null)
      {
        openThirdDialog();
      }
      else
      {
        showError();
      }
    }
    else if (244 == command)
    {
      // Commands 244, 247 and 250 only ask for confirmation. Confirming sends 246, 249 or 252,
      // which issue the request.
      UiHelper.showCommandDialog(Strings.get(245) + " " + drive.getId() + "?", Strings.get(246), 246, this);
    }
    else if (246 == command)
    {
      BaseEntity entity = new BaseEntity();
      // The parent is found by going through the stored copy of the record, looked up by id.
      entity.parent = super.settings.getStore().findParent(super.settings.getStore().findTerminal(drive.getId()).label);
      entity.sortIndex = drive.getId();
      super.settings.requestRestart(new FirstActionListener(this), entity);
    }
    else if (247 == command)
    {
      UiHelper.showCommandDialog(Strings.get(248) + " " + drive.getId() + "?", Strings.get(249), 249, this);
    }
    else if (249 == command)
    {
      BaseEntity entity = new BaseEntity();
      entity.parent = super.settings.getStore().findParent(super.settings.getStore().findTerminal(drive.getId()).label);
      entity.sortIndex = drive.getId();
      super.settings.requestReboot(new SecondActionListener(this), entity);
    }
    else if (250 == command)
    {
      UiHelper.showCommandDialog(Strings.get(251) + " " + drive.getId() + "?", Strings.get(252), 252, this);
    }
    else if (252 == command)
    {
      BaseEntity entity = new BaseEntity();
      entity.parent = super.settings.getStore().findParent(super.settings.getStore().findTerminal(drive.getId()).label);
      entity.sortIndex = drive.getId();
      super.settings.requestDisable(new ThirdActionListener(this), entity);
    }
    else if ((235 == command) || (236 == command) || (237 == command))
    {
      // A successful restart, reboot or disable arrives here as 235, 236 or 237. The page is
      // popped and message 239 is shown.
      showError();
    }
    // else, by default return
  }

  private void showError()
  {
    pop();

    UiHelper.showMessage(Strings.get(239));
  }

  private void openFirstDialog()
  {
    ((ItemListCanvas) (new ItemEditForm(this, drive))).show();
  }

  private void openSecondDialog()
  {
    ((ItemListCanvas) new ItemDetailScreen(this, drive)).show();
  }

  private void openThirdDialog()
  {
    ((ItemListCanvas) (new DiskEditScreen(this, drive))).show();
  }

  /**
   * Section title comes from array 179 at index i. It is preceded by a separator unless it is the
   * first section.
   */
  private void addSection(int i)
  {
    addSeparator();
    addItem(new TextListItem(Strings.getArray(179)[i], 0));
  }

  private void addNote(int i)
  {
    addItem(new TextBlock(Strings.get(i)));
  }

  private void addLine(int i, String s)
  {
    // Null, empty, "-1" and "-1.0" all mean "no value", and the line is skipped.
    if ((s != null) && (s.length() > 0) && !"-1".equals(s) && !"-1.0".equals(s))
    {
      addItem(new TextBlock(Strings.get(i) + ": " + s));
    }
  }

  private void addLineWithUnit(int i, String s, String s1)
  {
    if ((s != null) && (s.length() > 0) && !"-1".equals(s) && !"-1.0".equals(s))
    {
      addItem(new TextBlock(Strings.get(i) + ": " + s + " " + s1));
    }
  }

  private void addLineWithKey(int i, String s, int j)
  {
    addLineWithUnit(i, s, Strings.get(j));
  }

  private void addField(int i, String s, int j, String s1)
  {
    // Unlike addLine, this skips only "-1". The unit is appended only when it is not null.
    if ((s != null) && (s.length() > 0) && !"-1".equals(s))
    {
      if (s1 != null)
      {
        s = s + " " + s1;
      }
      addItem(new LabelValueItem(Strings.get(i) + ": ", s, j));
    }
  }

  private String labelFor(int i)
  {
    // The low two bits pick the entry, so code 6 uses entry 2 and the unset -1 entry 3.
    return Strings.getArray(190)[i & 3];
  }

  private int colorOf(int i)
  {
    return Strings.getIntArray(191)[i & 3];
  }

  private void addSeparator()
  {
    if (!contentBuilt)
    {
      addItem(separatorItem);
    }

    contentBuilt = false;
  }

  private void addSummarySection()
  {
    if (!drive.hasSettings())
    {
      return;
    }

    addSection(0);

    // No problem gives status index 0 and a problem gives index 1. A lock overrides both with
    // label 169[6] in red.
    int i = !drive.hasProblem() ? 1 : 0;
    String s = statusLabels[i != 0 ? 0 : 1];
    int j = statusColors[i != 0 ? 0 : 1];
    if (drive.isLocked())
    {
      s = Strings.getArray(169)[6];
      j = 0xff0000;
    }

    addField(26, s, j, null);

    addLine(182, drive.getSettings().cashInModel);

    // The stacker capacity is shown only when it is positive.
    if (drive.getSettings().cashInCapacity > 0)
    {
      addLine(281, String.valueOf(drive.getSettings().cashInCapacity));
    }

    if (drive.notice != null)
    {
      addLine(183, String.valueOf(drive.notice.billsPerPay));
      addLine(184, String.valueOf(drive.notice.paysPerHour));
      addLineWithUnit(185, drive.notice.timeToCashinFull, unitLabels[2]);
      addLineWithUnit(186, drive.notice.timeToCashinService, unitLabels[2]);
    }
  }

  private void addEntrySection()
  {
    TerminalCashState group = drive.pollResult;
    if ((group != null) && (group.cashOuts != null) && (group.cashOuts.size() > 0) && !group.isEmpty())
    {
      addSection(1);

      // The Vector is copied into an array for the panel.
      CashOutCurrency[] entries = new CashOutCurrency[group.cashOuts.size()];
      group.cashOuts.copyInto(entries);
      addItem(new InfoPanel(entries));
    }
  }

  private void addHistorySection()
  {
    if (!drive.hasSettings())
    {
      return;
    }

    addSection(2);

    int i = !drive.hasError() ? 1 : 0;
    addField(26, statusLabels[i != 0 ? 0 : 1], statusColors[i != 0 ? 0 : 1], null);

    addLine(182, drive.getSettings().printerModel);
    addLine(188, drive.getSettings().cashRegisterSerial);

    if (drive.hasNotice())
    {
      addLineWithUnit(189, drive.notice.timeToPrinterPaperOut, unitLabels[2]);
      addLineWithUnit(186, drive.notice.timeToPrinterService, unitLabels[2]);
    }
  }

  private void addErrorSection()
  {
    boolean flag = drive.hasSettings() && ((drive.getSettings().hddStatus != -1) || (drive.getSettings().hddTemperature != null) || (drive.getSettings().hddFactoryNumber != null) || (drive.getSettings().hddSmartAttributeId != 0) || (drive.getSettings().hddModel != null));
    if (!flag)
    {
      return;
    }

    addSection(3);

    addField(26, labelFor(drive.getSettings().hddStatus), colorOf(drive.getSettings().hddStatus), null);
    addLine(182, drive.getSettings().hddModel);
    addLine(192, drive.getSettings().hddTemperature);
    addLine(188, drive.getSettings().hddFactoryNumber);

    // Attribute details need both a nonzero disk status and a nonzero attribute id.
    if ((drive.getSettings().hddStatus != 0) && (drive.getSettings().hddSmartAttributeId != 0))
    {
      addLine(193, attributeName(drive.getSettings().hddSmartAttributeId));
      addLine(194, drive.getSettings().hddSmartValue + " (" + drive.getSettings().hddSmartThreshold + ")");
    }
  }

  private void addTemperatureSection()
  {
    boolean flag = drive.isPremium();

    if (!drive.hasSettings() && !flag && !drive.isTrial())
    {
      return;
    }

    addSection(4);

    addField(26, statusLabels[flag ? 1 : 0], statusColors[flag ? 1 : 0], null);

    // This section can be entered through premium or trial alone, without settings. The read is
    // guarded, and any exception just drops this line.
    try
    {
      addLine(195, drive.getSettings().screenResolution);
    }
    catch (Exception e)
    {
    }

    if (drive.isTrial())
    {
      addNote(196);
    }
  }

  private void addAlertSection()
  {
    boolean flag = (drive.hasSettings() && (drive.getSettings().modemModel != null)) || (drive.hasSettings() && (drive.getSettings().mobileOperatorId != null)) || (drive.httpCode != -1) || (drive.value != null);
    if (!flag)
    {
      return;
    }

    addSection(5);

    try
    {
      addLine(182, drive.getSettings().modemModel);
    }
    catch (Exception e)
    {
    }

    // Code 200 shows text 198 only. Codes 101 and -1 show text 199 plus details. Any other code is
    // shown as a number plus details.
    if (drive.httpCode == 200)
    {
      addLine(197, Strings.get(198));
    }
    else if ((drive.httpCode == 101) || (drive.httpCode == -1))
    {
      addLine(197, Strings.get(199));

      try
      {
        addLine(282, drive.getSettings().mobileOperatorId);
      }
      catch (Exception e)
      {
      }

      addLine(200, drive.value);
      addLine(188, drive.extra);
    }
    else
    {
      addLine(197, String.valueOf(drive.httpCode));

      try
      {
        addLine(282, drive.getSettings().mobileOperatorId);
      }
      catch (Exception e)
      {
      }

      addLine(200, drive.value);
      addLine(188, drive.extra);
    }

    if (drive.isGuest())
    {
      addNote(201);
    }
  }

  private void addIdentitySection()
  {
    boolean flag = drive.hasSettings() && ((drive.getSettings().dataReceived != null) || (drive.getSettings().dataSent != null));
    if (!flag)
    {
      return;
    }

    addSection(6);

    addLineWithKey(202, drive.getSettings().dataReceived, 204);
    addLineWithKey(203, drive.getSettings().dataSent, 204);
  }

  private void addWarningSection()
  {
    boolean flag = drive.isBanned();
    boolean flag1 = drive.isPrivate();
    boolean flag2 = drive.isHidden();
    boolean flag3 = drive.isPinned();
    boolean flag4 = drive.isArchived();
    boolean flag5 = drive.isDeleted();
    // The section is added only when at least one of the six flags is set.
    if (!flag4 && !flag1 && !flag5 && !flag2 && !flag3 && !flag)
    {
      return;
    }

    addSection(7);

    if (flag)
    {
      addNote(205);
    }

    if (flag1)
    {
      addNote(206);
    }

    if (flag2)
    {
      addNote(207);
    }

    if (flag3)
    {
      addNote(208);
    }

    if (flag4)
    {
      addNote(209);
    }

    if (flag5)
    {
      addNote(210);
    }
  }

  private void addTimeSection(long l)
  {
    // -1 marks either minute field as unset.
    boolean flag = drive.hasNotice() && ((drive.notice.systemUpTime != -1) || (drive.notice.progUpTime != -1));
    if (!flag)
    {
      return;
    }

    addSection(8);

    if (drive.notice.progUpTime != -1)
    {
      // The cast to long comes before the multiply. For example, 40000 minutes times 60000 is
      // 2.4e9, which exceeds int.
      addLine(211, formatDuration(l, l - ((long) drive.notice.progUpTime) * 60000L));
    }

    if (drive.notice.systemUpTime != -1)
    {
      addLine(212, formatDuration(l, l - ((long) drive.notice.systemUpTime) * 60000L));
    }
  }

  private void addHealthSection()
  {
    boolean flag = drive.hasSettings() && ((drive.getSettings().flashVersion != null) || (drive.getSettings().osVersion != null) || (drive.getSettings().interfaceVersion != null) || (drive.getSettings().browserVersion != null) || (drive.getSettings().clientSoftware != null));
    if (!flag)
    {
      return;
    }

    addSection(9);

    addLine(212, drive.getSettings().osVersion);
    addLine(213, drive.getSettings().browserVersion);
    addLine(214, drive.getSettings().flashVersion);
    addLine(215, drive.getSettings().interfaceVersion);
    addLine(211, drive.getSettings().clientSoftware);
  }

  private void addStatusSection()
  {
    addSection(10);

    // The colour comes from colorOf at index 0 or 2, not from statusColors.
    addField(26, Strings.getArray(180)[drive.isNormal() ? 0 : 1], colorOf(drive.isNormal() ? 0 : 2), null);

    if (drive.note != null)
    {
      addLine(303, drive.note);
    }
  }

  /**
   * Backs out only while the first load is still pending.
   */
  public void refreshView()
  {
    if (loading)
    {
      handleEvent(4, null);
    }
  }

  /**
   * Maps S.M.A.R.T. attribute ids to fixed English names, outside the string table. Ids 193 and
   * 225 share a name, as do 194 and 231. Unlisted ids give "Unknown".
   */
  private String attributeName(int i)
  {
    switch (i)
    {
      case 1:
        return "Raw Read Error Rate";

      case 200:
        return "Write Error Rate (MultiZone Error Rate)";

      case 196:
        return "Reallocation Events Count";

      case 191:
        return "G-Sense Error Rate";

      case 230:
        return "GMR Head Amplitude";

      case 4:
        return "Start/Stop Count";

      case 250:
        return "Read Error Retry Rate";

      case 202:
        return "TA Counter Increased";

      case 231:
        return "Temperature";

      case 225:
        return "Load/Unload Cycle Count";

      case 5:
        return "Reallocated Sector Count";

      case 221:
        return "G-Sense Error Rate (Shock Sense Error Rate)";

      case 226:
        return "Load-in Time";

      case 223:
        return "Load/Unload Retry Count";

      case 228:
        return "Power-Off Retract Count";

      case 6:
        return "Read Channel Margin";

      case 229:
        return "IBM DTTA";

      case 201:
        return "TA Counter Detected";

      case 7:
        return "Seek Error Rate";

      case 190:
        return "Temperature Limit(WDC)";

      case 10:
        return "Spin Retry Count";

      case 12:
        return "Device Power Cycle Count";

      case 11:
        return "Recalibration Retries";

      case 224:
        return "Load Friction";

      case 13:
        return "Soft Read Error Rate";

      case 227:
        return "Torque Amplification Count";

      case 240:
        return "Head Flying Hours";

      case 222:
        return "Loaded Hours";

      case 197:
        return "Current Pending Sector Count";

      case 199:
        return "UltraDMA CRC Error Rate";

      case 220:
        return "Disk Shift";

      case 198:
        return "Uncorrectable Sector Count";

      case 2:
        return "Throughput Performance";

      case 192:
        return "Power-Off Retract Cycle";

      case 193:
        return "Load/Unload Cycle Count";

      case 194:
        return "Temperature";

      case 8:
        return "Seek Time Performance";

      case 3:
        return "Spin Up Time";

      case 9:
        return "Power-On Hours Count";

      default:
        return "Unknown";
    }
  }

  public void onMessage(int i, Object obj)
  {
    try
    {
      // Message 5015 refreshes the clock panel and notifies the parent with 103. clockItem is null
      // until the page is built, which the catch absorbs.
      if (i == 5015)
      {
        clockItem.refresh(TimeUtil.getLocalTimeMillis());
        handler.handleEvent(103, null);
      }
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Static accessors for ProbeResultListener. setLoading returns the value it set.
   */
  static boolean setLoading(DiskDetailScreen screen, boolean loading)
  {
    screen.loading = loading;
    return loading;
  }

  static void build(DiskDetailScreen screen, long l)
  {
    // The fetch may have stored the record only now, so it is looked up again.
    screen.drive = screen.settings.getStore().findTerminal(screen.driveIndex);
    screen.buildPage(l);
  }
}

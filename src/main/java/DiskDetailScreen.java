/**
 * Shows one terminal status record as a page of sections and sends commands for that terminal. The
 * constructor registers the screen for app messages. It then either builds the page from the
 * stored record at once or, when the record is missing or dirty, shows a back dialog and fetches
 * it. In that case ProbeResultListener clears loading and calls build, which reloads the record
 * and runs buildPage. buildPage clears the items, adds the top part, sets contentBuilt, loads the
 * label arrays the section methods read, then adds the sections in fixed order and the command
 * footer. handleEvent dispatches popup, dialog and listener commands.
 */
public class DiskDetailScreen extends BaseForm implements MessageListener, ActionHandler
{
  /**
   * Record shown on the page. It is replaced by build after a fetch and by command 187 with a
   * record, and cleared by dispose.
   */
  private StatusRecord terminal;

  /**
   * Id given to the constructor. Unlike terminal it never changes, so fetchTerminal and the lookup
   * in build always use it.
   */
  private int terminalId;

  /**
   * One ColorBar instance reused as the separator after the info text and between sections, so the
   * same object may be added several times.
   */
  private ColorBar separatorItem;

  /**
   * True while the constructor's fetch is pending, and refreshView then leaves the screen with
   * command 4. It is cleared through setLoading by ProbeResultListener and by command 168.
   */
  private boolean loading;

  /**
   * Set true by buildPage just before the sections and cleared by the first addSeparator call, so
   * the first section added gets no leading separator.
   */
  private boolean contentBuilt = false;

  /**
   * Null until buildPage runs; onMessage refreshes it on message 5015.
   */
  private StatsPanel2 statsPanel;

  /*
   * Unregisters the listener and releases the instance fields
   */
  public void dispose()
  {
    // The app reference is checked before unregistering the listener added in the constructor.
    if (super.app != null)
    {
      super.app.unregister(this);
    }

    terminal = null;
    separatorItem = null;
    statusLabels = null;
    statusColors = null;
    unitLabels = null;
    // With loading false, a later refreshView no longer pops this screen.
    loading = false;
    contentBuilt = false;

    super.dispose();
  }

  /**
   * Array 180, loaded by buildPage before the sections. The sections pick entry 0 when a unit has
   * no error and entry 1 when it has one.
   */
  private String[] statusLabels;

  /**
   * Array 181, indexed in step with statusLabels so each label gets its matching color.
   */
  private int[] statusColors;

  /**
   * Array 136. Entry 2 is the unit appended to the remaining-time lines in the bill acceptor and
   * printer sections.
   */
  private String[] unitLabels;

  /**
   * Formats the time elapsed between start and time as days, hours and
   * minutes. Returns the fallback text when start is -1 or 0.
   */

  public static String formatDuration(long time, long start)
  {
    if ((start == -1) || (start == 0))
    {
      return Strings.get(267);
    }

    // At most two units are joined: the first positive one among days, hours and minutes, then the
    // next positive one after it.
    long length = TimeUtil.daysBetween(time, start);
    String result = null;

    // When daysBetween gives more than six, only the days are returned; for example 9 gives "9 "
    // plus entry 3, whatever the hours.
    if (length > 6)
    {
      return length + " " + Strings.getArray(136)[3];
    }
    else if (length > 0)
    {
      result = length + " " + Strings.getArray(136)[3] + " ";
    }

    // Hours and then minutes are taken modulo 24 and 60 so only the remainder below the next unit
    // counts. For example, daysBetween 1 and hoursBetween 27 give "1 " entry 3 " 3 " entry 2.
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
        // Minutes alone keep a trailing space, like a days or hours result that reaches the end
        // without a second unit.
        return length + " " + Strings.getArray(136)[1] + " ";
      }
    }

    if (result != null)
    {
      return result;
    }

    // Reached when no unit came out positive; with all zero this gives "0 " plus entry 1.
    return length + " " + Strings.getArray(136)[1];
  }

  public DiskDetailScreen(ActionHandler handler, int terminalId)
  {
    super(handler);

    // Registration lets onMessage receive message 5015; dispose unregisters it.
    super.app.register(this);

    // One timestamp is taken here and passed down so every section of the first build uses the
    // same instant.
    long now = TimeUtil.getLocalTimeMillis();
    this.terminalId = terminalId;
    separatorItem = new ColorBar(1, 0x2266bb);
    terminal = super.app.getStore().findTerminal(terminalId);

    // A missing or dirty stored record is fetched first, and the page is then built by
    // ProbeResultListener instead of here.
    if ((terminal == null) || terminal.isDirty())
    {
      UiHelper.showBackDialog(this);

      loading = true;

      fetchTerminal();
    }
    else
    {
      show();
      buildPage(now);
    }
  }

  private void addActionItems(long now)
  {
    // A terminal neither disconnected nor expired gets a popup with refresh (168), the three
    // editors (238, 240, 243) and the three confirmation commands (244, 247, 250). Otherwise only
    // refresh is offered.
    if (!terminal.isDisconnected(now) && !terminal.isExpired(now))
    {
      final int[] commands = new int[]
      {
          168, 238, 240, 243, 244, 247, 250
      };
      addItem(new OptionPopup(commands, UiHelper.getOkCommand(), this));
    }
    else
    {
      addItem(new SeparatorItem(UiHelper.createCommand(168), UiHelper.getOkCommand(), this));
    }
  }

  private void fetchTerminal()
  {
    // The result arrives in ProbeResultListener, which builds the page on success.
    super.app.requestTerminalInfo(new ProbeResultListener(this), terminalId);
  }

  private void buildPage(long now)
  {
    // Clearing first lets buildPage run again after a fetch or command 187 without duplicating
    // items.
    clearItems();

    setHeader(new HeaderPanel(terminal.displayName));

    int state = terminal.getState(now);
    // The state indexes both label array 170 and the icon path; for example state 2 gives entry 2
    // and "/ds/_2.png".
    String label = Strings.getArray(170)[state];

    String icon = "/ds/_" + state + ".png";
    addItem(new ImageTextItem(label, 0, ImageCache.loadImage(icon)));
    addItem(new TextListItem(terminal.getId() + "", 0));

    String lines[] = terminal.getDisplayLines(now, false);
    for (int k = 0; k < lines.length; k++)
    {
      addItem(new TextBlock(lines[k]));
    }

    addItem(statsPanel = new StatsPanel2(terminal, now));

    // Info text is shown only when non-null and non-empty, followed by the shared separator.
    if ((null != terminal.info) && (terminal.info.length() > 0))
    {
      addItem(new TextBlock(terminal.info));
      addItem(separatorItem);
    }

    contentBuilt = true;

    // The three arrays must be loaded before the section methods, which index them.
    statusLabels = Strings.getArray(180);

    statusColors = Strings.getIntArray(181);

    unitLabels = Strings.getArray(136);

    // Each section method returns without adding anything when its data is absent, except the
    // terminal section, which is always added.
    addBillAcceptorSection();

    addStackerSection();

    addPrinterSection();

    addHardDiskSection();

    addScreenSection();

    addModemSection();

    addTrafficSection();

    addAlarmSection();

    addUptimeSection(now);

    addSoftwareSection();

    addTerminalSection();

    // The footer is set again because the commands offered depend on the record's state now.
    addActionItems(now);
    repaint();

  }

  public void handleEvent(int command, Object object)
  {
    if (168 == command)
    {
      // Refresh clears loading so refreshView will not leave the screen during this fetch.
      // ProbeResultListener rebuilds the page when the fetch succeeds.
      loading = false;
      UiHelper.showBackDialog(this);
      fetchTerminal();
    }
    else if (4 == command)
    {
      // Back (4) clears the stack and pops; command 6 clears it and stops the app.
      clearStack();
      pop();
    }
    else if (6 == command)
    {
      clearStack();
      super.app.stop();
    }
    else if (187 == command)
    {
      // With no object a splash screen is pushed. With a record object the page is rebuilt around
      // it at the current time.
      if (object == null)
      {
        SplashScreen.show(this).push();
      }
      else
      {
        long now = TimeUtil.getLocalTimeMillis();
        clearStack();
        terminal = (StatusRecord) object;
        buildPage(now);
      }
    }
    else if (238 == command)
    {
      // Commands 238, 240 and 243 open their editors only when object is null. Any other object
      // pops the page and shows message 239, as a sent request does.
      if (object == null)
      {
        openLogRequest();
      }
      else
      {
        showRequestSent();
      }
    }
    else if (240 == command)
    {
      if (object == null)
      {
        openProcessListRequest();
      }
      else
      {
        showRequestSent();
      }
    }
    else if (243 == command)
    {
      if (object == null)
      {
        openZReport();
      }
      else
      {
        showRequestSent();
      }
    }
    else if (244 == command)
    {
      // The confirmation text is message 245, the id and a question mark, and its button sends 246
      // back here. The pairs 247/249 and 250/252 follow the same pattern.
      UiHelper.showCommandDialog(Strings.get(245) + " " + terminal.getId() + "?", Strings.get(246), 246, this);
    }
    else if (246 == command)
    {
      // The result returns through FirstActionListener as 235, which pops and shows message 239.
      // 249 and 252 work the same with SecondActionListener and ThirdActionListener.
      BaseEntity entity = new BaseEntity();
      // The account is found by going through the stored copy of the record, looked up by id.
      entity.account = super.app.getStore().findAccount(super.app.getStore().findTerminal(terminal.getId()).accountName);
      entity.terminalId = terminal.getId();
      super.app.requestRestart(new FirstActionListener(this), entity);
    }
    else if (247 == command)
    {
      UiHelper.showCommandDialog(Strings.get(248) + " " + terminal.getId() + "?", Strings.get(249), 249, this);
    }
    else if (249 == command)
    {
      BaseEntity entity = new BaseEntity();
      entity.account = super.app.getStore().findAccount(super.app.getStore().findTerminal(terminal.getId()).accountName);
      entity.terminalId = terminal.getId();
      super.app.requestReboot(new SecondActionListener(this), entity);
    }
    else if (250 == command)
    {
      UiHelper.showCommandDialog(Strings.get(251) + " " + terminal.getId() + "?", Strings.get(252), 252, this);
    }
    else if (252 == command)
    {
      BaseEntity entity = new BaseEntity();
      entity.account = super.app.getStore().findAccount(super.app.getStore().findTerminal(terminal.getId()).accountName);
      entity.terminalId = terminal.getId();
      super.app.requestDisable(new ThirdActionListener(this), entity);
    }
    else if ((235 == command) || (236 == command) || (237 == command))
    {
      // Success codes from the three action listeners end here.
      showRequestSent();
    }
    // else, by default return
  }

  private void showRequestSent()
  {
    pop();

    UiHelper.showMessage(Strings.get(239));
  }

  private void openLogRequest()
  {
    // Each editor gets this screen as handler, so its commands come back through handleEvent.
    new ItemEditForm(this, terminal).show();
  }

  private void openProcessListRequest()
  {
    new ItemDetailScreen(this, terminal).show();
  }

  private void openZReport()
  {
    // DiskEditScreen reports completion by sending 243 with itself, which handleEvent treats as a
    // sent request.
    new DiskEditScreen(this, terminal).show();
  }

  /**
   * Section title comes from array 179 at the given index. It is preceded by a separator unless it
   * is the first section.
   */
  private void addSection(int index)
  {
    addSeparator();
    addItem(new TextListItem(Strings.getArray(179)[index], 0));
  }

  private void addNote(int id)
  {
    addItem(new TextBlock(Strings.get(id)));
  }

  private void addLine(int labelId, String value)
  {
    // Empty values and the markers "-1" and "-1.0" are hidden, so an unset number such as
    // String.valueOf(-1) adds no line.
    if ((value != null) && (value.length() > 0) && !"-1".equals(value) && !"-1.0".equals(value))
    {
      addItem(new TextBlock(Strings.get(labelId) + ": " + value));
    }
  }

  private void addLineWithUnit(int labelId, String value, String unit)
  {
    if ((value != null) && (value.length() > 0) && !"-1".equals(value) && !"-1.0".equals(value))
    {
      addItem(new TextBlock(Strings.get(labelId) + ": " + value + " " + unit));
    }
  }

  private void addLineWithKey(int labelId, String value, int unitId)
  {
    // Same as addLineWithUnit, with the unit taken from the string table.
    addLineWithUnit(labelId, value, Strings.get(unitId));
  }

  private void addField(int labelId, String value, int color, String unit)
  {
    // Unlike addLine, only "-1" is filtered here, and the value is shown as a separate colored
    // part after the label.
    if ((value != null) && (value.length() > 0) && !"-1".equals(value))
    {
      if (unit != null)
      {
        value = value + " " + unit;
      }
      addItem(new LabelValueItem(Strings.get(labelId) + ": ", value, color));
    }
  }

  private String labelFor(int status)
  {
    // The low two bits pick the entry, so code 6 uses entry 2 and the unset -1 entry 3.
    return Strings.getArray(190)[status & 3];
  }

  private int colorOf(int status)
  {
    // Uses the same low-two-bit index as labelFor, so each status keeps its label and color
    // paired; for example -1 gives entry 3 of array 191.
    return Strings.getIntArray(191)[status & 3];
  }

  private void addSeparator()
  {
    // Only the first call after buildPage is skipped, since every call clears the flag.
    if (!contentBuilt)
    {
      addItem(separatorItem);
    }

    contentBuilt = false;
  }

  private void addBillAcceptorSection()
  {
    // The whole section reads the settings object, so it is skipped without one.
    if (!terminal.hasSettings())
    {
      return;
    }

    addSection(0);

    // The flag selects entry 0 for no error and entry 1 for an error from both status arrays.
    int ok = !terminal.hasBillAcceptorError() ? 1 : 0;
    String label = statusLabels[ok != 0 ? 0 : 1];
    int color = statusColors[ok != 0 ? 0 : 1];
    // A locked terminal overrides the label with entry 6 of array 169 and a fixed red.
    if (terminal.isLocked())
    {
      label = Strings.getArray(169)[6];
      color = 0xff0000;
    }

    addField(26, label, color, null);

    addLine(182, terminal.getSettings().cashInModel);

    // The stacker capacity is shown only when it is positive.
    if (terminal.getSettings().cashInCapacity > 0)
    {
      addLine(281, String.valueOf(terminal.getSettings().cashInCapacity));
    }

    // Rate and remaining-time lines need stats, and values that print as -1 are hidden by addLine.
    if (terminal.stats != null)
    {
      addLine(183, String.valueOf(terminal.stats.billsPerPay));
      addLine(184, String.valueOf(terminal.stats.paysPerHour));
      addLineWithUnit(185, terminal.stats.timeToCashinFull, unitLabels[2]);
      addLineWithUnit(186, terminal.stats.timeToCashinService, unitLabels[2]);
    }
  }

  private void addStackerSection()
  {
    TerminalCashState group = terminal.cashState;
    // The section needs a non-empty cash-out list and a state that is not empty by its own check.
    if ((group != null) && (group.cashOuts != null) && (group.cashOuts.size() > 0) && !group.isEmpty())
    {
      addSection(1);

      // The Vector is copied into an array for the panel.
      CashOutCurrency[] entries = new CashOutCurrency[group.cashOuts.size()];
      // copyInto needs an array at least as long as the Vector, so it is sized from size().
      group.cashOuts.copyInto(entries);
      addItem(new InfoPanel(entries));
    }
  }

  private void addPrinterSection()
  {
    if (!terminal.hasSettings())
    {
      return;
    }

    addSection(2);

    // Uses the same flag indexing as the bill acceptor section, without the lock override.
    int ok = !terminal.hasPrinterError() ? 1 : 0;
    addField(26, statusLabels[ok != 0 ? 0 : 1], statusColors[ok != 0 ? 0 : 1], null);

    addLine(182, terminal.getSettings().printerModel);
    addLine(188, terminal.getSettings().cashRegisterSerial);

    if (terminal.hasStats())
    {
      addLineWithUnit(189, terminal.stats.timeToPrinterPaperOut, unitLabels[2]);
      addLineWithUnit(186, terminal.stats.timeToPrinterService, unitLabels[2]);
    }
  }

  private void addHardDiskSection()
  {
    // The section appears when settings exist and any one disk field is set: status other than -1,
    // temperature, serial, a nonzero attribute id or model.
    boolean hasDisk = terminal.hasSettings() && ((terminal.getSettings().hddStatus != -1) || (terminal.getSettings().hddTemperature != null) || (terminal.getSettings().hddFactoryNumber != null) || (terminal.getSettings().hddSmartAttributeId != 0) || (terminal.getSettings().hddModel != null));
    if (!hasDisk)
    {
      return;
    }

    addSection(3);

    // labelFor and colorOf take the low two bits, so a status of -1 shows entry 3. That happens
    // when another field opened the section.
    addField(26, labelFor(terminal.getSettings().hddStatus), colorOf(terminal.getSettings().hddStatus), null);
    addLine(182, terminal.getSettings().hddModel);
    addLine(192, terminal.getSettings().hddTemperature);
    addLine(188, terminal.getSettings().hddFactoryNumber);

    // Attribute details need both a nonzero disk status and a nonzero attribute id.
    if ((terminal.getSettings().hddStatus != 0) && (terminal.getSettings().hddSmartAttributeId != 0))
    {
      addLine(193, attributeName(terminal.getSettings().hddSmartAttributeId));
      // This text never equals an empty or -1 marker, so the line is always added here; for
      // example value 100 and threshold 36 give "100 (36)".
      addLine(194, terminal.getSettings().hddSmartValue + " (" + terminal.getSettings().hddSmartThreshold + ")");
    }
  }

  private void addScreenSection()
  {
    // isPremium marks the fault, which selects entry 1 of the status arrays.
    boolean screenFault = terminal.isPremium();

    // The section is skipped only when there are no settings, no fault and no trial flag.
    if (!terminal.hasSettings() && !screenFault && !terminal.isTrial())
    {
      return;
    }

    addSection(4);

    addField(26, statusLabels[screenFault ? 1 : 0], statusColors[screenFault ? 1 : 0], null);

    // This section can be entered through flag 23 or 10 alone, without settings. The read is
    // guarded, and any exception just drops this line.
    try
    {
      addLine(195, terminal.getSettings().screenResolution);
    }
    catch (Exception e)
    {
    }

    if (terminal.isTrial())
    {
      addNote(196);
    }
  }

  private void addModemSection()
  {
    // Any of modem model, operator id, a signal level other than -1 or a SIM balance opens the
    // section. The first two need settings.
    boolean hasModem = (terminal.hasSettings() && (terminal.getSettings().modemModel != null)) || (terminal.hasSettings() && (terminal.getSettings().mobileOperatorId != null)) || (terminal.signalLevel != -1) || (terminal.simProviderBalance != null);
    if (!hasModem)
    {
      return;
    }

    addSection(5);

    // The model read is guarded because the section can open through signal level or balance
    // alone, without settings.
    try
    {
      addLine(182, terminal.getSettings().modemModel);
    }
    catch (Exception e)
    {
    }

    // Level 200 shows only message 198, with no operator, balance or serial. Levels 101 and -1
    // show message 199 with those lines, and any other level is shown as its number.
    if (terminal.signalLevel == 200)
    {
      addLine(197, Strings.get(198));
    }
    else if ((terminal.signalLevel == 101) || (terminal.signalLevel == -1))
    {
      addLine(197, Strings.get(199));

      try
      {
        addLine(282, terminal.getSettings().mobileOperatorId);
      }
      catch (Exception e)
      {
      }

      addLine(200, terminal.simProviderBalance);
      addLine(188, terminal.simSerial);
    }
    else
    {
      addLine(197, String.valueOf(terminal.signalLevel));

      try
      {
        addLine(282, terminal.getSettings().mobileOperatorId);
      }
      catch (Exception e)
      {
      }

      addLine(200, terminal.simProviderBalance);
      addLine(188, terminal.simSerial);
    }

    if (terminal.isGuest())
    {
      addNote(201);
    }
  }

  private void addTrafficSection()
  {
    boolean hasTraffic = terminal.hasSettings() && ((terminal.getSettings().dataReceived != null) || (terminal.getSettings().dataSent != null));
    if (!hasTraffic)
    {
      return;
    }

    addSection(6);

    // Both lines use unit string 204.
    addLineWithKey(202, terminal.getSettings().dataReceived, 204);
    addLineWithKey(203, terminal.getSettings().dataSent, 204);
  }

  private void addAlarmSection()
  {
    boolean alarm2 = terminal.isBanned();
    boolean alarm15 = terminal.isPrivate();
    boolean alarm16 = terminal.isHidden();
    boolean alarm17 = terminal.isPinned();
    boolean alarm18 = terminal.isArchived();
    boolean alarm19 = terminal.isDeleted();
    // The section is added only when at least one of the six flags is set, and its notes follow in
    // a fixed order.
    if (!alarm18 && !alarm15 && !alarm19 && !alarm16 && !alarm17 && !alarm2)
    {
      return;
    }

    addSection(7);

    if (alarm2)
    {
      addNote(205);
    }

    if (alarm15)
    {
      addNote(206);
    }

    if (alarm16)
    {
      addNote(207);
    }

    if (alarm17)
    {
      addNote(208);
    }

    if (alarm18)
    {
      addNote(209);
    }

    if (alarm19)
    {
      addNote(210);
    }
  }

  private void addUptimeSection(long now)
  {
    // Uptimes use -1 for unset, so the section needs stats and at least one set value.
    boolean hasUptime = terminal.hasStats() && ((terminal.stats.systemUpTime != -1) || (terminal.stats.progUpTime != -1));
    if (!hasUptime)
    {
      return;
    }

    addSection(8);

    if (terminal.stats.progUpTime != -1)
    {
      // Minutes are cast to long before multiplying so large counts cannot overflow int; for
      // example 1500 minutes places start 90,000,000 ms before now. A value of 0 gives start equal
      // to now, not the fallback.
      addLine(211, formatDuration(now, now - ((long) terminal.stats.progUpTime) * 60000L));
    }

    if (terminal.stats.systemUpTime != -1)
    {
      addLine(212, formatDuration(now, now - ((long) terminal.stats.systemUpTime) * 60000L));
    }
  }

  private void addSoftwareSection()
  {
    // The section needs settings and at least one of the five version fields.
    boolean hasSoftware = terminal.hasSettings() && ((terminal.getSettings().flashVersion != null) || (terminal.getSettings().osVersion != null) || (terminal.getSettings().interfaceVersion != null) || (terminal.getSettings().browserVersion != null) || (terminal.getSettings().clientSoftware != null));
    if (!hasSoftware)
    {
      return;
    }

    addSection(9);

    addLine(212, terminal.getSettings().osVersion);
    addLine(213, terminal.getSettings().browserVersion);
    addLine(214, terminal.getSettings().flashVersion);
    addLine(215, terminal.getSettings().interfaceVersion);
    addLine(211, terminal.getSettings().clientSoftware);
  }

  private void addTerminalSection()
  {
    // Always added, unlike the other sections.
    addSection(10);

    // The label comes from array 180 but the color comes from array 191 through colorOf, at index
    // 0 when normal and 2 otherwise.
    addField(26, Strings.getArray(180)[terminal.isNormal() ? 0 : 1], colorOf(terminal.isNormal() ? 0 : 2), null);

    if (terminal.wdtVersion != null)
    {
      addLine(303, terminal.wdtVersion);
    }
  }

  public void refreshView()
  {
    // While the first fetch is pending, a refresh leaves the screen through back handling.
    if (loading)
    {
      handleEvent(4, null);
    }
  }

  private String attributeName(int id)
  {
    // Fixed English names for disk attribute ids, not taken from the string table. Ids without a
    // case give "Unknown".
    switch (id)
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

  public void onMessage(int code, Object data)
  {
    try
    {
      // Message 5015 refreshes the stats panel and notifies the parent with 103. statsPanel is null
      // until the page is built, which the catch absorbs.
      if (code == 5015)
      {
        statsPanel.refresh(TimeUtil.getLocalTimeMillis());
        handler.handleEvent(103, null);
      }
    }
    catch (Exception e)
    {
    }
  }

  static boolean setLoading(DiskDetailScreen screen, boolean loading)
  {
    // Lets ProbeResultListener set the private flag, and returns the value stored.
    screen.loading = loading;
    return loading;
  }

  static void build(DiskDetailScreen screen, long now)
  {
    // The fetch may have stored the record only now, so it is looked up again.
    screen.terminal = screen.app.getStore().findTerminal(screen.terminalId);
    screen.buildPage(now);
  }
}

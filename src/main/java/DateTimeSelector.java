/*
 * Holds a date or date-time as a Long in the item's data and shows it as formatted text.
 * Activating the item opens a form with a DateField, and its OK command writes the picked value
 * back through setTimestamp. Stored values are local-time milliseconds. The zone offset captured
 * at construction is subtracted before a Date is handed to the field and added back on OK, except
 * when the Date prints as UTC, in which case no shift is applied.
 */
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * A listitem which represents a time value. Displayed as text,
 * with UI to set the new value.
 */
public class DateTimeSelector extends TitledItem implements CommandListener {
    private boolean showTime;
    private DateField dateField;
    /**
     * Captured once in the constructor, so a later time zone change does not affect this item.
     */
    private long zoneOffset;
    private int titleCode;

    /**
     * Creates a new time item whose initial value is selected by the constraint:
     * 1 - start of today, 2 - start of yesterday, 3 - end of today, else now.
     */
    public DateTimeSelector(int id, int constraint, int titleId, boolean showTime) {
        super("", id, titleId, null);
        this.titleCode = titleId;

        // remember time zone to fix GMT dates in returned value
        this.zoneOffset = TimeUtil.getTimezoneMillis();
       
        this.showTime = showTime;
        long time = TimeUtil.getLocalTimeMillis();
        if (constraint == 2) {
            // Truncates to a whole day, then steps back one day; with a day of 86400000 ms, a time
            // of 90000000 becomes 86400000 - 86400000 = 0.
            time = time / (24 * 60 * 60 * 1000L) * (24 * 60 * 60 * 1000L) - 24 * 60 * 60 * 1000L;
        } else if (constraint == 1) {
            time = time / (24 * 60 * 60 * 1000L) * (24 * 60 * 60 * 1000L);
        } else if (constraint == 3) {
            // Last millisecond of the current day; for example, 90000000 becomes 86400000 +
            // 86399999 = 172799999.
            time = time / (24 * 60 * 60 * 1000L) * (24 * 60 * 60 * 1000L) + (24 * 60 * 60 * 1000L - 1);
        }
        setTimestamp(time);
    }

    protected void onActivated() {
        super.onActivated();
        Form alert = new Form(Strings.get(this.titleCode));
        dateField = new DateField("", showTime ? DateField.DATE_TIME : DateField.DATE);
        Date date = new Date(((Long)data).longValue() - zoneOffset);
        // When the shifted Date prints as UTC, the stored value is used unshifted, which matches
        // the zero offset used in onOkClick.
        if (date.toString().indexOf("UTC") > -1) {
            date = new Date(((Long)data).longValue());
        }
		dateField.setDate(date);
		alert.append(dateField);
		alert.setCommandListener(this);
		alert.addCommand(new Command("OK", Command.OK, 1));
	    alert.addCommand(new Command("Back", Command.CANCEL, 2));
        
        ScreenStack.getInstance().show(alert);
        System.out.println("DateTimeSelector.showFormAsAlert");
		alert.setCommandListener(this);
    }

    protected void onOkClick() {
        Date d = dateField.getDate();
        System.out.println("DateTimeSelector.onOkClick");
        long offset = zoneOffset;
        if (d.toString().indexOf("UTC") > -1) offset = 0L;
		setTimestamp(d.getTime() + offset);
	}

    public void commandAction(Command c, Displayable d) {
        System.out.println("DateTimeSelector.commandAction " + c + " " + d);
        // Priority 1 is the OK command; both OK and Back close the form through pop.
        if (c.getPriority() == 1) onOkClick();
        ScreenStack.getInstance().pop();
    }
    
    public void setTimestamp(long local) {
        data = new Long(local);
        if (showTime) {
            text = TimeUtil.formatWithPattern(local, Strings.get(2001));
        } else {
            text = TimeUtil.formatWithPattern(local, Strings.get(2003));
        }   
    }
}

/**
 * Matches records whose low three mode bits are not 4 and that have an empty printer or an empty
 * validator, each check on only when its boolean setting is true. A device counts as empty when
 * its error text is null or its model equals the fixed empty-device name; an exception in that
 * check counts as not empty. The two settings are read at construction and again on every
 * getTypeCode call.
 */
public class EmptyDeviceFilter extends FilteredSortedList {
	private boolean checkPrinter = Settings.getInstance().getBoolean(646, false);
	private boolean checkValidator = Settings.getInstance().getBoolean(647, false);

	public EmptyDeviceFilter() {
	}

	public int getTypeCode() {
		checkPrinter = Settings.getInstance().getBoolean(646, false);
		checkValidator = Settings.getInstance().getBoolean(647, false);
		return 83;
	}

	private boolean hasEmptyPrinter(StatusRecord record) {
		try {
			return record.getPrinterErrorText() == null || "Empty Printer".equals(record.getSettings().printerModel);
		} catch (Exception e) {
			return false;
		}
	}

	private boolean hasEmptyValidator(StatusRecord record) {
		try {
			return record.getBillAcceptorErrorText() == null || "Empty validator".equals(record.getSettings().cashInModel);
		} catch (Exception e) {
			return false;
		}
	}

	public boolean matches(StatusRecord record, long time) {
		return (record.computeMode(time) & 7) != 4 && (checkPrinter && hasEmptyPrinter(record) || checkValidator && hasEmptyValidator(record));
	}
}

/**
 * An item to show terminal id and it's status info
 */
public class ChannelItem extends TextListItem {

	/**
	 * Command 89 reaches EditScreen, which casts the data to StatusRecord.
	 */
	public ChannelItem(StatusRecord stats) {
		super(stats.displayName, 89, stats);
	}
	
}

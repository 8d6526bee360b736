/*
 * Radio-style items grouped by id through a static registry, each carrying a value that it stores
 * in Settings under that id when chosen. The first item registered for an id starts selected.
 * activate clears every item with that id, selects this one and saves its value. restore reselects
 * the registered item whose value matches the saved setting. deactivate removes all items with
 * this id from the registry.
 */
import java.util.Vector;

public class ToggleItem extends SelectableItem {
	private int value;
	private static Vector registry = new Vector();

	public ToggleItem(String text, int val, int id) {
		super(text, id);

		// Items stay in the static registry until deactivate, so any earlier item not yet
		// deactivated makes this id count as taken.
		selected = register(this);
		
		value = val;

		textX = 8;
	}

	protected void toggle() {
		// The selection and the setting are updated before notifyListener is called.
		activate();

		notifyListener();
	}

	public void activate() {
		markUnselected(id);

		selected = true;

		Settings.getInstance().setInt(id, value);
	}


	public void deactivate() {
		removeById(id);

		super.deactivate();
	}

	public static void restore(int id) {
		// MIN_VALUE marks a missing setting, and then the selection is left as it is. A saved
		// value that no item carries leaves the whole group unselected.
		int selected = Settings.getInstance().getInt(id, Integer.MIN_VALUE);

		if (selected != Integer.MIN_VALUE) {
			markUnselected(id);
			markSelected(id, selected);
		}
	}

	private static void removeById(int id) {
		// Walks backwards so that removing an element does not skip the one after it.
		for (int i = registry.size() - 1; i >= 0; i--) {
			ToggleItem item = (ToggleItem) registry.elementAt(i);
			if (item.id == id) {
				registry.removeElementAt(i);
			}
		}
	}


	private static void markSelected(int id, int value) {
		for (int i = 0; i < registry.size(); i++) {
			ToggleItem item = (ToggleItem) registry.elementAt(i);
			if (item.id == id && item.value == value) {
				item.selected = true;
			}
		}
	}


	private static void markUnselected(int id) {
		for (int i = 0; i < registry.size(); i++) {
			ToggleItem item = (ToggleItem) registry.elementAt(i);
			if (item.id == id) {
				item.selected = false;
			}
		}
	}


	private static boolean isUnique(int id) {
		for (int i = 0; i < registry.size(); i++) {
			ToggleItem item = (ToggleItem) registry.elementAt(i);
			if (item.id == id) return false;
		}

		return true;
	}


	private static boolean register(ToggleItem item) {
		boolean state = isUnique(item.id);
		registry.addElement(item);

		return state;
	}
}

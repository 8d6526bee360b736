/*
 * Holds one shared table of values keyed by int, loaded from a record store on the first
 * getInstance call and written back only when save is called. The typed getters return the
 * caller's default when a key is absent or holds another type, because the failed cast or null
 * dereference is caught.
 */
import java.util.Hashtable;

public final class Settings {
	private static Settings instance;

	public static Settings getInstance() {
		if (instance == null) {
			instance = new Settings("FCORE");
		}
		return instance;
	}

	private String name;
	private Hashtable values = new Hashtable();

	private Settings(String storeName) {
		name = storeName;
		try {
			// If load throws, the empty table from the field initializer stays; if load returns
			// null, the check below supplies one.
			values = (Hashtable) RecordStoreUtil.load(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (values == null) {
			values = new Hashtable();
		}
	}

	public static void save() {
		Settings instance = getInstance();
		RecordStoreUtil.save(instance.name, instance.values);
	}

	public Object getValue(int key) {
		return values.get(new Integer(key));
	}

	public String getString(int key) {
		Object value = getValue(key);
		if (value == null) {
			// An absent key gives Strings.EMPTY, not null.
			return Strings.EMPTY;
		}
		return value.toString();
	}

	public int getInt(int key, int defaultValue) {
		try {
			return ((Integer) getValue(key)).intValue();
		} catch (Exception e) {
		}
		return defaultValue;
	}

	public boolean getBoolean(int key, boolean defaultValue) {
		try {
			return ((Boolean) getValue(key)).booleanValue();
		} catch (Exception e) {
		}
		return defaultValue;
	}

	public void setBoolean(int key, boolean value) {
		values.put(new Integer(key), value ? Serializer.TRUE : Serializer.FALSE);
	}

	public void setInt(int key, int value) {
		values.put(new Integer(key), new Integer(value));
	}

	public void setValue(int key, Object value) {
		values.put(new Integer(key), value);
	}
}

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Tagged binary encoding: one type byte, then the value. Codes 0 to 10 are built in, and other
 * codes go to the registered subclasses.
 */
public abstract class Serializer {
    
    /**
     * Decoded booleans are always one of these two shared objects.
     */
    public static final Boolean TRUE = new Boolean(true);
    public static final Boolean FALSE = new Boolean(false);

	private static Serializer instance;
	/**
	 * Every constructed Serializer adds itself here in construction order. This is the order
	 * readValue tries them in.
	 */
	private static Vector handlers = new Vector();

	public static Serializer getInstance() {
		if (instance == null) {
			// The DefaultSerializer constructor also registers it as a handler.
			instance = new DefaultSerializer();
		}
		return instance;
	}

	protected Serializer() {
		handlers.addElement(this);
	}

	public static String readString(DataInputStream message) throws IOException {
		// A null tag yields null. A value of another type makes the cast throw.
		return (String) readObject(message);
	}

	public static Vector readVector(DataInputStream message) throws IOException {
		return (Vector) readObject(message);
	}

	public static Object readObject(DataInputStream message) throws IOException {
		return getInstance().readValue(message);
	}

	private Object readValue(DataInputStream message) throws IOException {
		// readByte is signed, so tag bytes 128 to 255 arrive as negative codes.
		int type = message.readByte();
		switch (type) {
			case 1: {
				return message.readUTF();
			}
			case 2: {
				Vector vector = new Vector();
				// The count is a signed short. A negative count yields an empty vector.
				short count = message.readShort();
				for (int i = 0; i < count; i++) {
					vector.addElement(readObject(message));
				}
				return vector;
			}
			case 3: {
				Hashtable hashtable = new Hashtable();
				short count = message.readShort();
				for (int i = 0; i < count; i++) {
					// The key is read before the value, matching the order writeObject uses.
					// Hashtable rejects null keys and values.
					hashtable.put(readObject(message), readObject(message));
				}
				return hashtable;
			}
			case 0: {
				return null;
			}
			case 4: {
				return new Integer(message.readInt());
			}
			case 5: {
				return new Long(message.readLong());
			}
			case 6: {
				return new Byte(message.readByte());
			}
			case 7: {
				return new Short(message.readShort());
			}
			case 8: {
				return new Character(message.readChar());
			}
			case 9: {
				return message.readBoolean() ? TRUE : FALSE;
			}
			case 10: {
				// A negative length makes the array allocation throw.
				short length = message.readShort();
				byte[] bytes = new byte[length];
				message.readFully(bytes);
				return bytes;
			}
		}
		// Unknown type codes are handed to the registered serializers in turn.
		for (int i = 0; i < handlers.size(); i++) {
			Object value = ((Serializer) handlers.elementAt(i)).readExtended(message, type);
			// The first non-null result wins. If every handler returns null, the value is null.
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	protected abstract Object readExtended(DataInputStream message, int type) throws IOException;

	/**
	 * Writes the object when a stream is given and returns its encoded length.
	 */
	public static int writeObject(DataOutputStream message, Object object) throws IOException {
		// With a null stream nothing is written, but the same length is returned. Sizing and
		// writing therefore share one routine.
		int length = 0;
		if (object == null) {
			if (message != null) {
				message.writeByte(0);
			}
			length = 1;
		} else if (object instanceof Integer) {
			if (message != null) {
				message.writeByte(4);
				// Integer.hashCode equals the int value, so this writes the value itself.
				message.writeInt(((Integer) object).hashCode());
			}
			length = 5;
		} else if (object instanceof Byte) {
			if (message != null) {
				message.writeByte(6);
				message.writeByte(((Byte) object).byteValue());
			}
			length = 2;
		} else if (object instanceof Long) {
			if (message != null) {
				message.writeByte(5);
				message.writeLong(((Long) object).longValue());
			}
			length = 9;
		} else if (object instanceof Short) {
			if (message != null) {
				message.writeByte(7);
				message.writeShort(((Short) object).shortValue());
			}
			length = 3;
		} else if (object instanceof Character) {
			if (message != null) {
				message.writeByte(8);
				message.writeChar(((Character) object).charValue());
			}
			length = 3;
		} else if (object instanceof Boolean) {
			if (message != null) {
				message.writeByte(9);
				message.writeBoolean(((Boolean) object).booleanValue());
			}
			length = 2;
		} else if (object instanceof String) {
			String string = (String) object;
			if (message != null) {
				message.writeByte(1);
				message.writeUTF(string);
			}
			// Tag, 2-byte length, then modified UTF-8: one byte for \u0001-\u007f, two for \u0000
			// and up to \u07ff, three above. "abc" gives 1 + 2 + 3 = 6.
			length = 3;
			for (int i = 0; i < string.length(); i++) {
				char c = string.charAt(i);
				length += (c >= 0x0001 && c <= 0x007f) ? 1 : (c <= 0x07ff ? 2 : 3);
			}
		} else if (object instanceof byte[]) {
			byte[] bytes = (byte[]) object;
			if (message != null) {
				message.writeByte(10);
				message.writeShort(bytes.length);
				message.write(bytes);
			}
			length = 3 + bytes.length;
		} else if (object instanceof Vector) {
			Vector vector = (Vector) object;
			if (message != null) {
				message.writeByte(2);
				message.writeShort((short) vector.size());
			}
			// The header is the tag plus a 2-byte count, 3 bytes. Each element then adds its own
			// encoded length.
			length = 3;
			for (int i = 0; i < vector.size(); i++) {
				length += writeObject(message, vector.elementAt(i));
			}
		} else if (object instanceof Hashtable) {
			Hashtable hashtable = (Hashtable) object;
			if (message != null) {
				message.writeByte(3);
				message.writeShort((short) hashtable.size());
			}
			Enumeration keys = hashtable.keys();
			Enumeration elements = hashtable.elements();
			length = 3;
			// Each key is written directly before its value, the order readValue reads them in.
			while (keys.hasMoreElements()) {
				length += writeObject(message, keys.nextElement());
				length += writeObject(message, elements.nextElement());
			}
		} else if (object instanceof Persistable) {
			// Persistable objects write themselves and report their byte count. Unlisted types
			// write nothing and return 0.
			length += ((Persistable) object).writeTo(message);
		}
		return length;
	}
}

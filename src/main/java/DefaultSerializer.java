/*
 * Fallback handler that decodes no extended type codes: readExtended always returns null.
 */
import java.io.DataInputStream;

final class DefaultSerializer extends Serializer {
	public Object readExtended(DataInputStream message, int type) {
		return null;
	}
}

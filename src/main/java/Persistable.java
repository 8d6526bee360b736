/*
 * Objects that encode themselves; writeTo returns the byte count and gets a null stream when
 * Serializer only measures.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface Persistable {
	
	int writeTo(DataOutputStream message) throws IOException;
	void readFrom(DataInputStream message) throws IOException;
}

/*
 * Provider id and short name, built from key-value input, from explicit values, or by readFrom
 * after the no-arg constructor; a missing prv-id reads as 0.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ProviderInfo implements Persistable {

  public ProviderInfo(KeyValueReader reader) {
    providerId = reader.getInt("prv-id", 0);
    shortName = reader.getString("short-name");
  }

  public ProviderInfo(int providerId, String shortName) {
    this.providerId = providerId;
    this.shortName = shortName;
  }

  public ProviderInfo() { 
  }

  public void readFrom(DataInputStream dis) throws IOException {
    providerId = dis.readInt();
    shortName = Serializer.readString(dis);
  }

  public int writeTo(DataOutputStream dos) throws IOException {
    
    // The leading byte and the id make 5 bytes, plus whatever Serializer.writeObject returns for
    // the name. readFrom expects that leading byte to be consumed already.
    int bytesWritten = 1 + 4;

    if (dos != null) {
      dos.writeByte(0x34);
      dos.writeInt(providerId);
    }

    bytesWritten += Serializer.writeObject(dos, shortName);

    return bytesWritten;
  }

  public int providerId;
  public String shortName;
}

/*
 * Cash held in one terminal, kept as a list of CashOutCurrency entries read from nested currency
 * tags or restored from binary storage through Serializer.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class TerminalCashState implements Persistable {

  public TerminalCashState(KeyValueReader reader) {

    id = reader.getInt("id", -1);
    agentId = reader.getInt("agent", -1);

    while (reader.seekTag("terminal")) {
      if (reader.isTag("currency")) {
        cashOuts.addElement((new CashOutCurrency(reader)));
      }
    }
  }

  /**
   * Adds coin and note counts over all currencies. Any exception during the sum is swallowed and
   * the partial total decides the result, so an empty list reports true.
   */
  public boolean isEmpty() {
    int total = 0;
    try {
      for (int i = 0; i < cashOuts.size(); ++i) {
        total += ((CashOutCurrency)cashOuts.elementAt(i)).coinsCount;
      }
      for (int i = 0; i < cashOuts.size(); ++i) {
        total += ((CashOutCurrency)cashOuts.elementAt(i)).notesCount;
      }
    } catch (Exception e) {}
    return total == 0;
  }
  
  /**
   * Counts notes only and leaves coins out: note counts 10 and 5 with 3 coins give 15.
   */
  public int getTotal() {
    int total = 0;
    for (int i = 0; i < cashOuts.size(); ++i) {
      total += ((CashOutCurrency)cashOuts.elementAt(i)).notesCount;
    }
    return total;
  }

  public TerminalCashState() {}

  public void readFrom(DataInputStream dis) throws IOException {
    // The field order after the leading byte must match writeTo.
    id = dis.readInt();
    agentId = dis.readInt();
    cashOuts = Serializer.readVector(dis);
  }

  public int writeTo(DataOutputStream dos) throws IOException {
    int bytesWritten = 1 + 4 + 4;
    if (dos != null) {
      dos.writeByte(0x36);
      dos.writeInt(id);
      dos.writeInt(agentId);
    }

    bytesWritten += Serializer.writeObject(dos, cashOuts);

    return bytesWritten;
  }

  public int id;
  public int agentId;
  public Vector cashOuts = new Vector();
}

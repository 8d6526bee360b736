/*
 * Holds one currency's cash totals and its note and coin denominations, read either from nested
 * key-value tags or from binary storage. The reader constructor fills the counts, sums and
 * denomination lists, then sorts both lists, and copy makes a deep copy. Only the id, the two
 * counts and the two sums are persisted, so totalSum and the denomination lists are lost through
 * writeTo and readFrom.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class CashOutCurrency implements Persistable {

    public CashOutCurrency() {}

    public CashOutCurrency copy() {
        CashOutCurrency copy = new CashOutCurrency();
        copy.notesCount   = this.notesCount;
        copy.coinsCount   = this.coinsCount;
        copy.coinsSum     = this.coinsSum;
        copy.notesSum     = this.notesSum;
        copy.totalSum     = this.totalSum;
        copy.id           = this.id;
        // Each denomination is copied, so the copy's lists share no elements with this object.
        for (int i = 0; i < coins.size(); ++i) {
            copy.coins.addElement(
                ((CashOutCoin)coins.elementAt(i)).copy());
        }
        for (int i = 0; i < notes.size(); ++i) {
            copy.notes.addElement(
                ((CashOutCoin)notes.elementAt(i)).copy());
        }
        return copy;
    }

    public CashOutCurrency(KeyValueReader reader) {

        id = reader.getInt("id", -1);
        totalSum = MoneyUtil.parseAmount(reader.getString("sum"));

        while (reader.seekTag("currency")) {
            if (reader.isTag("notes")) {

                notesCount = reader.getInt("count", -1);
                notesSum = MoneyUtil.parseAmount(reader.getString("sum"));

                // Within the notes section, only nominal tags become denominations; the coins
                // section below follows the same pattern.
                while (reader.seekTag("notes")) {
                    if (reader.isTag("nominal")) {
                        notes.addElement((new CashOutCoin(reader)));
                    }
                }
            }
            else if (reader.isTag("coins")) {

                coinsCount = reader.getInt("count", -1);
                coinsSum = MoneyUtil.parseAmount(reader.getString("sum"));

                while (reader.seekTag("coins")) {
                    if (reader.isTag("nominal")) {
                        coins.addElement((new CashOutCoin(reader)));
                    }
                }
            }
        }

        AppMain.sortVector(notes);
        AppMain.sortVector(coins);
    }

    public long getTotal() {
      // A nonzero sum from the input wins; otherwise notes plus coins are used, so 1500 and 35
      // give 1535. A new object filled by readFrom keeps totalSum at 0, so it always takes this
      // fallback.
      if (totalSum != 0) return totalSum;
        return coinsSum + notesSum;
    }

    public void readFrom(DataInputStream dis) throws IOException {
        // Starts at the id, so the leading byte written by writeTo must already be consumed; the
        // field order must match writeTo.
        id = dis.readInt();
        notesCount = dis.readInt();
        coinsCount = dis.readInt();
        notesSum = dis.readLong();
        coinsSum = dis.readLong();
    }

    public int writeTo(DataOutputStream dos) throws IOException {

        // Fixed size of 29 bytes (one byte, three ints, two longs), returned even when dos is
        // null.
        int bytesWritten = 1 + 4 + 4 + 4 + 8 + 8;

        if (dos != null) {
            dos.writeByte(0x39);
            dos.writeInt(id);
            dos.writeInt(notesCount);
            dos.writeInt(coinsCount);
            dos.writeLong(notesSum);
            dos.writeLong(coinsSum);
        }

        return bytesWritten;
    }

    public String toString() {

        StringBuffer sb = new StringBuffer();

        sb  .append(id).append('\n')
            .append(MoneyUtil.formatAmount(getTotal())).append('\n')
            .append(notes).append('\n')
            .append(coins).append('\n');

        return sb.toString();
    }

    public int notesCount;
    public int coinsCount;
    public long notesSum;
    public long coinsSum;
    private long totalSum;
    public int id;
    public Vector coins = new Vector();
    public Vector notes = new Vector();
}

/*
 * Saves one serialized object into a record store and loads it back from record 1. Any exception
 * makes save return false, load return null and exists return false.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class RecordStoreUtil {

	public static boolean save(String storeName, Object data) {
		try {
			RecordStore rs = RecordStore.openRecordStore(storeName, true);
			try {
				// This first call, with a null stream, supplies the value used as the output
				// buffer's initial size.
				int size = Serializer.writeObject(null, data);
				ByteArrayOutputStream bos = new ByteArrayOutputStream(size);
				DataOutputStream dos = new DataOutputStream(bos);
				Serializer.writeObject(dos, data);
				byte[] bytes = bos.toByteArray();
				bos.close();
				dos.close();

				// An empty store gets its first record; otherwise record 1 is overwritten in
				// place.
				if (rs.getNumRecords() == 0) {
					rs.addRecord(bytes, 0, bytes.length);
				} else {
					rs.setRecord(1, bytes, 0, bytes.length);
				}
			} finally {
				try {
					rs.closeRecordStore();
				} catch (Exception ignore) {
				}
			}
			return true;
		} catch (Throwable th) {
			th.printStackTrace();
			return false;
		}
	}

	public static Object load(String name) {
		try {
			Object data = null;
			// Opening without create makes a missing store throw, so load returns null.
			RecordStore rs = RecordStore.openRecordStore(name, false);
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(rs.getRecord(1));
				DataInputStream dis = new DataInputStream(is);
				data = Serializer.readObject(dis);
				try {
					is.close();
				} catch (Exception ignore) {
				}
				try {
					dis.close();
				} catch (Exception ignore) {
				}
			} finally {
				try {
					rs.closeRecordStore();
				} catch (Exception exception) {
				}
			}
			return data;
		} catch (Throwable th) {
			return null;
		}
	}

	public static boolean exists(String name) {
		try {
			RecordStore rs = RecordStore.openRecordStore(name, false);
			int n = rs.getNumRecords();
			rs.closeRecordStore();
			// A store that exists but holds no records counts as absent.
			return n > 0;
		} catch (Throwable th) {
		}
		return false;
	}
}

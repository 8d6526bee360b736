/*
 * Fetches a MIDlet info file on a background thread and reports the result to the listener as
 * event 284. If the remote MIDlet-Version string compares greater than the current one, it reports
 * RESULT_UPDATE; otherwise it reports RESULT_UP_TO_DATE. Any failure or a non-200 response reports
 * RESULT_ERROR.
 */
import java.io.DataInputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Connects to MIDlet info file at the specified URL and compares
 * the MIDlet-Version property from there (if any) with the specified
 * one, then notifies constructor's event handler with update results.
 */
public class UpdateChecker implements Runnable {
    public static final Integer RESULT_UPDATE = new Integer(0);
    public static final Integer RESULT_UP_TO_DATE = new Integer(1);
    public static final Integer RESULT_ERROR = new Integer(2);

    private ActionHandler listener;
    private String url;
    private String currentVersion;

    public UpdateChecker(ActionHandler listener, String baseUrl, String version) {
        this.listener = listener;
        this.url = baseUrl;
        this.currentVersion = version;
        // The check starts as soon as the object is constructed.
        new Thread(this).start();
    }

    public void run() {
        try {
            HttpConnection connection = (HttpConnection)
                Connector.open(url, Connector.READ, true);
            if (connection.getResponseCode() == HttpConnection.HTTP_OK) {
                DataInputStream inputStream = connection.openDataInputStream();
                // An unknown length of -1 makes the array allocation throw, which ends in
                // RESULT_ERROR.
                int length = (int) connection.getLength();
                byte[] buffer = new byte[length];
                int bytesRead = 0;
                while (bytesRead < length) {
                    int n = inputStream.read(buffer, bytesRead, length - bytesRead);
                    // If the stream ends before the declared length is read, the check ends in
                    // RESULT_ERROR.
                    if (n == -1) throw new Exception();
                    bytesRead += n;
                }
                String infoFile = new String(buffer);
                int keyIndex = infoFile.indexOf("MIDlet-Version");
                if (-1 != keyIndex) {
                    // Skips the key and the two characters after it, such as ": ".
                    int start = keyIndex + ("MIDlet-Version".length() + 2);
                    int end = start;
                    // Scans to the first character at or below space; for "MIDlet-Version:
                    // 1.2.3\n", this yields "1.2.3".
                    do ++end; while (infoFile.charAt(end) > ' ');
                    System.out.println("check update: " + infoFile.substring(start, end));
                    // Versions are compared as plain strings.
                    listener.handleEvent(284,
                        0 < infoFile.substring(start, end).compareTo(currentVersion) ?
                            RESULT_UPDATE : RESULT_UP_TO_DATE);
                } else {
                    listener.handleEvent(284, RESULT_UP_TO_DATE);
                }
                // Returning here skips the error event below, which only non-200 responses and
                // exceptions reach.
                return;
            }
        } catch (Exception e) {
        }
        listener.handleEvent(284, RESULT_ERROR);
    }
}

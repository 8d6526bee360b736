import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.ServerSocketConnection;

/**
 * Posts a body to one of several URLs. A failed I/O attempt moves to the next URL for the
 * following call, wrapping to the first after the last. Gzip is requested on every post.
 */
public class HttpPoster {
    private InputStream inputStream = null;
    private String[] urls;
    int urlIndex = 0;
    private HttpConnection connection;
    private Hashtable headers = new Hashtable();
    private boolean socketEnabled = true;
    private ServerSocketConnection serverSocket;
    private int result;
    private int pending = 0;
    private final Object lock = new Object();
    private Thread worker;

	public HttpPoster(String[] urls) {
        this.urls = urls;
        urlIndex = 0;
		headers.put("Accept-Encoding", "gzip");
	}

	/**
	 * Clearing worker makes a still running task skip its own notify, so the -4 written below is
	 * the value request() returns.
	 */
	public void close() {
		try {
            inputStream.close();
        } catch (Exception e) {}

		try {
       		worker = null;
		} catch (Exception e) {}

		synchronized (lock) {
			result = -4;
    		lock.notify();
		}
	}

	// keeps a server socket open on port 45678 while enabled, drops it otherwise
	private void openSocket() {
		// While disabled, the exception path closes and drops any open socket. A null socket makes
		// close throw, which is swallowed.
		try {
            if (!socketEnabled) throw new Exception();

            // Reopens only when there is no socket or it listens on another port.
            if (serverSocket == null || serverSocket.getLocalPort() != 45678) {
                serverSocket =
                    (ServerSocketConnection)Connector.open("socket://:45678");
            }
		} catch (Exception e) {
            try {
                serverSocket.close();
            } catch (Exception ignore) {}

			serverSocket = null;
        }
	}


    public InputStream getInputStream() {
       return this.inputStream;
    }

	/**
	 * Posts the body on a worker thread and waits at most the given time.
	 * Returns 0 on success, -1 without a response stream or when the wait times out, -2 on an I/O
	 * error, -3 on another error and -4 when closed meanwhile.
	 */
	public int request(final byte[] body, int timeout) {
		// Each call replaces worker. A task from an earlier call then sees it is no longer current
		// and does not notify.
		worker = new Thread(new PostTask(this, body));
		synchronized (this.lock) {
			// Starting the thread while holding the lock means the task cannot notify before
			// wait() begins, because notify needs the same lock.
			worker.start();
			try {
                // A timeout of 0 waits until notified. On timeout, result still holds the task's -1.
                this.lock.wait(timeout);
            } catch (Exception e) {}
		}
        return result;
    }

		static class PostTask implements Runnable {
            private final byte[] body;

            private final HttpPoster owner;
            PostTask(HttpPoster owner, byte[] body) {
                this.owner = owner;                
                this.body = body;
            }

            public void run() {
                // Stays -1 until the task reports, so a wait that times out is not a success.
                owner.result = -1;
                try {
                    // Only one connection is kept, so the previous one is closed before a new one
                    // is opened.
                    if (null != owner.connection) {
                        try {
                            owner.connection.close();
                            
                        } catch (java.io.IOException e) {
                            e.printStackTrace();
                        }
                        
                    }
                	owner.connection = (HttpConnection)Connector.open(
                        this.owner.urls[owner.urlIndex]);
	                owner.connection.setRequestMethod(HttpConnection.POST);

					owner.openSocket();

					// Relies on the two enumerations walking the table in the same order, so each
					// key is paired with its own value.
					Enumeration allKeys = owner.headers.keys();
	                Enumeration elements = owner.headers.elements();
	                   while (allKeys.hasMoreElements()) {
	                       owner.connection.setRequestProperty(
                                (String)allKeys.nextElement(),
                                (String)elements.nextElement());
	                   }


                	OutputStream out = owner.connection.openOutputStream();
					out.write(body);
                    out.flush();
					out.close();
	                out = null;

	                owner.inputStream = owner.connection.openInputStream();

	                // if no longer listener - it's useless to notify
	                if (Thread.currentThread() != owner.worker) return;

	                // if reached here, no exception occured
	                synchronized (owner.lock) {
	                    owner.result = (owner.inputStream != null) ? 0 : -1;  
    					owner.lock.notify();
    				}

                } catch (java.io.IOException e) {
                    System.out.println(e);
                    // switch to the next URL for the following attempt
                    if (owner.urlIndex == owner.urls.length - 1) {
                        owner.urlIndex = 0;
                    } else {	
                        owner.urlIndex++;
                    }

                    // signal the exception
                    synchronized (owner.lock) {
                        // if no longer listener - it's useless to notify
                        if (Thread.currentThread() != owner.worker) return;

                        owner.result = -2;
    					owner.lock.notify();
    				}

                } catch (Exception e) {
                    e.printStackTrace();

                    // signal the exception
                    synchronized (owner.lock) {
                        // if no longer listener - it's useless to notify
                        if (Thread.currentThread() != owner.worker) return;

                        owner.result = -3;
	                    owner.lock.notify();
                    }
                }

            }
        }
}

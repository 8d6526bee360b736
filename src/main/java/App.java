/*
 * Runs every server call on a single worker thread and applies the parsed responses to the shared
 * DataStore. Public request methods and the two timer tasks put a message code, a handler and a
 * payload on the queue, and run() takes them off one at a time. processMessage() sends each to a
 * method that builds an XML request and posts it through HttpPoster; handleResultCode() then
 * parses the response with ResponseParser, which calls back the on* methods. Those callbacks set
 * lastError, errorReported and pendingPaging, which the sending code reads once the parse returns.
 * setConnectionArgs() must be called before the first queued message runs, and the worker only
 * runs while at least one listener is registered.
 */
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

public class App implements ResponseHandler, Runnable
{
	/**
	 * Producers are the public request methods and the timer tasks; the only consumer is run() on
	 * the worker thread.
	 */
	private MessageQueue queue = new MessageQueue();

	private HttpPoster connection;
	private ResponseParser responseParser;
	private DataStore store;
	/**
	 * Filled by onPayment and onCashout while a response is parsed, and cleared just before each
	 * report request, so the handler receives only the rows of that request.
	 */
	private PendingOperations reportRows;

	/**
	 * The limit is in seconds, so a value of 30 gives 30000 ms.
	 */
	private int requestTimeoutMs;
	/**
	 * The limit is in minutes, so a value of 5 gives 5 * 1000 * 60 = 300000 ms.
	 */
	private int refreshIntervalMs;

	private static App instance;

	/**
	 * -1 means no answer yet; onResult maps an incoming -1 to 0 so that a real answer can never
	 * look like waiting.
	 */
	private int lastResult = -1;
	private final Object resultLock = new Object();
	/**
	 * Guards running, which the registering thread and the worker both read and write.
	 */
	private final Object stateLock = new Object();

	private boolean running;
	private Thread worker;
	private Vector listeners = new Vector();
	/**
	 * Agent id to Agent, replaced wholesale by indexItems and read by getItem.
	 */
	private Hashtable itemsById;
	/**
	 * Set by stop(), reset at the start of each message, and checked by fetchRemainingPages
	 * between pages.
	 */
	private boolean cancelled = false;
	private PeriodicTask refreshTimer;
	private PeriodicTask pollTimer;
	/**
	 * Cleared for each message and passed to most handlers as the data of their result; set by
	 * checkObserver, handleResultCode, parseResponse and onError.
	 */
	private String lastError = null;
	/**
	 * Set by onError during a parse; findTerminalDetail clears it before parsing so it can see a
	 * server error inside a response whose code is otherwise 0.
	 */
	private boolean errorReported = false;
	/**
	 * Set by onPaymentsHeader while an asynchronous payments response is parsed, and consumed by
	 * fetchRemainingPages.
	 */
	private PaymentsHeader pendingPaging = null;

	public DataStore getStore()
	{
		return this.store;
	}

	/**
	 * Creates the single instance on first use; the constructor reads its limits from the
	 * DataStore.
	 */
	public static App getInstance()
	{
		if (instance == null)
		{
			instance = new App();
		}

		return instance;
	}

	/**
	 * Each time refreshIntervalMs has passed, queues 5005, the same message refresh(null) sends,
	 * so timed refreshes run on the worker like any other request.
	 */
	private static class RefreshTask extends PeriodicTask
	{
		private final App app;

		RefreshTask(App app, long intervalMs)
		{
			super(intervalMs);

			this.app = app;
		}

		protected void doWork()
		{
			app.queue.enqueue(5005, null, null);
		}
	}

	/**
	 * Every 10 seconds, sends 5015 to all listeners directly on the worker thread, without going
	 * through the queue.
	 */
	private static class PollTask extends PeriodicTask
	{
		private final App app;

		PollTask(App app, long intervalMs)
		{
			super(intervalMs);

			this.app = app;
		}

		protected void doWork()
		{
			app.notifyListeners(5015, null);
		}
	}

	// asks the handler whether to go on and blocks until onResult() delivers the answer
	private int sendAndWait(MessageListener handler, Integer count)
	{
		// With no handler there is nobody to ask, so 0 is returned and fetchRemainingPages stops
		// paging.
		if (handler == null)
		{
			return 0;
		}

		synchronized (resultLock)
		{
			// Reset before asking, so that an answer left over from an earlier question is not
			// reused.
			lastResult = -1;

			handler.onMessage(290, count);

			// Only onResult ends the wait: exceptions from wait(), including an interrupt sent by
			// stop(), are swallowed and the loop waits again.
			while (lastResult == -1)
			{
				try
				{
					resultLock.wait();
				}
				catch (Exception e)
				{
				}
			}

			return lastResult;
		}
	}

	/**
	 * Called from another thread with the handler's answer to message 290; 1 lets paging go on,
	 * and any other value stops it.
	 */
	public void onResult(int result)
	{
		if (result == -1)
		{
			result = 0;
		}

		synchronized (resultLock)
		{
			lastResult = result;
			resultLock.notify();
		}
	}

	/**
	 * The store must be in place first, because the timeouts are read from its limits; the
	 * connection is created later by setConnectionArgs.
	 */
	private App()
	{
		store = DataStore.getInstance();
		reportRows = new PendingOperations(store);
		responseParser = new ResponseParser(this);

		requestTimeoutMs = store.getLimit(3).getValue() * 1000;
		refreshIntervalMs = store.getLimit(0).getValue() * 1000 * 60;
	}

	private void startWorker()
	{
		synchronized(stateLock)
		{
			running = true;
		}

		// A new Thread is created for each start; run() clears running on exit, so a later
		// register can start another one.
		worker = new Thread(this);
		worker.start();
	}

	private boolean isRunning()
	{
		synchronized (stateLock)
		{
			return running;
		}
	}

	/**
	 * Codes 3 to 7 come from handleResultCode and the 9xx codes are mapped to fixed strings; any
	 * other code is looked up among the result codes that onResultCode stored. For example, 3
	 * gives string 990 followed by the parse detail in lastError.
	 */
	public String getErrorMessage(int result)
	{
		switch (result)
		{
			case 3 :
				return Strings.get(990) + lastError;
			case 4 :
				return Strings.get(994);
			case 5 :
				return Strings.get(989);
			case 6 :
				// String concatenation gives "null" when lastError is null.
				return "" + lastError;
			case 7 :
				return Strings.get(999);
			case 901 :
				return Strings.get(991);
			case 903 :
				return Strings.get(993);
			case 904 :
				return Strings.get(994);
			case 905 :
				return Strings.get(997);
			case 906 :
				return Strings.get(996);
			case 907 :
				return Strings.get(997);
			case 908 :
				return Strings.get(994);
		}

		return getStringByCode(result);
	}

	public String getStringByCode(int result)
	{
		return getStore().getResult(result);
	}

	public void setConnectionArgs(String[] args)
	{
		connection = new HttpPoster(args);
	}

	/**
	 * The first registration starts the worker, which then runs until every listener has
	 * unregistered.
	 */
	public void register(MessageListener handler)
	{
		listeners.addElement(handler);

		if (!isRunning())
		{
			startWorker();
		}

		System.out.println("App reg, vicb size = " + listeners.size() + "\n" + listeners);
	}

	public void unregister(MessageListener handler)
	{
		listeners.removeElement(handler);

		System.out.println("App unreg, vicb size = " + listeners.size() + "\n" + listeners);

		// Message 0 matches no case in processMessage; it only wakes the worker so it checks the
		// listener count again without waiting out the one-second dequeue.
		queue.enqueue(0, null, null);
	}

	/**
	 * Runs on whichever thread calls it, which is the worker for both callers.
	 */
	private void notifyListeners(int msg, Object data)
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			((MessageListener)listeners.elementAt(i)).onMessage(msg, data);
		}
	}

	/**
	 * A null list leaves an empty map; if two agents share an id, the later one wins.
	 */
	public void indexItems(Vector items)
	{
	    itemsById = new Hashtable();

	    if (items == null)
	    {
			return;
		}

	    for (int i = 0; i < items.size(); i++) {
	        Agent agent = (Agent)items.elementAt(i);
	        Integer key = new Integer(agent.getAgentId());
			itemsById.put(key,  agent);
	    }
	}

	/**
	 * Roots are agents whose distributor id is not the agent id of any agent in the list. For
	 * example, agents 1 (distributor 0), 2 (distributor 1) and 3 (distributor 7) give roots 1 and
	 * 3.
	 */
	public Vector findRoots(Vector items) {
		dedupe(items);
	    indexItems(items);
	    Vector roots = new Vector();

	    for (int i = 0; i < items.size(); i++) {
	        Agent item = (Agent)items.elementAt(i);
	        Integer key = new Integer(item.getDistributorId());

	        if (!itemsById.containsKey(key)) {
	            roots.addElement(items.elementAt(i));
	        }
	    }

	    return roots;
	}

	/**
	 * Walks from the end and keeps the last occurrence of each agent id, using itemsById for the
	 * time being as a set of ids already seen. For example, ids [5, 6, 5] become [6, 5]. Removing
	 * at i while walking downward never shifts an index that is still to be visited.
	 */
	public void dedupe(Vector items) {
	    indexItems(null);
	    itemsById.clear();

	    for (int i = items.size() - 1; i >= 0; i--) {
	        if (itemsById.containsKey(new Integer(((Agent)items.elementAt(i)).getAgentId()))) {
	            items.removeElementAt(i);
	        } else {
				Integer key = new Integer(((Agent)items.elementAt(i)).getAgentId());
				itemsById.put(key, key);
			}
	    }

		itemsById.clear();
		// The map held bare ids during the walk, so it is rebuilt with the Agent objects that
		// getItem expects.
		indexItems(items);
	}

	public Agent getItem(int id)
	{
		return (Agent)itemsById.get(new Integer(id));
	}

	public String getZoneSuffix()
	{
		return TimeUtil.formatOffset(store.getTimeZoneOffset());
	}

	/**
	 * The timers are created on the worker thread. The one-second dequeue timeout means they are
	 * checked at least about once a second even when no message arrives.
	 */
	public void run()
	{
		refreshTimer = new RefreshTask(this, refreshIntervalMs);
		pollTimer = new PollTask(this, 10000);

		long lastTimestamp = System.currentTimeMillis();

		System.out.println("App.run");

		while (isRunning() && listeners.size() > 0)
		{
			lastTimestamp = System.currentTimeMillis();

			if (System.currentTimeMillis() - lastTimestamp > 5000)
			{
				synchronized (stateLock)
				{
					running = false;
				}

				System.out.println("App.run run = false, stop");
			}

			try
			{
				refreshTimer.runIfDue();
				pollTimer.runIfDue();

				QueueMessage msg = queue.dequeueWait(1000L);

				if (msg != null)
				{
					processMessage(msg.getMessageType(), msg.getHandler(), msg.getPayload());
				}
			}
			catch (Throwable exc)
			{
				exc.printStackTrace();
			}
		}
		System.out.println("App.run() exit");

		// Cleared on the way out, so the next register starts a new worker.
		synchronized (stateLock)
		{
			running = false;
		}

		// Persists the store once the worker leaves its loop.
		store.saveAll();
	}

	private void processMessage(int msgType, MessageListener handler, Object payload)
	{
		System.out.println("App.processMessage( " + msgType + ", " + handler + ", " + payload + " )");

		int result;
		// Both are reset for each message, so an error or cancel from an earlier message does not
		// leak into this one.
		lastError = null;
		cancelled = false;

		switch (msgType)
		{
			// Updates an existing account: the token is stored only when the check returns 0, but
			// a refresh is queued either way.
			case 5001 :
				result = checkObserver((AuthToken)payload);

				if (result == 0)
				{
					store.updateAuth((AuthToken)payload);
				}

				if (handler != null)
				{
					handler.onMessage(result, lastError);
				}

				refresh(null);
				break;
			// Adds an account and reloads every account's agent tree before answering, so the
			// handler already sees the new subagents.
			case 5002 :
				result = checkObserver((AuthToken)payload);

				if (result == 0)
				{
					store.addAuth((AuthToken)payload);
				}

				refreshAllAgents();

				if (handler != null)
				{
					handler.onMessage(result, lastError);
				}

				refresh(null);
				break;
			// The handler receives the cashout rows that were collected while the response was
			// parsed.
			case 5003 :
				result = sendCashoutRequest((LinkedBase)payload);

				if (handler != null)
				{
					handler.onMessage(result, reportRows.getCashouts());
				}
				break;
			case 5004 :
				result = sendPaymentsRequest(handler, (AgentRecord)payload);

				System.out.println("App.processMessage(ACTION_GET_PAYMENTS) " + result);

				if (handler != null)
				{
					handler.onMessage(result, reportRows.getPayments());
				}
				break;
			// After a refresh, every listener receives 168; if the refresh or the handler throws,
			// that notification is skipped.
			case 5005 :
				try
				{
					result = refreshAgents();

					if (handler != null)
					{
						handler.onMessage(result, null);
					}

					notifyListeners(168, null);
				}
				catch (Exception exc)
				{
					exc.printStackTrace();
				}
				break;
			case 5006 :
				result = loadProviders();

				if (handler != null)
				{
					handler.onMessage(result, lastError);
				}
				break;
			case 5007 :
				result = sendRestart((BaseEntity)payload);

				if (handler != null)
				{
					handler.onMessage(result, lastError);
				}
				break;
			case 5008 :
				result = sendReboot((BaseEntity)payload);

				if (handler != null)
				{
					handler.onMessage(result, lastError);
				}
				break;
			case 5009 :
				result = sendDisable((BaseEntity)payload);

				if (handler != null)
				{
					handler.onMessage(result, lastError);
				}
				break;
			case 5010 :
				result = sendZReport((LinkedNumeric)payload);

				if (handler != null)
				{
					handler.onMessage(result, lastError);
				}
				break;
			case 5011 :
				result = sendProcessList((TextEntity)payload);

				if (handler != null)
				{
					handler.onMessage(result, lastError);
				}
				break;
			case 5012 :
				result = sendLog((LinkedTextBase)payload);

				if (handler != null)
				{
					handler.onMessage(result, lastError);
				}
				break;
			case 5013 :
				// The payload is the boxed terminal id that requestTerminalInfo created.
				result = findTerminalDetail(((Integer)payload).intValue());

				if (handler != null)
				{
					handler.onMessage(result, lastError);
				}
				break;
			case 5014 :
				result = refreshAllAgents();

				if (handler != null)
				{
					handler.onMessage(result, lastError);
				}
				break;
		}
	}

	/**
	 * Closing the connection and setting cancelled lets fetchRemainingPages return 5 once its
	 * current request comes back; the interrupt wakes the worker from its dequeue wait. The next
	 * message clears cancelled again.
	 */
	public void stop()
	{
		if (connection != null)
		{
			connection.close();
		}

		pendingPaging = null;
		cancelled = true;

		worker.interrupt();
	}

	/**
	 * Maps the HttpPoster code to an App code: -4 gives 5. For 0, the response is parsed, and a
	 * parse result of 0 gives 0, -1 gives 6, -2 gives 3 and -3 gives 7. A transport code of -3
	 * also gives 7, and any other value gives 4.
	 */
	private int handleResultCode(int result)
	{
		if (result == -4)
		{
			return 5;
		}

		if (result == 0)
		{
			result = parseResponse(connection.getInputStream());
			if (result == 0)
			{
				return 0;
			}

			if (result == -1)
			{
				lastError = "InputStream is null";
				return 6;
			}

			if (result == -2)
			{
				return 3;
			}

			if (result == -3)
			{
				return 7;
			}
		}

		if (result == -3)
		{
			return 7;
		}

		return 4;
	}

	/**
	 * Formats the fields as year-month-dayThour:minute:second in UTC and then appends
	 * getZoneSuffix(), which uses the store's offset. For example, 0 gives "1970-01-01T00:00:00"
	 * followed by that suffix.
	 */
	public String formatUtcTime(long time)
	{
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		cal.setTime(new Date(time));

		StringBuffer buffer = new StringBuffer();

		buffer
			.append(padLeft(String.valueOf(cal.get(Calendar.YEAR)), 4))
			.append('-')
			.append(padLeft(String.valueOf(cal.get(Calendar.MONTH) + 1), 2))
			.append('-')
			.append(padLeft(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)), 2))
			.append('T')
			.append(padLeft(String.valueOf(cal.get(Calendar.HOUR_OF_DAY)), 2))
			.append(':')
			.append(padLeft(String.valueOf(cal.get(Calendar.MINUTE)), 2))
			.append(':')
			.append(padLeft(String.valueOf(cal.get(Calendar.SECOND)), 2))
			.append(getZoneSuffix());

		return buffer.toString();
	}

	/**
	 * Pads on the left with zeros, so "7" with length 2 gives "07"; a string already longer than
	 * length comes back unchanged.
	 */
	private static String padLeft(String s, int length)
	{
		if (s.length() == length)
		{
			return s;
		}

		StringBuffer buffer = new StringBuffer(length);

		while (buffer.length() < length - s.length())
		{
			buffer.append('0');
		}

		buffer.append(s);

		return buffer.toString();
	}

	/**
	 * Queued rather than run here, so the check and store update happen on the worker.
	 */
	public void updateAccount(MessageListener handler, AuthToken authEntry)
	{
		queue.enqueue(5001, handler, authEntry);
	}

	public void addAccount(MessageListener handler, AuthToken authEntry)
	{
		queue.enqueue(5002, handler, authEntry);
	}

	/**
	 * Runs on the caller's thread: it resets statusFetched on each active terminal, removes the
	 * token from the store, and then queues a refresh.
	 */
	public void removeAccount(AuthToken auth)
	{
		Vector terminals = store.getActiveTerminals();

		for (int i = 0; i < terminals.size(); i++)
		{
			((StatusRecord)terminals.elementAt(i)).statusFetched = false;
		}

		store.removeAuth(auth);

		refresh(null);
	}

	/**
	 * Sends one request for balance, person info and agent info. While that response is parsed,
	 * onPersonInfo sets the roleFlags tested below, and onAgentInfo fills in the agent id and
	 * name.
	 */
	private int checkObserver(AuthToken authEntry)
	{
		XmlElement request = XmlRequests.buildRequest(authEntry);

		request.addChild(XmlRequests.buildBalanceRequest());
		XmlElement persons = request.child("persons");
		persons.child("getPersonInfo");

		request.child("agents").child("getAgentInfo");

		int result = handleResultCode(connection.request(XmlRequests.toUtf8Bytes(request), requestTimeoutMs));

		// Bit 1 of roleFlags is set by onPersonInfo when the person has role 9. A successful
		// request without that role still fails with 6.
		if (result == 0 && (authEntry.roleFlags & 1) == 1)
		{
			return 0;
		}

		if (result == 0)
		{
			lastError = "Not observer";

			return 6;
		}

		return result;
	}

	public void requestCashouts(MessageListener handler, LinkedBase linkedParam)
	{
		queue.enqueue(5003, handler, linkedParam);
	}

	/**
	 * The rows are cleared just before sending, so the handler gets only the cashouts that this
	 * response delivers.
	 */
	private int sendCashoutRequest(LinkedBase linkedParam)
	{
		XmlElement request = XmlRequests.buildRequest(linkedParam.account);

		XmlElement reports = new XmlElement("reports");
		request.addChild(reports);

		XmlElement getCashouts = new XmlElement("getCashouts");
		reports.addChild(getCashouts);

		getCashouts.addTextChild("date-from", formatUtcTime(linkedParam.period.start));

		getCashouts.addTextChild("date-to", formatUtcTime(linkedParam.period.end));

		// A terminal id of 0 or less leaves the terminal element out.
		if (linkedParam.terminalId > 0)
		{
			getCashouts.addNumberChild("terminal", linkedParam.terminalId);
		}

		reportRows.clearCashouts();

		return handleResultCode(connection.request(XmlRequests.toUtf8Bytes(request), requestTimeoutMs));
	}

	public void requestPayments(MessageListener handler, AgentRecord agentParam)
	{
		queue.enqueue(5004, handler, agentParam);
	}

	/**
	 * Asks in async mode. The first response may carry a PaymentsHeader through onPaymentsHeader,
	 * and in that case fetchRemainingPages asks for the rest.
	 */
	private int sendPaymentsRequest(MessageListener handler, AgentRecord agentParam)
	{
		XmlElement request = XmlRequests.buildRequest(agentParam.account);

		XmlElement reports = new XmlElement("reports");
		request.addChild(reports);

		XmlElement getPayments = new XmlElement("getPayments");
		reports.addChild(getPayments);

		getPayments.attribute("mode", "async");

		// Each bound is a day value plus a time-of-day offset, both in milliseconds, before UTC
		// formatting.
		getPayments.addTextChild("date-from", formatUtcTime(agentParam.period.start + agentParam.period.startTimeOfDay));
		getPayments.addTextChild("date-to", formatUtcTime(agentParam.period.end + agentParam.period.endTimeOfDay));

		if (agentParam.terminalId > 0)
		{
			getPayments.addNumberChild("terminal", agentParam.terminalId);
		}

		// The account-number filter is added only when it is neither null nor empty.
		if (agentParam.accountNumber != null && agentParam.accountNumber.length() > 0)
		{
			getPayments.addTextChild("account-number", agentParam.accountNumber);
		}

		if (agentParam.providerId > 0)
		{
			getPayments.addNumberChild("provider", agentParam.providerId);
		}

		if (agentParam.transactionId > 0)
		{
			getPayments.addNumberChild("trm-txn-id", agentParam.transactionId);
		}

		reportRows.clearPayments();

		int result = handleResultCode(connection.request(XmlRequests.toUtf8Bytes(request), requestTimeoutMs));

		if (result == 0)
		{
			result = fetchRemainingPages(handler, agentParam.account);
		}

		return result;
	}

	/**
	 * Requests pages while a header is pending and its count is unknown (-1) or at least the
	 * offset. With a count of 250, pages are asked for at offsets 1, 101 and 201; after that the
	 * offset is 301, which is past 250, and the loop ends.
	 */
	private int fetchRemainingPages(MessageListener handler, AuthToken authEntry)
	{
		int offset = 1;

		while (pendingPaging != null &&
			   (pendingPaging.count >= offset ||
			   pendingPaging.count == -1))
		{
			if (cancelled)
			{
				return 5;
			}

			// Only the request at offset 101 fits this window, so the handler is asked once, with
			// the total count, before the second page of a result with more than 100 rows. Any
			// answer other than 1 ends paging with 0 and keeps the rows already received.
			if (pendingPaging.count > 100 && offset < 150 && offset > 50)
			{
				if (sendAndWait(handler, new Integer(pendingPaging.count)) != 1)
				{
					return 0;
				}
			}

			XmlElement request = XmlRequests.buildRequest(authEntry);

			XmlElement reports = new XmlElement("reports");
			request.addChild(reports);

			AsyncPaymentRequest async = new AsyncPaymentRequest("reports", pendingPaging, offset);
			reports.addChild(async.buildRequest());

			// Cleared before sending, so that if this response carries no new header the loop
			// ends.
			pendingPaging = null;

			int result = handleResultCode(connection.request(XmlRequests.toUtf8Bytes(request), requestTimeoutMs));

			if (cancelled)
			{
				return 5;
			}

			if (result != 0)
			{
				return result;
			}

			if (pendingPaging != null)
			{
				// The offset moves on by a page of 100 only when the new header's status is 3;
				// otherwise the same offset is requested again with the new header.
				if (pendingPaging.status == 3)
				{
					offset += 100;
				}
			}
		}

		if (cancelled)
		{
			return 5;
		}

		return 0;
	}

	/**
	 * Callable from any thread; the refresh itself runs later on the worker.
	 */
	public void refresh(MessageListener handler)
	{
		System.out.println("App.refresh()");

		queue.enqueue(5005, handler, null);
	}

	/**
	 * For each active account it makes two requests: one for agent info, balances, terminal
	 * status, cash (when setting 11 or 12 is on) and, while result code 202 is missing, the result
	 * code table; and one for terminals that still lack a profile or settings.
	 */
	private int refreshAgents()
	{
		final int count = store.getAuthCount();

		System.out.println("App._refresh(), authCount = " + count);

		Vector terminals = store.getActiveTerminals();

		boolean markRoots = false;

		// Paired with applySelection at the end, as in refreshAllAgents.
		store.refreshSelection();

		for (int i = 0; i < count; i++)
		{
			final AuthToken authEntry = store.getAuth(i);

			if (!authEntry.isActive())
			{
				continue;
			}

			Vector subagents = store.getSubagents(authEntry);

			XmlElement request = XmlRequests.buildRequest(authEntry);

			XmlElement agentsEl = new XmlElement("agents");

			// gettings info and balance for current agent
			if (authEntry.agentId < 1)
			{
				agentsEl.child("getAgentInfo");
			}

			agentsEl.child("getBalance");

			// getting children for current agent or balances of subagents with children
			if (subagents.size() == 0)
			{
				agentsEl.child("getAgents");

				// An account with no subagents gets its whole tree loaded, so the roots of the new
				// tree are selected after the loop.
				markRoots = true;
			}
			else
			{
				for (int j = 0; j < subagents.size(); j++)
				{
					if (((Agent)subagents.elementAt(j)).selected)
					{
						XmlElement balance = new XmlElement("getBalance");
						balance.addNumberChild("target-agent", ((Agent)subagents.elementAt(j)).getAgentId());

						agentsEl.addChild(balance);
					}
				}
			}

			request.addChild(agentsEl);

			if (authEntry.isActive())
			{
				XmlElement reports = new XmlElement("reports");

				reports.child("getTerminalsStatus");

				if (store.getBooleanSetting(12) ||
					store.getBooleanSetting(11))
				{
					reports.child("getTerminalsCash");
				}

				request.addChild(reports);
			}

			// A missing text for result code 202 means the code table has not been loaded yet.
			if (store.getResult(202) == null)
			{
				request.child("system").child("getResultCodes");
			}

			int result = handleResultCode(connection.request(XmlRequests.toUtf8Bytes(request), this.requestTimeoutMs));
			if (result == 0)
			{
				store.saveTerminals();
			}

			// refreshing terminals settings
			request = XmlRequests.buildRequest(authEntry);
			boolean terminalRequestExists = false;

			// Read again because onTerminalStatus may have added terminals while the first
			// response was parsed.
			terminals = store.getActiveTerminals();

			XmlElement terminalInfo = new XmlElement("terminals");
			XmlElement reportsRequest = new XmlElement("reports");

			for (int j = 0; j < terminals.size(); j++)
			{
				final StatusRecord terminal = (StatusRecord)terminals.elementAt(j);

				if (!terminal.isLoaded())
				{
					XmlElement terminalRequest = terminalInfo.child("getTerminals");
					terminalRequest.addTextChild("target-terminal", String.valueOf(terminal.getId()));
				}

				if (!terminal.hasSettings())
				{
					XmlElement terminalSettingsRequest = reportsRequest.child("getTerminalsSettings");
					terminalSettingsRequest.addTextChild("target-terminal", String.valueOf(terminal.getId()));
				}
			}

			if (terminalInfo.childCount() > 0)
			{
				terminalRequestExists = true;

				request.addChild(terminalInfo);
			}

			if (reportsRequest.childCount() > 0)
			{
				terminalRequestExists = true;

				request.addChild(reportsRequest);
			}

			if (terminalRequestExists)
			{
				result = handleResultCode(connection.request(XmlRequests.toUtf8Bytes(request), this.requestTimeoutMs));
			}
		}

		if (markRoots)
		{
			Vector roots = findRoots(store.getAllSubagents());

			System.out.println("roots for subs is " + roots);

			for (int i = 0; i < roots.size(); i++)
			{
				((Agent)roots.elementAt(i)).selected = true;
			}
		}

		store.applySelection();

		store.saveSubagents();
		store.saveTerminals();

		return 0;
	}

	public void requestTerminalInfo(MessageListener handler, int terminalId)
	{
		queue.enqueue(5013, handler, new Integer(terminalId));
	}

	private int findTerminalDetail(int terminalId)
	{
		// With no accounts, the loop never runs and 0 is returned along with "Detail not found".
		int result = 0;

		// Tries each account in turn until one returns a terminal with profile, stats and
		// settings. An exception for one account moves on to the next.
		for (int pos = 0; pos < store.getAuthCount(); pos++)
		{
			try
			{
				AuthToken authEntry = store.getAuth(pos);
				XmlElement request = XmlRequests.buildRequest(authEntry);

				XmlElement reports = request.child("reports");
				XmlElement terminals = request.child("terminals");

				XmlElement statusReport = reports.child("getTerminalsStatus");
				statusReport.addTextChild("target-terminal", String.valueOf(terminalId));

				XmlElement info = terminals.child("getTerminals");
				info.addTextChild("target-terminal", String.valueOf(terminalId));

				XmlElement terminalInfo = terminals.child("getTerminalInfo");
				terminalInfo.addTextChild("target-terminal", String.valueOf(terminalId));

				XmlElement settings = reports.child("getTerminalsSettings");
				settings.addTextChild("target-terminal", String.valueOf(terminalId));
				XmlElement statistic = reports.child("getTerminalsStatisticalData");
				statistic.addTextChild("target-terminal", String.valueOf(terminalId));
				XmlElement cash = reports.child("getTerminalsCash");
				cash.addTextChild("target-terminal", String.valueOf(terminalId));

				result = connection.request(XmlRequests.toUtf8Bytes(request), this.requestTimeoutMs);

				// Cleared just before handleResultCode parses the response, so that an error
				// element in this response alone counts as failure even when the code is 0.
				errorReported = false;
				result = handleResultCode(result);

				if (result == 0 && !errorReported)
				{
					StatusRecord terminal = store.findTerminal(terminalId);

					if (terminal != null && terminal.isLoaded() && terminal.hasStats() && terminal.hasSettings())
					{
						store.saveTerminals();

						return result;
					}

					store.saveTerminals();
				}
			}
			catch (Exception exc)
			{
				exc.printStackTrace();
			}
		}

		lastError = "Detail not found";

		return result;
	}

	public void requestProviders(MessageListener handler)
	{
		queue.enqueue(5006, handler, null);
	}

	/**
	 * Uses only the first account, and empties that account's subagent list before asking for
	 * providers.
	 */
	private int loadProviders()
	{
		AuthToken authEntry = store.getAuth(0);

		Vector subagents = store.getSubagents(authEntry);
		subagents.removeAllElements();

		XmlElement request = XmlRequests.buildRequest(authEntry);

		final XmlElement providers = new XmlElement("providers");
		request.addChild(providers);

		providers.child("getProviders");

		return handleResultCode(connection.request(XmlRequests.toUtf8Bytes(request), requestTimeoutMs));
	}

	private int refreshAllAgents()
	{
		int result = 0;
		store.refreshSelection();

		for (int pos = 0; pos < store.getAuthCount(); pos++)
		{
			AuthToken authEntry = store.getAuth(pos);

			XmlElement request = XmlRequests.buildRequest(authEntry);

			XmlElement agents = new XmlElement("agents");

			Vector subagents = store.getSubagents(authEntry);
			// The list is emptied before the request, so only the agents that onAgent adds from
			// this response remain.
			subagents.removeAllElements();

			request.addChild(agents);

			// gettings info for current agent
			if (authEntry.agentId < 1)
			{
				agents.child("getAgentInfo");
			}

			agents.child("getAgents");

			// The first failing account's code is kept, so 0 means every account succeeded.
			int code = handleResultCode(connection.request(XmlRequests.toUtf8Bytes(request), requestTimeoutMs));
			if (result == 0)
			{
				result = code;
			}
		}

		// Agents whose distributor id matches no agent id in the list are the roots and get
		// selected set.
		Vector roots = findRoots(store.getAllSubagents());

		for (int i = 0; i < roots.size(); i++)
		{
			((Agent)roots.elementAt(i)).selected = true;
		}

		store.saveSubagents();
		store.applySelection();

		return result;
	}

	public void requestRestart(MessageListener handler, BaseEntity baseParam)
	{
		queue.enqueue(5007, handler, baseParam);
	}

	/**
	 * Restart, reboot and disable all send one command under terminals for a single target
	 * terminal and return only the mapped code.
	 */
	private int sendRestart(BaseEntity baseParam)
	{
		XmlElement request = XmlRequests.buildRequest(baseParam.account);

		XmlElement terminals = request.child("terminals");
		XmlElement restart = terminals.child("restartClientSoftware");
		restart.addNumberChild("target-terminal", baseParam.terminalId);

		return handleResultCode(connection.request(XmlRequests.toUtf8Bytes(request), requestTimeoutMs));
	}

	public void requestReboot(MessageListener handler, BaseEntity baseParam)
	{
		queue.enqueue(5008, handler, baseParam);
	}

	private int sendReboot(BaseEntity baseParam)
	{
		XmlElement request = XmlRequests.buildRequest(baseParam.account);

		XmlElement terminals = request.child("terminals");
		XmlElement reboot = terminals.child("rebootTerminal");
		reboot.addNumberChild("target-terminal", baseParam.terminalId);

		return handleResultCode(connection.request(XmlRequests.toUtf8Bytes(request), requestTimeoutMs));
	}

	public void requestDisable(MessageListener handler, BaseEntity baseParam)
	{
		queue.enqueue(5009, handler, baseParam);
	}

	private int sendDisable(BaseEntity baseParam)
	{
		XmlElement request = XmlRequests.buildRequest(baseParam.account);

		XmlElement terminals = request.child("terminals");
		XmlElement disable = terminals.child("disableTerminal");
		disable.addNumberChild("target-terminal", baseParam.terminalId);

		return handleResultCode(connection.request(XmlRequests.toUtf8Bytes(request), requestTimeoutMs));
	}

	public void requestZReport(MessageListener handler, LinkedNumeric linkedParam)
	{
		queue.enqueue(5010, handler, linkedParam);
	}

	/**
	 * Besides the terminal, sends the e-mail address and the report number.
	 */
	private int sendZReport(LinkedNumeric linkedParam)
	{
		XmlElement request = XmlRequests.buildRequest(linkedParam.account);

		XmlElement terminals = request.child("terminals");
		XmlElement zreport = terminals.child("requestZReport");
		zreport.addNumberChild("target-terminal", linkedParam.terminalId);
		zreport.addTextChild("e-mail", linkedParam.email);
		zreport.addNumberChild("id", linkedParam.reportNumber);

		return handleResultCode(connection.request(XmlRequests.toUtf8Bytes(request), requestTimeoutMs));
	}

	public void requestProcessList(MessageListener handler, TextEntity textParam)
	{
		queue.enqueue(5011, handler, textParam);
	}

	private int sendProcessList(TextEntity textParam)
	{
		XmlElement request = XmlRequests.buildRequest(textParam.account);

		XmlElement terminals = request.child("terminals");
		XmlElement processList = terminals.child("requestProcessList");
		processList.addNumberChild("target-terminal", textParam.terminalId);
		processList.addTextChild("e-mail", textParam.email);

		return handleResultCode(connection.request(XmlRequests.toUtf8Bytes(request), requestTimeoutMs));
	}

	public void requestLog(MessageListener handler, LinkedTextBase linkedParam)
	{
		queue.enqueue(5012, handler, linkedParam);
	}

	private int sendLog(LinkedTextBase linkedParam)
	{
		XmlElement request = XmlRequests.buildRequest(linkedParam.account);

		XmlElement terminals = request.child("terminals");
		XmlElement log = terminals.child("requestLog");
		log.addNumberChild("target-terminal", linkedParam.terminalId);
		log.addTextChild("e-mail", linkedParam.email);

		// The log period bounds are built the same way as those of the payments request.
		log.addTextChild("date-from", formatUtcTime(linkedParam.period.start + linkedParam.period.startTimeOfDay));

		log.addTextChild("date-to", formatUtcTime(linkedParam.period.end + linkedParam.period.endTimeOfDay));

		return handleResultCode(connection.request(XmlRequests.toUtf8Bytes(request), requestTimeoutMs));
	}

	/**
	 * Returns the parser's code. The reader is closed even when parsing throws, and an exception
	 * sets lastError to its message and returns 7.
	 */
	private int parseResponse(InputStream inputStream)
	{
		try
		{
			KeyValueReader reader = new KeyValueReader(new StreamSource(inputStream));

			try
			{
				return responseParser.parse(reader);
			}
			finally
			{
				reader.close();
			}
		}
		catch (Exception ex)
		{
			lastError = ex.getMessage();
		}
		return 7;
	}

	public void onBalance(AgentBalance balance)
	{
		// Each balance is saved as soon as it arrives, not once per response.
		store.putBalance(balance);
		store.saveBalances();
	}

	/**
	 * Updates the account XmlRequests.currentAgent refers to while this response is parsed.
	 * roleFlags is reset, and then role 9 adds 1 and role 22 adds 2, so a person with both roles
	 * gets 3.
	 */
	public void onPersonInfo(AgentProfile personInfo)
	{
		final AuthToken authEntry = XmlRequests.currentAgent;
		authEntry.roleFlags = 0;

		if (personInfo.roles.contains(new Integer(9)))
		{
			authEntry.roleFlags += 1;
		}

		if (personInfo.roles.contains(new Integer(22)))
		{
			authEntry.roleFlags += 2;
		}
	}

	public void onTerminalRow(TerminalAddress terminalInfo)
	{
		// An unknown terminal is created and added to the store, and then the profile is applied
		// to it.
		StatusRecord terminal = store.findTerminal(terminalInfo.terminalId);

		if (terminal != null)
		{
			terminal.applyProfile(terminalInfo);
		}
		else
		{
			terminal = new StatusRecord();

			store.addTerminal(terminal);
			terminal.applyProfile(terminalInfo);
		}
	}

	public void onTerminalInfo(TerminalDetails terminalInfo)
	{
		// Details for a terminal not already in the store are ignored; the statistics, cash and
		// settings callbacks behave the same way.
		StatusRecord terminal = store.findTerminal(terminalInfo.id);

		if (terminal != null)
		{
			terminal.applyDetails(terminalInfo);
		}
	}

	public void onAgentInfo(AgentInfo agentInfo)
	{
		AuthToken auth = XmlRequests.currentAgent;
		// Once agentId is 1 or more, later refreshes stop asking for getAgentInfo.
		auth.agentId = agentInfo.agentId;
		auth.agentName = agentInfo.agentName;
	}

	public void onAgent(Agent agent)
	{
		store.addSubagent(XmlRequests.currentAgent, agent);
	}

	public void onProvider(ProviderInfo provider)
	{
		store.cacheProvider(provider.providerId, provider.shortName);
	}

	public void onResultCode(ErrorResponse result)
	{
		store.putResult(result.errorId, result.errorText);
	}

	public void onTerminalStatus(MachineStatus status)
	{
		// A status with terminal id -1 is dropped.
		if (status.terminalId == -1)
		{
			return;
		}

		StatusRecord terminal = store.findTerminal(status.terminalId);

		if (terminal == null)
		{
			terminal = new StatusRecord();
			store.addTerminal(terminal);
		}

		// Tags the terminal with the name of the account whose response is being parsed.
		terminal.accountName = XmlRequests.currentAgent.getAccountName();
		terminal.applyStatus(status);
	}

	public void onTerminalStatistics(TerminalStats stat)
	{
		StatusRecord terminal = store.findTerminal(stat.terminalId);

		if (terminal != null)
		{
			terminal.applyStats(stat);
		}
	}

	public void onPayment(Transaction payment)
	{
		reportRows.addPayment(payment);
	}

	public void onCashout(CashOut cashout)
	{
		reportRows.addCashout(cashout);
	}

	public void onTerminalCash(TerminalCashState status)
	{
		StatusRecord terminal = store.findTerminal(status.id);

		if (terminal != null)
		{
			terminal.applyCashState(status);
		}
	}

	public void onTerminalSettings(TerminalHardware terminalSettings)
	{
		StatusRecord terminal = store.findTerminal(terminalSettings.terminalId);

		if (terminal != null)
		{
			terminal.applySettings(terminalSettings);
		}
	}

	public void onError(int errorId, String errorDetail)
	{
		// Only records the error: error 12 with detail "x" gives "[12] x". The code returned by
		// the parser is not changed, so callers check errorReported.
		lastError = "[" + errorId + "] " + errorDetail;
		errorReported = true;
	}

	public void onPaymentsHeader(PaymentsHeader header)
	{
		// Replaces any earlier header; fetchRemainingPages reads it after each request.
		pendingPaging = header;
	}
}

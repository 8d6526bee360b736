import java.util.Hashtable;
import java.util.Vector;

/**
 * The persisted model: accounts, terminals, each account's subagents, balances, the five limits
 * and the server's result codes, each kept in its own record store. Provider names are kept by
 * ProvidersCache.
 */
public class DataStore {
	private static final String ACCOUNTS = "FACCOUNTS";
	private static final String TERMINALS = "FTERMINALS";
	private static final String AGENTS = "FAGENTS";
	private static final String BALANCES = "FBALANCES";
	private static final String LIMITS = "FLIMITS";
	private static final String RESULTS = "FRESULTS";

	private static DataStore instance;

	private Vector accounts;	// AuthToken
	private Vector terminals;	// StatusRecord
	private Hashtable subagents;	// account name -> Vector of Agent
	private Hashtable balances;	// Integer agent id -> AgentBalance
	private Vector limits;	// BoundedValue 0..4
	private Hashtable results;	// Integer result code -> String
	// Integer agent id -> Boolean selected, kept across agent-list rebuilds.
	private Hashtable selection = new Hashtable();

	public static DataStore getInstance() {
		if (instance == null) {
			instance = new DataStore();
		}
		return instance;
	}

	/**
	 * MessageReader.initialize() must have run, so the stored objects can be read back.
	 */
	private DataStore() {
		accounts = loadVector(ACCOUNTS);
		terminals = loadVector(TERMINALS);
		subagents = loadTable(AGENTS);
		balances = loadTable(BALANCES);
		results = loadTable(RESULTS);
		limits = loadVector(LIMITS);
		if (limits.size() != 5) {
			// min, max, value, step
			limits = new Vector();
			limits.addElement(new BoundedValue(1, 60, 5, 1));	// refresh interval, minutes
			limits.addElement(new BoundedValue(30, 720, 30, 30));	// no connection, minutes
			limits.addElement(new BoundedValue(60, 1440, 60, 60));	// no payments, minutes
			limits.addElement(new BoundedValue(10, 120, 30, 10));	// request timeout, seconds
			limits.addElement(new BoundedValue(1, 30, 2, 1));	// inactive, days
		}
	}

	private static Vector loadVector(String name) {
		Vector data = (Vector) RecordStoreUtil.load(name);
		return data != null ? data : new Vector();
	}

	private static Hashtable loadTable(String name) {
		Hashtable data = (Hashtable) RecordStoreUtil.load(name);
		return data != null ? data : new Hashtable();
	}

	public int getAuthCount() {
		return accounts.size();
	}

	public AuthToken getAuth(int index) {
		return (AuthToken) accounts.elementAt(index);
	}

	/**
	 * The account with the given name (StatusRecord.accountName), or null.
	 */
	public AuthToken findAccount(String accountName) {
		for (int i = 0; i < accounts.size(); i++) {
			if (getAuth(i).getAccountName().equals(accountName)) {
				return getAuth(i);
			}
		}
		return null;
	}

	public synchronized void addAuth(AuthToken auth) {
		accounts.addElement(auth);
		save();
	}

	/**
	 * Copies auth into the stored account with the same account name; the stored object stays.
	 */
	public synchronized void updateAuth(AuthToken auth) {
		int index = accounts.indexOf(auth);
		if (index >= 0) {
			getAuth(index).copyFrom(auth);
			save();
		}
	}

	public synchronized void removeAuth(AuthToken auth) {
		accounts.removeElement(auth);
		subagents.remove(auth.getAccountName());
		save();
		saveSubagents();
	}

	/**
	 * True when another account (another account name) has the same login and terminal. The same
	 * account name is not flagged, since an edited account is checked with its own name.
	 */
	public boolean isDuplicate(AuthToken auth) {
		for (int i = 0; i < accounts.size(); i++) {
			if (!getAuth(i).equals(auth) && getAuth(i).matches(auth)) {
				return true;
			}
		}
		return false;
	}

	public StatusRecord findTerminal(int id) {
		for (int i = 0; i < terminals.size(); i++) {
			StatusRecord terminal = (StatusRecord) terminals.elementAt(i);
			if (terminal.getId() == id) {
				return terminal;
			}
		}
		return null;
	}

	public synchronized void addTerminal(StatusRecord terminal) {
		terminals.addElement(terminal);
	}

	/**
	 * A new Vector of the terminals whose status has been fetched, that is those reported by the
	 * accounts' refreshes (App.removeAccount clears the flag before an account is removed).
	 */
	public Vector getActiveTerminals() {
		Vector active = new Vector();
		for (int i = 0; i < terminals.size(); i++) {
			StatusRecord terminal = (StatusRecord) terminals.elementAt(i);
			if (terminal.statusFetched) {
				active.addElement(terminal);
			}
		}
		return active;
	}

	/**
	 * The account's own list, which App empties and refills in place. Never null.
	 */
	public synchronized Vector getSubagents(AuthToken auth) {
		Vector list = (Vector) subagents.get(auth.getAccountName());
		if (list == null) {
			list = new Vector();
			subagents.put(auth.getAccountName(), list);
		}
		return list;
	}

	public synchronized void addSubagent(AuthToken auth, Agent agent) {
		getSubagents(auth).addElement(agent);
	}

	/**
	 * A new Vector holding the Agent objects of every account, in account order.
	 */
	public synchronized Vector getAllSubagents() {
		Vector all = new Vector();
		for (int i = 0; i < accounts.size(); i++) {
			Vector list = getSubagents(getAuth(i));
			for (int j = 0; j < list.size(); j++) {
				all.addElement(list.elementAt(j));
			}
		}
		return all;
	}

	/**
	 * Remembers each agent's selected flag (the user's choice of agents) by agent id before the
	 * lists are rebuilt with new Agent objects.
	 */
	public void refreshSelection() {
		Vector all = getAllSubagents();
		for (int i = 0; i < all.size(); i++) {
			Agent agent = (Agent) all.elementAt(i);
			selection.put(new Integer(agent.getAgentId()), agent.selected ? Serializer.TRUE : Serializer.FALSE);
		}
	}

	/**
	 * Gives each agent the selected flag remembered for its id; agents not seen before keep theirs.
	 */
	public void applySelection() {
		Vector all = getAllSubagents();
		for (int i = 0; i < all.size(); i++) {
			Agent agent = (Agent) all.elementAt(i);
			Boolean selected = (Boolean) selection.get(new Integer(agent.getAgentId()));
			if (selected != null) {
				agent.selected = selected.booleanValue();
			}
		}
	}

	public synchronized void putBalance(AgentBalance balance) {
		balances.put(new Integer(balance.getAgentId()), balance);
	}

	/**
	 * The last balance received for the agent, or null.
	 */
	public AgentBalance getBalance(int agentId) {
		return (AgentBalance) balances.get(new Integer(agentId));
	}

	/**
	 * 0 refresh interval (minutes), 1 no connection (minutes), 2 no payments (minutes), 3 request
	 * timeout (seconds), 4 inactive (days).
	 */
	public BoundedValue getLimit(int index) {
		return (BoundedValue) limits.elementAt(index);
	}

	public String getResult(int code) {
		return (String) results.get(new Integer(code));
	}

	public synchronized void putResult(int code, String text) {
		results.put(new Integer(code), text);
	}

	public void cacheProvider(int providerId, String shortName) {
		ProvidersCache.getInstance().add(providerId, shortName);
	}

	/**
	 * Never null: a page that does not exist is an empty table.
	 */
	public Hashtable loadCachedPage(int page) {
		return ProvidersCache.getInstance().getPage(page);
	}

	/**
	 * The time zone offset in milliseconds (setting 625, through TimeUtil).
	 */
	public int getTimeZoneOffset() {
		return (int) TimeUtil.getTimezoneMillis();
	}

	/**
	 * Settings 11 and 12 have no screen of their own, so a refresh asks for the terminals' cash,
	 * which the "collection needed" group and the cash lines read.
	 */
	public boolean getBooleanSetting(int id) {
		return Settings.getInstance().getBoolean(id, true);
	}

	/**
	 * Saves the accounts and the limits.
	 */
	public synchronized void save() {
		RecordStoreUtil.save(ACCOUNTS, accounts);
		RecordStoreUtil.save(LIMITS, limits);
	}

	public synchronized void saveTerminals() {
		RecordStoreUtil.save(TERMINALS, terminals);
	}

	public synchronized void saveSubagents() {
		RecordStoreUtil.save(AGENTS, subagents);
	}

	public synchronized void saveBalances() {
		RecordStoreUtil.save(BALANCES, balances);
	}

	public synchronized void saveAll() {
		save();
		saveTerminals();
		saveSubagents();
		saveBalances();
		RecordStoreUtil.save(RESULTS, results);
		ProvidersCache.getInstance().save();
	}
}

/*
 * Carries an account's login details, terminal id, agent data, flags and an optional nested
 * AgentBalance, and persists them in a fixed binary order. writeTo emits a type byte, then the
 * fixed-width fields, then the strings and the balance through Serializer. readFrom reads the same
 * sequence without the type byte, so the two orders must change together. Equality uses only the
 * account name, while matches also accepts a token with the same login and terminal id. copyFrom
 * copies every field except balance.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AuthToken implements Persistable {
	private String accountName;
	private String login;
	private String passwordHash;
	private String terminalId;
	private boolean active;

	public int agentId;
	public String agentName;
	private AgentBalance balance;

	public int roleFlags;

	private int flags;

	private String message;
	private String note;

	private boolean verified;

	public String getAccountName() {
		return accountName;
	}

	public String getLogin() {
		return login;
	}

	public String getPasswordHash() {
		return passwordHash;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean flag) {
		active = flag;
	}

	public AuthToken() {
	}

	/**
	 * login, passwordHash and terminalId are stored unchecked, but matches later calls equals on
	 * the argument's login and terminalId.
	 */
	public AuthToken(String accountName, String login, String passwordHash, String terminalId, boolean active) {
		// The account name must be non-empty, because equals and matches call its equals. The
		// no-arg constructor leaves it null until readFrom or copyFrom.
		if (accountName == null || accountName.length() == 0) throw new IllegalArgumentException();

		this.accountName = accountName;
		this.login = login;
		this.passwordHash = passwordHash;
		this.terminalId = terminalId;
		this.active = active;
	}

	public void copyFrom(AuthToken auth) {
		// A null source leaves this token unchanged.
		if (null == auth) {
			return;
		}

		accountName = auth.accountName;
		login = auth.login;
		passwordHash = auth.passwordHash;
		terminalId = auth.terminalId;
		active = auth.active;

		agentId = auth.agentId;
		agentName = auth.agentName;

		roleFlags = auth.roleFlags;

		flags = auth.flags;

		message = auth.message;
		note = auth.note;

		verified = auth.verified;
	}

	/**
	 * Null fields, including a balance that was never read, append as the text null.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(64);

		sb.append("Auth: ").append(accountName).append(" ").append(login).append(" ").
				append(passwordHash).append(" ").append(terminalId).append(" ").append(balance)
		;

		return sb.toString();
	}

	public boolean equals(Object o) {
		// The argument's account name is dereferenced, so an unfilled token built with the no-arg
		// constructor cannot be passed here.
		if (o instanceof AuthToken) {
			return ((AuthToken) o).accountName.equals(accountName);
		}

		return false;
	}

	/**
	 * True when the account name is the same, or when both the user login and the terminal id are
	 * the same.
	 */
	public boolean matches(AuthToken token) {
		// The argument's account name must be non-null. Its login and terminal id are only
		// compared when the account names differ, and then both must be non-null.
		return token.accountName.equals(accountName) || (token.login.equals(login) && token.terminalId.equals(terminalId));
	}

	/**
	 * The balance comes back through Serializer.readObject and is cast, so the stream must hold an
	 * AgentBalance or null at that point.
	 */
	public void readFrom(DataInputStream ds) throws IOException {
		active = ds.readBoolean();
		agentId = ds.readInt();
		roleFlags = ds.readInt();
		flags = ds.readInt();
		this.verified = ds.readBoolean();

		accountName = Serializer.readString(ds);
		login = Serializer.readString(ds);
		passwordHash = Serializer.readString(ds);
		terminalId = Serializer.readString(ds);
		agentName = Serializer.readString(ds);

		balance = (AgentBalance) Serializer.readObject(ds);

		message = Serializer.readString(ds);
		note = Serializer.readString(ds);
	}

	public int writeTo(DataOutputStream ds) throws IOException {
		// Starts with 15 bytes, the type byte plus 14 bytes of fixed fields, then adds whatever
		// each Serializer.writeObject call returns.
		int size = 1 + 1 + 4 + 4 + 4 + 1;  // type, active, agentId, roleFlags, flags, verified

		if (ds != null) {
			ds.writeByte(50);
			ds.writeBoolean(active);
			ds.writeInt(agentId);
			ds.writeInt(roleFlags);
			ds.writeInt(flags);
			ds.writeBoolean(verified);
		}

		size += Serializer.writeObject(ds, accountName);
		size += Serializer.writeObject(ds, login);
		size += Serializer.writeObject(ds, passwordHash);
		size += Serializer.writeObject(ds, terminalId);
		size += Serializer.writeObject(ds, agentName);
		// balance is assigned only in readFrom, so tokens from either constructor pass null here.
		size += Serializer.writeObject(ds, balance);

		size += Serializer.writeObject(ds, message);
		size += Serializer.writeObject(ds, note);

		return size;
	}
}

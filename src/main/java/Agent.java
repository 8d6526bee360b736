/*
 * Holds one agent as a node of a parent/child tree, read from key-value input, walkable in
 * pre-order and storable in binary form. addChild links nodes, and nextNode walks them using
 * cursor state kept in every node, so reset must be called on the root before each new walk.
 * writeTo and readFrom must keep the same field order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class Agent implements Persistable {

	private int agentId;
	private int distributorId;
	private String agentName;
	public int agentFlags;
	public boolean selected;

	public Agent parentAgent;
	public Vector childAgents; // of type Agent

	public int getAgentId() {
		return agentId;
	}

	public int getDistributorId() {
		return distributorId;
	}

	public String getAgentName() {
		return agentName;
	}

	/**
	 * A blank or missing name falls back to the id in brackets: id 42 gives "[42]".
	 */
	public String getDisplayName() {
		if (agentName == null || agentName.trim().length() == 0) {
			return new StringBuffer().append("[").append(agentId)
					.append("]").toString();
		}
		return agentName;
	}

	public Agent(KeyValueReader reader) {

		selected = false;

		agentId = reader.getInt("agt_id", -1);
		distributorId = reader.getInt("agt_distributor_id", -1);
		agentName = reader.getString("agt_name");
	}

	/**
	 * Counts ancestors by following parentAgent links, so a root gives 0 and its direct child
	 * gives 1.
	 */
	public int depth() {
		int deep = 0;
		Agent lastParent = this;
		while ((lastParent = lastParent.parentAgent) != null) {
			deep++;
		}
		return deep;
	}

	public boolean equals(Object o) {
		if (o instanceof Agent) {
			return ((Agent)o).agentId == this.agentId;
		}
		return false;
	}

	/**
	 * A child equal by agentId to one already present is ignored, and its parentAgent is left
	 * unchanged.
	 */
	public void addChild(Agent child) {
		if (childAgents != null && childAgents.contains(child)) {
			return;
		}

		child.parentAgent = this;

		if (childAgents == null) {
			childAgents = new Vector();
		}

		childAgents.addElement(child);
	}

	public String toString() {
		return new StringBuffer().append("[").append(agentId).append(" ")
				.append((childAgents != null ? childAgents.size() : 0))
				.append(" ").append(selected).append("]").toString();
	}

	// start nextNode()-walking
	public Agent nextNode() {

		if (childAgents == null) {
			childAgents = new Vector();
		}

		if (childAgents.size() == 0 && visited == true) return null;
		// The first call on a node returns the node itself, and later calls go through its
		// children.
		if (visited == false) {
			visited = true;
			return this;
		}

		Agent next;

		// walkIndex advances only when a child returns null, so the next call resumes inside the
		// same child's subtree; for root A with children B (holding C) and D, successive calls
		// give A, B, C, D, then null.
		for (; walkIndex < childAgents.size(); walkIndex++) {
			if ((next = ((Agent)childAgents.elementAt(walkIndex)).nextNode()) != null) {
				return next;
			}
		}

		return null;
	}

	// end nextNode()-walking, reset state
	public void reset() {

		visited = false;
		walkIndex = 0;

		if (childAgents == null) {
			childAgents = new Vector();
		}

		for (int i = 0; i < childAgents.size(); i++) {
			((Agent)childAgents.elementAt(i)).reset();
		}
	}

	private transient boolean visited;
	private transient int walkIndex;

	public Agent() {}

	public int writeTo(DataOutputStream dos) throws IOException {

		// The fixed part is 14 bytes: a leading byte, three ints and a boolean. The count returned
		// by Serializer.writeObject for the name is added to it, and the total is returned even
		// when dos is null.
		int len = 1 + 4 + 4 + 4 + 1;

		if (dos != null) {
			dos.writeByte(0x3a);
			dos.writeInt(agentId);
			dos.writeInt(distributorId);
			dos.writeInt(agentFlags);
			dos.writeBoolean(selected);
		}

		len += Serializer.writeObject(dos, agentName);

		return len;
	}

	public void readFrom(DataInputStream dis) throws IOException {
		// Starts at the id, so the leading byte written by writeTo must already be consumed before
		// this is called.
		agentId = dis.readInt();
		distributorId = dis.readInt();
		agentFlags = dis.readInt();
		selected = dis.readBoolean();
		agentName = Serializer.readString(dis);
	}
}

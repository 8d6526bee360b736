import java.util.Vector;

/**
 * Subagent tree with checkboxes. Each subagent is linked under its distributor, then every node
 * from findRoots is listed depth-first.
 */
public class TreeScreen2 extends BaseForm {

	private Vector subagents;

	public TreeScreen2(ActionHandler parent) {
		super(parent);
		setHeader(new HeaderPanel(Strings.get(289)));
		addItem(new CommandBar(null, UiHelper.getOkCommand(), this));
		subagents = super.app.getStore().getAllSubagents();
		Vector rootNodes = super.app.findRoots(subagents);

		for (int i = 0; i < subagents.size(); i++) {
			Agent agent = (Agent) subagents.elementAt(i);
			Agent parentAgent = super.app.getItem(agent.getDistributorId());
			// A subagent whose distributor is not found stays unlinked.
			if (parentAgent == null) {
				continue;
			}
			parentAgent.addChild(agent);
		}

		for (int i = 0; i < rootNodes.size(); i++) {
			Agent root = (Agent) rootNodes.elementAt(i);
			root.reset();
			Agent node;
			// reset() restarts the walk, and nextNode() returns null once the subtree is done.
			while ((node = root.nextNode()) != null) {
				addItem(buildItem(node));
			}
		}
	}

	private BarBase buildItem(Agent agent) {
		int depth = agent.depth();
		StringBuffer indent = new StringBuffer();
		// Three spaces per depth level, on both lines. Depth 2 gives six spaces.
		for (int i = 0; i < depth; i++) {
			indent.append("   ");
		}
		// The checkbox starts from the agent's selected flag. ItemSelectListener writes changes back to it.
		CheckBoxItem cbi = new CheckBoxItem(indent.toString() + agent.getAgentName(), indent.toString() + agent.getAgentId(), agent.selected);
		cbi.data = agent;
		cbi.setListener(new ItemSelectListener(this));
		return cbi;
	}

	public void handleEvent(int cmd, Object extra) {
		// Saves first, then refreshes. BackCallback sends 75 to the parent on success.
		if (cmd == 4) {
			Settings.save();
			App.getInstance().getStore().saveAll();
			super.app.refresh(new BackCallback(this, handler));
			pop();
			dispose();
		}
	}
}

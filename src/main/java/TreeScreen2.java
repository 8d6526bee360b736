import java.util.Vector;

/**
 * Subagent tree with checkboxes. Each subagent is linked under its distributor, then every node
 * from filterNew is listed depth-first.
 */
public class TreeScreen2 extends BaseForm {

	private Vector items2;

	public TreeScreen2(ActionHandler parent) {
		super(parent);
		setHeader(new HeaderPanel(Strings.get(289)));
		addItem(new CommandBar(null, UiHelper.getOkCommand(), this));
		items2 = super.settings.getStore().getAllSubagents();
		Vector newNodes = super.settings.filterNew(items2);

		for (int i = 0; i < items2.size(); i++) {
			Agent agent = (Agent) items2.elementAt(i);
			Agent parentAgent = super.settings.getItem(agent.getDistributorId());
			// A subagent whose distributor is not found stays unlinked.
			if (parentAgent == null) {
				continue;
			}
			parentAgent.addChild(agent);
		}

		for (int i = 0; i < newNodes.size(); i++) {
			Agent child = (Agent) newNodes.elementAt(i);
			child.reset();
			Agent item;
			// reset() restarts the walk, and nextNode() returns null once the subtree is done.
			while ((item = child.nextNode()) != null) {
				addItem(buildItem(item));
			}
		}
	}

	private BarBase buildItem(Agent item) {
		item.getAgentName();
		item.getAgentId();
		int depth = item.depth();
		StringBuffer indent = new StringBuffer();
		// Three spaces per depth level, on both lines. Depth 2 gives six spaces.
		for (int i = 0; i < depth; i++) {
			indent.append("   ");
		}
		// The checkbox starts from hasChildren. ItemSelectListener writes changes back to it.
		CheckBoxItem cbi = new CheckBoxItem(indent.toString() + item.getAgentName(), indent.toString() + item.getAgentId(), item.hasChildren);
		cbi.data = item;
		cbi.setListener(new ItemSelectListener(this));
		return cbi;
	}

	public void handleEvent(int cmd, Object extra) {
		// Saves first, then refreshes. BackCallback sends 75 to the parent on success.
		if (cmd == 4) {
			Settings.save();
			App.getInstance().getStore().saveAll();
			ActionHandler screen = handler;
			super.settings.refresh(new BackCallback(this, screen));
			pop();
			dispose();
		}
	}
}

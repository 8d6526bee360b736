import java.util.Vector;

/**
 * Terminal tree view
 */
public class TreeScreen extends BaseForm implements MessageListener {

	/** Separator between tree nodes */
	private ColorBar separator = new ColorBar(1, 0);

	private Vector subs;

	private final Object lock = new Object();

	/**
	 * Default constructor
	 * 
	 * @param handler
	 */
	public TreeScreen(ActionHandler handler) {
		super(handler);
		// Registered for events until dispose() unregisters it. The two calls must stay paired.
		App.getInstance().register(this);

		rebuild();
	}

	/**
	 * Dispose form
	 */
	public void dispose() {
		App.getInstance().unregister(this);
		super.dispose();
	}

	/**
	 * Prepare tree view
	 */
	private void rebuild() {
		clearItems();
		
		subs = app.getStore().getAllSubagents();

		System.out.println("subs 1: " + subs);
		Vector rootNodes = app.findRoots(subs);
		System.out.println("roots: " + rootNodes);
		// Make all relations
		for (int i = 0; i < subs.size(); i++) {
			Agent agent = (Agent)subs.elementAt(i);

			// Links each agent under its distributor. Agents whose parent is not found stay
			// unattached.
			Agent parent = app.getItem(agent.getDistributorId());
			if (parent != null) {
				parent.addChild(agent);
			}
		}
		System.out.println("subs 2: " + subs);

		// Flag 638 is false on the first build only. Then every root is forced to show, and
		// afterwards only nodes with children are listed.
		boolean treeShownBefore = Settings.getInstance().getBoolean(
				638, false);
		
		synchronized (lock) {
			for (int i = 0; i < rootNodes.size(); i++) {
				Agent agent = (Agent)rootNodes.elementAt(i);
			
				agent.reset();
				
				Agent node;
				// Walks the tree from the root after reset(). A failing node is logged and
				// skipped.
				while ((node = agent.nextNode()) != null) {
					try {
						if ((agent == node) && (!treeShownBefore)) {
							node.selected = true;
						}
						if (node.selected) {
							addItem(new ValueRow(node, app.getStore().getBalance(
									node.getAgentId())));
							// The same separator instance is added after every row.
							addItem(separator);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Saved so that later builds skip the forced-root display.
		Settings.getInstance().setBoolean(638, true);
		Settings.save();
		
		handler.handleEvent(103, null);
	}

	/**
	 * Global command handler
	 */
	public void handleEvent(int command, Object data) {
		//Handle commands
		switch (command) {
			case 6:
				//To previous menu
				app.stop();
				clearStack();
				break;
	
			case 73:
				//Show wait dialog and refresh settings
				UiHelper.showBackDialog(this);
				// Refresh completion comes back through RefreshListener as command 75.
				app.refresh(new RefreshListener(this));
				break;
	
			case 75:
				//Clear history and rebuild the tree
				clearStack();
				rebuild();
				handler.handleEvent(103, null);
				break;
	
			default:
				//Pass the command to parent
				handler.handleEvent(command, data);
				break;
		}
	}

	/**
	 * Global event handler (for settings refreshing)
	 */
	public void onMessage(int type, Object data) {
		//Settings data changed
		if ((type == 5015) && isShown()) {
			//Rebuild the tree
			handleEvent(75, null);
		}
	}
	
}

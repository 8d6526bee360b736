class ItemSelectListener implements ItemChangeListener {

	private final TreeScreen2 owner;

	ItemSelectListener(TreeScreen2 owner) {
		this.owner = owner;
	}

	/**
	 * Copies the checkbox state into the agent's selected flag.
	 */
	public void onItemChanged(TextListItem source) {
		((Agent) source.data).selected = ((CheckBoxItem) source).isChecked();
	}

}

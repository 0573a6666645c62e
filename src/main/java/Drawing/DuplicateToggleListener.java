package Drawing;

import BelteRio.Action;
import BelteRio.Component;
import BelteRio.ToggleButton;

final class DuplicateToggleListener extends Action
{
	private LeaderboardPanel panel;
	
	DuplicateToggleListener(LeaderboardPanel p_panel)
	{
		panel = p_panel;
	}
	
	@Override
	public void onPress(Component component)
	{
		//Action to do when any of the toggle buttons are pressed
		ToggleButton btn = (ToggleButton)component;
		panel.applyFiltersAndSort(); //Update
		// The label follows the new state: pressed hides rows repeating this column's value.
		if (btn.isPressed())
			btn.text = "No Duplicates";
		else
			btn.text = "Duplicates";
	}
}

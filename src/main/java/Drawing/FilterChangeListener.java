/*
 * Re-runs the panel's filtering, sorting and duplicate removal whenever a filter field is
 * released.
 */
package Drawing;

import BelteRio.Action;
import BelteRio.Component;

final class FilterChangeListener extends Action
{
	private LeaderboardPanel panel;
	
	FilterChangeListener(LeaderboardPanel p_panel)
	{
		panel = p_panel;
	}
	
	@Override
	public void onRelease(Component component)
	{
		panel.applyFiltersAndSort();
	}
}

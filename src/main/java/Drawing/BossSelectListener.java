/*
 * Sets the panel's bossName from the dropdown selection, null for the leading "All" entry, then
 * reloads the leaderboard.
 */
package Drawing;

import BelteRio.Action;
import BelteRio.Component;

final class BossSelectListener extends Action
{
	private LeaderboardPanel panel;
	
	BossSelectListener(LeaderboardPanel p_panel)
	{
		panel = p_panel;
	}
	
	@Override
	public void onPress(Component component)
	{
		String selected = panel.bossDropdown.getSelected().text;
		if (selected.startsWith("All"))
		{
			panel.bossName = null;
		}
		else
		{
			// Spaces become underscores because reload uses bossName as a directory name.
			panel.bossName = selected.replaceAll(" ", "_");
		}
		panel.reload();
	}
}

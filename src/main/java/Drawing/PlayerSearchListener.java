/*
 * On release of the search field, sets the panel's playerName, null when the text is empty, and
 * reloads that player's files and columns.
 */
package Drawing;

import BelteRio.Action;
import BelteRio.Component;
import BelteRio.TextField;

final class PlayerSearchListener extends Action
{
	private LeaderboardPanel panel;
	
	PlayerSearchListener(LeaderboardPanel p_panel)
	{
		panel = p_panel;
	}
	
	@Override
	public void onRelease(Component component)
	{
		TextField field = ((TextField)component);
		if (field.text.equals(""))
		{
			panel.playerName = null;
		}
		else
		{
			panel.playerName = field.text;
		}
		
		panel.reload();
	}
}

/*
 * Orders leaderboard rows by the panel's sortOrders, walking its keys in insertion order: the
 * first column where two rows differ decides. FIGHT_TIME, DPS, SHARD_LVL and DATE compare as
 * integers, others as text, both larger first, and direction 1 flips the sign. Rows equal on every
 * key, or a comparison that throws, give 0, so Collections.sort leaves them in their prior order.
 */
package Drawing;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

final class RowComparator implements Comparator
{
	private LeaderboardPanel panel;
	
	RowComparator(LeaderboardPanel p_panel)
	{
		panel = p_panel;
	}
	
	private int compareRows(LeaderboardRow p_one, LeaderboardRow p_two)
	{
		try
		{
			int t_result;
			for (Iterator it = panel.sortOrders.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry entry = (Map.Entry) it.next();
				t_result = 0;
				
				if ((entry.getKey()) == LeaderboardColumn.FIGHT_TIME || entry.getKey() == LeaderboardColumn.DPS || entry.getKey() == LeaderboardColumn.SHARD_LVL || entry.getKey() == LeaderboardColumn.DATE)
					t_result = LeaderboardPanel.compareNumeric(p_one.sortValueFor((LeaderboardColumn) entry.getKey()), p_two.sortValueFor((LeaderboardColumn) entry.getKey()));
				else
					t_result = LeaderboardPanel.compareText(p_one.sortValueFor((LeaderboardColumn) entry.getKey()), p_two.sortValueFor((LeaderboardColumn) entry.getKey()));
				
				if (t_result != 0)
				{
					if ((Integer) entry.getValue() == 1)
						t_result = -t_result;
					
					return t_result;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return 0;
		}
		return 0;
	}
	
	@Override
	public int compare(Object p_one, Object p_two)
	{
		LeaderboardRow entry1 = (LeaderboardRow)p_one;
		LeaderboardRow entry2 = (LeaderboardRow)p_two;
		return compareRows(entry1, entry2);
	}
}

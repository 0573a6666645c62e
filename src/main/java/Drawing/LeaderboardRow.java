/*
 * Holds one parsed leaderboard line as strings and renders it per column: valueFor gives the text
 * shown and matched by text filters, sortValueFor the value used for sorting and numeric filters.
 * They differ only for FIGHT_TIME, whose stored number is divided by 1000, and DATE, shown as days
 * ago.
 */
package Drawing;

final class LeaderboardRow
{
	String fightStart;
	String date;
	String playedClass;
	String dps;
	String fightTime;
	String shardLevel;
	String player;
	String boss;
	
	
	private LeaderboardPanel panel;
	
	LeaderboardRow(LeaderboardPanel p_panel)
	{
		panel = p_panel;
	}
	
	public String valueFor(LeaderboardColumn column)
	{
		switch (column)
		{
			case FIGHT_TIME:
				// Integer division, so 45300 becomes "45 sec".
				return Integer.parseInt(fightTime) / 1000 + " sec";
			case DPS:
				return dps;
			case PLAYER:
				return player;
			case DATE:
				String days = LeaderboardPanel.daysSince(date);
				if (days.equals("1"))
					return days + " day ago";
				return days + " days ago";
			case PLAYED_CLASS:
				return playedClass;
			case SHARD_LVL:
				return shardLevel;
			case BOSS:
				return boss;
			
			default :
				return boss;
			}
	}
	
	public String sortValueFor(LeaderboardColumn column)
	{
		switch (column)
		{
			case FIGHT_TIME:
				return "" + Integer.parseInt(fightTime) / 1000;
			case DPS:
				return dps;
			case PLAYER:
				return player;
			case DATE:
				return LeaderboardPanel.daysSince(date);
			case PLAYED_CLASS:
				return playedClass;
			case SHARD_LVL:
				return shardLevel;
			case BOSS:
				return boss;
				
			default :
				return boss;
		}
	}
}

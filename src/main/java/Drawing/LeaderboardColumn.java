/*
 * Lists the leaderboard's columns in order, each with its header label and a width.
 */
package Drawing;

enum LeaderboardColumn
{
	DATE("Date", 200),
	SHARD_LVL("Shard Lvl", 170),
	PLAYED_CLASS("Class", 200),
	BOSS("Boss", 300),
	DPS("DPS", 150),
	FIGHT_TIME("Fight time", 180),
	PLAYER("Player", 250);
	
	final String label;
	final int width;
	
	LeaderboardColumn(String p_label, int p_width)
	{
		label = p_label;
		width = p_width;
	}
}

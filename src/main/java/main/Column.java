package main;

// Columns of the players' and monsters' tables; key is what the column settings store
public enum Column {
	NAME("name", "Name", 170),
	TOTAL_DPS("dps", "Damage(DPS)", 200),
	TOTAL_HPS("hps", "Heal(HPS)", 170),
	DAMAGED("taken", "Taken", 130),
	MAX_HIT("max", "Max hit", 110),
	CRIT_X("crit", "Crit %", 100),
	UNCRIT_DMG("uncrit", "No crits(DPS)", 200),
	TIMESPAN("time", "Time", 90),
	HITS_PS("hits", "Hits(PS)", 120);

	public final String key;
	public final String label;
	public final int width;

	Column(String key, String label, int width) {
		this.key = key;
		this.label = label;
		this.width = width;
	}
}

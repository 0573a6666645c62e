/*
 * Default player-table columns in draw order, used unless a saved ColumnsPlayers setting replaces
 * them.
 */
package main;

import java.util.ArrayList;

final class DefaultPlayerColumns extends ArrayList<Column> {
	DefaultPlayerColumns() {
		super();
		this.add(Column.NAME);
		this.add(Column.TOTAL_DPS);
		this.add(Column.TOTAL_HPS);
		this.add(Column.MAX_HIT);
		this.add(Column.TIMESPAN);
	}

}

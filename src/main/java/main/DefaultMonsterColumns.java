/*
 * Default monster-table columns in draw order, used unless a saved ColumnsMonsters setting
 * replaces them.
 */
package main;

import java.util.ArrayList;

final class DefaultMonsterColumns extends ArrayList<Column> {
	DefaultMonsterColumns() {
		super();
		this.add(Column.NAME);
		this.add(Column.TOTAL_DPS);
		this.add(Column.DAMAGED);
		this.add(Column.MAX_HIT);
		this.add(Column.TIMESPAN);
	}
}

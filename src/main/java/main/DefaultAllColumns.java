/*
 * Combined-table columns, returned by columnsFor for context 0 or any unknown context, drawn left
 * to right in this order.
 */
package main;

import java.util.ArrayList;

final class DefaultAllColumns extends ArrayList<Column> {
	DefaultAllColumns() {
		super();
		this.add(Column.NAME);
		this.add(Column.TOTAL_DPS);
		this.add(Column.TOTAL_HPS);
		this.add(Column.DAMAGED);
		this.add(Column.MAX_HIT);
		this.add(Column.CRIT_X);
		this.add(Column.TIMESPAN);
		this.add(Column.HITS_PS);
	}
}

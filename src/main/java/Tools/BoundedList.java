package Tools;

import java.util.ArrayList;

/**
 * A list that keeps only the newest entries.
 */
public final class BoundedList extends ArrayList {

	private final int capacity;

	public BoundedList(int capacity) {
		this.capacity = capacity;
	}

	@Override
	public final boolean add(Object entry) {
		super.add(entry);
		if (size() > capacity) remove(0);
		return true;
	}

} // End of class BoundedList

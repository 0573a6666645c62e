/*
 * Orders series so those named in the owner's selectedNames come after the rest; equal states
 * compare as 0, so a stable sort keeps their relative order.
 */
package Drawing;

import java.util.Comparator;
import main.CombatStats;

final class HighlightComparator implements Comparator {
	private DpsOverlay owner;
HighlightComparator(DpsOverlay owner) {
	this.owner = owner;
}
@Override
public final int compare(Object a, Object b) {
	CombatStats barA = (CombatStats)a;
	CombatStats barB = (CombatStats)b;
	boolean aHighlighted = owner.selectedNames.contains(barA.name);
	boolean bHighlighted = owner.selectedNames.contains(barB.name);
	if (aHighlighted == bHighlighted) return 0;
	if (aHighlighted) return 1;
	if (bHighlighted) return -1;
	return 0;
}}

/*
 * Holds the screen point, series and sample under the mouse; a null bar means none.
 */
package Drawing;

import main.CombatStats;

/**
 * Last hovered chart point.
 */
final class HitTarget {
	public int x = 0, y = 0;
	public CombatStats bar = null;
	public Sample point = null;
HitTarget(DpsOverlay owner) {
}}

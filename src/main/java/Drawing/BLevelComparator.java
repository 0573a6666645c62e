/*
 * Orders CombatStats entries by damageTaken, largest first, so a sort lists the most damaged
 * first; equal values return 0 and the owner argument is unused.
 */
package Drawing;

import java.util.Comparator;

import main.CombatStats;

final class BLevelComparator
  implements Comparator
{
  BLevelComparator(FightLogPanel owner)
  {
  }

  public final int compare(Object line1, Object line2)
  {
    CombatStats dp1 = (CombatStats)line1;
    CombatStats dp2 = (CombatStats)line2;
    if (dp2.damageTaken > dp1.damageTaken) return 1;
    if (dp2.damageTaken < dp1.damageTaken) return -1;
    return 0;
  }
}

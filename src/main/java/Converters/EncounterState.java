package Converters;

/**
 * Parse cursor. copyFrom shares the group and lastEntry objects rather than copying them.
 */
public final class EncounterState {
    Data.Encounter group = null;
    TimeOfDay startTime = null;
    boolean playerFlag = false;
    int state = 0;
    int index = -1;
    int startIndex = 0;
    Data.CombatEvent lastEntry = null;

    EncounterState(CombatLogParser parser) {
    }

    final void copyFrom(EncounterState other) {
        group = other.group;
        startTime = other.startTime;
        playerFlag = other.playerFlag;
        state = other.state;
        index = other.index;
        startIndex = other.startIndex;
        lastEntry = other.lastEntry;
    }
}

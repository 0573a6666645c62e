package Converters;

import Drawing.DummyChallenge;
import Drawing.LeaderboardPanel;
import Settings.PreferencesPanel;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Splits a time-ordered combat log into encounters, joins encounters that share targets into
 * sessions, and assigns both to zones. Every pass relies on entries, encounters and zones being
 * sorted by time.
 */
public final class CombatLogParser {
    public Data.Encounter lastEncounter;
    public static boolean hasPending;
    /**
     * Gap in milliseconds that closes an encounter, 9000 = 9 s. It also bounds how long after the
     * last accepted entry a player-to-player heal still counts. It is static, so a change affects
     * every parser.
     */
    public static long windowMs = 9000L;

    public List bossTimes = new ArrayList();
    private List encounters = new ArrayList();
    /**
     * current is the encounter being built. previous, next and spare hold the states saved when
     * the last, second-last and third-last kept encounters were closed, so an incremental rebuild
     * can throw away and redo the last two.
     */
    private EncounterState current = new EncounterState(this);
    private EncounterState previous = new EncounterState(this);
    private EncounterState next = new EncounterState(this);
    private EncounterState spare = new EncounterState(this);
    private boolean inFight = false;

    /**
     * Keeps entries between the run start and maxPercent of the run span. For example, a 600000 ms
     * span with maxPercent 50 gives an end bound 300000 ms after the start. With progress 1 it
     * keeps only entries inside boss ranges, with 2 only entries inside non-boss ranges, and any
     * other value keeps the whole time slice. An empty timeRanges with progress 1 or 2 returns an
     * empty list.
     */
    public static List filterByMode(List entries, List timeRanges, Data.RunState state) {
        TimeOfDay startBound = new TimeOfDay(
                state.startTime.getTimestamp() + (long) (state.startTime.distanceTo(state.endTime) * 0.0 / 100.0)
        );
        TimeOfDay endBound = new TimeOfDay(
                state.startTime.getTimestamp() + (long) (state.startTime.distanceTo(state.endTime) * state.maxPercent / 100.0)
        );

        List filtered = new ArrayList();
        List inRange = Data.CombatEvent.filterByTime(entries, startBound, endBound);
        if (state.progress == 1 || state.progress == 2) {
            boolean inInterval = state.progress == 1;
            int index = 0;
            if (timeRanges.size() > 0) {
                // index only moves forward, so both lists must be sorted by time. Entries that
                // fall before a range's start are dropped.
                for (Data.CombatEvent entry : (List<Data.CombatEvent>) inRange) {
                    while (entry.time.getTimestamp() > ((Data.Encounter) timeRanges.get(index)).endTime.getTimestamp()) {
                        index++;
                        if (index >= timeRanges.size()) {
                            break;
                        }
                    }

                    if (index >= timeRanges.size()) {
                        // Once an entry is past the end of the last range, nothing later can
                        // match.
                        return filtered;
                    }

                    Data.Encounter range;
                    if ((range = (Data.Encounter) timeRanges.get(index)).isBoss == inInterval
                            && entry.time.getTimestamp() >= range.startTime.getTimestamp()) {
                        filtered.add(entry);
                    }
                }
            }
        } else {
            filtered = inRange;
        }

        return filtered;
    }

    /**
     * An empty tag set returns the input list itself. partial is true only when the tags mix names
     * that pass containsParens with names that do not.
     */
    public static List filterByTags(List entries, Set tags) {
        if (tags.size() > 0) {
            int flags = 0;

            String tag;
            for (Iterator it = tags.iterator(); it.hasNext(); ) {
                if (GraphicsUtil.containsParens(tag = (String) it.next())) {
                    flags |= 1;
                } else {
                    flags |= 2;
                }
            }

            boolean partial = flags == 3;
            return Data.CombatEvent.filterByNames(entries, tags, partial);
        } else {
            return entries;
        }
    }

    /**
     * With restart the whole list is parsed from scratch. Otherwise parsing resumes at the start
     * of the second-last kept encounter, and the last two encounters are rebuilt from the state
     * saved before them.
     */
    public final List rebuildEncounters(boolean restart, List entries, Data.RunState state) {
        int startIndex = 0;
        // -1 means there are no boss times to split on. bossTimes holds Long timestamps and is
        // read in ascending order.
        int timerIndex = bossTimes.size() > 0 ? 0 : -1;
        inFight = DummyChallenge.isInPlayerHouse();
        if (restart) {
            this.encounters = new ArrayList();
            this.current = new EncounterState(this);
            // copyFrom rather than sharing one object, so later changes to current do not alter
            // the saved states.
            this.previous.copyFrom(this.current);
            this.next.copyFrom(this.current);
            this.spare.copyFrom(this.current);
        } else {
            startIndex = this.next.startIndex;
            if (this.encounters.size() > 0) {
                if (this.previous.index >= 0) {
                    // previous always holds the later encounter, so removing its index first keeps
                    // next.index valid.
                    this.encounters.remove(this.previous.index);
                }
                if (this.next.index >= 0) {
                    this.encounters.remove(this.next.index);
                }
            }
            // Resume from the state saved before the second-last encounter. The fresh saved states
            // have index -1, so another rebuild before any close removes nothing.
            this.current.copyFrom(this.spare);
            this.spare = new EncounterState(this);
            this.next = new EncounterState(this);
            this.previous = new EncounterState(this);
        }

        for (int i = startIndex; i < entries.size(); i++) {
            Data.CombatEvent entry;
            // Entries marked "S" are read by their target field as markers and never open or
            // extend an encounter.
            if ((entry = (Data.CombatEvent) entries.get(i)).additionalInfo.equals("S")) {
                if (entry.target.equals("You")) {
                    this.current.playerFlag = entry.damage == 0;
                } else if (entry.target.equals("died.")) {
                    if (this.current.group != null) {
                        this.current.group.deadNames.add(entry.source);
                    }
                } else if (entry.target.equals("Class")) {
                    if (this.current.group != null) {
                        this.current.group.classSwitches.add(
                                new AbstractMap.SimpleEntry(Long.valueOf(entry.time.getTimestamp()), entry.source)
                        );
                    }
                }
            } else {
                boolean betweenPlayers = !GraphicsUtil.containsParens(entry.source) && !GraphicsUtil.containsParens(entry.target);
                boolean betweenMonsters = GraphicsUtil.containsParens(entry.source) && GraphicsUtil.containsParens(entry.target);
                boolean playerHealsMonster = !GraphicsUtil.containsParens(entry.source) && GraphicsUtil.containsParens(entry.target)
                        && entry.damage < 0;
                boolean healInFight = this.inFight && !GraphicsUtil.containsParens(entry.source) && !GraphicsUtil.containsParens(entry.target)
                        && entry.damage < 0;
                boolean healNearFightStart;
                if (this.current != null && this.current.startTime != null) {
                    healNearFightStart = healInFight && entry.time.distanceTo(this.current.startTime) <= windowMs;
                } else {
                    healNearFightStart = false;
                }

                // Accepted entries are those involving a containsParens side (except a player
                // healing such a side), player-to-player damage, and player heals within windowMs
                // while inFight. Everything else is skipped.
                if (!playerHealsMonster && !betweenPlayers || betweenPlayers && entry.damage > 0 || healNearFightStart || betweenMonsters) {
                    List nameList = new ArrayList();
                    long window = windowMs;
                    // && binds tighter than ||. The 14000 ms window applies when playerFlag is set
                    // outside inFight, or when the current boss group is one of the three names
                    // listed.
                    if (this.current.playerFlag && !inFight
                            || this.current.group != null && this.current.group.isBoss && (this.current.group.name.startsWith("Pot Tank")
                            || this.current.group.name.startsWith("Ancient Guardian")
                            || this.current.group.name.startsWith("Empowered Valusia Warrior"))) {
                        window = 14000L;
                    }

                    if (GraphicsUtil.containsParens(entry.source)) {
                        nameList.add(entry.source);
                    }
                    if (GraphicsUtil.containsParens(entry.target)) {
                        nameList.add(entry.target);
                    }

                    boolean newGroup = false;
                    if (this.current.group != null) {
                        // State 1 from the previous entry becomes 2 here, so the entry that
                        // matched the zone's last event stays in the boss encounter and this entry
                        // starts a new one.
                        if (this.current.state == 1) {
                            this.current.state = 2;
                        }

                        if (this.current.group.isBoss && state.zone != null) {
                            Data.CombatEvent mapped;
                            if ((mapped = (Data.CombatEvent) state.zone.lastEvents.get(this.current.group.name)) != null
                                    && mapped.equals(entry)) {
                                this.current.state = 1;
                            }
                        }

                        boolean newTarget = false;
                        boolean enemyNearby = false;
                        Iterator<CharSequence> tgtIt = nameList.iterator();
                        while (tgtIt.hasNext()) {
                            String name = (String) tgtIt.next();
                            if (!this.current.group.targetNames.contains(name)) {
                                newTarget = true;
                            }
                        }

                        // For a boss group, a new target is ignored if any event within 5000 ms
                        // from here has a name prefix, up to and including the last "(", in
                        // ENEMY_LOG_PREFIXES. For example, "Foo(3)" gives "Foo(", and a name
                        // without "(" gives "".
                        if (this.current.group.isBoss && newTarget) {
                            for (int lookAhead = i;
                                 lookAhead < entries.size() && ((Data.CombatEvent) entries.get(lookAhead)).time.distanceTo(entry.time) <= 5000L;
                                 lookAhead++) {
                                Data.CombatEvent nextEntry = (Data.CombatEvent) entries.get(lookAhead);
                                String src = nextEntry.source.substring(0, nextEntry.source.lastIndexOf("(") + 1);
                                String trg = nextEntry.target.substring(0, nextEntry.target.lastIndexOf("(") + 1);
                                if (Data.RunState.ENEMY_LOG_PREFIXES.contains(src)
                                        || Data.RunState.ENEMY_LOG_PREFIXES.contains(trg)) {
                                    enemyNearby = true;
                                    break;
                                }
                            }
                        }

                        // Entries less than 2000 ms after this one are skipped. The group splits
                        // only if no entry between 2000 ms and the window involves a current
                        // target and some entry lies beyond the window. A known target in that
                        // span keeps the group, and reaching the end of the list keeps it too.
                        if (newTarget && (!this.current.group.isBoss || !enemyNearby)) {
                            long splitWindow = window;
                            for (int peek = i + 1; peek < entries.size(); peek++) {
                                Data.CombatEvent peekEntry;
                                long gap;
                                if ((gap = (peekEntry = (Data.CombatEvent) entries.get(peek)).time.distanceTo(entry.time)) >= 2000L) {
                                    if (gap > splitWindow) {
                                        newGroup = true;
                                        break;
                                    }
                                    if (this.current.group.targetNames.contains(peekEntry.source)
                                            || this.current.group.targetNames.contains(peekEntry.target)) {
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    boolean newByTime = timerIndex != -1 && entry.time.getTimestamp() > ((Long) bossTimes.get(timerIndex)).longValue();
                    // startTime is the time of the last accepted entry, so this tests the gap
                    // since that entry. With a 9000 ms window, entries 9000 ms apart split,
                    // because the test is >=.
                    if (this.current.startTime == null
                            || entry.time.distanceTo(this.current.startTime) >= window
                            || newGroup
                            || this.current.state == 2
                            || newByTime) {
                        // every boss time this entry has passed is used up at once
                        while (timerIndex != -1 && entry.time.getTimestamp() > ((Long) bossTimes.get(timerIndex)).longValue()) {
                            // After the last boss time the index becomes -1, so later entries skip
                            // the time check.
                            if (timerIndex < bossTimes.size() - 1) {
                                timerIndex++;
                            } else {
                                timerIndex = -1;
                            }
                        }

                        if (this.current.group != null) {
                            // Encounters with under 4 entries, or lasting under 1000 ms from start
                            // to last entry, are dropped and not saved as states.
                            if (this.current.group.entries.size() < 4 || this.current.group.startTime.distanceTo(this.current.lastEntry.time) < 1000L) {
                                this.encounters.remove(this.current.group);
                            } else {
                                this.closeCurrent();
                            }
                        }

                        this.current.state = 0;
                        this.current.group = new Data.Encounter();
                        this.current.group.startTime = entry.time;
                        // index is this encounter's position in the list, and startIndex is the
                        // entry where a later incremental rebuild resumes.
                        this.current.index = this.encounters.size();
                        this.current.startIndex = i;
                        this.encounters.add(this.current.group);
                    }

                    this.current.group.entries.add(entry);
                    this.current.lastEntry = entry;
                    if (GraphicsUtil.hasNoParens(entry.source)) {
                        this.current.group.sourceNames.add(entry.source);
                    }
                    // The target also goes into sourceNames, not targetNames.
                    if (GraphicsUtil.hasNoParens(entry.target)) {
                        this.current.group.sourceNames.add(entry.target);
                    }

                    for (String tgt : (List<String>) nameList) {
                        this.current.group.targetNames.add(tgt);
                        if (!this.current.group.isBoss) {
                            // Expects a "(" in tgt. The base name is the text before the first
                            // one, so "Pot Tank(12)" becomes "Pot Tank".
                            String baseName = tgt.substring(0, tgt.indexOf("("));
                            if (Data.RunState.KNOWN_MONSTERS.contains(baseName)) {
                                this.current.group.name = tgt;
                                this.current.group.isBoss = true;
                                // Clears any end-of-fight mark set for the group before it became
                                // a boss.
                                this.current.state = 0;
                            }
                        }
                    }

                    // This is what makes the window test measure the silence since the last entry
                    // rather than the encounter's length.
                    this.current.startTime = entry.time;
                }
            }
        }

        if (this.current.group != null) {
            // The final open encounter is closed without the size and length check applied
            // mid-stream.
            this.closeCurrent();
        }

        if (this.encounters.size() > 0) {
            // Left unchanged when no encounters were found.
            this.lastEncounter = (Data.Encounter) this.encounters.get(this.encounters.size() - 1);
        }

        return this.encounters;
    }

    /**
     * Finalises current. An encounter with no target names is removed. A boss flag survives only
     * if the first monsterCounts name starts with the group's name. Saved states rotate only for
     * kept encounters.
     */
    private void closeCurrent() {
        boolean removed = false;
        this.current.group.monsterCounts = this.current.group.sortedCounts();
        if (this.current.group.targetNames.size() == 0) {
            removed = true;
            this.encounters.remove(this.current.group);
        }

        if (this.current.group.isBoss) {
            String firstKey = (String) ((Map.Entry) this.current.group.monsterCounts.get(0)).getKey();
            this.current.group.isBoss = firstKey.startsWith(this.current.group.name);
        }

        // endTime is set even on a removed encounter.
        this.current.group.endTime = this.current.lastEntry.time;
        if (!removed) {
            // Shift the oldest state first, or it would be overwritten. After closing A, B and C:
            // previous=C, next=B, spare=A.
            this.spare.copyFrom(this.next);
            this.next.copyFrom(this.previous);
            this.previous.copyFrom(this.current);
        }
    }

    /**
     * Consecutive encounters stay in one session while each shares at least one target name with
     * the one before it. Empty input gives an empty list.
     */
    public final List groupIntoSections(List encounters) {
        List sections = new ArrayList();
        Data.Session current = null;
        Data.Encounter previous = null;

        for (Data.Encounter encounter : (List<Data.Encounter>) encounters) {
            if (previous == null || Collections.disjoint(previous.targetNames, encounter.targetNames)) {
                if (current != null) {
                    finishSection(current);
                }

                current = new Data.Session();
                sections.add(current);
            }

            current.encounters.add(encounter);
            current.sourceNames.addAll(encounter.sourceNames);
            current.targetNames.addAll(encounter.targetNames);
            previous = encounter;
        }

        if (current != null) {
            finishSection(current);
        }

        return sections;
    }

    /**
     * Needs at least one encounter and a top monster name containing "(". For example, "Broken
     * Knight(4)" is checked as "Broken Knight".
     */
    private static void finishSection(Data.Session session) {
        session.monsterCounts = session.sortedCounts();
        session.startTime = ((Data.Encounter) session.encounters.get(0)).startTime;
        session.endTime = ((Data.Encounter) session.encounters.get(session.encounters.size() - 1)).endTime;
        String topName = (String) ((Map.Entry) session.monsterCounts.get(0)).getKey();
        String baseName = topName.substring(0, topName.lastIndexOf("("));
        session.isBoss = Data.RunState.KNOWN_MONSTERS.contains(baseName);
    }

    /**
     * Encounters are consumed in order, each going to the first zone ending at or after its start,
     * and encounterIdx never moves back. The size of log.zones is re-read on every loop because
     * zones are inserted during it.
     */
    public final void assignToZones(List encounters, List sections, CombatLogParser2 log) {
        int encounterIdx = 0;

        for (int zoneIdx = 0; zoneIdx < log.zones.size(); zoneIdx++) {
            Tools.SocketClient zone;
            (zone =
                    (Tools.SocketClient) log.zones.get(zoneIdx)).fights =
                    new ArrayList();

            // gather encounters that start before this zone ends
            Data.Encounter encounter;
            while (encounterIdx < encounters.size()
                    && (encounter = (Data.Encounter) encounters.get(encounterIdx)).startTime.getTimestamp()
                    <= zone.end.getTimestamp()) {
                boolean newLog = false;

                // A boss encounter outside zone types 1 and 2 whose name starts with a location's
                // monster splits the zone at the encounter's start. The encounter is not assigned
                // here; the loop breaks and the inserted zone, next in the list, picks it up.
                if (encounter.isBoss && zone.type != 1 && zone.type != 2) {
                    Iterator locIt;
                    for (locIt =
                                 Data.RunState.LOCATION_MONSTERS.entrySet().iterator(); locIt.hasNext(); )
                    {
                        Map.Entry loc = (Map.Entry) locIt.next();

                        String[] monsters;
                        for (int i = (monsters = ((TimeUtils) ((Map.Entry) loc).getValue()).monsters).length, j = 0; j < i; j++) {
                            String monster = monsters[j];
                            if (encounter.name.startsWith(monster)) {
                                newLog = true;
                                break;
                            }
                        }

                        if (newLog) {
                            // split off a new zone that starts at this encounter
                            Tools.SocketClient newZone = CombatLogParser2.createZone(
                                    (String) loc.getKey(), encounter.startTime
                            );
                            // Both zones share the same lastEvents object.
                            newZone.end = zone.end;
                            newZone.lastEvents = zone.lastEvents;
                            // An encounter starting at 50000 ends the old zone at 49999, so the
                            // two zones never overlap.
                            zone.end = new TimeOfDay(
                                    encounter.startTime.getTimestamp() - 1L
                            );
                            log.zones.add(zoneIdx + 1, newZone);
                            break;
                        }
                    }
                }

                if (newLog) {
                    break;
                }

                zone.fights.add(encounter);
                encounter.owner = zone;
                encounter.label = buildTitle(
                        encounter.monsterCounts,
                        encounter.owner,
                        encounter.isBoss,
                        encounter.monsterCounts.size()
                );

                List<Data.JsonObject> stats;
                // Character stats are keyed by the encounter's start timestamp. The map is created
                // only when stats exist, otherwise characters stays null.
                if ((stats = (List<Data.JsonObject>)
                        zone.characters.get(encounter.startTime.getTimestamp())) != null) {
                    for (Data.JsonObject stat : stats) {
                        String character = ((Data.JsonValue) stat.get("characterName")).toString();
                        if (encounter.characters == null) {
                            encounter.characters = new HashMap();
                        }

                        encounter.characters.put(character, stat);
                    }
                }

                encounterIdx++;
            }

            // Only zone type 1 with no shard time remaining gets a level estimate.
            if (zone.type != 1 || zone.shard.hasTimeRemaining()) {
                continue;
            }

            List combatStats = new ArrayList();
            Iterator secIt = zone.fights.iterator();

            while (secIt.hasNext()) {
                Map statMap = new HashMap();
                Data.Encounter sec = (Data.Encounter) secIt.next();
                Iterator namesIt = sec.deadNames.iterator();

                while (namesIt.hasNext()) {
                    String name = (String) namesIt.next();
                    // Stats are built only for names recorded as dead in that encounter.
                    statMap.put(name, new main.CombatStats(name));
                }

                main.CombatStats.processEvents(sec.entries, statMap, (Data.RunState) null);
                combatStats.addAll(statMap.values());
            }

            String level = LevelEstimator.estimateLevel(combatStats, zone);
            zone.shard.shardLevel = level;
            updateLevelLabel(zone);
        }

        // title each section using the zone of its first encounter
        for (int secIdx = 0; secIdx < sections.size(); secIdx++) {
            Data.Session section;
            Data.Encounter first = (Data.Encounter) (section = (Data.Session) sections.get(secIdx)).encounters.get(0);
            // Sessions pass their distinct target count, while encounters pass the size of
            // monsterCounts.
            section.title = buildTitle(
                    section.monsterCounts,
                    first.owner,
                    section.isBoss,
                    section.targetNames.size()
            );
        }
    }

    /**
     * timeRemaining is in seconds. Casting it to long before multiplying avoids int overflow, so
     * 90 becomes 90000 ms.
     */
    public static void updateLevelLabel(Tools.SocketClient zone) {
        zone.levelText = " - Lvl " + zone.shard.shardLevel;
        if (zone.shard.hasTimeRemaining()) {
            zone.levelText =
                    zone.levelText
                            + " - "
                            + TimeUtils.formatDurationDetailed(
                            (long) zone.shard.timeRemaining * 1000L, true
                    )
                            + " remaining";
        }
    }

    /**
     * The loop always reaches 40 and returns decodeString's result. Encryptor uses it as its
     * password.
     */
    public static String getStatus() {
        int i = 0;

        while (i < 45) {
            if (i != 40) {
                i++;
            } else {
                return LeaderboardPanel.decodeString();
            }
        }

        return "";
    }

    /**
     * finished carries the boss flag. A boss title is the top name without its last "(" suffix,
     * with " - Boss N" added for the listed names. When isCoolKidsEnabled is on, the name is
     * swapped before the suffix is added. Non-boss titles depend on the zone type.
     */
    private static String buildTitle(List list, Tools.SocketClient zone, boolean finished, int count) {
        if (finished) {
            String name;
            int idx;
            if ((idx = (name = (String) ((Map.Entry) list.get(0)).getKey()).lastIndexOf("(")) != -1) {
                name = name.substring(0, idx);
            }

            if (name.startsWith("Clockwork Hunter")) {
                if (PreferencesPanel.isCoolKidsEnabled()) {
                    name = "Tic Tac Toe";
                }

                name = name + " - Boss 1";
            } else if (name.startsWith("Broken Knight")) {
                if (PreferencesPanel.isCoolKidsEnabled()) {
                    name = "Bacon Knight";
                }

                name = name + " - Boss 2";
            } else if (name.startsWith("Pot Tank")) {
                if (PreferencesPanel.isCoolKidsEnabled()) {
                    name = "Tea Pot";
                }

                name = name + " - Boss 3";
            } else if (name.startsWith("Seamstress")) {
                if (PreferencesPanel.isCoolKidsEnabled()) {
                    name = "The Twins";
                }

                name = name + " - Boss 4";
            } else if (name.startsWith("Empowered Valusia Warrior")) {
                if (PreferencesPanel.isCoolKidsEnabled()) {
                    name = "Angry Lizard Dude";
                }

                name = name + " - Boss 5";
            } else if (name.startsWith("Napur")) {
                if (PreferencesPanel.isCoolKidsEnabled()) {
                    name = "Frosty Boy";
                }

                name = name + " - Boss 1";
            } else if (name.startsWith("Brynjua")) {
                if (PreferencesPanel.isCoolKidsEnabled()) {
                    name = "Mr. Kinky ;)";
                }

                name = name + " - Boss 2";
            } else if (name.startsWith("Geruvi")) {
                if (PreferencesPanel.isCoolKidsEnabled()) {
                    name = "Here Cums The Sun";
                }

                name = name + " - Boss 3";
            } else if (name.startsWith("Enraged Sephotep")) {
                if (PreferencesPanel.isCoolKidsEnabled()) {
                    name = "Enraged StepBrother";
                }

                name = name + " - Boss 4";
            } else if (name.startsWith("Enraged Napur")) {
                if (PreferencesPanel.isCoolKidsEnabled()) {
                    name = "Enraged Frosty Boy";
                }

                name = name + " - Boss 1";
            } else if (name.startsWith("Enraged Brynjua")) {
                if (PreferencesPanel.isCoolKidsEnabled()) {
                    name = "Enraged Mr. Kinky ;)";
                }

                name = name + " - Boss 2";
            } else if (name.startsWith("Enraged Geruvi")) {
                if (PreferencesPanel.isCoolKidsEnabled()) {
                    name = "Enraged Sun Cummer";
                }

                name = name + " - Boss 3";
            } else if (name.startsWith("Inflamed Sephotep")) {
                if (PreferencesPanel.isCoolKidsEnabled()) {
                    name = "Inflamed StepSister";
                }

                name = name + " - Boss 4";
            } else if (PreferencesPanel.isCoolKidsEnabled()) {
                if (name.startsWith("Minotaur")) {
                    name = "Minttaur";
                }
                if (name.startsWith("Gorgon")) {
                    name = "Gazeee";
                }
                if (name.startsWith("Mutated Rat")) {
                    name = "Huge Nipple Rat";
                }
                if (name.startsWith("Sewer Slime")) {
                    name = "Flubber";
                }
                if (name.startsWith("Dungeon Troll")) {
                    name = "Trololol";
                }
                if (name.startsWith("Lich King")) {
                    name = "Glitch King";
                }
                if (name.startsWith("Chaos Purity")) {
                    name = "Purple Ballerina";
                }
                if (name.startsWith("Chaos Hunter")) {
                    name = "Inpending Doooom!";
                }
                if (name.startsWith("Dovregubben")) {
                    name = "Spike Boss";
                }
                if (name.startsWith("Scav Shaman")) {
                    name = "Shimon says JUMP!";
                }
                if (name.startsWith("Ancient Guardian")) {
                    name = "Fire in the hole!";
                }
                if (name.startsWith("Mist Keeper")) {
                    name = "Misty Boy";
                }
                if (name.startsWith("Water Wyvern")) {
                    name = "Dragon!";
                }
                if (name.startsWith("King Kar'Nos")) {
                    name = "Mr. Krabs";
                }
                if (name.startsWith("Chief Mordoken")) {
                    name = "Kawaii Yoda Goblin";
                }
                if (name.startsWith("Guardian Tothmaug")) {
                    name = "Boner Daddy (Dragon)";
                }
            }

            return name;
        } else if (zone != null && (zone.type == 1 || zone.type == 2)) {
            // A count of 1 gives "Trash group 1 mob", and 3 gives "Trash group 3 mobs".
            return "Trash group " + count + " mob" + (count > 1 ? "s" : "");
        } else if (zone == null || zone.type == 3) {
            // Shows the top name with its "(" suffix kept.
            return (String) ((Map.Entry) list.get(0)).getKey();
        } else {
            return "Overworld group " + count + " mob" + (count > 1 ? "s" : "");
        }
    }

    /**
     * Both bounds are inclusive. The loop stops at the first encounter starting after the end, so
     * input must be sorted by start time.
     */
    public static List collectInRange(List encounters, Data.RunState interval) {
        List filtered = new ArrayList();
        Iterator it = encounters.iterator();

        while (it.hasNext()) {
            Data.Encounter encounter;
            long start;
            if ((start = (encounter = (Data.Encounter) it.next()).startTime.getTimestamp()) > interval.endTime.getTimestamp()) {
                break;
            }

            if (start >= interval.startTime.getTimestamp()) {
                filtered.add(encounter);
            }
        }

        return filtered;
    }
}

package main;

import Converters.TimeOfDay;

import Data.CombatEvent;
import Data.JsonObject;
import Data.RunState;

import Drawing.Sample;

import Settings.SettingsStore;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.text.DecimalFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static Converters.GraphicsUtil.containsParens;
import static Converters.GraphicsUtil.smoothValues;
import static Drawing.MainPanel.mouseX;
import static Drawing.MainPanel.mouseY;
import static Tools.TimeSync.formatLong;

// Keep track of a particular person or monster's damage throughout the run.
public final class CombatStats implements Cloneable {
	/**
	 * Keyed by combatant name; processEvents skips events whose source or target has no entry
	 * here.
	 */
	public static Map<String, CombatStats> combatsByName = new HashMap<>();
	public static List<CombatStats> players = new ArrayList<>();

	public static List<CombatStats> monsters = new ArrayList<>();
	/**
	 * Set by drawHeader to the hovered column position and its context. -1 means no hover yet.
	 */
	public static int hoverIndex = -1, hoverColumn = -1;
	/**
	 * 0 raw damage, 1 crit-scaled damage, 2 healing, 3 hit rate times 100. Chooses what buckets
	 * and samples hold.
	 */
	public static int damageMode = 0;

	// Aggregate stats over all tracked combatants
	public static CombatStats total = new CombatStats("TOTAL");

	// The name of this trackable entity, be it person or entity
	public String name;

	private int scaledDamage = 0; // Damage with crits scaled down by the crit multiplier.

	private int
			scaledDps = 0;     // Per-second rate of the scaled damage.

	// Duration, in milliseconds, for which this combatants data was recorded.
	public long duration;
	public int totalDamage = 0, dps = 0,

			damageTaken = 0, netDamageTaken = 0;
	private int totalHealing = 0, hps = 0, healingTaken = 0, maxHit = 0,
			critPercent = 0, critHealPercent = 0;

	private long hitCount = 0; // Number of damaging hits recorded
	// Last non-negative amount received as target
	public int lastHit;

	public double hitsPerSecond = 0;

	// Time window within which data was recorded
	public TimeOfDay firstEvent, // Time on earliest recorded hit
			lastEvent;   // Time on latest recorded hit
	private TimeOfDay firstHealEvent,  // Time on earliest recorded heal
			lastHealEvent;    // Ditto latest

	public JsonObject metadata = null;

	// Collection of damage data, compressed into by-second aggregates
	private List<Map.Entry<Long, Integer>> buckets = new ArrayList<>();
	public List<Sample> samples = new ArrayList<>();

	/**
	 * Sentinel above any expected sample, so the first addSample lowers it.
	 */
	private int minHit = 100000000;
	public int peakValue = 0, colorIndex = 0;
	private int critCount = 0,        // Number of crit hits
			critHealCount = 0,         // Number of critical heals
			healCount = 0;             // Number of heals

	private double critMultiplier = 1.61; // Divisor applied to critical hits for the scaled damage.

	/**
	 * Time of the last event counted for the current mode. 0 means none yet.
	 */
	private long lastTimestamp = 0;
	public boolean visible = true;

	private String timespanText = "",
			dpsText       = "",
			hpsText       = "",
			takenText     = "";

	// Collection columns by respective context (name is shared between all columns)
	private static List<Column> playerColumns = new DefaultPlayerColumns(),
			monsterColumns = new DefaultMonsterColumns(),
			allColumns = new DefaultAllColumns();

	static {
		// Read columns from saved settings
		String loadPlayers = SettingsStore.loadSetting("ColumnsPlayers");

		// Saved settings replace the defaults only when present. The combined view is never loaded
		// from settings.
		if ((loadPlayers) != null) {
			playerColumns = parseColumns(loadPlayers);
		}

		String loadMonsters = SettingsStore.loadSetting("ColumnsMonsters");

		if ((loadMonsters) != null) {
			monsterColumns = parseColumns(loadMonsters);
		}
	}

	// Given a space separated list of column keys, build a list of columns
	private static List<Column> parseColumns(String collString) {
		List<Column> coll = new ArrayList<>();

		// Unknown keys are dropped and duplicate keys are kept, in the order given.
		for (String key : collString.split(" ")) {
			for (Column col: Column.values()){
				if(col.key.contentEquals(key)){
					coll.add(col);
					break;
				}
			}
		}

		return coll;
	}

	public CombatStats(String name) {
		this.name = name;
	}


	/**
	 * Time markers, metadata and bucket entries are new objects, so changing a copy's buckets
	 * leaves the original alone. Sample objects are shared by both lists.
	 */
	public final CombatStats copy() throws CloneNotSupportedException {
		CombatStats cpy = (CombatStats) super.clone();

		if (firstEvent != null) {
			cpy.firstEvent = new TimeOfDay(firstEvent);
		}

		if (lastEvent != null) {
			cpy.lastEvent = new TimeOfDay(lastEvent);
		}

		if (firstHealEvent != null) {
			cpy.firstHealEvent = new TimeOfDay(firstHealEvent);
		}

		if (lastHealEvent != null) {
			cpy.lastHealEvent = new TimeOfDay(lastHealEvent);
		}

		if (metadata != null) {
			cpy.metadata = new JsonObject();
			cpy.metadata.putAll(metadata);
		}

		cpy.buckets = new ArrayList<>();

		for (Map.Entry<Long, Integer> bucket : buckets) {
			cpy.buckets.add(new AbstractMap.SimpleEntry<>(bucket));
		}

		cpy.samples = new ArrayList<>(samples);

		return cpy;
	}

	public final Color getColor() {
		// -1 is a reserved colour. Any other negative index reaches default and returns null.
		if (colorIndex == -1) {
			return (new Color(255, 100, 255)).darker();
		}

		switch (colorIndex % 10) {
			case 0:
				return new Color(240, 0, 240); // Magenta

			case 1:
				return Color.green.darker();

			case 2:
				return new Color(0, 191, 255); // Blue

			case 3:
				return Color.yellow; // Yellow

			case 4:
				return Color.gray.brighter();

			case 5:
				return new Color(102, 180, 60); // Pale green

			case 6:
				return new Color(0, 50, 158); // Navy blue, bright

			case 7:
				return new Color(255, 69, 0);

			case 8:
				return new Color(245, 245, 245);

			case 9:
				return new Color(16, 134, 140); // Teal

			default:
				return null;
		}
	}

	// Apply a single combat event to the given stats
	private static void applyEvent(CombatStats combat, CombatEvent event, RunState runState, String targetName) {
		// Mark first event
		if (combat.firstEvent == null && event.damage >= 0) {
			// Only a positive value marks the first event
			if (event.damage > 0) {
				// The first positive hit sets only firstEvent. A combatant with one hit keeps
				// lastEvent null and gets duration 0.
				combat.firstEvent = event.time;
			}
		} else if (event.damage >= 0) {
			// Mark last recorded hit dealt
			combat.lastEvent = event.time;
		} else if (event.damage < 0) {
			// Mark first heal
			if (combat.firstHealEvent == null) {
				combat.firstHealEvent = event.time;
			}

			// Update time of latest heal
			combat.lastHealEvent = event.time;
		}

		// Whether this hit was critical
		boolean isCrit = event.additionalInfo.contains("Critical");
		// Taken before the update below, so sample padding measures the gap from the previous
		// counted event.
		long previousTimestamp = combat.lastTimestamp;

		if (event.damage >= 0) {
			combat.hitCount++;
			combat.totalDamage += event.damage;

			if (isCrit) {
				combat.critCount++;

				// Scale by crit multiplier
				combat.scaledDamage += event.damage / combat.critMultiplier;
			} else {
				combat.scaledDamage += event.damage;
			}

			// In healing mode only heals move lastTimestamp, and in the other modes only hits do.
			if (damageMode != 2) {
				combat.lastTimestamp = event.time.getTimestamp();
			}
		} else if (event.damage < 0) {
			// Heals arrive as negative damage, so totalHealing, and later hps, stay at or below
			// zero.
			combat.totalHealing += event.damage;
			combat.healCount++;

			if (event.additionalInfo.contains("Critical")) {
				combat.critHealCount++;
			}

			if (damageMode == 2) {
				combat.lastTimestamp = event.time.getTimestamp();
			}
		}

		int sampleMode = RunState.sampleMode(runState);
		TimeOfDay indexTimestamp = combat.firstEvent;
		int valueInBucket = 0;
		boolean shouldStoreData = true;

		if (damageMode == 0 && event.damage >= 0) {
			valueInBucket = event.damage;
		} else if (damageMode == 1 && event.damage >= 0) {
			// The cast truncates, so a scaled crit never rounds up.
			valueInBucket = (int) (event.damage / (isCrit ? combat.critMultiplier : 1));
		} else if (damageMode == 2 && event.damage < 0) {
			indexTimestamp = combat.firstHealEvent;
			valueInBucket = -event.damage;
		} else if (damageMode == 3 && event.damage >= 0) {
			if (sampleMode == 2) {
				long dur = event.time.getTimestamp() - combat.firstEvent.getTimestamp();

				if (combat.hitCount > 1 && dur > 300) {
					// 1000 = milliseconds per second
					valueInBucket = (int) (100.0 * (combat.hitCount - 1) * 1000.0
							/ dur);
				}
			} else if (combat.buckets.size() > 0) {
				// Each hit adds 100 to its second's bucket. The first hit adds 0 because no bucket
				// exists yet.
				valueInBucket = 100;
			}
		} else {
			shouldStoreData = false;
		}

		// A null start marks nothing to index against, e.g. mode 0 before any positive hit, so the
		// event adds no data.
		if (shouldStoreData && (indexTimestamp != null)) {
			if (sampleMode == 1 || sampleMode == 0) {
				// Bucket interval is second-long, index is index thereof.
				long index =
						(int) Math.ceil((event.time.getTimestamp() + 1.0 - indexTimestamp.getTimestamp())
								/ 1000.0);

				Map.Entry<Long, Integer> lastEntry =
						(combat.buckets.size() == 0 ? null
								: combat.buckets.get(combat.buckets.size() - 1));

				// Add values to same bucket if we have not advanced one second
				if (lastEntry != null && lastEntry.getKey() == index) {
					lastEntry.setValue(lastEntry.getValue() + valueInBucket);
				} else {
					// Add empty buckets if we skipped a second
					if (combat.buckets.size() > 0) {
						Map.Entry<Long, Integer> lastE = combat.buckets.get(combat.buckets.size() - 1);

						// Zero buckets fill skipped seconds, so list position i always holds key
						// i+1. finalizeStats relies on this.
						for (long b = lastE.getKey() + 1; b < index; b++) {
							combat.buckets.add(new AbstractMap.SimpleEntry<>(b,
									0));
						}
					}

					combat.buckets.add(
							new AbstractMap.SimpleEntry<>(index, valueInBucket));
				}
			}

			// Per-hit samples, padded with empty samples across long gaps
			if (sampleMode == 2) {
				// Time since the previous recorded hit
				long thisSecond = (previousTimestamp == 0 ? 0
						: event.time.getTimestamp() - previousTimestamp);
				int numSamples = 1, sampleValue = valueInBucket;

				// A gap is split into parts of at most 1000 ms. A 2500 ms gap gives 3 parts, with
				// zero samples at about +833 and +1666 ms.
				while (thisSecond / numSamples > 1000) {
					numSamples++;
				}

				for (int i = 1; i < numSamples; i++) {
					addSample(combat, (long) (previousTimestamp +
									(double) thisSecond / numSamples * i), 0, null

					);
				}

				addSample(combat, event.time.getTimestamp(), sampleValue,
						targetName + (isCrit ? "|Crit" : ""));
			}
		}

		if (event.damage > combat.maxHit) {
			combat.maxHit = event.damage;
		}
	}

	// Post-process combat stats when total combat duration is known.
	private static void finalizeStats(CombatStats combat, RunState runState) {
		if (combat.firstEvent != null) {
			if (combat.hitCount > 0) {
				combat.critPercent = (int) (100 * combat.critCount
						/ combat.hitCount);
			}

			if (combat.healCount > 0) {
				combat.critHealPercent =
						100 * combat.critHealCount / combat.healCount;
			}

			if (combat.lastEvent != null && combat.firstEvent != null) {
				// Measured from the first to the last hit. Healing is timed separately below.
				combat.duration = combat.lastEvent.distanceTo(combat.firstEvent);
			} else {
				combat.duration = 0;
			}

			if (combat.duration > 0) {
				// Short spans are raised to 100 ms to limit rate spikes. Two 500-damage hits 10 ms
				// apart give 10000 dps, not 100000.
				if (combat.duration < 100) {
					combat.duration = 100;
				}

				if (combat.firstEvent != null && combat.lastEvent != null && !combat.firstEvent.equals(
						combat.lastEvent)) {

					if (combat.hitCount == 1) {
						combat.dps = 0;
						combat.scaledDps = 0;
					} else {
						// The 1000L promotes to long so totals above about 2.1 million don't
						// overflow.
						combat.dps =
								(int) (combat.totalDamage * 1000L / combat.duration);
						combat.scaledDps =
								(int) (combat.scaledDamage * 1000L / combat.duration);

						// N hits span N-1 intervals, so 5 hits over 2000 ms give 2.0.
						combat.hitsPerSecond = 1000.0 * (combat.hitCount - 1) /
								combat.duration;
					}
				}
			} else {
				combat.scaledDps = 0;
				combat.dps = 0;
				combat.hps = 0;
			}
		}

		// Calculate hps for the heals.
		long healDuration;

		// Healing rate is computed only once heals span at least a second. Otherwise hps keeps its
		// earlier value.
		if (combat.firstHealEvent != null && combat.lastHealEvent != null &&
				(healDuration =
						combat.lastHealEvent.distanceTo(combat.firstHealEvent)) >= 1000) {
			combat.hps = (int) (combat.totalHealing * 1000L / healDuration);
		}

		// Build the chart samples from the per-second buckets
		int sampleMode = RunState.sampleMode(runState);

		// Names containing parentheses get no chart samples. They are also left out of the total
		// and of the run start.
		if (!(containsParens(combat.name))) {
			TimeOfDay firstEvent = (combat.firstEvent);

			if (damageMode == 2) {
				firstEvent = (combat.firstHealEvent);
			}

			if (sampleMode == 1 && combat.buckets.size() > 1) {
				// Smooth the per-second values
				List<Integer> values = new ArrayList<>(combat.buckets.size());

				for (int i = 0; i < combat.buckets.size(); i++) {
					values.add(combat.buckets.get(i).getValue());
				}

				values = smoothValues(values, runState.smoothing - 1);

				// Each sample is placed at the end of its bucket's second (key * 1000 after the
				// start).
				for (int i = 0; i < values.size(); i++) {
					addSample(combat,
							firstEvent.getTimestamp() +
									combat.buckets.get(i).getKey() * 1000, values.get(i),
							null
					);
				}
			}

			// Add the running average for each second, then the overall average
			if (sampleMode == 0 && combat.buckets.size() > 1) {
				long total = 0;

				// The last bucket is left out of the running average. Its place is taken by the
				// overall average added at lastTimestamp.
				for (int i = 0; i < combat.buckets.size() - 1; i++) {
					Map.Entry<Long, Integer> bucket = combat.buckets.get(i);
					Long key = bucket.getKey();

					total += bucket.getValue();

					int dps = (int) (total / (i + 1));

					addSample(combat,
							firstEvent.getTimestamp() + (key - 1) * 1000,
							dps, null
					);
				}

				int averageDps = 0;

				if (damageMode == 0) {
					averageDps = combat.dps;
				} else if (damageMode == 1) {
					averageDps = combat.scaledDps;
				} else if (damageMode == 2) {
					// Negated because hps is stored as zero or below.
					averageDps = -combat.hps;
				} else if (damageMode == 3) {
					averageDps = (int) (100 * combat.hitsPerSecond);
				}

				addSample(combat, combat.lastTimestamp, averageDps, null);
			}
		}

		// Cache some information
		combat.timespanText = ((Math.round(combat.duration / 100.0)) / 10.0) + "s";

		// Format strings
		combat.dpsText = (formatLong(combat.totalDamage) +
				"(" + formatLong(combat.dps) + ")");

		combat.hpsText = (formatLong(combat.totalHealing) +
				"(" + formatLong(combat.hps) + ")");

		combat.takenText = ("" + formatLong(combat.damageTaken));
	}

	public static void processEvents(List<CombatEvent> events, Map<String,
			CombatStats> combatsMap, RunState runState) {
		// Only the total is cleared here. Entries in combatsMap keep whatever they already hold.
		total.reset();
		total.samples.clear();

		// Apply each event to its source and its target
		for (CombatEvent event : events) {
			String[] names = new String[] { event.source, event.target };

			for (int i = 0; i < names.length; i++) {
				String combatName = names[i];
				CombatStats combat = combatsMap.get(combatName);

				// Track the earliest damaging event overall
				boolean anyDamage =
						(event.damage > 0 && i == 0 &&
								!containsParens(combatName) &&
								(total.firstEvent == null ||
										event.time.getTimestamp() <
												total.firstEvent.getTimestamp()));

				if (anyDamage) {
					total.firstEvent = event.time;
				}

				if ((combat) == null) {
					continue;
				}

				// Until a qualifying hit exists, events are dropped entirely, including heals and
				// damage taken.
				boolean alreadyHadAction = (total.firstEvent != null);

				// Nothing is recorded before the first damaging event
				if (alreadyHadAction) {
					// Apply the event to its source and, unless excluded, to the total.
					if (i == 0) {
						// The target name becomes the per-hit sample label.
						applyEvent(combat, event, runState, names[1]);

						if (!containsParens(combat.name)) {
							applyEvent(total, event, runState, names[1]);
						}
					}

					// Process health following actions by target.
					if (i == 1) {
						if (event.damage >= 0) {
							combat.lastHit = event.damage;
							combat.damageTaken += event.damage;
							combat.netDamageTaken += event.damage;
						} else {
							combat.healingTaken += event.damage;
							combat.netDamageTaken += event.damage;

							// Net damage taken is floored at zero, so healing cannot build credit
							// against later damage.
							if (combat.netDamageTaken < 0) {
								combat.netDamageTaken = 0;
							}
						}
					}
				}
			}
		}

		// Loop the map again for post processing
		for (CombatStats combat : combatsMap.values()) {
			finalizeStats(combat, runState);
		}

		finalizeStats(total, runState);
	}

	// Helper to wrap all manipulation that needs to happen when new sample added.
	private static void addSample(CombatStats combat, long ts, int amount,
	                              String message) {
		Sample sample = new Sample(ts, message, amount);

		combat.samples.add(sample);

		if (combat.minHit > amount) {
			combat.minHit = amount;
		}

		if (combat.peakValue < amount) {
			combat.peakValue = amount;
		}
	}

	// Reset the accumulated statistics.
	public final void reset() {
		duration = 0;
		scaledDamage = totalDamage = totalHealing = dps = hps = scaledDps =

				damageTaken = healingTaken = maxHit = 0;
		firstEvent = firstHealEvent = lastEvent = lastHealEvent = null;
		critPercent = critHealPercent = 0;
		hitsPerSecond = 0;

		hitCount = critCount = critHealCount = healCount = netDamageTaken = 0;
		buckets.clear();
		minHit = 100000000;
		peakValue = 0;
		lastTimestamp = 0;
		samples.clear();
		metadata = null;
	}

	/**
	 * Unknown contexts fall back to the combined column set.
	 */
	public static List<Column> columnsFor(int context) {
		List<Column> columns = allColumns;

		if (context == 0) {
			columns = allColumns;
		} else if (context == 1) {
			columns = playerColumns;
		} else if (context == 2) {
			columns = monsterColumns;
		}

		return columns;
	}

	public static int drawHeader(Graphics graphs, int x, int y, int context) {
		int cumulX = 0;

		// Find collection of columns based on context
		List<Column> columns = columnsFor(context);
		// Hover counts only inside the header text band, from baseline minus ascent up to the
		// baseline.
		boolean onHeader = (mouseY > (y - graphs.getFontMetrics().getAscent())
				&& mouseY < y);

		for (int i = 0; i < columns.size(); i++) {
			Column column = columns.get(i);

			String hovered = column.label;
			int columnX = cumulX + 10;

			if (onHeader && mouseX > columnX && mouseX < columnX +
					column.width) {
				hoverIndex = i;
				hoverColumn = context;

				graphs.setFont(graphs.getFont().deriveFont(Font.BOLD));
			} else {
				graphs.setFont(graphs.getFont().deriveFont(Font.BOLD | Font.ITALIC));
			}

			graphs.drawString(hovered, columnX, y);
			cumulX += column.width;
		}

		// Returns the total width used, plus the 10-pixel left margin.
		return cumulX + 10;
	}

	// Draw a row or summary information using given graphics context
	public final void drawRow(Graphics graphs, int x, int y, int context) {
		int cumulX = 0;

		// Iterate columns of context
		for (Column column : columnsFor(context)) {
			String text = null;

			switch (column) {
				case NAME: {
					int length = name.length();

					// Names are cut to 14 characters to fit the column.
					text = name.substring(0, Math.min(14, length));

					break;
				}

				case TOTAL_DPS: {
					text = dpsText;

					break;
				}

				case TOTAL_HPS: {
					text = hpsText;

					break;
				}

				case DAMAGED: {
					text = takenText;

					break;
				}

				case CRIT_X: {
					text = critPercent + "(" + critHealPercent + ")";

					break;
				}

				case UNCRIT_DMG: {
					text = formatLong(scaledDamage) + "(" +
							formatLong(scaledDps) + ")";

					break;
				}

				case TIMESPAN: {
					text = timespanText;

					break;
				}

				case MAX_HIT: {
					text = "" + formatLong(maxHit);

					break;
				}

				case HITS_PS: {
					// "##.00" always prints two decimals. 2.5 shows as "2.50" and 0.5 as ".50".
					text = hitCount + "(" + new DecimalFormat("##.00")
							.format(hitsPerSecond) + ")";

					break;
				}
			}

			graphs.drawString(text, cumulX + 40, y);
			cumulX += column.width;
		}
	}

	/**
	 * Delegates so that clone also returns the copy built by copy().
	 */
	@Override
	public final Object clone() throws CloneNotSupportedException {
		return copy();
	}
}

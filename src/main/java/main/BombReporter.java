/*
 * Scans game log lines for two kinds of events and reports each one to a remote map service
 * through Tools.JsonHttpClient.getJson. A bomb report needs two lines: the activation line is held
 * in static state until a line containing "This bomb was" arrives, so the pair may arrive in
 * separate processLines calls. Each pair is reported at most once. Trickster notices are checked
 * on every line, whatever the bomb state.
 */
package main;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class BombReporter
{
    /**
     * Static, so a pending activation survives between batches; while it is true, further
     * activation lines are not examined and the first one is kept.
     */
    private static boolean inBombSection = false;
    private static String bombLine;
    private static List reportedBombs = new ArrayList();
    /**
     * Renders epoch milliseconds as a UTC "yyyy-MM-dd HH:mm:ss" string, the form that both report
     * queries send.
     */
    private static String formatTimestamp(long timeMillis)
    {
        final ZonedDateTime time = Instant.ofEpochMilli(timeMillis).atZone(ZoneOffset.UTC);
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(time);
    }
    public static void processLines(List lines)
    {
        for (Object lineObj : lines)
        {
            final String line = (String) lineObj;

            // Parse bomb events
            if (!inBombSection)
            {
                if (line.contains("[System] Bomb Activated!"))
                {
                    inBombSection = true;
                    bombLine = line;
                }
            }
            else if (line.contains("This bomb was"))
            {
                inBombSection = false;

                // The key drops the first 12 characters of each line, so two pairs that differ
                // only in those characters count as the same bomb.
                String uid = bombLine.substring(12) + line.substring(12);
                if (!reportedBombs.contains(uid))
                {
                    reportedBombs.add(uid);

                    String[] activeSplit = bombLine.split(" ");
                    String bombType = activeSplit[5];
                    if (bombType.equals("Mount")) bombType = "Mount Speed";
                    String bombAttacker = activeSplit[activeSplit.length - 1];

                    String[] diffusedSplit = line.split(" ");
                    int diffusedLength = diffusedSplit.length - 1;
                    // Joins the last four space-separated words, which must fit the parse pattern
                    // below: a date ending in a comma, the time, the AM/PM marker and a zone name.
                    String diffusedTime = diffusedSplit[diffusedLength - 3] + " " + diffusedSplit[diffusedLength - 2] + " " + diffusedSplit[diffusedLength - 1] + " " + diffusedSplit[diffusedLength];

                    try
                    {
                        Date timeObj;
                        // The key is recorded before parsing, so a pair whose time fails to parse
                        // is dropped and never reported on a later pass.
                        timeObj = new SimpleDateFormat("MM/dd/yyyy, hh:mm:ss aa zzz").parse(diffusedTime);
                        String timeString = formatTimestamp(timeObj.getTime());
                        try
                        {
                            Tools.JsonHttpClient.getJson("market.example/trickster/api/map.php?bt=" + bombType + "&ba=" + URLEncoder.encode(bombAttacker, "UTF-8") + "&at=" + timeString);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }

                }
            }

            if (line.contains("System Notice A trickster"))
            {
                String noticeTime = null;
                String[] tricksterSplit = line.split(" ");
                String zone = tricksterSplit[tricksterSplit.length - 1];
                // The zone is the line's last word with every period removed; the time is sent
                // only when the time-sync check accepts the line.
                zone = zone.replace(".","");
                if (Tools.TimeSync.isServerTimeValid(line))
                {
                    noticeTime = formatTimestamp(System.currentTimeMillis() - Tools.TimeSync.timeOffset);
                }

                // Report the trickster sighting
                if (noticeTime != null)
                {
                    Tools.JsonHttpClient.getJson("market.example/trickster/api/map.php?time=" + noticeTime + "&zone=" + zone);
                }

            }

        }
    }
}

/*
 * Background thread that waits 33 seconds after a dungeon completion, then asks Tools.Orbus for
 * player characters in the iterator's order until one answer is not an error. From that answer it
 * cuts the last object of the shard_dungeons_completed list and hands it, with the time of the
 * completion line, to ShardInfo.recordNewShard. Nothing is fetched when the owner has no shard or
 * its level is "0".
 */
package Converters;

import java.io.File;
import java.util.Iterator;

final class ShardFetcher extends Thread {

    private Data.Encounter encounter;
    private Iterator playerNames;
    private String logLine;
    private Drawing.MainPanel panel;
    private File logFile;

    ShardFetcher(final Data.Encounter encounter, final Iterator playerNames, final String logLine, final Drawing.MainPanel panel, final File file) {
        super();
        this.encounter = encounter;
        this.playerNames = playerNames;
        this.logLine = logLine;
        this.panel = panel;
        this.logFile = file;
    }

    @Override
    public final void run() {
        try {
            // An interrupt only ends the wait early; the fetch still runs.
            sleep(33000L);
        }
        catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        if (this.encounter.owner.shard == null) {
            return;
        }
        while (this.playerNames.hasNext()) {
            if (!this.encounter.owner.shard.shardLevel.contentEquals("0")) {
                final String playerName = (String) this.playerNames.next();
                final String timestamp = this.logLine.split(" ")[0];
                final String characterJson = Tools.Orbus.fetchCharacter(playerName);
                if (characterJson.startsWith("{\"status\":\"error\"")) {
                    continue;
                }
                // the last object in the shard_dungeons_completed list
                final String completed = characterJson.substring(characterJson.indexOf("shard_dungeons_completed"));
                final String completedList = completed.substring(0, completed.indexOf("]"));
                // The list is cut at its first "]", and backslashes are removed so the escaped
                // object parses as plain JSON.
                final String shardJson = completedList.substring(completedList.lastIndexOf("{"), completedList.lastIndexOf("}") + 1).replaceAll("\\\\", "");
                System.out.println(shardJson);
                ShardInfo.recordNewShard(this.panel, shardJson, timestamp, this.logFile, this.encounter);
                return;
            }
            // level 0: no shard to record
            return;
        }
    }
}

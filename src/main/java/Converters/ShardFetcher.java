package Converters;

import java.io.File;
import java.util.Iterator;

final class ShardFetcher extends Thread {

    private Data.Encounter shardData;
    private Iterator completionIterator;
    private String logLine;
    private Drawing.MainPanel panel;
    private File logFile;

    ShardFetcher(final Data.Encounter encounter, final Iterator iterator, final String s, final Drawing.MainPanel panel, final File file) {
        super();
        this.shardData = encounter;
        this.completionIterator = iterator;
        this.logLine = s;
        this.panel = panel;
        this.logFile = file;
    }

    @Override
    public final void run() {
        try {
            sleep(33000L);
        }
        catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        if (this.shardData.owner.shard == null) {
            return;
        }
        while (this.completionIterator.hasNext()) {
            if (!this.shardData.owner.shard.shardLevel.contentEquals("0")) {
                final String playerName = (String) this.completionIterator.next();
                final String timestamp = this.logLine.split(" ")[0];
                final String characterArmor = Tools.Orbus.fetchCharacter(playerName);
                if (characterArmor.startsWith("{\"status\":\"error\"")) {
                    continue;
                }
                // the last object in the shard_dungeons_completed list
                final String completed = characterArmor.substring(characterArmor.indexOf("shard_dungeons_completed"));
                final String completedList = completed.substring(0, completed.indexOf("]"));
                final String shardJson = completedList.substring(completedList.lastIndexOf("{"), completedList.lastIndexOf("}") + 1).replaceAll("\\\\", "");
                System.out.println(shardJson);
                ShardInfo.recordNewShard(this.panel, shardJson, timestamp, this.logFile, this.shardData);
                return;
            }
            // level 0: no shard to record
            return;
        }
    }
}

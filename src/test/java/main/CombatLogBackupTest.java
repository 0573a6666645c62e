package main;

import static org.junit.jupiter.api.Assertions.*;

import Tools.GamePaths;
import Tools.InstanceManager;
import java.io.File;
import java.nio.file.*;
import java.nio.file.attribute.FileTime;
import java.time.*;
import java.util.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class CombatLogBackupTest {

    /**
     * The backup path follows the log's modification time, not the clock: 2026-12-10 19:10 gives
     * 2026/12(December)/10(Thursday)/19_10.log.
     */
    @Test
    void backsUpTheSessionThenAppendsLaterLines() throws Exception {
        Path log = Paths.get(GamePaths.getCombatLogPath());
        // Old backups and the temp log are removed so that files from an earlier run cannot
        // satisfy waitFor.
        deleteTree(new File(GamePaths.logsDir));
        new File(GamePaths.tempLogFile).delete();
        Files.createDirectories(log.getParent());
        List<String> lines = new ArrayList<>(List.of("19:10:00:000 [System] Entered zone: Sewer",
                "19:10:02:100 [Combat] Mutated Rat(12) took 5230 damage from Alice"));
        Files.write(log, lines);
        Files.setLastModifiedTime(log, FileTime.from(LocalDateTime.of(2026, 12, 10, 19, 10).atZone(ZoneId.systemDefault()).toInstant()));
        Path backup = Paths.get(GamePaths.logsDir, "2026", "12(December)", "10(Thursday)", "19_10.log");

        InstanceManager.initialize();
        Thread cleanup = new CleanupThread();
        cleanup.setDaemon(true);
        cleanup.start();
        waitFor(backup, lines, 5);

        List<String> later = List.of("19:10:03:000 [Combat] Alice took 900 damage from Mutated Rat(12)",
                "19:10:04:000 [Combat] Alice took -400 damage from Bob");
        // The appended lines must reach the same backup file, not a new one.
        Files.write(log, later, StandardOpenOption.APPEND);
        lines.addAll(later);
        waitFor(backup, lines, 15); // the next 11-second cycle
    }

    @Test
    void compareLogsAnswers(@TempDir Path dir) throws Exception {
        String zone = "19:10:00:000 [System] Entered zone: Sewer", hit = "19:10:02:100 [Combat] Mutated Rat(12) took 5230 damage from Alice";
        File session = write(dir, "a.log", zone, hit);
        // An empty first log gives -1 and different lines give 1. A [Custom] line is left out of
        // the comparison, so c.log matches a.log.
        assertEquals(-1, CombatLogBackup.compareLogs(write(dir, "empty.log"), session));
        assertEquals(1, CombatLogBackup.compareLogs(session, write(dir, "b.log", "20:00:00:000 [System] Entered zone: Crypt")));
        assertEquals(0, CombatLogBackup.compareLogs(session, write(dir, "c.log", zone, "19:10:02:000 [Custom] equipment Alice 1.json", hit)));
    }

    private static File write(Path dir, String name, String... lines) throws Exception {
        return Files.write(dir.resolve(name), List.of(lines)).toFile();
    }

    /**
     * Polls every 100 ms until the file exists with exactly these lines, and fails once the time
     * is up.
     */
    private static void waitFor(Path file, List<String> lines, int seconds) throws Exception {
        for (long end = System.currentTimeMillis() + seconds * 1000L; !(Files.isRegularFile(file) && lines.equals(Files.readAllLines(file))); ) {
            assertTrue(System.currentTimeMillis() < end, "no backup " + file + " with " + lines);
            Thread.sleep(100);
        }
    }

    /**
     * listFiles gives null for a plain file or a missing path, so those are only deleted. Deleting
     * a missing path does nothing.
     */
    public static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteTree(c);
        f.delete();
    }
}

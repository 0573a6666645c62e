/*
 * Polls the game's combat log, copies its new lines into a working temp file, passes each batch of
 * new lines to the bomb, dungeon-completion and boss-loot scanners, and keeps dated backups under
 * the logs directory. On each pass, collectNewLines extends or resets the temp file. compareLogs
 * then checks it against the file from GraphicsUtil.findLatestLogFile: a mismatch copies the temp
 * file to a new timestamped backup, and a match lets appendNewLines extend that backup. The static
 * lastModified lets passes skip an unchanged log, and the loop relies on Main.tray and
 * Main.mainPanel.
 */
package main;

import Converters.BossLootExporter;
import Converters.GraphicsUtil;
import Converters.ShardInfo;
import Tools.GamePaths;
import Tools.InstanceManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

public final class CombatLogBackup {

    public static boolean enabled = false;
    /**
     * Combat log modification time, in epoch milliseconds, of the last pass that ran to the end;
     * passes that continue early or throw leave it as is, so that log state is examined again.
     */
    private static long lastModified = -1;

    /**
     * Never returns: after a one-second delay it loops every 500 ms, cleaning stale instances each
     * time, and runs a backup pass when at least 11 seconds have passed since the last one began.
     * Sleep interrupts are shown in a dialog and the loop goes on.
     */
    public static void watchLog() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
        long timeLastCheck = 0;
        while (true) {
            InstanceManager.cleanStaleInstances(Main.tray);


            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, e.getMessage());
            }

            if (System.currentTimeMillis() - timeLastCheck >= 11 * 1000) {
                try {
                    // Stamped before the work, so a pass that stops early still waits the full 11
                    // seconds before the next try.
                    timeLastCheck = System.currentTimeMillis();
                    File combatLog = new File(GamePaths.getCombatLogPath());
                    if (!combatLog.exists()) {
                        System.err.println("Could not load main combat.log file.");
                        continue;
                    }
                    File logsDir = new File(GamePaths.logsDir);

                    if (!logsDir.exists()) {
                        logsDir.mkdirs();
                    }
                    BasicFileAttributes attr = Files.readAttributes(combatLog.toPath(), BasicFileAttributes.class);

                    long thisModified = attr.lastModifiedTime().toMillis();

                    if (thisModified == lastModified) {
                        continue;
                    }
                    File tempLog = new File(GamePaths.tempLogFile);

                    // Returns only lines the temp file had not yet copied; it is empty when
                    // nothing was added or the temp file was reset.
                    List<String> newLinesList = collectNewLines(combatLog, tempLog);

                    File latestLogFile = GraphicsUtil.findLatestLogFile();

                    BombReporter.processLines(newLinesList);

                    ShardInfo.scanDungeonCompletions(Main.mainPanel, newLinesList, latestLogFile);

                    BossLootExporter.scanLogLines(Main.mainPanel, newLinesList, latestLogFile);

                    boolean processFurther ;

                    if (latestLogFile == null) {
                        processFurther = true;
                    } else {
                        // The temp file is passed as compareLogs' first file, despite its
                        // parameter names. -1 means the temp file is empty, as right after
                        // collectNewLines emptied it; skipping without updating lastModified makes
                        // the next pass read the whole combat log as new lines.
                        int result = compareLogs(tempLog, latestLogFile);
                        if (result == -1) {
                            continue;
                        } else {
                            // 1 starts a new backup file; 0 extends the latest one.
                            processFurther = result == 1;
                        }
                    }

                    if (processFurther) {
                        Date lsModDate = new Date(thisModified);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(lsModDate);
                        // Calendar.MONTH is zero-based, hence the +1 and case 0 for January;
                        // DAY_OF_WEEK runs from 1 (Sunday) to 7.
                        String year = String.format("%04d", cal.get(Calendar.YEAR));
                        String month = String.format("%02d", cal.get(Calendar.MONTH) + 1);
                        String day = String.format("%02d", cal.get(Calendar.DAY_OF_MONTH));
                        String hour = String.format("%02d", cal.get(Calendar.HOUR_OF_DAY));
                        String min = String.format("%02d", cal.get(Calendar.MINUTE));
                        String parentDir = logsDir.getAbsolutePath();

                        String monthString;
                        switch (cal.get(Calendar.MONTH)) {
                            case 0:
                                monthString = "January";
                                break;
                            case 1:
                                monthString = "February";
                                break;
                            case 2:
                                monthString = "March";
                                break;
                            case 3:
                                monthString = "April";
                                break;
                            case 4:
                                monthString = "May";
                                break;
                            case 5:
                                monthString = "June";
                                break;
                            case 6:
                                monthString = "July";
                                break;
                            case 7:
                                monthString = "August";
                                break;
                            case 8:
                                monthString = "September";
                                break;
                            case 9:
                                monthString = "October";
                                break;
                            case 10:
                                monthString = "November";
                                break;
                            case 11:
                                monthString = "December";
                                break;
                            default:
                                monthString = "?";
                                break;
                        }

                        String dayString;
                        switch (cal.get(Calendar.DAY_OF_WEEK)) {
                            case 1:
                                dayString = "Sunday";
                                break;
                            case 2:
                                dayString = "Monday";
                                break;
                            case 3:
                                dayString = "Tuesday";
                                break;
                            case 4:
                                dayString = "Wednesday";
                                break;
                            case 5:
                                dayString = "Thursday";
                                break;
                            case 6:
                                dayString = "Friday";
                                break;
                            case 7:
                                dayString = "Saturday";
                                break;
                            default:
                                dayString = "?";
                                break;
                        }

                        // Path is logs/<year>/<MM>(<month>)/<DD>(<weekday>)/<HH>_<mm>.log in the
                        // default time zone; for example month index 2, day 7 on a Friday at 09:05
                        // gives .../03(March)/07(Friday)/09_05.log.
                        String timeString = parentDir + File.separator + year + File.separator + month + "(" + monthString + ")" + File.separator + day + "(" + dayString + ")" + File.separator + hour + "_" + min + ".log";

                        File destFile = new File(timeString);
                        // mkdirs also creates an empty folder at the .log path itself; the
                        // REPLACE_EXISTING copy below replaces it, or a backup from the same
                        // minute, with the temp file.
                        if (!destFile.exists()) {
                            destFile.mkdirs();
                        }

                        Files.copy(tempLog.toPath(), new File(timeString).toPath(), StandardCopyOption.REPLACE_EXISTING);

                    } else {
                        // The temp file is the source and the latest backup the target, so the
                        // backup gains the temp lines past its own length.
                        appendNewLines(tempLog, latestLogFile);
                    }
                    lastModified = thisModified;
                } catch (Exception e) {
                    System.err.println("ERROR: Failed to backup file");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Walks both files in step: matching lines write nothing, and once the temp file runs out each
     * remaining combat log line is appended to it and returned. A differing line means the combat
     * log no longer continues the temp file, so the temp file is reset. The list is then empty, as
     * lines are collected only after the temp file is exhausted.
     */
    private static List<String> collectNewLines(File combatLog, File tempLog) throws IOException {
        List<String> newLinesList = new ArrayList<>();

        if (!tempLog.exists()) {
            tempLog.createNewFile();
        }
        BufferedReader reader = new BufferedReader(new FileReader(combatLog));
        BufferedReader tempReader = new BufferedReader(new FileReader(tempLog));
        BufferedWriter writer = new BufferedWriter(new FileWriter(tempLog, true));
        String line;
        String tempLine;
        boolean tempExhausted = false;
        while ((line = reader.readLine()) != null) {
            tempLine = null;
            if (!tempExhausted) {
                tempLine = tempReader.readLine();
            }
            if (tempLine == null) {
                tempExhausted = true;
                writer.append(line + System.lineSeparator());
                newLinesList.add(line);
                continue;
            }
            if (!line.contentEquals(tempLine)) {
                reader.close();
                tempReader.close();
                writer.close();

                List<String> lineList = Files.readAllLines(combatLog.toPath(), StandardCharsets.UTF_8);

                BasicFileAttributes attr = Files.readAttributes(combatLog.toPath(), BasicFileAttributes.class);
                long thisModified = attr.lastModifiedTime().toMillis();
                boolean tooLongAgo = System.currentTimeMillis() - thisModified > 22 * 1000;

                // Example: a 40-line log written 5 seconds ago empties the temp file, so a later
                // pass reports all 40 lines as new; a 150-line log, or one unwritten for over 22
                // seconds, is copied whole and none of its lines are reported.
                if (lineList.size() > 100 || tooLongAgo) {
                    Files.copy(combatLog.toPath(), tempLog.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    System.out.println("Replaced");
                } else {
                    // A non-append FileWriter truncates the temp file to zero length.
                    writer = new BufferedWriter(new FileWriter(tempLog));
                    writer.close();
                    System.out.println("Emptied");
                }
                break;
            }
        }
        reader.close();
        tempReader.close();
        writer.close();
        return newLinesList;
    }

    /**
     * Despite the parameter names, watchLog passes the temp file first and the backup second.
     * Lines are not compared: each source line consumes one target line, skipping target lines
     * marked [Custom], and after the target ends the remaining source lines are appended. Example:
     * source A,B,C,D and target A,<custom>,B append C and D.
     */
    private static List<String> appendNewLines(File combatLog, File tempLog) throws IOException {
        List<String> newLinesList = new ArrayList<>();

        if (!tempLog.exists()) {
            tempLog.createNewFile();
        }
        BufferedReader reader = new BufferedReader(new FileReader(combatLog));
        BufferedReader tempReader = new BufferedReader(new FileReader(tempLog));
        BufferedWriter writer = new BufferedWriter(new FileWriter(tempLog, true));
        String line;
        String tempLine;
        boolean tempExhausted = false;
        while ((line = reader.readLine()) != null) {
            tempLine = null;
            if (!tempExhausted) {
                tempLine = tempReader.readLine();
            }
            // skip lines added by the program itself
            while (tempLine != null) {
                // Tests the text from index 12 on; a line shorter than that counts as a regular
                // line.
                if (!tempLine.startsWith(" [Custom]", 12)) {
                    break;
                }
                tempLine = tempReader.readLine();
            }
            if (tempLine == null) {
                tempExhausted = true;
                writer.append(line + System.lineSeparator());
                newLinesList.add(line);
            }
        }
        reader.close();
        tempReader.close();
        writer.close();
        return newLinesList;
    }

    /**
     * Compares at most the first 15 lines of the first file with the second file, skipping
     * [Custom] lines in the second. Returns 1 at the first mismatch, -1 only when the first file
     * is empty, and 0 when 15 lines match or either file ends first; an empty second file
     * therefore gives 0.
     */
    public static int compareLogs(File latestLog, File temp) throws IOException {
        String logLine;
        String tempLine;
        BufferedReader reader = new BufferedReader(new FileReader(latestLog));
        BufferedReader tempReader = new BufferedReader(new FileReader(temp));
        int iteration = 0;
        final int TO_COMPARE = 15;

        while (iteration < TO_COMPARE) {
            logLine = reader.readLine();
            for (tempLine = tempReader.readLine(); tempLine != null; tempLine = tempReader.readLine()) {
                if (!tempLine.startsWith(" [Custom]", 12)) {
                    break;
                }
            }
            if (logLine == null || tempLine == null) {
                if (iteration == 0 && logLine == null) {
                    reader.close();
                    tempReader.close();
                    return -1;
                }
                break;
            }
            if (!logLine.contentEquals(tempLine)) {
                reader.close();
                tempReader.close();
                return 1;
            }
            iteration++;
        }
        reader.close();
        tempReader.close();
        return 0;
    }
}

/*
 * Shows a Swing window that fetches a remote version string and, when the local install is missing
 * or out of date, downloads and unpacks an archive and records the new version. It then launches
 * the bundled runtime as a child process and exits. The static methods do their work on the
 * calling thread and send UI changes through the single static instance by way of runOnEdt, so
 * openWindow must run first; otherwise status updates are silently dropped. latestVersion is
 * shared state: the version fetch writes it, and installUpdate reads it for the status text and
 * for the saved version file. Failures are shown in the log area and are not rethrown.
 */
package main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class UpdatePanel extends JPanel
{
    /**
     * Install root, relative to the working directory; isInstalled and buildLaunchProcess resolve
     * their paths under it.
     */
    private static File cindyDir = new File ("./Cindy");
    /**
     * Read only by checkForUpdate; startUpdate compares against localVersionFile instead.
     */
    private static File versionFile = new File("../../../Version.txt");
    private static File localVersionFile = new File("./Version.txt");
    public static File launcherVersionFile = new File("../../../VersionLauncher.txt");
    /**
     * Volatile because it is written by the fetching thread and read later by installUpdate,
     * possibly on another thread.
     */
    private static volatile String latestVersion;
    /**
     * Set by openWindow: mode 1 adds "launcher " to the download status, and only mode 2 lets
     * showError offer the start button.
     */
    private static int updateMode = 2;
    private static BufferedImage background;
    /**
     * Null until openWindow runs, so every static UI helper does nothing before then; each
     * openWindow call replaces it.
     */
    private static volatile UpdatePanel instance;

    private final JLabel statusLabel = new JLabel("Checking for updates...", JLabel.CENTER);
    private final JProgressBar progressBar = new JProgressBar(0, 100);
    private final JTextArea logArea = new JTextArea(5, 35);
    private final JScrollPane logScroll = new JScrollPane(logArea);
    private final JButton startButton = new JButton("Start Cindy");
    /**
     * Captured at construction; showError also needs a fresh isInstalled result before it offers a
     * launch.
     */
    private final boolean installed;

    public UpdatePanel()
    {
        installed = isInstalled();

        setLayout(new BorderLayout());
        JPanel contentPanel = new JPanel(new BorderLayout(0, 12));
        contentPanel.setBackground(new Color(10, 10, 10));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(16, 24, 24, 24));

        statusLabel.setForeground(Color.WHITE);
        statusLabel.setFont(new Font("Arial", Font.BOLD, 24));
        contentPanel.add(statusLabel, BorderLayout.NORTH);

        JPanel centerPanel = new JPanel(new BorderLayout(0, 12));
        centerPanel.setOpaque(false);

        progressBar.setStringPainted(true);
        progressBar.setVisible(false);
        centerPanel.add(progressBar, BorderLayout.NORTH);

        logArea.setEditable(false);
        logArea.setLineWrap(true);
        logArea.setWrapStyleWord(true);
        logScroll.setVisible(false);
        centerPanel.add(logScroll, BorderLayout.CENTER);

        startButton.setVisible(false);
        // The launch runs off the event thread so the three-second startup wait does not freeze
        // the window. The button comes back only if launchCindy returns, which happens only on
        // failure, because a successful launch exits the JVM.
        startButton.addActionListener(e ->
        {
            startButton.setEnabled(false);
            new Thread(() ->
            {
                launchCindy();
                runOnEdt(() ->
                {
                    startButton.setEnabled(true);
                });
            }, "Start Cindy").start();
        });
        centerPanel.add(startButton, BorderLayout.SOUTH);

        contentPanel.add(centerPanel, BorderLayout.CENTER);
        // Content docks at the bottom, leaving the upper area to the background and centred image
        // drawn by paintComponent.
        add(contentPanel, BorderLayout.SOUTH);
    }

    /**
     * Runs the action at once on the event thread; from any other thread it is queued and the
     * caller does not wait.
     */
    private static void runOnEdt(Runnable action)
    {
        if (EventQueue.isDispatchThread())
        {
            action.run();
        }
        else
        {
            EventQueue.invokeLater(action);
        }
    }

    /**
     * Each status change also hides the progress bar, log and start button, so stale error or
     * download views never remain beside a new message.
     */
    private static void setStatus(String message)
    {
        final UpdatePanel panel = instance;
        if (panel != null)
        {
            runOnEdt(() ->
            {
                panel.statusLabel.setText(message);
                panel.progressBar.setVisible(false);
                panel.logScroll.setVisible(false);
                panel.startButton.setVisible(false);
                panel.revalidate();
                panel.repaint();
            });
        }
    }

    /**
     * Shows 99% at most until complete is true, so 100% appears only after downloadFile's length
     * check. Example: 3,145,728 of 10,485,760 bytes gives 30 and "30% - 3.0 / 10.0 MB". A total of
     * zero or less (unknown length) makes the bar indeterminate and shows only the megabytes
     * received.
     */
    private static void updateProgress(long downloaded, long total, boolean complete)
    {
        final UpdatePanel panel = instance;
        if (panel != null)
        {
            runOnEdt(() ->
            {
                panel.progressBar.setVisible(true);
                panel.progressBar.setIndeterminate(total <= 0 && !complete);
                if (total > 0)
                {
                    final int percent = complete ? 100 : (int) Math.min(99.0, downloaded * 100.0 / total);
                    panel.progressBar.setValue(percent);
                    panel.progressBar.setString(String.format("%d%% - %.1f / %.1f MB", percent, downloaded / 1024.0 / 1024.0, total / 1024.0 / 1024.0));
                }
                else
                {
                    panel.progressBar.setValue(complete ? 100 : 0);
                    panel.progressBar.setString(String.format("%.1f MB downloaded%s", downloaded / 1024.0 / 1024.0, complete ? " (complete)" : ""));
                }
                panel.revalidate();
                panel.repaint();
            });
        }
    }

    /**
     * Both the runtime launcher and its modules image must exist as regular files.
     */
    private static boolean isInstalled()
    {
        return new File(cindyDir, "binaries/bin/javaw.exe").isFile() && new File(cindyDir, "binaries/lib/modules").isFile();
    }

    /**
     * The stack trace is always printed, even with no window open. A context equal to "Starting
     * Cindy" changes the headline, and the start button appears only when the panel was installed
     * at construction, the mode is 2 and the files are still present.
     */
    private static void showError(String context, Exception exception)
    {
        exception.printStackTrace();

        final UpdatePanel panel = instance;
        final boolean showStart = panel != null && panel.installed && updateMode == 2 && isInstalled();
        if (panel != null)
        {
            runOnEdt(() ->
            {
                panel.statusLabel.setText("Starting Cindy".equals(context) ? "Could not start Cindy" : "Update failed");
                final String message = exception.getMessage();
                panel.logArea.setText(context + ": " + exception.getClass().getSimpleName()
                        + (message == null ? "" : " - " + message));
                // Keeps the log scrolled to the top so the start of the message is visible.
                panel.logArea.setCaretPosition(0);
                panel.logScroll.setVisible(true);
                panel.progressBar.setVisible(false);
                panel.startButton.setVisible(showStart);
                panel.revalidate();
                panel.repaint();
            });
        }
    }

    public static String getLauncherVersionUrl()
    {
        return "https://updates.example/downloads/VersionLauncher.txt";
    }

    /**
     * Order matters: the protocol property is set before any HTTPS connection opens, and the
     * window must exist before setStatus or showError can display anything. Returns early after
     * any reported failure; otherwise it launches, and a successful launch never returns.
     */
    public static void startUpdate()
    {
        System.setProperty("https.protocols", "TLSv1,TLSv1.1,TLSv1.2");
        Tools.InstanceManager.initialize();
        openWindow(javax.swing.WindowConstants.EXIT_ON_CLOSE, 2);

        try
        {
            latestVersion = fetchText("https://updates.example/downloads/Version.txt");
            // An update is needed when any one holds: the files are missing, no local version file
            // exists, or its trimmed text differs from the fetched version. Local "1.4\n" against
            // fetched "1.4" needs no update.
            final boolean needsUpdate = !isInstalled()
                    || !localVersionFile.isFile()
                    || !Files.readString(localVersionFile.toPath()).trim().equals(latestVersion);
            // installUpdate reports its own errors, so a false result only needs to stop here.
            if (needsUpdate && !installUpdate(localVersionFile, "https://updates.example/downloads/Cindy.zip", "./"))
            {
                return;
            }
        }
        catch (IOException e)
        {
            // Reached when the fetch fails or the local version file cannot be read.
            showError("Checking for updates", e);
            return;
        }

        setStatus("Starting Cindy...");
        try
        {
            // Keeps "Starting Cindy..." on screen for 1.5 s before the launch; an interrupt only
            // skips the rest of the pause.
            TimeUnit.MILLISECONDS.sleep(1500);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }

        launchCindy();
    }

    public static boolean checkForUpdate()
    {
        return isVersionChanged("https://updates.example/downloads/Version.txt", versionFile, false);
    }

    /**
     * Overwrites latestVersion even with null, so it must run before installUpdate, which then
     * refuses a null or blank version. Returns true only when the fetch succeeded, the file exists
     * and its trimmed text differs.
     */
    public static boolean isVersionChanged(String url, File file, boolean launcherUpdate)
    {
        latestVersion = fetchVersionSafely(url);
        if (fileDiffers(latestVersion, file.getAbsolutePath())) return true;

        return false;
    }

    /**
     * Each step reports its own failure and returns false at the first one. The version is saved
     * last, so an interrupted download or extraction leaves the old version on disk and the next
     * version check finds the mismatch again.
     */
    public static boolean installUpdate(File versionFile, String downloadUrl, String extractDir)
    {
        final String version = latestVersion;
        if (version == null || version.isBlank())
        {
            showError("Checking for updates", new IOException("The server did not provide an update version."));
            return false;
        }

        setStatus("Downloading " + (updateMode == 1 ? "launcher " : "") + "version "+ version);
        final String downloadPath = "./temp.zip";
        if (!downloadFile(downloadUrl, downloadPath))
        {
            return false;
        }

        setStatus("Installing version " + version + "...");
        if (!extractZip(downloadPath, extractDir))
        {
            return false;
        }

        return saveVersion(versionFile, version);
    }

    /**
     * Off the event thread it calls itself through invokeAndWait, blocks until the frame is built,
     * and wraps any failure in IllegalStateException, restoring the interrupt flag when
     * interrupted.
     */
    public static JFrame openWindow(int closeOperation, int updateMode)
    {
        if (!EventQueue.isDispatchThread())
        {
            final FutureTask<JFrame> creation = new FutureTask<>(() -> openWindow(closeOperation, updateMode));
            try
            {
                EventQueue.invokeAndWait(creation);
                return creation.get();
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
                throw new IllegalStateException("Opening the update window was interrupted", e);
            }
            catch (Exception e)
            {
                throw new IllegalStateException("Could not open the update window", e);
            }
        }

        UpdatePanel.updateMode = updateMode;
        try
        {
            // If reading fails, background keeps its previous value, null on the first call, and
            // paintComponent then draws only the dark fill.
            background = ImageIO.read(new File("./res/LauncherBackground.png"));
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        instance = new UpdatePanel();
        final JFrame frame = new JFrame();
        frame.setSize(600, 400);
        frame.setLocationRelativeTo(null);
        frame.add(instance);
        Drawing.TrayIconManager.setFrameIcon(frame);
        frame.setDefaultCloseOperation(closeOperation);
        frame.setVisible(true);
        frame.repaint();
        // Queued behind the current event so the frame is raised after it has become visible.
        EventQueue.invokeLater(() ->
        {
            frame.toFront();
            frame.repaint();
        });
        return frame;
    }

    /**
     * Paints a dark fill, then the image tiled from the panel's origin in width-by-width cells,
     * then one copy scaled into a 100×100 cell centred horizontally 20 px from the top. With a 600
     * px width the origin moves to x=250, and the fill covers x 251 to 350, leaving out the cell's
     * first column.
     */
    @Override
    public final void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        final Graphics2D g2d = (Graphics2D) g;

        g.setColor(new Color(10, 10, 10));
        g.fillRect(0, 0, getWidth(), getHeight());

        if (background != null)
        {
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

            g2d.setPaint(new TexturePaint(background, new Rectangle(getWidth(), getWidth())));
            g2d.fillRect(0, 0, getWidth(), getHeight());

            g2d.translate(getWidth() / 2 - 50, 20);
            g2d.setPaint(new TexturePaint(background, new Rectangle(100, 100)));
            g2d.fillRect(1, 0, 99, 100);

            // Undoes the translation so the border and children, painted with the same Graphics,
            // are not shifted.
            g2d.translate(-(getWidth() / 2 - 50), -20);
        }
    }

    private static boolean saveVersion(File versionFile, String version)
    {
        try (FileOutputStream output = new FileOutputStream(versionFile))
        {
            // Overwrites any previous file, writing the version in the platform's default charset.
            output.write(version.getBytes());
            return true;
        }
        catch (IOException e)
        {
            showError("Saving the installed version to " + versionFile, e);
            return false;
        }
    }

    /**
     * Exits with status 0 once the child is still running after the 3 s grace period; otherwise it
     * shows the error and returns to the caller.
     */
    private static void launchCindy()
    {
        try
        {
            startAndCheck(buildLaunchProcess(), 3000);
            System.exit(0);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
            showError("Starting Cindy", e);
        }
        catch (IOException e)
        {
            showError("Starting Cindy", e);
        }
    }

    private static ProcessBuilder buildLaunchProcess() throws IOException
    {
        // Canonical, so the javaw path is absolute whatever the working directory; the child runs
        // class main.Main in module Cindy from the bin directory.
        final File launchJavaDirectory = new File(cindyDir, "binaries/bin").getCanonicalFile();
        final File cindyJavaw = new File(launchJavaDirectory, "javaw.exe");
        return new ProcessBuilder(cindyJavaw.getPath(), "-m", "Cindy/main.Main")
                .directory(launchJavaDirectory);
    }

    // Starts the process and fails with its log output if it exits within the grace period
    private static Process startAndCheck(ProcessBuilder builder, long startupGraceMillis)
            throws IOException, InterruptedException
    {
        // Output and errors share one temp file that is left in place, so its path can be quoted
        // in the error.
        final Path startupLog = Files.createTempFile("cindy-startup-", ".log");
        final Process process = builder.redirectErrorStream(true).redirectOutput(startupLog.toFile()).start();
        // Still running when the wait ends counts as a successful start.
        if (!process.waitFor(startupGraceMillis, TimeUnit.MILLISECONDS))
        {
            return process;
        }

        String diagnostics;
        try (InputStream input = Files.newInputStream(startupLog))
        {
            // Reads at most 32,768 bytes of the log into the message.
            diagnostics = new String(input.readNBytes(32768)).trim();
        }
        throw new IOException("Cindy exited during startup (exit code " + process.exitValue() + ")."
                + (diagnostics.isEmpty() ? " No diagnostic output was produced." : "\n\n" + diagnostics)
                + "\n\nStartup log: " + startupLog);
    }

    private static boolean downloadFile(String fileUrl, String downloadPath)
    {
        try
        {
            // Throws here for HTTP 400 and above; total is -1 when the server sends no length.
            final URLConnection connection = openConnection2(fileUrl);
            final long total = connection.getContentLengthLong();
            long downloaded = 0;
            // Starting 100 ms in the past makes the first chunk update the bar; after that,
            // updates come at most every 100 ms so the event queue is not flooded.
            long lastProgress = System.nanoTime() - 100_000_000;
            updateProgress(0, total, false);

            try (InputStream input = new BufferedInputStream(connection.getInputStream()); FileOutputStream output = new FileOutputStream(downloadPath))
            {
                final byte[] buffer = new byte[65536];
                int read;
                while ((read = input.read(buffer)) != -1)
                {
                    output.write(buffer, 0, read);
                    downloaded += read;
                    final long now = System.nanoTime();
                    if (now - lastProgress >= 100_000_000)
                    {
                        updateProgress(downloaded, total, false);
                        lastProgress = now;
                    }
                }
            }

            // Checked only when the length is known: expecting 10,485,760 bytes and receiving
            // 10,000,000 throws, and the user sees the error.
            if (total >= 0 && downloaded != total)
            {
                throw new IOException("Incomplete download: received " + downloaded + " of " + total + " bytes.");
            }
            updateProgress(downloaded, total, true);
            return true;
        }
        catch (IOException e)
        {
            showError("Downloading the update", e);
            return false;
        }
    }

    /**
     * Returns false when the file is missing, the version is null or reading fails; only a trimmed
     * mismatch returns true.
     */
    private static boolean fileDiffers(String version, String installedVersionPath)
    {
        File versionFile = new File(installedVersionPath);
        if (versionFile.exists() && version != null)
        {
            try
            {
                BufferedInputStream br = new BufferedInputStream(new FileInputStream(new File(installedVersionPath)));
                String installedVersionString = new String(br.readAllBytes()).trim();
                br.close();

                if (installedVersionString.contentEquals(version))
                {
                    return false;
                }
                else
                {
                    return true;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Turns any fetch failure into null after printing it.
     */
    private static String fetchVersionSafely(String versionUrl)
    {
        try
        {
            return fetchText(versionUrl);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    private static URLConnection openConnection2(String spec) throws IOException
    {
        final URLConnection connection = new URL(spec).openConnection();
        connection.setConnectTimeout(15_000);
        connection.setReadTimeout(30_000);
        if (connection instanceof HttpURLConnection)
        {
            final HttpURLConnection http = (HttpURLConnection) connection;
            // getResponseCode sends the request at once, so an error status surfaces here as an
            // IOException carrying the code and message; non-HTTP connections skip the check.
            final int status = http.getResponseCode();
            if (status >= 400)
            {
                final String statusMessage = http.getResponseMessage();
                http.disconnect();
                throw new IOException("The update server returned HTTP " + status + " " + statusMessage + ".");
            }
        }
        return connection;
    }

    /**
     * Reads the whole body and trims it; an empty result throws, so callers never receive an empty
     * string.
     */
    private static String fetchText(String url) throws IOException
    {
        try (InputStream input = new BufferedInputStream(openConnection2(url).getInputStream()))
        {
            final String version = new String(input.readAllBytes()).trim();
            if (version.isEmpty())
            {
                throw new IOException("The update server returned an empty version.");
            }
            return version;
        }
    }

    private static boolean extractZip(String zipfile, String directory)
    {
        final File zippedFile = new File(zipfile);
        // The archive is opened twice: ZipFile counts entries from the central directory, and the
        // stream walks them in file order.
        try (ZipFile zipFile = new ZipFile(zippedFile); ZipInputStream zin = new ZipInputStream(new FileInputStream(zippedFile)))
        {
            if (zipFile.size() == 0)
            {
                throw new IOException("The update archive is empty.");
            }

            final File destination = new File(directory);
            int extracted = 0;
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null)
            {
                File output = new File(destination, entry.getName());

                // Each entry's canonical path must start with the destination plus a separator;
                // "../x" resolves outside and aborts the install. The endsWith check avoids
                // doubling the backslash when the destination is a drive root.
                if (!output.getCanonicalPath().startsWith(destination.getCanonicalPath() + (destination.getCanonicalPath().endsWith("\\") ? "" : File.separator)))
                {
                    throw new IOException("Entry is outside of the target dir: " + entry.getName());
                }

                if (entry.isDirectory())
                {
                    Files.createDirectories(output.toPath());
                }
                else
                {
                    // Create parent directories
                    Files.createDirectories(output.getParentFile().toPath());

                    // Extract files
                    try (FileOutputStream fos = new FileOutputStream(output))
                    {
                        // Copies only the current entry's bytes; the stream stops at the entry's
                        // end.
                        zin.transferTo(fos);
                    }
                }
                zin.closeEntry();
                extracted++;
            }
            // A streamed count lower than the central directory's shows the stream ended early.
            if (extracted != zipFile.size())
            {
                throw new IOException("The update archive is incomplete: extracted " + extracted + " of " + zipFile.size() + " entries.");
            }
        }
        catch (IOException e)
        {
            showError("Installing the update", e);
            return false;
        }

        // The downloaded archive is removed only after a full extraction; after a failure it stays
        // at its download path.
        zippedFile.delete();

        return true;
    }
}

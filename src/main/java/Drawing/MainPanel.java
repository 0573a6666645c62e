/*
 * Hosts the application's single window: it builds the screens, scales everything drawn from a
 * fixed logical Resolution to the window, and routes mouse and key input to whichever
 * InteractiveScreen is active. Log data reaches the screens through runUpdate, called by a
 * RefreshThread that startUpdate starts; it parses only log lines not yet seen, rebuilds
 * encounters, and refills the shared CombatStats tables before repainting. runUpdate and
 * paintComponent both hold paintLock, so a frame is never drawn from half-updated data. The
 * constructor also starts the update checker and a background thread and queues bringing the frame
 * to the front.
 */
package Drawing;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;

import Converters.CombatLogParser;
import Converters.CombatLogParser2;
import Converters.GraphicsUtil;
import Converters.TimeOfDay;
import Data.CombatEvent;
import Data.Encounter;
import Data.JsonObject;
import Data.RunState;
import Data.Session;
import Settings.Resolution;
import Settings.Theme;
import Tools.GamePaths;
import Tools.SocketClient;
import main.CombatLogBackup;
import main.CombatStats;
import main.UpdatePanel;

public final class MainPanel extends JPanel
  implements ClipboardOwner, FocusListener, KeyListener, MouseListener, MouseMotionListener
{
  /**
   * Relative path to the launcher script started by openLauncher, resolved against the process
   * working directory.
   */
  private static final File launcherScript = new File("../../../../../Run_Cindy.bat");

  /**
   * Shared by paintComponent and RefreshThread so drawing and log updates never run at the same
   * time.
   */
  static final Object paintLock = new Object();

  /**
   * Starts true so the first runUpdate does a full rebuild; runUpdate only ORs more reasons in and
   * clears it at the end, so other code can set it to force a rebuild.
   */
  public boolean needsReset = true;
  /**
   * Count of log lines already parsed; runUpdate parses only lines from this index on and zeroes
   * it on reset.
   */
  private int processedCount = 0;
  public JFrame frame = new JFrame();
  /**
   * When true, runUpdate keeps the scroller entries and selected names unless a reset happens; it
   * is cleared after each update.
   */
  public boolean dirty = false;
  /**
   * When set and the log panel is live, runUpdate may read lines from this file instead of the log
   * path; it is cleared after every update.
   */
  public File previousFile = null;
  public RunState data = new RunState();

  public CombatLogParser2 parser = new CombatLogParser2();
  public CombatLogParser aggregator = new CombatLogParser();

  public List<CombatEvent> allEntries = new ArrayList();
  public List<Encounter> currentGroups = null;
  public List sortedGroups;
  /**
   * Line count from the last update; a smaller count now, or zero before, means the log was
   * replaced or truncated and forces a reset.
   */
  private int previousCount = 0;
  /**
   * Factor from logical Resolution coordinates to device pixels, fixed in the constructor.
   */
  public double scale = 1.0D;

  /**
   * Static, so one screen is active per process; setScreen keeps it and the frame's listeners in
   * step.
   */
  public static InteractiveScreen activeScreen;
  public FightLogPanel controls;
  public LeaderboardPanel leaderboard;
  public DummyChallenge challenge;
  public AchievementsScreen achievements;
  public MainScreen alerts;
  /**
   * All screens in creation order; paintComponent draws only the one that is activeScreen.
   */
  List panels = new ArrayList();

  Graphics2D graphics;

  /**
   * Lines of the game's combat log, filled by runUpdate only while the challenge screen is active.
   */
  public static List loadedRecords;

  public boolean dataChanged = false;

  BufferedImage trophyImage;

  /**
   * Last mouse position in logical coordinates, written by mouseMoved and read during painting for
   * the icon hover test.
   */
  public static int mouseX;
  public static int mouseY;
  int scratch = 0;

  public static boolean closing = false;
  public boolean mouseActive = false;

  public boolean showUpdateIcon = false;
  private BufferedImage updateIcon;
  private BufferedImage updateIconMedium;
  private BufferedImage updateIconLarge;

  Dimension canvasSize;

  private long paintCount = 0L;
  private long lastPaintReport = System.currentTimeMillis();

  private long lastBlinkTime;
  private BufferedImage currentIcon = null;
  private boolean hoveringIcon = false;

  /**
   * Images load from ./res under the working directory, so a missing file throws IOException out
   * of the constructor before any window exists.
   */
  public MainPanel()
    throws IOException
  {
    System.out.println("Program started");

    this.trophyImage = ImageIO.read(new File("./res/trophy.png"));

    this.updateIcon = ImageIO.read(new File("./res/update.png"));

    this.updateIconMedium = GraphicsUtil.copyImage(this.updateIcon);
    // Brighter copies of the update icon, by factors 1.25 and 1.45, are filtered in place on
    // copies so the base icon stays as loaded; the three images are swapped for blinking and
    // hover.
    RescaleOp brighten = new RescaleOp(1.25F, 0.0F, null);
    brighten.filter(this.updateIconMedium, this.updateIconMedium);

    this.updateIconLarge = GraphicsUtil.copyImage(this.updateIcon);
    RescaleOp brightenMore = new RescaleOp(1.45F, 0.0F, null);
    brightenMore.filter(this.updateIconLarge, this.updateIconLarge);

    this.controls = new FightLogPanel(this);
    this.panels.add(this.controls);

    this.leaderboard = new LeaderboardPanel(this);
    this.panels.add(this.leaderboard);

    this.challenge = new DummyChallenge(this);
    this.panels.add(this.challenge);

    this.achievements = new AchievementsScreen(this);
    this.panels.add(this.achievements);

    this.alerts = new MainScreen(this);
    this.panels.add(this.alerts);

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    // Largest factor that fits the logical size on screen with the aspect ratio kept and 5% of
    // height spare: for a 1000x600 Resolution on a 1920x1080 screen, width gives 1.92 and height
    // 1026 / 600 = 1.71, so scale is 1.71 and the window is 1710x1026.
    this.scale = Math.min((float)screenSize.width / Resolution.width, (float)(screenSize.height * 0.95D) / Resolution.height);
    int windowWidth = (int)(Resolution.width * this.scale);
    int windowHeight = (int)(Resolution.height * this.scale);

    // Replaces the frame made by the field initializer; every listener is attached to this one.
    this.frame = new JFrame();
    this.frame.setSize(windowWidth, windowHeight);
    this.frame.setLocationRelativeTo(null);
    this.frame.addMouseMotionListener(this);
    // Closing is left to ClosingListener, which chooses between exiting and hiding.
    this.frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    this.frame.addWindowListener(new ClosingListener(this));
    this.frame.setResizable(true);
    this.frame.addMouseListener(this);
    this.frame.addFocusListener(this);
    this.frame.addKeyListener(this);
    this.frame.add(this);

    // The log panel becomes the first active screen, so it is reset and its listeners attached
    // here.
    setScreen(this.controls);

    addComponentListener(new ResizeListener(this));

    UpdateChecker updateChecker = new UpdateChecker(this);
    updateChecker.start();

    BackgroundThread backgroundThread = new BackgroundThread(this);
    backgroundThread.start();

    // Queued so it runs on the event thread after the events already pending.
    EventQueue.invokeLater(new FrontRunnable(this));
  }

  public final void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    this.paintCount += 1L;
    // Logs the number of paints about every five seconds, then restarts the count.
    if (System.currentTimeMillis() - this.lastPaintReport >= 5000L) {
      this.lastPaintReport = System.currentTimeMillis();
      System.out.println(new Date() + " PAINT-" + this.paintCount);
      this.paintCount = 0L;
    }
    // Waits here while a RefreshThread is inside runUpdate.
    synchronized (paintLock) {
      this.graphics = ((Graphics2D)g);
      AffineTransform transform = this.graphics.getTransform();
      // After this scale all drawing uses logical coordinates; the fill divides the frame size by
      // scale so it covers the whole window in those units.
      this.graphics.scale(this.scale, this.scale);
      Dimension size = this.frame.getSize();

      this.graphics.setColor(Theme.panelColor);
      this.graphics.fillRect(0, 0, (int)(size.getWidth() / this.scale), (int)(size.getHeight() / this.scale));

      if (this.showUpdateIcon) {
        // Placed in logical units but sized by dividing by scale, so it stays about 55 device
        // pixels wide and 65 from the right edge at any scale: at scale 2.0 the width is 27 and
        // iconX is Resolution.width - 33.
        int iconX = (int)(Resolution.width - 65.0D / this.scale);
        int iconWidth = (int)(55.0D / this.scale);
        int iconHeight = (int)(55.0D / this.scale);

        // The hover result is kept in hoveringIcon, which mousePressed reads to decide whether a
        // click hit the icon.
        if (mouseX >= iconX && mouseY >= 5 && mouseX <= iconX + iconWidth && mouseY <= iconWidth + 5) {
          this.currentIcon = this.updateIconLarge;
          this.hoveringIcon = true;
        } else {
          // The blink only advances when a paint happens more than a second after the last swap;
          // starting from null, the first swap picks the base icon, then it alternates with the
          // medium copy.
          if (System.currentTimeMillis() - this.lastBlinkTime > 1000L) {
            this.currentIcon = (this.currentIcon == this.updateIcon ? this.updateIconMedium : this.updateIcon);
            this.lastBlinkTime = System.currentTimeMillis();
          }
          this.hoveringIcon = false;
        }
        this.graphics.drawImage(this.currentIcon, iconX, 5, iconWidth, iconHeight, null);
      } else {
        this.hoveringIcon = false;
      }
      
      // Only the active screen draws; if activeScreen is not in panels nothing is drawn over the
      // fill.
      for (Object panel : this.panels) {
        InteractiveScreen screen = (InteractiveScreen)panel;
        if (activeScreen == screen) {
          screen.draw(this.graphics);
          break;
        }
      }
      // Restores the unscaled transform so Swing's later painting with the same Graphics is
      // unaffected.
      this.graphics.setTransform(transform);
    }
  }

  /**
   * Sets the start and end time fields from the current view and selection, then, after
   * fillDefaultTimes has run on the fields, parses them into data.startTime and data.endTime.
   */
  private void refreshLabels()
  {
    // The Zone view drops every selection and the chosen zone, leaving both fields empty.
    if (this.controls.currentView.equals("Zone")) {
      this.controls.startTimeField.setText("");
      this.controls.endTimeField.setText("");

      this.data.selectedNames.clear();
      this.data.loggedItems.clear();
      this.data.chartNames.clear();
      this.controls.detailList.setText("");

      this.data.zone = null;
    } else if (this.controls.currentView.equals("Overview")) {
      // Needs a chosen zone and at least one parsed zone; the end field is left empty when the
      // chosen zone ends where the last parsed zone ends, compared by string form.
      this.controls.startTimeField.setText("" + this.data.zone.start);
      SocketClient lastZone = (SocketClient)this.parser.zones.get(this.parser.zones.size() - 1);
      if (lastZone.end.toString().equals(this.data.zone.end.toString()))
        this.controls.endTimeField.setText("");
      else {
        this.controls.endTimeField.setText("" + this.data.zone.end);
      }
    }
    else if (this.controls.currentView.equals("Group")) {
      this.controls.startTimeField.setText("" + this.controls.groupFight.startTime);
      this.controls.endTimeField.setText("" + this.controls.groupFight.endTime);
    } else if ((this.controls.currentView.equals("Fight")) || (this.controls.currentView.equals("Simple"))) {
      // With no selected fight it falls back to the zone bounds; with neither, the fields keep
      // their text.
      if (this.controls.selectedFight != null) {
        this.controls.startTimeField.setText("" + this.controls.selectedFight.startTime);
        this.controls.endTimeField.setText("" + this.controls.selectedFight.endTime);
      }
      else if (this.data.zone != null) {
        this.controls.startTimeField.setText("" + this.data.zone.start);
        this.controls.endTimeField.setText("" + this.data.zone.end);
      }
    }

    this.controls.fillDefaultTimes();
    this.data.startTime = new TimeOfDay(this.controls.startTimeField.getText());
    this.data.endTime = new TimeOfDay(this.controls.endTimeField.getText());
  }

  /**
   * Does nothing while the frame is hidden unless forced; each call starts a new RefreshThread.
   */
  public final void startUpdate(boolean force)
  {
    if ((this.frame.isVisible()) || (force)) {
      RefreshThread refresher = new RefreshThread(this);
      refresher.start();
    }
  }

  private static int updateCount = 0;

  /**
   * Time bounds are refreshed first so the filters below use the current view; encounters,
   * sections, zones and stats are then rebuilt from all parsed entries.
   */
  public final void runUpdate() {
    System.out.println(new Date() + " UPDATE-" + ++updateCount);

    refreshLabels();

    String path;
    // The challenge screen always reads the game's combat log and also keeps its lines in
    // loadedRecords; other screens read the path typed in the log panel.
    if (activeScreen == this.challenge) {
      path = GamePaths.getCombatLogPath();
      loadedRecords = CombatLogParser2.readLogLines(this, new File(GamePaths.getCombatLogPath()));
    }
    else {
      path = this.controls.logPathField.getText();
    }

    File logFile = new File(path);

    List records = CombatLogParser2.readLogLines(this, logFile);
    List newRecords;
    // Unless live with a previousFile set, the lines just read are the ones processed.
    if ((this.previousFile == null) || (!this.controls.isLive)) {
      newRecords = records;
    } else {
      try {
        File compareFile;
        // A compareLogs result of 1, or the challenge screen, reads the current path again;
        // otherwise lines come from previousFile. An IOException ends the update before any state
        // changes.
        if ((CombatLogBackup.compareLogs(logFile, this.previousFile) == 1) || (activeScreen == this.challenge))
          compareFile = new File(path);
        else {
          compareFile = this.previousFile;
        }
        newRecords = CombatLogParser2.readLogLines(this, compareFile);
      } catch (IOException ex) {
        ex.printStackTrace();
        return;
      }
    }

    // The |= keeps a reset already requested. Example: 500 lines last time and 40 now means the
    // log was replaced, so everything is rebuilt.
    this.needsReset |= (newRecords.size() < this.previousCount) || (this.previousCount == 0);
    this.previousCount = (this.previousFile == null ? newRecords.size() : records.size());

    // In live mode a compareLogs result of 1 between the temp log copy and the current log also
    // forces a reset; an IOException here is only printed.
    if ((!this.needsReset) && (this.controls.isLive)) {
      try {
        int changed = CombatLogBackup.compareLogs(new File(GamePaths.tempLogFile), logFile);
        if (changed == 1)
          this.needsReset = true;
      }
      catch (IOException ex) {
        ex.printStackTrace();
      }
    }

    // A reset clears the shared static CombatStats tables, parser state and all parsed entries,
    // and sets processedCount to 0 so every line is parsed again.
    if (this.needsReset) {
      System.out.println("RESET");
      this.controls.selectedFight = null;
      this.controls.scrollOffset = 0;
      this.processedCount = 0;
      CombatStats.players.clear();
      CombatStats.monsters.clear();
      CombatStats.combatsByName.clear();
      this.parser.reset();
      this.currentGroups = null;
      this.allEntries.clear();
      this.aggregator.lastEncounter = null;
    }

    if ((!this.dirty) || (this.needsReset)) {
      this.controls.scroller.entries.clear();
      this.data.selectedNames.clear();
      this.data.loggedItems.clear();
      this.data.chartNames.clear();
    }

    List pending = newRecords.subList(this.processedCount, newRecords.size());
    List events = new ArrayList();
    if (pending != null)
    {
      List parsed = this.parser.parseLines(pending);
      this.allEntries.addAll(parsed);

      // Encounters are rebuilt from all entries, not just the new ones, and told whether this is a
      // reset.
      this.currentGroups = this.aggregator.rebuildEncounters(this.needsReset, this.allEntries, this.data);
      List groups = CombatLogParser.collectInRange(this.currentGroups, this.data);
      // In Simple view a pending note, holding a fight start time as text, selects the encounter
      // with that start and is then cleared; otherwise a live log follows the latest encounter
      // after a reset or in simple mode.
      if (this.controls.currentView.equals("Simple")) {
        if (this.controls.note != null) {
          for (Iterator localIterator = this.currentGroups.iterator(); localIterator.hasNext(); ) { 
            Encounter encounter = (Encounter)localIterator.next();
            if (encounter.startTime.toString().equals(this.controls.note)) {
              this.controls.selectedFight = encounter;
              break;
            }
          }
          this.controls.note = null;
        } else if ((this.controls.isLive) && ((this.needsReset) || (this.controls.simpleMode))) {
          this.controls.selectedFight = this.aggregator.lastEncounter;
        }
      }
      // Runs again because the selected fight may have just changed.
      refreshLabels();
      this.sortedGroups = this.aggregator.groupIntoSections(groups);

      this.aggregator.assignToZones(this.currentGroups, this.sortedGroups, this.parser);
      events = CombatLogParser.filterByMode(this.allEntries, this.currentGroups, this.data);

      // Every known name is hidden first; existing names met in the filtered events become visible
      // again, and new names get an entry, in monsters when containsParens is true and in players
      // otherwise.
      for (Iterator localIterator = CombatStats.combatsByName.values().iterator(); localIterator.hasNext(); ) { 
        CombatStats stats = (CombatStats)localIterator.next();
        stats.visible = false;
      }
      for (Iterator localIterator = events.iterator(); localIterator.hasNext(); ) { 
        CombatEvent in = (CombatEvent)localIterator.next();

        if (in.additionalInfo != "S") {
          String[] names = { in.source, in.target };
          for (int i = 0; i < 2; i++) {
            String name = names[i];
            if (!CombatStats.combatsByName.containsKey(name)) {
              CombatStats stats = new CombatStats(name);

              if (!GraphicsUtil.containsParens(name))
                CombatStats.players.add(stats);
              else
                CombatStats.monsters.add(stats);
              CombatStats.combatsByName.put(name, stats);
            } else {
              CombatStats stats = (CombatStats)CombatStats.combatsByName.get(name);
              stats.visible = true;
            }
          }
        }
      }
      // Walks backwards so removing by index does not skip the next entry; hidden players leave
      // both tables, kept ones are reset and given the selected fight's data for their name.
      for (int i = CombatStats.players.size() - 1; i >= 0; i--) {
        String statName = ((CombatStats)CombatStats.players.get(i)).name;
        if (!((CombatStats)CombatStats.players.get(i)).visible) {
          CombatStats.combatsByName.remove(statName);
          CombatStats.players.remove(i);
        } else {
          ((CombatStats)CombatStats.players.get(i)).reset();

          if ((this.controls.selectedFight != null) && (this.controls.selectedFight.characters != null))
            ((CombatStats)CombatStats.players.get(i)).metadata = ((JsonObject)this.controls.selectedFight.characters.get(statName));
        }
      }
      // Same pass for monsters, without metadata.
      for (int i = CombatStats.monsters.size() - 1; i >= 0; i--) {
        if (!((CombatStats)CombatStats.monsters.get(i)).visible) {
          CombatStats.combatsByName.remove(((CombatStats)CombatStats.monsters.get(i)).name);
          CombatStats.monsters.remove(i);
        } else {
          ((CombatStats)CombatStats.monsters.get(i)).reset();
        }
      }

      // Narrows the events to the selected names before stats are computed.
      events = CombatLogParser.filterByTags(events, this.data.selectedNames);
    }

    // Rebinds groupFight to the latest rebuilt session ending no later than the old one, since
    // sortedGroups was just replaced.
    if (this.controls.currentView.equals("Group")) {
      for (int i = this.sortedGroups.size() - 1; i >= 0; i--) {
        Session session = (Session)this.sortedGroups.get(i);
        if (session.endTime.getTimestamp() <= this.controls.groupFight.endTime.getTimestamp()) {
          this.controls.groupFight = session;
          break;
        }
      }
    }
    // Points data.zone at the zone holding the selected fight's start; a start equal to a zone's
    // end belongs to the next zone.
    if ((this.controls.currentView.equals("Simple")) && (this.controls.selectedFight != null)) {
      long startMillis = this.controls.selectedFight.startTime.getTimestamp();
      for (Iterator localIterator = this.parser.zones.iterator(); localIterator.hasNext(); ) {
        SocketClient zone = (SocketClient)localIterator.next();
        if ((startMillis >= zone.start.getTimestamp()) && (startMillis < zone.end.getTimestamp())) {
          this.data.zone = zone;
          break;
        }
      }
    }
    CombatStats.processEvents(events, CombatStats.combatsByName, this.data);

    // Marks every line of the read file as processed and clears the one-shot flags, so the next
    // call appends only new lines.
    this.processedCount = records.size();
    this.previousFile = null;
    this.needsReset = false;
    this.dirty = false;
    this.controls.loading = false;
    repaint();
  }

  /**
   * Offsets are measured after showing, since getLocationOnScreen needs a showing component; they
   * hold the panel's position inside the frame, such as the title bar height.
   */
  public final void setWindowVisible(boolean visible) {
    this.frame.setVisible(visible);
    Resolution.offsetX = getLocationOnScreen().x - this.frame.getLocationOnScreen().x;
    Resolution.offsetY = getLocationOnScreen().y - this.frame.getLocationOnScreen().y;
  }

  /**
   * Switching to the screen already active does nothing; otherwise the old screen's update runs
   * and its listeners are detached before the new one is reset and attached.
   */
  public final void setScreen(InteractiveScreen screen) {
    if ((activeScreen == null) || (!activeScreen.equals(screen))) {
      if (activeScreen != null) {
        activeScreen.update();
        this.frame.removeMouseListener(activeScreen);
        this.frame.removeMouseWheelListener(activeScreen);
        this.frame.removeKeyListener(activeScreen);
      }
      screen.reset();
      this.frame.addMouseListener(screen);
      this.frame.addMouseWheelListener(screen);
      this.frame.addKeyListener(screen);
      activeScreen = screen;
    }
  }

  public final void mouseDragged(MouseEvent event)
  {
  }

  /**
   * Converts frame coordinates to logical ones: with offsetY 31, event y 331 and scale 1.5, mouseY
   * is (331 - 31) / 1.5 = 200.
   */
  public final void mouseMoved(MouseEvent event)
  {
    mouseX = (int)((event.getX() - Resolution.offsetX) / this.scale);
    mouseY = (int)((event.getY() - Resolution.offsetY) / this.scale);

    this.mouseActive = true;
  }

  public final void mouseClicked(MouseEvent event)
  {
  }

  /**
   * A click on the update icon starts the launcher; hoveringIcon comes from the last paint, not
   * from this event's position.
   */
  public final void mousePressed(MouseEvent event)
  {
    this.frame.requestFocus();
    this.mouseActive = true;

    if ((this.showUpdateIcon) && (this.hoveringIcon)) {
      openLauncher();
      return;
    }
  }

  public final void mouseReleased(MouseEvent arg0)
  {
  }

  public final void mouseEntered(MouseEvent arg0)
  {
  }

  public final void mouseExited(MouseEvent arg0)
  {
  }

  public final void focusGained(FocusEvent arg0)
  {
  }

  public final void focusLost(FocusEvent arg0)
  {
  }

  public final void lostOwnership(Clipboard clip, Transferable trans)
  {
  }

  public final void keyTyped(KeyEvent arg0)
  {
  }

  public final void keyPressed(KeyEvent arg0)
  {
    this.mouseActive = true;
  }

  public final void keyReleased(KeyEvent arg0)
  {
  }

  private static byte[] hashFile(String file)
  {
    try
    {
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      byte[] buffer = new byte[1024];
      InputStream is = new FileInputStream(file);
      int read = 0;
      do
        if ((read = is.read(buffer)) > 0)
          digest.update(buffer, 0, read);
      while (read != -1);
      is.close();

      byte[] array = digest.digest();
      for (int i = 0; i < array.length; i++) {
        array[i] = ((byte)(array[i] + (byte)(2 + i % 2)));
      }
      return array;
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return null;
  }

  /**
   * Runs the launcher script through cmd /c with its canonical path escaped and quoted, in the
   * script's own folder; failures to start are only printed.
   */
  public static void openLauncher()
  {
    try
    {
      File canonicalFile = launcherScript.getCanonicalFile();
      ProcessBuilder builder = new ProcessBuilder(new String[] { "cmd", "/c", "\"" + GraphicsUtil.escapeCmdArgument(canonicalFile.getCanonicalPath()) + "\"" });

      builder.directory(canonicalFile.getParentFile());

      builder.start();
    } catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * True when UpdatePanel finds the launcher version at its URL differs from launcherVersionFile.
   */
  static boolean isUpdateAvailable()
  {
    return UpdatePanel.isVersionChanged(UpdatePanel.getLauncherVersionUrl(), UpdatePanel.launcherVersionFile, false);
  }
}

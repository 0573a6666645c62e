/*
 * Runs the fight log screen: a clickable list that steps from zones to groups to fights, two stats
 * tables whose rows toggle name selection, a chart overlay, and a toolbar that switches screens.
 * Each draw rebuilds the list from the current view and the panel's data and records row bounds,
 * which mousePressed then hit-tests. Choosing a row, opening a log or changing the selection
 * updates the view fields and calls panel.startUpdate. The selection is kept both in
 * scroller.entries and in panel.data.selectedNames, and the code always changes the two together.
 */
package Drawing;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;

import Converters.GraphicsUtil;
import Data.Encounter;
import Data.Session;
import Settings.Resolution;
import Settings.SettingsStore;
import Settings.Theme;
import Tools.GamePaths;
import Tools.SocketClient;
import main.CombatStats;

/**
 * The fight log screen: zones, groups and fights of a combat log, the players' and monsters' tables and the DPS chart.
 */
public final class FightLogPanel extends InteractiveScreen
  implements ActionListener
{
  private static final Font listFont = new Font("Verdana", Font.BOLD, 18);
  private static final Font barFont = new Font("Verdana", Font.BOLD, 13);
  /**
   * Target of the back row; open treats any target that is not a zone, group or fight as a step
   * up.
   */
  private static final Object BACK = "back";

  // "Zone", "Overview" (a zone), "Group", "Fight" or "Simple" (one fight)
  public String currentView = "Zone";

  public JTextField logPathField = new JTextField(GamePaths.getCombatLogPath());
  public JTextField startTimeField = new JTextField();
  public JTextField endTimeField = new JTextField();
  public JTextField detailList = new JTextField();

  public Session groupFight = null;
  public Encounter selectedFight = null;
  public boolean isLive = true;
  public boolean simpleMode = false;
  public boolean loading = false;
  public int scrollOffset = 0;
  public String note = null;
  public StatsScroller scroller = new StatsScroller();

  private DpsOverlay overlay = new DpsOverlay();
  private JButton openButton = new JButton("Open");
  private JButton liveButton = new JButton("Live");
  private JButton themeButton = new JButton();
  /**
   * Order matters, because actionPerformed maps each button by index to the screen at the same
   * index.
   */
  private JButton[] toolButtons = { new JButton("Fights"), new JButton("Leaderboard"), new JButton("Challenge"), new JButton("Achievements"), new JButton("Alerts") };
  private JComponent[] screenComponents = { this.logPathField, this.openButton, this.liveButton, this.startTimeField, this.endTimeField, this.detailList };

  // rows of the zone, group or fight list, and what each stands for
  private List listTargets = new ArrayList();
  private List listTexts = new ArrayList();
  /**
   * drawList fills this with one rectangle per text, including empty ones for hidden rows, so
   * index i refers to the same row in all three lists.
   */
  private List listBounds = new ArrayList();

  public FightLogPanel(MainPanel panel)
  {
    super(panel);
    // With a null layout, every component's position comes from place, which resizeLayout calls.
    panel.setLayout(null);

    Theme.applyTheme(SettingsStore.loadSetting("ColorTheme"), this.themeButton);

    // The bar that reaches every screen, always shown
    for (JButton button : this.toolButtons) {
      button.setFont(barFont);
      button.setMargin(new Insets(0, 0, 0, 0));
      button.addActionListener(this);
      panel.add(button);
    }
    this.themeButton.setFont(barFont);
    this.themeButton.setMargin(new Insets(0, 0, 0, 0));
    this.themeButton.addActionListener(this);
    panel.add(this.themeButton);

    this.startTimeField.setEditable(false);
    this.endTimeField.setEditable(false);
    this.detailList.setEditable(false);
    this.logPathField.addActionListener(this);
    this.openButton.addActionListener(this);
    this.liveButton.addActionListener(this);
    for (JComponent component : this.screenComponents) {
      component.setFont(barFont);
      panel.add(component);
    }

    this.overlay.initSlider(panel);
    panel.setDropTarget(new LogFileDropHandler(this));
  }

  /**
   * Fills each time field only if it is empty, so times already shown are kept.
   */
  public final void fillDefaultTimes()
  {
    if (this.startTimeField.getText().isEmpty()) {
      this.startTimeField.setText("0:00:00:00:000");
    }
    if (this.endTimeField.getText().isEmpty()) {
      this.endTimeField.setText("99:23:59:59:999");
    }
  }

  public final void setSimpleView(boolean simple)
  {
    this.simpleMode = simple;
    this.currentView = (simple ? "Simple" : "Zone");
  }

  /**
   * Adds the name to both selection stores; mousePressed removes it from both, which keeps them in
   * step.
   */
  public final void addSelection(String name)
  {
    this.scroller.entries.add(name);
    this.panel.data.selectedNames.add(name);
  }

  public final void openLog(File file)
  {
    this.logPathField.setText(file.getPath());
    // Live means the chosen file is the game's combat log path, compared by absolute path.
    this.isLive = file.getAbsolutePath().equals(new File(GamePaths.getCombatLogPath()).getAbsolutePath());
    // A set note opens the log in the one-fight Simple view.
    setSimpleView(this.note != null);
    this.panel.needsReset = true;
    this.panel.startUpdate(true);
  }

  public final void resizeLayout(Dimension size)
  {
    if (size != null) {
      // The smaller ratio keeps the aspect ratio: a window at half the base width and full base
      // height gives a scale of 0.5. A null size keeps the current scale and only places the
      // components again.
      this.panel.scale = Math.min(size.width / (double)Resolution.width, size.height / (double)Resolution.height);
    }

    int x = 5;
    // These are the base widths of the five tool buttons; with 5 px gaps the buttons start at x 5,
    // 85, 200, 295 and 415, and the theme button starts at 485.
    int[] widths = { 75, 110, 90, 115, 65 };
    for (int i = 0; i < this.toolButtons.length; i++) {
      place(this.toolButtons[i], x, 5, widths[i], 30);
      x += widths[i] + 5;
    }
    place(this.themeButton, x, 5, 125, 30);

    place(this.logPathField, 10, 45, 600, 28);
    place(this.openButton, 615, 45, 80, 28);
    place(this.liveButton, 700, 45, 80, 28);
    place(this.startTimeField, 10, 80, 180, 28);
    place(this.endTimeField, 200, 80, 180, 28);
    place(this.detailList, 390, 80, 470, 28);
  }

  /**
   * Takes base-layout coordinates and multiplies each by the current scale, truncating to whole
   * pixels.
   */
  private void place(JComponent component, int x, int y, int width, int height)
  {
    double scale = this.panel.scale;
    component.setBounds((int)(x * scale), (int)(y * scale), (int)(width * scale), (int)(height * scale));
  }

  public final void draw(Graphics2D g)
  {
    drawList(g);

    // Tables of players and monsters, highest damage first
    this.scroller.rowNames.clear();
    this.scroller.rowBounds.clear();
    List players = new ArrayList(CombatStats.players);
    Collections.sort(players, new BOrderComparator(this));
    // colorIndex is the player's position after sorting, so the colors follow the table order.
    for (int i = 0; i < players.size(); i++) {
      ((CombatStats)players.get(i)).colorIndex = i;
    }
    List monsters = new ArrayList(CombatStats.monsters);
    Collections.sort(monsters, new BLevelComparator(this));
    // Both calls append to the row caches cleared above, so rowAt finds this frame's rows from
    // either table.
    this.scroller.drawRows(this.panel, g, tableArea(540, 220), players);
    this.scroller.drawRows(this.panel, g, tableArea(780, 210), monsters);

    // The overlay starts at y 135, the same top as the list.
    this.overlay.baseY = 135;
    this.overlay.drawOverlay(this.panel, g, true);

    if (this.loading) {
      g.setColor(Theme.accentColor);
      g.setFont(listFont);
      g.drawString("Loading...", 10, 515);
    }

    String details = (this.scroller.entries.isEmpty() ? "" : "Selected: " + String.join(", ", this.scroller.entries));
    // The field is written only when the text differs, so an unchanged selection leaves it as it
    // is.
    if (!this.detailList.getText().equals(details)) {
      this.detailList.setText(details);
    }

    super.draw(g);
  }

  private static GraphicsUtil tableArea(int y, int height)
  {
    GraphicsUtil area = new GraphicsUtil();
    area.X = 0;
    area.Y = y;
    area.width = 870;
    area.height = height;
    return area;
  }

  /**
   * Rebuilds the parallel listTargets and listTexts for the current view; in every view except
   * Zone, the first row is the back row.
   */
  private void buildList()
  {
    this.listTargets.clear();
    this.listTexts.clear();
    if (this.currentView.equals("Zone")) {
      for (Object zone : this.panel.parser.zones) {
        this.listTargets.add(zone);
        this.listTexts.add(((SocketClient)zone).name + ((SocketClient)zone).levelText);
      }
    } else if (this.currentView.equals("Overview")) {
      this.listTargets.add(BACK);
      this.listTexts.add("< All zones");
      // sortedGroups can be null, which leaves only the back row.
      if (this.panel.sortedGroups != null) {
        for (Object session : this.panel.sortedGroups) {
          this.listTargets.add(session);
          this.listTexts.add(((Session)session).title);
        }
      }
    } else if (this.currentView.equals("Simple")) {
      this.listTargets.add(BACK);
      this.listTexts.add("< All zones");
      if (this.selectedFight != null) {
        // A null target marks the fight's row as a label, so mousePressed takes the click but
        // opens nothing.
        this.listTargets.add(null);
        this.listTexts.add(this.selectedFight.label);
      }
    } else {
      // The Group and Fight views both list the chosen group's fights, so groupFight must be set
      // before either view is entered.
      this.listTargets.add(BACK);
      this.listTexts.add("< " + (this.panel.data.zone == null ? "Zone" : this.panel.data.zone.name));
      for (Encounter fight : this.groupFight.encounters) {
        this.listTargets.add(fight);
        this.listTexts.add(fight.label);
      }
    }
  }

  private void drawList(Graphics2D g)
  {
    buildList();
    this.listBounds.clear();
    g.setFont(listFont);
    // Rows are four pixels taller than the font; the list starts at y 135, and no drawn row
    // reaches past y 500.
    int rowHeight = g.getFontMetrics().getHeight() + 4;
    int y = 135;
    for (int i = 0; i < this.listTexts.size(); i++) {
      // rows scrolled away or below the list take no clicks
      if (i < this.scrollOffset || y + rowHeight > 500) {
        this.listBounds.add(new Rectangle());
        continue;
      }
      Rectangle bounds = new Rectangle(10, y, 860, rowHeight);
      this.listBounds.add(bounds);
      Object target = this.listTargets.get(i);
      // Targets are compared by identity, so only the exact fight or zone object is highlighted,
      // and the back row never is.
      boolean chosen = (target != null) && ((target == this.selectedFight) || (target == this.panel.data.zone));
      if (chosen || bounds.contains(MainPanel.mouseX, MainPanel.mouseY)) {
        g.setColor(Theme.accentColor.darker().darker());
        g.fill(bounds);
      }
      g.setColor(Theme.accentColor);
      g.drawString((String)this.listTexts.get(i), 15, y + g.getFontMetrics().getAscent() + 2);
      y += rowHeight;
    }
  }

  // A zone, group or fight is chosen, or the list goes back up
  private void open(Object target)
  {
    // Zone, group and fight targets each move one level down. The back target moves up according
    // to the view: Simple and Overview go to Zone, while Group and Fight go to Overview and clear
    // the chosen fight.
    if (target instanceof SocketClient) {
      this.panel.data.zone = (SocketClient)target;
      this.currentView = "Overview";
    } else if (target instanceof Session) {
      this.groupFight = (Session)target;
      this.currentView = "Group";
    } else if (target instanceof Encounter) {
      this.selectedFight = (Encounter)target;
      this.currentView = "Fight";
    } else if (this.currentView.equals("Simple")) {
      setSimpleView(false);
    } else if (this.currentView.equals("Overview")) {
      this.currentView = "Zone";
    } else {
      this.selectedFight = null;
      this.currentView = "Overview";
    }
    // Every choice returns the list to its top and starts an update with dirty cleared.
    this.scrollOffset = 0;
    this.panel.dirty = false;
    this.panel.startUpdate(false);
  }

  public final void mousePressed(MouseEvent event)
  {
    super.mousePressed(event);
    // The overlay gets the click first; if it takes it, the list and the tables ignore it.
    if (this.overlay.handleClick(this.panel)) {
      return;
    }

    for (int i = 0; i < this.listBounds.size(); i++) {
      if (((Rectangle)this.listBounds.get(i)).contains(MainPanel.mouseX, MainPanel.mouseY)) {
        if (this.listTargets.get(i) != null) {
          open(this.listTargets.get(i));
        }
        return;
      }
    }

    // a click on a row selects or unselects that name
    String name = this.scroller.rowAt(MainPanel.mouseX, MainPanel.mouseY);
    // A second click on a selected name removes it from both stores; dirty is set before the
    // update starts.
    if (name != null) {
      if (this.scroller.entries.contains(name)) {
        this.scroller.entries.remove(name);
        this.panel.data.selectedNames.remove(name);
      } else {
        addSelection(name);
      }
      this.panel.dirty = true;
      this.panel.startUpdate(false);
    }
  }

  public final void actionPerformed(ActionEvent event)
  {
    Object source = event.getSource();
    // Pressing Enter in the path field opens the typed path the same way as the Open button.
    if ((source == this.openButton) || (source == this.logPathField)) {
      openLog(new File(this.logPathField.getText().trim()));
    } else if (source == this.liveButton) {
      // The Live button always reopens the game's own log path.
      openLog(new File(GamePaths.getCombatLogPath()));
    } else if (source == this.themeButton) {
      Theme.applyTheme(Theme.cycleTheme(), this.themeButton);
    } else {
      // Index 0 is this screen, matching the Fights button.
      InteractiveScreen[] screens = { this, this.panel.leaderboard, this.panel.challenge, this.panel.achievements, this.panel.alerts };
      for (int i = 0; i < this.toolButtons.length; i++) {
        if (source == this.toolButtons[i]) {
          this.panel.setScreen(screens[i]);
        }
      }
    }
    this.panel.repaint();
  }

  /**
   * Shows the fields that update hides, then starts an update.
   */
  public final void reset()
  {
    for (JComponent component : this.screenComponents) {
      component.setVisible(true);
    }
    this.panel.startUpdate(false);
  }

  /**
   * Hides this screen's fields and the chart slider; reset shows the fields again.
   */
  public final void update()
  {
    for (JComponent component : this.screenComponents) {
      component.setVisible(false);
    }
    this.overlay.setSliderVisible(false);
  }

  public final void mouseWheelMoved(MouseWheelEvent event)
  {
    // Clamps the offset to the range 0 through size - 1: with 3 rows at offset 2, a turn of +1
    // stays at 2, and an empty list gives 0. Setting mouseActive makes BackgroundThread repaint on
    // its next pass.
    this.scrollOffset = Math.max(0, Math.min(this.listTexts.size() - 1, this.scrollOffset + event.getWheelRotation()));
    this.panel.mouseActive = true;
  }

  /**
   * Clicks, releases, entering and leaving need no handling here.
   */
  public final void mouseClicked(MouseEvent event)
  {
  }

  public final void mouseReleased(MouseEvent event)
  {
  }

  public final void mouseEntered(MouseEvent event)
  {
  }

  public final void mouseExited(MouseEvent event)
  {
  }
}

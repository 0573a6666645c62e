/*
 * Main screen that tails the game's combat log, shows the latest damage numbers and plays a
 * confirm sound when a hit falls inside a rule of the selected loadout. reset starts a LogTailer
 * and shows the name field, loadout combo and buttons; update stops the tailer and hides them
 * again. Lines arrive through onLine, which filters and records hits into a six-entry history that
 * draw renders, with one repaint per batch. The combo and the selection are static so
 * LoadoutConfigPanel can add loadouts through registerLoadout.
 */
package Drawing;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import Converters.CombatLogParser2;
import Converters.GraphicsUtil;
import Converters.TimeOfDay;
import Data.CombatEvent;
import Settings.Theme;
import Tools.BoundedList;
import Tools.GamePaths;
import Tools.LogListener;
import Tools.LogTailer;
import Tools.Sounds;

public final class MainScreen extends InteractiveScreen implements LogListener, ActionListener {

	private Font titleFont = new Font("Verdana", Font.BOLD, 160);
	private Font historyFont = new Font("Verdana", Font.BOLD, 90);
	/**
	 * Last six combat events; onLine writes and draw reads it, so both lock on it.
	 */
	private BoundedList history = new BoundedList(6);
	private LogTailer tailer = null;
	private static JComboBox loadoutCombo = new JComboBox();
	private JButton newButton = new JButton("New load-out");
	private JButton editButton = new JButton("Edit");
	private JTextField nameField = new JTextField("SamplePlayer");
	private LoadoutConfigPanel loadoutPanel = new LoadoutConfigPanel();
	/**
	 * Loadout whose rules onLine checks; null until the combo fires a selection, and while null
	 * every log line is ignored, history included.
	 */
	private static TitledNote selectedLoadout = null;
	
	/**
	 * Adds to both the global note list and the combo so the new loadout becomes selectable.
	 */
	public static void registerLoadout(final TitledNote loadout) {
		TitledNote.notes.add(loadout);
		loadoutCombo.addItem(loadout);
	}
	
	public MainScreen(final MainPanel panel) {
		super(panel);

		// Game name field
		nameField.setBounds(Settings.Resolution.width / 2 - 110, 50, 220, 30);
		nameField.setFont(new Font("Verdana", Font.BOLD, 26));
		nameField.setHorizontalAlignment(JTextField.CENTER);
		nameField.setVisible(false);
		panel.add(nameField);
		
		// Load-out combo box
		loadoutCombo.setBounds(Settings.Resolution.width / 2 - 110, 90, 220, 30);
		loadoutCombo.setFont(new Font("Verdana", Font.BOLD, 20));
		loadoutCombo.setVisible(false);
		loadoutCombo.addActionListener(this);
		panel.add(loadoutCombo);
		
		// Load-out edit button
		editButton.setBounds(Settings.Resolution.width / 2 - 110 + 220, 90, 80, 30);
		editButton.setFont(new Font("Verdana", Font.BOLD, 20));
		editButton.setVisible(false);
		editButton.addActionListener(this);
		panel.add(editButton);
		
		// New load-out button
		newButton.setBounds(Settings.Resolution.width / 2 - 110, 130, 220, 30);
		newButton.setFont(new Font("Verdana", Font.BOLD, 20));
		newButton.setHorizontalAlignment(JButton.CENTER);
		newButton.setVisible(false);
		newButton.addActionListener(this);
		panel.add(newButton);

	} // End of MainScreen(MainPanel)
	
	@Override
	public final void draw(final Graphics2D g) {
		
		g.setColor(Theme.accentColor);
		g.setFont(titleFont);
		
		synchronized (history) {
			
			if (history.size() > 0) {
				
				// Newest hit goes in the large font; older ones are stacked above it in the
				// smaller font.
				GraphicsUtil.drawCenteredText(g, "" + ((CombatEvent)history.get(history.size() - 1)).damage, 50, 80);
				
				g.setColor(Theme.accentColor.darker().darker());
				final int ascent = GraphicsUtil.getAscentPercent(g);
				g.setFont(historyFont);
				final int hAsc = GraphicsUtil.getAscentPercent(g);
				// pY starts at the title font's ascent and grows by the history font's ascent per
				// entry, so with ascents 10 and 6 the older hits sit at 70, 64, 58 and so on.
				for (int iH = history.size() - 2, pY = ascent; iH >= 0; iH--, pY += hAsc) {
					GraphicsUtil.drawCenteredText(g, "" + ((CombatEvent)history.get(iH)).damage, 50, 80 - pY);
				}
				
			}

		}

	} // End of draw(Graphics2D)

	@Override
	public final void mouseClicked(MouseEvent e) {}

	@Override
	public final void mouseReleased(MouseEvent e) {}

	@Override
	public final void mouseEntered(MouseEvent e) {}

	@Override
	public final void mouseExited(MouseEvent e) {}

	@Override
	public final void mouseWheelMoved(MouseWheelEvent e) {}

	@Override
	public final void reset() {
		// Each reset creates and starts a new tailer on the combat log file.
		tailer = new LogTailer(new File(GamePaths.getCombatLogPath()), 500, true);
		tailer.addListener(this);
		tailer.start();
		
		nameField.setVisible(true);
		newButton.setVisible(true);
		loadoutCombo.setVisible(true);
		editButton.setVisible(true);
	}

	@Override
	public final void update() {
		
		// Requires reset to have run first, since tailer is only created there.
		tailer.stopTailing();
		nameField.setVisible(false);
		newButton.setVisible(false);
		loadoutCombo.setVisible(false);
		editButton.setVisible(false);
		
	}

	@Override
	public final void onLine(final String line) {
		
		if (selectedLoadout == null) return;
		
		// Lines are split on single spaces: token 0 is the time of day and token 1 must be
		// [Combat].
		final String[] parts = line.split(" ");
		if (parts.length > 1 && parts[1].contentEquals("[Combat]")) {
			
			final CombatEvent ce = CombatLogParser2.parseCombatLine(new TimeOfDay(parts[0]), line, parts, false);
			// Events whose extra info is S are skipped.
			if (ce != null && !ce.additionalInfo.contentEquals("S")) {
				
				// An empty name field adopts the first source seen, so later events count only
				// when they come from that source.
				if (nameField.getText().isEmpty()) nameField.setText(ce.source);
				if (ce.source.contentEquals(nameField.getText())) {
					
					synchronized (history) {
						
						int damage = ce.damage;
						
						if (damage > 0) {
							
							history.add(ce);
							
							// Evaluate against load-out rules
							if (ce.additionalInfo.contentEquals("(Critical)")) damage /= 1.5;
							for (final RuleRow row : (List<RuleRow>)selectedLoadout.items) {
								
								// Bounds are exclusive and every matching rule plays its own
								// sound, so overlapping rules can sound more than once for one
								// hit.
								if (damage > row.low &&
									damage < row.high) {
									Sounds.playConfirm();
								}
								
							}
							
						}
					}
						
				}
				
			}
			
		}
		
	} // End of onLine(String)

	@Override
	public final void onBatchEnd() {
		// Repaint once per batch of lines rather than once per line.
		panel.repaint();
	}
	
	@Override
	public final void actionPerformed(final ActionEvent e) {
		
		if (e.getSource() == newButton) loadoutPanel.showWindow(true, null);
		if (e.getSource() == loadoutCombo) selectedLoadout = (TitledNote)loadoutCombo.getSelectedItem();
		// With nothing selected this passes null, which opens the panel in new-loadout mode.
		if (e.getSource() == editButton) loadoutPanel.showWindow(true, selectedLoadout);
		
	}
	
} // End of class MainScreen

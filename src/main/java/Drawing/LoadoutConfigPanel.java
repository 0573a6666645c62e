/*
 * Separate fixed-size window for creating or editing a loadout: a title field, a description area
 * and a column of rule rows with low and high bounds, all placed absolutely by a running y cursor.
 * showWindow either builds a fresh TitledNote or reattaches the components of an existing one.
 * Save parses the rule fields into numbers, hands a new loadout to MainScreen.registerLoadout and
 * hides the window. In edit mode the note is the object MainScreen already holds, so changes act
 * on it directly and it is not registered again.
 */
package Drawing;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import Settings.SettingsStore;
import Settings.Theme;

public final class LoadoutConfigPanel extends JPanel implements ActionListener {

	private static final Font buttonFont = new Font("Verdana", Font.BOLD, 20);
	private JFrame frame;
	private JButton newRuleButton = new JButton("New rule");
	private JButton saveButton = new JButton("Save");
	boolean editing;
	/**
	 * Next free y position; it starts under the title and grows by 35 per field or rule row and by
	 * 70 for the description.
	 */
	private int nextY = 20;
	/**
	 * Y where a loadout's fields begin (70: the 20 margin plus the 50-pixel title); showWindow
	 * rewinds nextY to it.
	 */
	private int rulesStartY;
	private TitledNote loadout = new TitledNote();
	
	public LoadoutConfigPanel() {
		
		// Set theme
		Theme.applyTheme(SettingsStore.loadSetting("ColorTheme"), null);
		
		// Initialize
		frame = new JFrame();
		setSize(750, 600);
		frame.setSize(750, 600);
		
		// Save button
		saveButton.setBounds(0, 400, 750, 40);
		saveButton.addActionListener(this);
		add(saveButton);
		
		// Title label
		JLabel label = new JLabel();
		label.setFont(new Font("Arial", Font.BOLD, 32));
		label.setForeground(Theme.accentColor);
		label.setText("Configure new loadout");
		label.setBounds((750 - (int)label.getPreferredSize().getWidth()) / 2, nextY, 750, 50);
		add(label);
		nextY += 50;
		
		rulesStartY = nextY;
		
		// New rule button
		newRuleButton.setFont(buttonFont);
		newRuleButton.addActionListener(this);
		add(newRuleButton);
		
		// Background
		this.setBackground(Theme.panelColor);
		this.setLayout(null);

		// Frame
		frame.add(this);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setLocationRelativeTo(null);
		frame.addWindowListener(new WindowCloseListener(this));
		
	} // End of LoadoutConfigPanel()
	
	/**
	 * Adds one rule row at nextY with its low field, high field and remove button side by side,
	 * then moves the New rule button 35 pixels lower so it stays beneath the last row.
	 */
	private void addRuleRow() {
		
		RuleRow row = new RuleRow();

		row.lowField.setBounds(260, nextY, 110, 30);
		row.lowField.setFont(buttonFont);
		row.lowField.setHorizontalAlignment(JTextField.CENTER);
		add(row.lowField);

		row.highField.setBounds(380, nextY, 110, 30);
		row.highField.setFont(buttonFont);
		row.highField.setHorizontalAlignment(JTextField.CENTER);
		add(row.highField);

		row.removeButton.setBounds(490, nextY, 30, 30);
		row.removeButton.setFont(buttonFont);
		row.removeButton.setHorizontalAlignment(JButton.CENTER);
		add(row.removeButton);
		
		loadout.items.add(row);
		nextY += 35;
		newRuleButton.setBounds(265, nextY, 220, 30);
		
	}
	
	public final void showWindow(boolean visible, TitledNote note) {
		
		if (visible) {
			
			// Cleanup
			for (final RuleRow row : (List<RuleRow>)loadout.items) {
				// Detach the previous loadout's components so the panel holds only the one about
				// to be shown.
				remove(row.lowField);
				remove(row.highField);
				remove(row.removeButton);
			}
			remove(loadout.titleField);
			remove(loadout.descriptionArea);
			
			editing = note != null;
			
			if (note == null) {

				loadout = new TitledNote();
				// Trace for a new loadout: title at 70, description at 105, first rule row at 175,
				// New rule button at 210.
				nextY = rulesStartY;

				loadout.titleField.setBounds(265, nextY, 220, 30);
				loadout.titleField.setFont(buttonFont);
				loadout.titleField.setHorizontalAlignment(JTextField.CENTER);
				add(loadout.titleField);
				nextY += 35;

				loadout.descriptionArea.setBounds(155, nextY, 440, 60);
				loadout.descriptionArea.setFont(buttonFont);
				add(loadout.descriptionArea);
				nextY += 70;
				
				addRuleRow();
				saveButton.setText("Save");
				
			} else {
				
				// Reuse the note's own components, which keep the bounds they were given when
				// created.
				this.loadout = note;
				
				add(loadout.titleField);
				add(loadout.descriptionArea);
				
				for (final RuleRow row : (List<RuleRow>)loadout.items) {
					add(row.lowField);
					add(row.highField);
					add(row.removeButton);
				}
				
				// new rules go below the loadout's last one
				nextY = rulesStartY + 35 + 70 + loadout.items.size() * 35;
				newRuleButton.setBounds(265, nextY, 220, 30);
				
				saveButton.setText("Done");
				
			}

		}
		
		frame.setVisible(visible);
		
	} // End of showWindow(boolean, TitledNote)
	
	@Override
	public final void paintComponents(Graphics g) {
		super.paintComponents(g);
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		
		if (e.getSource() == saveButton) {
			// Parse the bounds first so the loadout carries numbers before MainScreen matches
			// against it; only a new loadout is registered, because an edited one is already
			// listed.
			applyRules();
			if (!editing) MainScreen.registerLoadout(loadout);
			showWindow(false, null);
		}
		
		if (e.getSource() == newRuleButton) addRuleRow();
		
	} // End of actionPerformed(ActionEvent)
	
	/**
	 * Copies each row's text into its int bounds. A row with unparsable text keeps its stored
	 * bounds and both fields are reset to show them; low is assigned before high is parsed, so a
	 * bad high can leave low already updated.
	 */
	public final void applyRules() {
		
		for (final RuleRow row : (List<RuleRow>)loadout.items) {
			try {
				row.low = Integer.parseInt(row.lowField.getText());
				row.high = Integer.parseInt(row.highField.getText());
			} catch (NumberFormatException ex) {
				// not a number: the rule keeps its bounds, and shows them
				row.lowField.setText("" + row.low);
				row.highField.setText("" + row.high);
			}
		}
		
	}
	
} // End of class LoadoutConfigPanel

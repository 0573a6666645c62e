/*
 * One loadout rule: text fields for its bounds plus parsed low and high, which stay 0 until
 * applyRules runs.
 */
package Drawing;

import javax.swing.JButton;
import javax.swing.JTextField;

public final class RuleRow {
	
	JTextField lowField = new JTextField("4000");
	JTextField highField = new JTextField("9500");
	JButton removeButton = new JButton("Hi");
	int low, high;
	
	public RuleRow() {}
	
} // End of class RuleRow

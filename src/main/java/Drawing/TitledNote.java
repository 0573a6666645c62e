/*
 * A note with an editable title field, a description area and an item list; a static list holds
 * notes, and toString shows the title.
 */
package Drawing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.JTextField;

public final class TitledNote
{
  public static List notes = new ArrayList();

  JTextField titleField = new JTextField("Example title");
  JTextArea descriptionArea = new JTextArea("Example description");

  List items = new ArrayList();

  public final String toString()
  {
    return this.titleField.getText();
  }
}

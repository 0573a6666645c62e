/*
 * Decides what the main frame's close button does: with the keep-alive preference on it asks
 * whether to exit or keep running hidden, otherwise it exits at once.
 */
package Drawing;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

import Settings.PreferencesPanel;

final class ClosingListener extends WindowAdapter
{
  private MainPanel owner;

  ClosingListener(MainPanel owner)
  {
    this.owner = owner;
  }

  public final void windowClosing(WindowEvent event)
  {
    if (PreferencesPanel.isKeepAliveEnabled()) {
      int choice = JOptionPane.showOptionDialog(this.owner.frame, "Close or keep running Cindy in the background? (When in background: You can still close Cindy from the Tray icons, a.k.a. next to your sound/wifi settings etc.)", "Closing program", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, new String[] { "Close", "Run in background" }, Integer.valueOf(0));

      // Choice 0 is the "Close" button and 1 hides the frame while the process keeps running;
      // dismissing the dialog returns -1, which matches neither branch, so the window stays open.
      if (choice == 0)
        System.exit(0);
      else if (choice == 1) {
        this.owner.frame.dispose();
      }
    }
    else
      System.exit(0);
  }
}

/*
 * Background loop that, one second after start and then about hourly, installs a newer launcher
 * when one is available and shows the update icon when UpdatePanel reports an application update.
 */
package Drawing;

import java.awt.EventQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import Converters.TimeUtils;
import main.UpdatePanel;

final class UpdateChecker extends Thread
{
  private MainPanel owner;
  private JFrame progressFrame;

  UpdateChecker(MainPanel owner)
  {
    this.owner = owner;
  }

  public final void run() {
    TimeUtils.sleepSeconds(1L);
    for (;;)
    {
      try
      {
        if (MainPanel.isUpdateAvailable()) {
          if (this.progressFrame != null) {
            // the last try's window, left open when it failed
            EventQueue.invokeLater(this.progressFrame::dispose);
          }
          this.progressFrame = UpdatePanel.openWindow(2, 1);
          // The progress window is disposed only when installUpdate returns true.
          if (UpdatePanel.installUpdate(UpdatePanel.launcherVersionFile, "https://updates.example/downloads/CindyLauncher.zip", "../../../../../")) {
            EventQueue.invokeLater(this.progressFrame::dispose);
          }
        }
      } catch (Exception ex) {
        // launcher update failures are ignored
      }
      TimeUtils.sleepSeconds(5L);

      if (UpdatePanel.checkForUpdate()) {
        // The flag, layout and repaint change on the event thread; resizeLayout is rerun with the
        // stored canvasSize now that the icon is shown.
        EventQueue.invokeLater(() -> {
          this.owner.showUpdateIcon = true;
          this.owner.controls.resizeLayout(this.owner.canvasSize);
          this.owner.repaint();
        });
      }
      try
      {
        // An interrupt only prints its trace; the loop carries on to the next check.
        TimeUnit.HOURS.sleep(1L);
      } catch (InterruptedException ex) {
        ex.printStackTrace();
      }
    }
  }
}

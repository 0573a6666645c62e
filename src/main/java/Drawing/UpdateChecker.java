package Drawing;

import java.awt.EventQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import Converters.TimeUtils;
import main.UpdatePanel;

final class UpdateChecker extends Thread
{
  private MainPanel owner;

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
          JFrame progressFrame = UpdatePanel.openWindow(2, 1);
          try {
            UpdatePanel.installUpdate(UpdatePanel.launcherVersionFile, "https://updates.example/downloads/CindyLauncher.zip", "../../../../../");
          } finally {
            EventQueue.invokeLater(progressFrame::dispose);
          }
        }
      } catch (Exception ex) {
        // launcher update failures are ignored
      }
      TimeUtils.sleepSeconds(5L);

      if (UpdatePanel.checkForUpdate()) {
        EventQueue.invokeLater(() -> {
          this.owner.showUpdateIcon = true;
          this.owner.controls.resizeLayout(this.owner.canvasSize);
          this.owner.repaint();
        });
      }
      try
      {
        TimeUnit.HOURS.sleep(1L);
      } catch (InterruptedException ex) {
        InterruptedException ex2 = ex;
        ex2.printStackTrace();
      }
    }
  }
}

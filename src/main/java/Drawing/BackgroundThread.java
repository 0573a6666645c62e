/*
 * Runs an endless loop that repaints the main panel after mouse or key activity. Once a second it
 * asks for a fight log update if the live combat log changed while the frame is visible and the
 * fight log screen is active. It sleeps 30 ms per pass and reads flags that MainPanel shares with
 * it.
 */
package Drawing;

import java.io.File;

import Tools.GamePaths;

final class BackgroundThread extends Thread
{
  private MainPanel owner;

  BackgroundThread(MainPanel owner)
  {
    this.owner = owner;
  }

  public final void run() {
    File combatLog = new File(GamePaths.getCombatLogPath());
    // Both values start at zero, so the first check on an existing log already counts as a change.
    long lastModified = 0L;
    long lastLength = 0L;
    long lastCheck = 0L;
    for (;;) {
      // repaint on mouse or key activity
      if (this.owner.mouseActive) {
        this.owner.mouseActive = false;
        MainPanel.activeScreen.updateHover();
        this.owner.repaint();
      }

      // an update of the fight log screen when the live combat log changes
      if (System.currentTimeMillis() - lastCheck >= 1000L) {
        lastCheck = System.currentTimeMillis();
        if (this.owner.showUpdateIcon) {
          this.owner.repaint();
        }
        if ((this.owner.frame.isVisible()) && (MainPanel.activeScreen == this.owner.controls) && (this.owner.controls.isLive)
            && ((combatLog.lastModified() != lastModified) || (combatLog.length() != lastLength))) {
          lastModified = combatLog.lastModified();
          lastLength = combatLog.length();
          this.owner.startUpdate(false);
        }
      }

      try {
        Thread.sleep(30L);
      } catch (InterruptedException ex) {
        ex.printStackTrace();
      }
    }
  }
}

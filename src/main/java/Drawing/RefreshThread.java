/*
 * Runs one log update off the event thread: after a 10 ms pause it flags loading, then calls
 * runUpdate while holding paintLock so painting waits.
 */
package Drawing;

final class RefreshThread extends Thread
{
  private MainPanel owner;

  RefreshThread(MainPanel owner)
  {
    this.owner = owner;
  }

  public final void run() {
    try {
      Thread.sleep(10L);
    } catch (InterruptedException ex) {
      ex.printStackTrace();
    }

    this.owner.controls.loading = true;
    synchronized (MainPanel.paintLock) {
      this.owner.runUpdate();
    }
  }
}

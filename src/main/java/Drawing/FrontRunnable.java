/*
 * Brings the main frame to the front and repaints it, queued once on the event thread at startup.
 */
package Drawing;

final class FrontRunnable
  implements Runnable
{
  private MainPanel owner;

  FrontRunnable(MainPanel owner)
  {
    this.owner = owner;
  }

  public final void run()
  {
    this.owner.frame.toFront();
    this.owner.frame.repaint();
  }
}

/*
 * On each panel resize, stores the new size in the owner's canvasSize and passes it to the log
 * panel's resizeLayout.
 */
package Drawing;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ResizeListener extends ComponentAdapter
{
  private MainPanel owner;

  ResizeListener(MainPanel owner)
  {
    this.owner = owner;
  }

  public final void componentResized(ComponentEvent event)
  {
    this.owner.canvasSize = event.getComponent().getSize();
    this.owner.controls.resizeLayout(this.owner.canvasSize);
  }
}

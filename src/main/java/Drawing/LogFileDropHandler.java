/*
 * Accepts files dropped onto the log panel and opens the first one whose path ends in ".log"
 * through the owner's openLog, reporting the drop as completed.
 */
package Drawing;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

final class LogFileDropHandler extends DropTarget
{
  private FightLogPanel owner;

  LogFileDropHandler(FightLogPanel owner)
  {
    this.owner = owner;
  }

  public final synchronized void drop(DropTargetDropEvent event) {
    try {
      event.acceptDrop(DnDConstants.ACTION_COPY);

      List droppedFiles = (List)event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);

      // Only the first matching file is opened; the return ends the drop, so any later files in
      // the same list are ignored.
      for (Iterator localIterator = droppedFiles.iterator(); localIterator.hasNext(); ) { 
        File file = (File)localIterator.next();
        if (!file.getAbsolutePath().endsWith(".log")) {
          continue;
        }
        this.owner.openLog(file);
        event.dropComplete(true);
        return;
      }

      // Reached only when no dropped file ends in ".log", including an empty list.
      event.dropComplete(false);
      JOptionPane.showMessageDialog(getComponent(), "Only .log files are allowed.");
    } catch (Exception ex) {
      ex.printStackTrace();
      event.dropComplete(false);
      JOptionPane.showMessageDialog(null, ex.getMessage());
    }
  }
}

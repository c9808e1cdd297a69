package drarozo.misc;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import drarozo.plugins.directorytable.FileTable;

/**
 * handles dragging files between the internal file tables
 * and to other programs.
 */
public final class DirectoryTransferHandler extends TransferHandler {
  /**
   * Private Variables for handling files being dragged
   * from the FileTable class
   */
  private DataFlavor flavor = FileObjectTransferable.objectRefFlavor;

  /**
   * used when the provided file operation (move) is called.
   */
  private FileTable table;

  /**
   * Flag to determine if this is a local or remote drag-and-drop
   */
  private boolean localDrag;

  /** drops the transferred files onto the target table, unless it is the source */
  public final boolean importData(JComponent comp, Transferable t) {
    if (canImport(comp, t.getTransferDataFlavors())) {
      FileTable target = (FileTable) comp;
      // A drop back onto the table the drag started from moves nothing but still reports success.
      if (table == target) {
        localDrag = false;

        return true;
      } else {
        try {
          // Data is read as objectRefFlavor, the in-JVM list of FileObjects. Flavor and I/O
          // failures are logged and give false.
          target.dropFiles((List) t.getTransferData(flavor), true);
          return true;
        } catch (UnsupportedFlavorException ufe) {
          System.out.println("importData: unsupported data flavor");
        } catch (IOException ieo) {
          ieo.printStackTrace();
          System.out.println("importData: I/O exception");
        }
      }

      return false;
    }

    return false;
  }

  public final void exportToClipboard(JComponent c, Clipboard clip, int action) {
    Transferable t = createTransferable(c);
    // A null owner means no lostOwnership callback.
    clip.setContents(t, null);
  }

  /**
   * sets the localDrag private variable and returns
   * a FileTransferable object.
   * We need the localDrag to differentiate between
   * drags to outside programs and copies to other panes in Ant Commander.
   */
  protected final Transferable createTransferable(JComponent c) {
    //grab the selected files through the interface
    FileTable selected = (FileTable) c;
    // Remembers the source table so importData can recognise a drop onto itself.
    table = selected;

    //move a list of the selected files to a vector
    List selectedFilesList = selected.getSelectedFiles();

    //set the localDrag flag to true, to let importData know what's happened
    localDrag = true;

    return new FileObjectTransferable(selectedFilesList);
  }

  /** only support copies at the current time. */
  public final int getSourceActions(JComponent c) {
    return TransferHandler.COPY;
  }

  protected final void exportDone(JComponent source, Transferable data, int action) {
    if ((localDrag) && (action == TransferHandler.MOVE)) {
      int[] modelIndices = table.getSelectedRows();
    }

    // The source is forgotten after every export. A later drop without a new export treats every
    // target as foreign.
    table = null;
  }

  public final boolean canImport(JComponent comp, DataFlavor[] f) {
    // Accepts any component and any flavor. Data lacking objectRefFlavor is only caught when
    // importData reads it.
    return true;
  }
}

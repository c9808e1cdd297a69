package drarozo.misc;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.Selectors;

/**
 * Transferable converts between Java objects and local bytes.
 */
@SuppressWarnings({"unchecked"})
public final class FileObjectTransferable implements  Transferable {
  /**
   * DataFlavor information:
   * This is used to pass the list of FileObjects
   * by reference within the same JVM.
   */
  public static final DataFlavor objectRefFlavor = new DataFlavor(
    "application/x-java-jvm-local-objectref",
    "FileObject");

  //local state...
  private List items;

  /**
   * Stores a list of the currently supported DataFlavor objects.
   */
  private DataFlavor[] flavors = {
    objectRefFlavor,
    DataFlavor.javaFileListFlavor,
    DataFlavor.stringFlavor,
    DataFlavor.plainTextFlavor,
  };

  /**
   * FileObjectTransferable wraps a list of files (the items).
   *
   * @param lst list of items to convert to bytes.
   */
  public FileObjectTransferable(List lst) {
    items = lst;
  }

  /**
   * creates a FileObjectTransferable from a FileObject array.
   *
   * @param args list of items to convert to bytes.
   */
  public FileObjectTransferable(FileObject[] args) {
    // Arrays.asList gives a fixed-size list backed by args.
    items = Arrays.asList( args );
  }

  //java.awt.datatransfer.Transferable interface methods

  /**
   * returns the list of data flavors currently supported by the object.
   */
  public final DataFlavor[] getTransferDataFlavors() {
    // Returns the internal array, so changes by a caller alter the supported flavors.
    return flavors;
  }

  /**
   * tests if a DataFlavor object is supported by the class.
   *
   * @param thisFlavor DataFlavor object to test if it is supported.
   */
  public final boolean isDataFlavorSupported(DataFlavor thisFlavor) {
    return Arrays.asList( flavors ).contains( thisFlavor );
  }

  /**
   * gets the data items that are in the class in the
   * requested DataFlavor.
   *
   * @param flavor DataFlavor object that the user is requesting.
   */
  public final synchronized Object getTransferData(DataFlavor flavor) {
    try {
      // Only the MIME type is compared, so any objectRef flavor receives the stored list itself,
      // not a copy.
      if ( flavor.isMimeTypeEqual( objectRefFlavor.getMimeType() ) ) {
        return items;
      } else
        if ( flavor.equals( DataFlavor.javaFileListFlavor ) ) {
          List list = new Vector();

          for ( int i = 0; i < items.size(); i++ ) {
            FileObject file = (FileObject) items.get( i );

            try {
              // replicateFile gives a local java.io.File. Files that fail are left out silently,
              // so the list can be shorter than items.
              list.add( file.getFileSystem().replicateFile( file, Selectors.SELECT_SELF ) );
            } catch ( IOException ieo ) {
            }
          }

          return list;
        } else
          if ( ( flavor.equals( DataFlavor.stringFlavor ) ) || ( flavor.equals( DataFlavor.plainTextFlavor ) ) ) {
            StringBuffer sb = new StringBuffer();

            for ( int i = 0; i < items.size(); i++ ) {
              FileObject file = (FileObject) items.get( i );
              // Each base name ends with "\n", including the last one.
              sb.append( file.getName().getBaseName() ).append( "\n" );
            }

            String text = sb.toString();

            StringSelection stf = new StringSelection( text );

            try {
              // StringSelection serves both stringFlavor and plainTextFlavor.
              return stf.getTransferData( flavor );
            } catch ( Exception e ) {
              throw new UnsupportedFlavorException( flavor );
            }
          } else {
            throw new UnsupportedFlavorException( flavor );
          }
    } catch ( UnsupportedFlavorException e ) {
      // Thrown unchecked, although the method declares no exception.
      throw rethrowUnchecked( e );
    }
  }

  /** rethrows a checked exception without declaring it */
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }
}

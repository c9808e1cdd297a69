/*
 * Wires a panel into Swing drag and drop, optionally as a drag source and always as a drop target,
 * both registered for the copy action only. A drag gesture collects the plug-in's selected files
 * into a FileObjectTransferable and picks a cursor from the Shift key. A drop accepts either that
 * transferable's own flavor or a platform file list, turning java.io.File entries into VFS
 * FileObjects. Either list goes to the panel's drop method with a copy flag, and other flavors are
 * rejected.
 */
package drarozo.plugins;

import drarozo.misc.FileObjectTransferable;

import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.InputEvent;
import java.io.File;
import java.util.List;
import java.util.Vector;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.VFS;

/**
 * Enables drag-and-drop on a given ViewPanel.
 */
public final class DragDropHandler implements DragGestureListener, DragSourceListener, DropTargetListener {
    /**
     * Component to implement drag and drop for.
     */
    private ViewPanel panel;

    /**
     * Create a new DragDropHandler
     *
     * @param panel the ViewPanel to implement dnd on.
     */
    public DragDropHandler(final ViewPanel panel) {
        // Delegates with dragging enabled, so the panel is both a drag source and a drop target.
        this(panel, true);
    }

    /**
     * Create a new DragDropHandler
     *
     * @param panel      the ViewPanel to implement dnd on.
     * @param enableDrag is drag enabled?
     */
    public DragDropHandler(final ViewPanel panel, final boolean enableDrag) {
        this.panel = panel;
        if (enableDrag) {
            DragSource dragSource = DragSource.getDefaultDragSource();
            // The recognizer reports gestures on the panel back to dragGestureRecognized on this
            // handler.
            dragSource.createDefaultDragGestureRecognizer(panel, DnDConstants.ACTION_COPY, this);
        }
        // The DropTarget attaches itself to the panel when constructed, so no reference to it
        // needs to be kept.
        DropTarget dropTarget = new DropTarget(panel, DnDConstants.ACTION_COPY, this);
    }

    // DragGestureListener implementation
    public final void dragGestureRecognized(final DragGestureEvent event) {
        FileObject[] files = panel.getPlugIn().getSelectedFiles(true);
        // The selected array is copied into a List because FileObjectTransferable takes a List.
        List objects = new Vector();
        for (int i = 0; i < files.length; i++) {
            objects.add(files[i]);
        }
        // With Shift held the move-drop cursor is shown, otherwise the copy-drop cursor.
        boolean copy = event.getTriggerEvent().isShiftDown();
        Cursor cursor = DragSource.DefaultCopyDrop;
        if (copy) {
            cursor = DragSource.DefaultMoveDrop;
        }
        event.startDrag(cursor, new FileObjectTransferable(objects), this);
    }

    // DragSourceListener implementation
    public final void dragDropEnd(final DragSourceDropEvent event) {
    }

    public final void dragEnter(final DragSourceDragEvent event) {
    }

    public final void dragExit(final DragSourceEvent event) {
    }

    public final void dragOver(final DragSourceDragEvent event) {
    }

    public final void dropActionChanged(final DragSourceDragEvent event) {
        // The modifiers must equal the Shift mask exactly, so Shift combined with another modifier
        // keeps the copy-drop cursor.
        boolean copy = event.getGestureModifiers() == InputEvent.SHIFT_DOWN_MASK;
        Cursor cursor = DragSource.DefaultCopyDrop;
        if (copy) {
            cursor = DragSource.DefaultMoveDrop;
        }
        event.getDragSourceContext().setCursor(cursor);
    }

    // Drop target adapter implementation
    public final void drop(final DropTargetDropEvent event) {
        try {
            Transferable transfer;
            if ((transfer = event.getTransferable())
                    .isDataFlavorSupported(FileObjectTransferable.objectRefFlavor)) {
                // The drop is accepted before getTransferData is called, because the DnD protocol
                // requires acceptance before the data can be read.
                event.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
                List objects = (List) transfer.getTransferData(FileObjectTransferable.objectRefFlavor);
                int action = event.getDropAction();
                // Any drop action other than ACTION_COPY, such as a move, passes false.
                panel.drop(objects, action == DnDConstants.ACTION_COPY);
                event.dropComplete(true);
            } else if (transfer.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                event.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
                final List fileList = (List) transfer.getTransferData(DataFlavor.javaFileListFlavor);
                final int action = event.getDropAction();
                // Convert the java.io.File objects to FileObjects
                List objects = new Vector(fileList.size());
                for (int i = 0; i < fileList.size(); i++) {
                    File f = (File) fileList.get(i);
                    objects.add(VFS.getManager().toFileObject(f));
                }
                panel.drop(objects, action == DnDConstants.ACTION_COPY);
                event.dropComplete(true);
            } else {
                // Flavors other than the two handled above are refused, so the source gets no
                // completed drop.
                event.rejectDrop();
            }
        } catch (final Exception e) {
            // Failures in either branch, including transfer or VFS conversion errors, are only
            // printed.
            e.printStackTrace();
        }
    }

    public final void dragEnter(final DropTargetDragEvent event) {
    }

    public final void dragExit(final DropTargetEvent event) {
    }

    public final void dragOver(final DropTargetDragEvent event) {
    }

    public final void dropActionChanged(final DropTargetDragEvent event) {
    }
}

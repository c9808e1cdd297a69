/*
 * Shows a one-line summary of the table's files and refreshes it whenever the table selection
 * settles. With a selection it reports the summed size of the selected non-folder entries and the
 * number of selected entries; otherwise it reports the table model's row count. For a local
 * current location it appends the free disk space, read through java.io.File.getFreeSpace by
 * reflection.
 */
package drarozo.plugins.directorytable.ui;

import drarozo.model.FileUtils2;
import drarozo.plugins.PlugIn;

import java.awt.FlowLayout;
import java.io.File;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.vfs.FileObject;

/**
 * Component displays the status of the content or the selected files.
 */
public class StatusBar extends JPanel implements ListSelectionListener
{
    private static final NumberFormat numberFormat = NumberFormat.getInstance();

    private PlugIn      plugIn;
    private JTable      table;
    private JLabel      statusLabel = new JLabel(" ");

    public  StatusBar(PlugIn plugIn, JTable table)
    {
        this.plugIn = plugIn;
        this.table = table;
        setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
        setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createRaisedBevelBorder(), BorderFactory.createLoweredBevelBorder()));
        add(statusLabel);
    }

    public void valueChanged(ListSelectionEvent event)
    {
        // Events that are still adjusting are skipped so the sizes are summed once per finished
        // selection; a null event, as from a direct call, always refreshes.
        if (event != null && event.getValueIsAdjusting())
            return;

        // selected files?
        FileObject[] files = plugIn.getSelectedFiles(false);

        // ********** display information about the selected files
        if (files.length > 0)
        {
            try
            {
                long    size;

                size = 0;
                // Folders add nothing to the sum but still count in the total, so selecting files
                // of 1000 and 500 bytes plus one folder reports the formatted 1500 bytes in 3
                // files.
                for (int i = 0; i < files.length; i++)
                {
                    // sum the file sizes of the selected files
                    if (!FileUtils2.isFolder(files[i]))
                        size += files[i].getContent().getSize();

                    // Each selected file is closed once its size has been read.
                    files[i].close();
                }
                statusLabel.setText(FileUtils2.formatSize(size) + " selected in " + numberFormat.format(files.length) + " files.");
            }
            catch (Exception exc) { exc.printStackTrace(); }
        }
        else
        {   // ********** display information about all the files
            statusLabel.setText("Content: " + numberFormat.format(table.getModel().getRowCount()) + " files.");
        }

        // ********** display free space
        String freeSpaceText;

        // When no free space can be found, the text ends after the file summary.
        if ((freeSpaceText = freeSpaceText()) != null)
            statusLabel.setText(statusLabel.getText() + "   " + freeSpaceText + " Free.");
    }

    private String  freeSpaceText()
    {
        FileObject root = plugIn.getCurrentLocation();

        // java.io.File.getFreeSpace() is called via reflection.

        if (!(root instanceof org.apache.commons.vfs.provider.local.LocalFile))
            return null;

        try {
            // replicateFile gives a java.io.File for the location so the method can be looked up
            // on it; any failure, including a runtime without getFreeSpace, returns null and the
            // free-space part is left out.
            File f = root.getFileSystem().replicateFile(root, org.apache.commons.vfs.Selectors.SELECT_SELF);
            java.lang.reflect.Method    m = f.getClass().getMethod("getFreeSpace", null);
            Long    freeSpace = (Long) m.invoke(f, null);

            return FileUtils2.formatSize(freeSpace.longValue());
        }
        catch (Throwable t)
        {
            return null;
        }
    }
}

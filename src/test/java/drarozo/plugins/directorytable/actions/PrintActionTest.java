package drarozo.plugins.directorytable.actions;

import static drarozo.plugins.directorytable.TableDriver.*;
import static org.junit.Assert.assertTrue;

import drarozo.ProgramFixture;

import java.io.File;

import javax.swing.JDialog;

import org.junit.Test;

/**
 * Prints the listing on the system's default printer (CUPS with its PDF printer, see README),
 * twice, with a page count that follows the listing.
 */
public class PrintActionTest
{
    @Test
    public void printsTheListingInPages() throws Exception
    {
        gui = ProgramFixture.start("-Panel>Main>0=DirectoryTable <user.home>");
        File many = folder("many");
        for (int i = 0; i < 150; i++)
            write(new File(many, "file" + i + ".txt"), "");
        go(0, folder("few"));
        final PrintAction action = (PrintAction) gui.getModel().getActions().getAction("DirectoryTable>Print");
        print();
        int pages = PrintAction.getTotalPages(action);
        assertTrue(pages > 0);
        go(0, many);
        print();
        // 154 rows take more pages; the page information of the first job is not reused
        assertTrue(PrintAction.getTotalPages(action) > pages);
    }

    /** Runs the Print action and presses Print in the print dialog. */
    static void print() throws Exception
    {
        later(0, "DirectoryTable>Print");
        JDialog dialog = waitFor(JDialog.class);
        press(dialog, "Print");
        waitClosed(dialog);
        ProgramFixture.idle();
    }
}

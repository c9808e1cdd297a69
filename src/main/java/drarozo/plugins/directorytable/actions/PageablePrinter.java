package drarozo.plugins.directorytable.actions;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**
 * Prints the table of a PrintAction page by page, using the page
 * information cached by the action.
 */
final class PageablePrinter implements Printable {

	//-------------------------------------------------------------------------
	//
	//  Instance Variables
	//
	//-------------------------------------------------------------------------
	
	/**
	 * the action we are printing for
	 */
	private final PrintAction printAction;
	
	//-------------------------------------------------------------------------
	//
	//  Constructors
	//
	//-------------------------------------------------------------------------
	
	/**
	 * Construct the printer for the specified action. 
	 * 
	 * @param printAction
	 */
	PageablePrinter(PrintAction printAction) {
		super();
		this.printAction = printAction;
	}
	
	//-------------------------------------------------------------------------
	//
	//  Overriden methods
	//
	//-------------------------------------------------------------------------
	
	/**
	 * implementation of the Printable print method. Caches the page
	 * information on first use and prints the table part that belongs
	 * to the requested page.
	 */
	public final int print(Graphics g, PageFormat pf, int page) {
    	// store this for later
    	Graphics2D g2 = (Graphics2D)g;
    	// if we have not already cached this information we must cache it
    	if (!PrintAction.isPageInfoReady(printAction)) {
    		// not there yet, so do it
    		printAction.getPageInfo(g,pf);
    	}
    	// The page information must be cached before getTotalPages is read. A page at or past the
    	// total returns NO_SUCH_PAGE, which ends the job.
    	g2.setColor(Color.black);   	
    	// check and see if we have passed the end of the data on the last page
    	if (page >= PrintAction.getTotalPages(printAction))
    		return NO_SUCH_PAGE;
    	// reset pages printed if we have changed rows of 'rows' pages
    	if (PrintAction.getCurrentRowPage(printAction) != page) {
    		// The counter moves only when the page index changes, so repeated print calls for the
    		// same page redraw the same part. It wraps to 0 on reaching getColumnPageCount-1. With
    		// a count of 3 it takes only 0 and 1, and pages 0 and 1 map to row part 0, pages 2 and
    		// 3 to row part 1.
    		PrintAction.getAndIncrementPagesPrinted(printAction);
    		if (PrintAction.getPagesPrinted(printAction) == (PrintAction.getColumnPageCount(printAction)-1))
    			PrintAction.resetPagesPrinted(printAction, 0);
    	}
    	// Moving the origin to the imageable area keeps the table drawn at 0,0 inside the
    	// printable margins.
    	g2.translate(pf.getImageableX(), pf.getImageableY());
    	//get the table part that corresponds to the desired page
    	int pageIndex = page / (PrintAction.getColumnPageCount(printAction)-1);
    	// print the table part
    	printAction.printTablePart(g2, pf, pageIndex, PrintAction.getPagesPrinted(printAction));
    	// save the current row of pages printed so we can keep track
    	PrintAction.setCurrentRowPage(printAction, page);
    	// The page index is recorded above, so a repeated call for this page does not advance the
    	// counter.
    	return PAGE_EXISTS;
	}		
}

package drarozo.plugins.directorytable.actions;

import drarozo.actions.CommanderAction;
import drarozo.model.BaseModel;
import drarozo.plugins.PlugInException;
import drarozo.plugins.directorytable.DirectoryTablePanel;
import drarozo.plugins.directorytable.DirectoryTablePlugIn;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
* Prints the directory table, split into pages by rows and columns.
*/

public class PrintAction extends CommanderAction {
  private JTable table;
	private JTableHeader tableHeader;
	private int[] columnStarts = null;
  private boolean pageInfoReady = false;
	private int totalPages = 0;
	private int currentRowPage = 0;
	private int pagesPrinted = 0;
	private int columnPageCount = 0;
	private double rowsPerPage;
	private double headerHeight;
	private double imageableWidth;
	private double imageableHeight;
	private int lineHeight;
	private double tableHeight;
	private double rowHeight;

  public PrintAction(BaseModel model) {
   this(model, "Default=Print");
  }

  public PrintAction(BaseModel model, String command) {
	  super(model);

		init(command);

		// Printing is disabled on JDK 1.1

		try {
			if (System.getProperty("java.version").startsWith("1.1")) {
        this.setEnabled(false);
      } else {
        this.setEnabled(true);
      }
    } catch (Exception ex) {
      this.setEnabled(false);
    }
  }

  protected boolean perform(ActionEvent e) throws PlugInException {
	  table = ((DirectoryTablePanel)((DirectoryTablePlugIn)getPlugIn()).getPanel()).
  	  getTable();

		boolean legacyJava = false;

		PrinterJob printJob = PrinterJob.getPrinterJob();

		String version = System.getProperty("java.version");

		// Both 1.1 and 1.2 take the legacy path that fills empty cells.
		if (version.startsWith("1.1") || version.startsWith("1.2")) {
      legacyJava = true;
    }

		int cols = table.getColumnCount();
		int rows = table.getRowCount();

		// Old JDKs: replace empty cells with a space while printing

		if (legacyJava) {
		  for (int c = 0; c < cols; c++) {
		    for (int r = 0; r < rows; r++) {
			    // Cells changed to " " are set back to "" in the finally block below, even if
			    // printing throws.
			    if (table.getValueAt(r, c).equals("")) {
            table.setValueAt(" ", r, c);
          }
		      }
	      }
      }

		printJob.setPrintable(new PageablePrinter(this));
		// The page information of an earlier job does not fit this table.
		pageInfoReady = false;

    boolean dialog = printJob.printDialog();

		// Do nothing if the dialog is cancelled

		if (!dialog) {
			return false;
    }

		try {
			printJob.print();
    } catch (PrinterException ex) {
      throw new PlugInException("Cannot print the table", ex);
    } finally {
			if (legacyJava) {
				for (int c = 0; c < cols; c++) {
					for (int r = 0; r < rows; r++) {
						// Restore the empty cells

						if (table.getValueAt(r, c).equals(" ")) {
              table.setValueAt("", r, c);
            }
					}
				}
			}
    }

	  return true;
	}

	/**
	* Figures out how many pages each table will have based on the margins and
	* the page format
	*/

	public void getPageInfo(Graphics g, PageFormat pf) {
		// Resets the per-job state so that each print starts from the first page.
		columnStarts = null;
	  columnPageCount = 0;
	 	pagesPrinted = 0;
		currentRowPage = 0;
		lineHeight = g.getFontMetrics().getHeight();
		int y = lineHeight - g.getFontMetrics().getDescent();

		tableHeader = table.getTableHeader();
		int xWidth = tableHeader.getWidth();
 		headerHeight = tableHeader.getHeight() + table.getRowMargin();

		imageableHeight = pf.getImageableHeight();
		imageableWidth = pf.getImageableWidth();

		int tableWidth = table.getColumnModel().getTotalColumnWidth();

		tableHeight = table.getHeight();
		rowHeight = table.getRowHeight();

		// Height left for rows below the header and the page line

		rowsPerPage = (int)(imageableHeight - headerHeight - lineHeight * 2);

		rowsPerPage = (int)(rowsPerPage / rowHeight) * rowHeight;

		TableColumnModel colModel = tableHeader.getColumnModel();

		int columnsWidth = 0;

		columnPageCount = 0;

		// Find out how to distribute all of the columns into pages
		// How many columns fit on a page at any one time?

		int cols = colModel.getColumnCount();
		int margin = colModel.getColumnMargin();
		// Each column may start a page, plus one closing boundary, so cols + 2 slots are always
		// enough.
		int[] colStart = new int[cols + 2];

		colStart[0] = 0;

		for (int x = 0; x < cols; x++) {
			TableColumn tableColumn = colModel.getColumn(x);

			int newWidth = tableColumn.getWidth();

			if (columnsWidth + newWidth + margin > imageableWidth) {
				// The column does not fit, start a new column page

				colStart[columnPageCount + 1] = colStart[columnPageCount] + columnsWidth;

				columnsWidth = newWidth;

				columnPageCount++;
      } else {
			  columnsWidth += newWidth + margin;
			}
    }

		// Close the last column page

		if (columnsWidth > 0) {
			colStart[columnPageCount + 1] = colStart[columnPageCount] + columnsWidth;

			columnPageCount++;
    }

		// Count the start offsets including the end boundary

		columnPageCount++;

		columnStarts = new int[columnPageCount];

		for (int x = 0; x < columnPageCount; x++) {
			columnStarts[x] = colStart[x];
    }

		// Full row pages, plus one more if the remainder holds at least one row. A height of 1500
		// with 667 per page and 16 per row gives 3 pages.
		totalPages = (int)(tableHeight / rowsPerPage);

		if (tableHeight % rowsPerPage >= rowHeight) {
      totalPages++;
    }

		// Each row page is printed once for each column page.
		totalPages = totalPages * (columnPageCount - 1);

		pageInfoReady = true;
	}

	public void printTablePart(Graphics2D g2, PageFormat pf, int rowPage, int columnPage) {
		// Draw a bottom page line "Page X"

  	String pageLine = "Page: " + (rowPage + 1);

		// With several column pages the label reads like "Page: 2-3".
		if (columnPageCount > 1) {
			pageLine = pageLine + "-" + (columnPage + 1);
    }

		int colStart = columnStarts[columnPage];
		int colEnd = columnStarts[columnPage + 1];

		int colWidth = colEnd - colStart;

		// 35 is subtracted so that the label sits roughly at the centre of the column page.
		g2.drawString(pageLine, colWidth / 2 - 35, (int)(imageableHeight - lineHeight));

		// The last row page may hold less than a full page.
		double visibleHeight = Math.min(rowsPerPage, tableHeight - rowPage * rowsPerPage);

		// Translate to draw the header on the page

		g2.translate(-colStart, 0);

		// Clip to the header height

		g2.setClip(colStart, 0, colWidth, (int)headerHeight);

		tableHeader.paint(g2);

		// Translate down to paint on the table

		g2.translate(0.0, headerHeight);
		// Moves the table up by the rows printed on earlier pages, so the clip starts at the same
		// y.
		g2.translate(0.0, -rowsPerPage * rowPage);
		g2.setClip(colStart, (int)rowsPerPage * rowPage, colWidth, (int)visibleHeight);

		table.paint(g2);

		// Outline the printed area

		g2.drawRect(colStart, (int)(rowsPerPage * rowPage - headerHeight), colWidth, (int)(visibleHeight + headerHeight));
	}

	/**
	 * Static accessors that let PageablePrinter reach the cached page information.
	 */
	static boolean isPageInfoReady(PrintAction action) {
		return action.pageInfoReady;
	}

	static int getTotalPages(PrintAction action) {
		return action.totalPages;
	}

	static int getCurrentRowPage(PrintAction action) {
		return action.currentRowPage;
	}

	static void setCurrentRowPage(PrintAction action, int page) {
		action.currentRowPage = page;
	}

	static int getAndIncrementPagesPrinted(PrintAction action) {
		return action.pagesPrinted++;
	}

	static int getPagesPrinted(PrintAction action) {
		return action.pagesPrinted;
	}

	static void resetPagesPrinted(PrintAction action, int pages) {
		action.pagesPrinted = pages;
	}

	static int getColumnPageCount(PrintAction action) {
		return action.columnPageCount;
	}
}

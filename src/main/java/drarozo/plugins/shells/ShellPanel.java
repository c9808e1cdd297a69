/*
 * Works as a terminal in one text area: prompts, typed commands and output all go into it, and its
 * last line is read as the command. Every prompt ends with a newline, so the typed command sits
 * alone on the last line. initUI builds the console and then calls initData, which clears the
 * screen and binds keys to the shell actions. The history index lives here and is read and written
 * through static accessors.
 */
package drarozo.plugins.shells;

import drarozo.misc.ParserUtil;
import drarozo.plugins.PlugIn;
import drarozo.plugins.ViewPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.KeyEvent;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import org.apache.commons.vfs.FileObject;

/**
 * A command-line shell viewpanel.
 * 
 * 
 */
public class ShellPanel extends ViewPanel implements Terminal {

	/** Param to turn line-wrap on/off */
	public static final String LINE_WRAP = "LineWrap";
	private JTextArea console;
	/**
	 * -1 means no history entry is shown yet; the first Up step (+1) makes it 0, the newest
	 * command.
	 */
	private int historyIndex = -1;
	
	/**
	 * Creates a shell viewpanel
	 * @param plugIn The plug-in to use
	 */
	public ShellPanel(PlugIn plugIn) {
		super(plugIn);
	}

	/**
	 * @see drarozo.plugins.ViewPanel#initUI()
	 */
	public void initUI() {
		this.console = new JTextArea(50,80);
		if (this.getPlugIn().getBoolParam(LINE_WRAP)) {
			// Only reached when the param is true, so wrapping is switched on, breaking at
			// characters rather than at word boundaries.
			this.console.setLineWrap(this.getPlugIn().getBoolParam(LINE_WRAP));
			this.console.setWrapStyleWord(false);
		}
		
		this.console.setText(this.getPlugIn().getCurrentLocation()+">\n");
			
		String color = this.getPlugIn().getParam("ForegroundColor");
		if (color!=null && !color.equals("")) {			
			try {
				// The value must be a form Color.decode reads, such as "#FF8800"; a value it
				// cannot parse leaves the default caret color. Only the caret is colored.
				this.console.setCaretColor(Color.decode(color));
			} catch (Exception e) {
				//Don't care
			}			
		}
		
		this.add(this.createScrollPane(this.console),BorderLayout.CENTER);		
		this.initData();
		this.applyBorder();
	}

	/**
	 * @see drarozo.plugins.ViewPanel#initData()
	 */
	protected void initData() {
		this.clearScreen();
			
		ExecutionAction execAction = new ExecutionAction(this.getPlugIn(),"");		
		// This one model is shared: the execution action fills it, the listener resets the index,
		// F7 lists it, and Up and Down step through it.
		DefaultListModel model = execAction.getExecHistoric();
		model.addListDataListener(new HistoryModelListener(this));
		// With no model given, this frame lists the comma-separated FavoritesCommands param
		// instead.
		HistoricFrameAction favoriteCmd = new HistoricFrameAction(
				(ShellPlugIn)this.getPlugIn(),"Default=FavoritesCommands",null);
		HistoricFrameAction historicFrmAction = new HistoricFrameAction(
				(ShellPlugIn)this.getPlugIn(),"",model);
		HistoryNavigationAction upAction = 
							new HistoryNavigationAction(this,(ShellPlugIn)this.getPlugIn(),"Default=Up",model);
		HistoryNavigationAction downAction = 
							new HistoryNavigationAction(this,(ShellPlugIn)this.getPlugIn(),"Default=Down,Direction=-1",model);							
		drarozo.ui.component.CompletionAction completionAction = new drarozo.ui.component.CompletionAction((ShellPlugIn)this.getPlugIn(),"Default=Completion",this.getConsole());
		ClearLineAction clearAction = new ClearLineAction(this,(ShellPlugIn)this.getPlugIn(),"Default=ClearLine");
		
		// Each key stroke maps to the action's Default value in the input map, and the action map
		// maps that same value to the action. Binding Enter replaces the text area's own newline;
		// the execution action appends the newline itself.
		this.console.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),execAction.getValue("Default"));
		this.console.getActionMap().put(execAction.getValue("Default"),execAction);
		this.console.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F9,0),favoriteCmd.getValue("Default"));
		this.console.getActionMap().put(favoriteCmd.getValue("Default"),favoriteCmd);
		this.console.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F7,0),historicFrmAction.getValue("Default"));
		this.console.getActionMap().put(historicFrmAction.getValue("Default"),historicFrmAction);		
		this.console.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP,0),upAction.getValue("Default"));
		this.console.getActionMap().put(upAction.getValue("Default"),upAction);
		this.console.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,0),downAction.getValue("Default"));
		this.console.getActionMap().put(downAction.getValue("Default"),downAction);
		this.console.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),clearAction.getValue("Default"));
		this.console.getActionMap().put(clearAction.getValue("Default"),clearAction);
		this.console.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE,KeyEvent.CTRL_MASK),completionAction.getValue("Default"));
		// Tab and Ctrl+Space trigger the same completion action, so Tab no longer inserts a tab
		// character.
		this.console.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,0),completionAction.getValue("Default"));
		this.console.getActionMap().put(completionAction.getValue("Default"),completionAction);
	}
	
	/**
	 * @see drarozo.plugins.ViewPanel#setNewLocation(org.apache.commons.vfs.FileObject)
	 */
	public void setNewLocation(FileObject file) {		
		this.appendText(ParserUtil.toVisibleURL(file)+">\n");		
		this.console.requestFocus();
		super.setNewLocation(file);
	}

	/**
	 * @see drarozo.plugins.shells.Terminal#getConsole()
	 */
	public JTextArea getConsole() {
		return this.console;
	}
	
	/**
	 * @see drarozo.plugins.shells.Terminal#getLastLine()
	 */
	public String getLastLine() {
		// Any failure gives "", which the execution action treats as no command.
		try {
			// For example, for the text "C:/>\ndir" there are two lines; the last spans offsets 5
			// to 8, giving "dir".
			int start = this.console.getLineStartOffset(this.console.getLineCount()-1);
			int end = this.console.getLineEndOffset(this.console.getLineCount()-1);
			return this.console.getText(start,end-start);
		} catch (Exception e) {
			//Don't care
			return "";		
		}						
	}

	/**
	 * @see drarozo.plugins.shells.Terminal#appendText(java.lang.String)
	 */
	public void appendText(String text) {
		this.appendText(text,false);
	}
	
	/**
	 * @see drarozo.plugins.shells.Terminal#appendText(java.lang.String,boolean)
	 */
	public void appendText(String text, boolean overwrite) {
		// With overwrite, the last line's text is removed first so the new text replaces it;
		// Escape passes "" this way to clear the typed command.
		if (overwrite) {
			try {
				int start = this.console.getLineStartOffset(this.console.getLineCount()-1);
				int end = this.console.getLineEndOffset(this.console.getLineCount()-1);			
				if (end-start>0)					 		
					this.console.replaceRange("",start,end);			
			} catch (Exception e) {
				//Don't care
			}						
		}				
		this.console.append(text);
		// Keeps the caret at the end so typing continues after the appended text.
		this.console.setCaretPosition(this.console.getDocument().getLength());
	}

	/**
	 * @see drarozo.plugins.shells.Terminal#clearScreen()
	 */
	public void clearScreen() {
		// After a clear, only the banner and the current location's prompt remain.
		this.console.setText("Ant Commander Command Line\n");		
		this.appendText(ParserUtil.toVisibleURL(this.getPlugIn().getCurrentLocation())+">\n");
		this.console.setCaretPosition(this.console.getDocument().getLength());
	}

	/** Sets the position in the command history. */
	static int setHistoryIndex(ShellPanel panel, int index) {
		panel.historyIndex = index;
		return index;
	}

	/** Returns the position in the command history. */
	static int getHistoryIndex(ShellPanel panel) {
		return panel.historyIndex;
	}
}

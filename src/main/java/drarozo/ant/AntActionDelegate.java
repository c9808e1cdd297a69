/*
 * Runs one Ant target from a build file as an application action, feeding it properties drawn from
 * the action's values, the model and the two file panels. The constructor parses the argument
 * string into action values. perform builds a fresh Project from the file and copies values into
 * properties. It then adds source, destination and selection properties, may prompt for missing
 * properties and attach a console, and runs the target either on the calling thread or through
 * ExecutionThread behind a non-modal Cancel dialog. finishExecution reports completion and
 * refreshes directory panels, and listeners registered through addBuildListener are attached to
 * every new Project.
 */
package drarozo.ant;

import drarozo.actions.CommanderAction;
import drarozo.misc.ParserUtil;
import drarozo.misc.StringUtils;
import drarozo.model.FileUtils2;
import drarozo.plugins.PlugIn;
import drarozo.plugins.directorytable.DirectoryTablePlugIn;
import drarozo.ui.AntConsole;
import drarozo.ui.MultiInputPanel;
import drarozo.ui.WindowUtils;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileType;
import org.apache.commons.vfs.provider.UriParser;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Project;

public class AntActionDelegate extends CommanderAction {
	//Constants
	public static final String SOURCE="source";
	/**
	 * Keys of action values read by perform. PARSE_XML, SHOW_ANT_CONSOLE, PARALLEL and
	 * AUTO_REFRESH are on when the value is true, or when the value is not the text false and the
	 * model's boolean parameter of the same name is set.
	 */
	public static final String DESTINATION="destination";
	public static final String PARSE_XML="ParseXML";
	public static final String SHOW_ANT_CONSOLE="ShowAntConsole";
	public static final String ANT_FILE="AntFile";
	public static final String TARGET="Target";
	public static final String PARALLEL="Parallel";
	public static final String AUTO_REFRESH="AutoRefresh";
	public static final String REQUIRE_OTHER_DESTINATION="RequireOtherDestination";
	
	//End of constants
    Project antProject;
	
	/**
	 * Kept across runs; perform adds them to each new Project after the model and console
	 * listeners.
	 */
	private Vector buildListeners=new Vector();

	public AntActionDelegate(drarozo.model.BaseModel model,String args) {
        super(model);
        	
		// Values come from args before Default is copied, so Default holds the target named in
		// args.
		parseArguments(args);
        
        putValue("Default",getValue(TARGET));
        
        init(args);

	}
	
    /* (non-Javadoc)
     * @see drarozo.actions.CommanderAction#perform(java.awt.event.ActionEvent)
     */
    protected boolean perform(final ActionEvent e) {
        String fileName=(String)getValue(ANT_FILE);
        // With no AntFile the file is named after the target, so Target=backup reads backup.xml.
        if(fileName==null)fileName=getValue(TARGET)+".xml";
         
        if(fileName.startsWith("file:///")&&System.getProperty("os.name").startsWith("Windows"))
        {
            fileName=fileName.substring(8).replace('/',File.separatorChar);
        }
        else
        if(fileName.startsWith("file:///"))
        {
            fileName=fileName.substring(7);
        }
        
        File ant=new File(fileName);
        if(!ant.exists())  {
            // The fallback under tasks is not checked for existence; a missing file fails in
            // configureProject.
            ant=new File("tasks"+File.separator+fileName);
        }
        
        // A new Project per run, so properties from an earlier run do not carry over; the model
        // input handler is set before init and parsing.
        antProject = new Project();
                
        antProject.setInputHandler(new ModelInputHandler(getModel()));  
        
        antProject.init(); 
         
        antProject.setProperty("ant.home", System.getProperty("user.dir"));
        // Only the bare file name is stored, which is what the console messages print.
        antProject.setProperty("ant.file",ant.getName());
        
        // Parsing errors surface as a BuildException thrown out of perform.
        org.apache.tools.ant.ProjectHelper.configureProject(antProject,ant);   
        antProject.addBuildListener(new ModelBuildListener(getModel()));
        
        Project targetProject = antProject;
        Object[] keys=getKeys();
        for(int i=0;i<keys.length;i++)
        {
            String key=(String)keys[i];
            // Swing action keys and ActionPanel are skipped; every other value becomes a project
            // property.
            if(key.equals("SmallIcon")||key.equals("AcceleratorKey")||key.equals("MnemonicKey")||key.equals("ActionPanel"))continue;
            if(key.equals(SOURCE)||key.equals(DESTINATION))
            {
                // When chooseDestination returns true it has already set the destination
                // properties, so this entry is skipped.
                if(key.equals(DESTINATION))if(chooseDestination())continue;
                Object oEntryValue=getValue(key);
                if(oEntryValue instanceof FileObject)
                {
                    addDefaultProperty(key,(FileObject)oEntryValue);
                }
                else
                {
                    try
                    {
                        // A string is resolved against the model; a failure is shown and the loop
                        // goes on without that property group.
                        addDefaultProperty(key,FileUtils2.resolveUri(oEntryValue.toString(),getModel()));
                    }
                    catch(IOException ex)
                    {
                        WindowUtils.showError(ex,getModel());
                    }
                }
                continue;
            }
            String entryValue=(String)getValue(key);
            // A value of the form ${name} names a model parameter. With Verbose="${verbose}" and
            // the parameter verbose=true, Verbose is set to true; an empty, false or absent
            // parameter leaves Verbose unset.
            if(entryValue!=null && entryValue.startsWith("${")&&entryValue.endsWith("}"))
            {
                String name=entryValue.substring(2,entryValue.length()-1);
                
                String value;
                if((value=getModel().getParam(name))!=null && !"".equals(value)&&!"false".equals(value))
                {
                    targetProject.setProperty(key,value);
                }
            }
            else
            {
                // Any other value is copied as it stands.
                targetProject.setProperty(key,entryValue);
            }
            
        }
        drarozo.model.BaseModel model= getModel();
        PlugIn plugIn=getPlugIn();
        // Runs after the loop; addDefaultProperty uses setNewProperty, so groups already set from
        // action values are kept.
        fillDefaultProperties(plugIn);
        if(isTrue(PARSE_XML)||(!"false".equals(getValue(PARSE_XML))&&model.getBoolParam(PARSE_XML)))
        {
            createNeededInputWindow();
        }
        boolean showConsole=isTrue(SHOW_ANT_CONSOLE);
        // The console is also attached whenever it is already active, even if the flag is off.
        if(showConsole||(!"false".equals(getValue(SHOW_ANT_CONSOLE))&&model.getBoolParam(SHOW_ANT_CONSOLE)) ||  AntConsole.isActive())
        {
            AntConsole console=AntConsole.getInstance(getModel());
            antProject.addBuildListener(console); 
            console.showMessage("Executing "+antProject.getProperty("ant.file")+"["+getValue(TARGET)+"]...\n");
            // A new frame is sent behind the main window so the console does not take focus.
            if(!console.isShowing())WindowUtils.createFrame(console).toBack();
        }
        int size=buildListeners.size();
        for(int i=0;i<size;i++)
        {
            antProject.addBuildListener((BuildListener)buildListeners.elementAt(i));
        }
        boolean isParallel=isTrue(PARALLEL)||(!"false".equals(getValue(PARALLEL))&&model.getBoolParam(PARALLEL));
        
        if(isParallel)
        {
            JButton stop=new JButton("Cancel");
            Object[] options=new Object[]{ stop};
            javax.swing.JProgressBar bar=new javax.swing.JProgressBar();
            bar.setIndeterminate(true);
            javax.swing.JOptionPane pane=new javax.swing.JOptionPane();
            pane.setMessageType(javax.swing.JOptionPane.INFORMATION_MESSAGE);
            pane.setOptions(options);
            pane.setMessage(bar);
            final javax.swing.JDialog dialog=pane.createDialog(getGlobalModel().getMainFrame(),(String)getValue(TARGET));
            final ExecutionThread executionThread=new ExecutionThread(this,dialog,plugIn);
            executionThread.start();
            stop.addActionListener(new CancelDialogListener(this,executionThread,dialog));
            // Non-modal, so setVisible returns at once and the user can keep working while the
            // dialog shows.
            dialog.setModal(false);
            dialog.pack();
            Container owner = getGlobalModel().getMainFrame();
            // Falls back to the GUI container when the main frame is null or hidden.
            if(owner==null||!owner.isVisible())owner=getGlobalModel().getGui();
            // The dialog sits at the owner's right edge, 20 pixels below its top: with the owner
            // at x=100, width 800 and a dialog 300 wide, x is 600.
            dialog.setLocation(owner.getLocationOnScreen().x+owner.getWidth()-dialog.getWidth(),
                               owner.getLocationOnScreen().y+20);
            dialog.setVisible(true);
            return true;
        }
        // Runs on the calling thread; a BuildException propagates and finishExecution is skipped.
        antProject.executeTarget((String)getValue(TARGET));
        
        finishExecution(plugIn,true);
        return true;
    }
    
    /**
     * With ended true it reports Done if the console is active, then calls itself once with ended
     * false for the neighbour panel's plug-in, so both panels can be refreshed. Only directory
     * tables are refreshed, by setting their current location again.
     */
    void finishExecution(PlugIn plugIn,boolean ended)
    {
        if(ended&& AntConsole.isActive())
        {
            String message=antProject.getProperty("ant.file")+"["+getValue(TARGET)+"] Done.";
            
            AntConsole.getInstance(getModel()).showStatus(message);
        }
        if(ended)
        {
            PlugIn refreshedPlugIn=getGlobalModel().getGui().getPanelContainer().getNeighbourPanel(plugIn.getPanel()).getPlugIn();                
            finishExecution(refreshedPlugIn,false);
        }
        if(!(plugIn instanceof DirectoryTablePlugIn))return;
        if(isTrue(AUTO_REFRESH)||(!"false".equals(getValue(AUTO_REFRESH))&&getModel().getBoolParam(AUTO_REFRESH)))
        {
            plugIn.setNewLocation(plugIn.getCurrentLocation(),false);
        }
    }
    
    /**
     * @param listener org.apache.tools.ant.BuildListener
     */
    public void addBuildListener(BuildListener listener) {
        buildListeners.addElement(listener);
    }
    /**
     * @param listener org.apache.tools.ant.BuildListener
     */
    public void removeBuildListener(BuildListener listener) {
        // Removes the first equal listener, if any; later runs no longer get it.
        buildListeners.removeElement(listener);
    }
    
    /**
     * Asks the user for the properties the target uses that have no value yet.
     */
    public void createNeededInputWindow() {
        Vector inputFields = new Vector();
        // Only properties the scanner reports for the target are considered, and only those with
        // neither an action value nor a project property get a field.
        PropertyUsageScanner scanner = new PropertyUsageScanner(antProject, (String)getValue(TARGET));
        Enumeration e = scanner.getUsedProperties().elements();
        while (e.hasMoreElements()) {
            String name = (String)e.nextElement();
            if ((getValue(name)==null)&& (antProject.getProperty(name)==null)) {
                inputFields.addElement(new InputField(name, name));
            }
        }
        // When nothing is missing no dialog is shown.
        if(inputFields.size()==0)return;
        MultiInputPanel panel=new MultiInputPanel(getModel(),"Set values",inputFields);
        WindowUtils.createDialog(panel,getGlobalModel().getMainFrame(),true);
        
        if (panel.isCancelled()) {
            // Cancelling aborts perform before the target runs.
            throw new org.apache.tools.ant.BuildException("Operation canceled by user.");
        }
        
        Hashtable values = panel.getValues();
        
        for(e = values.keys(); e.hasMoreElements();)  {
            String name = (String)e.nextElement();
            antProject.setProperty(name, (String)values.get(name));
        }
    }
    
    /**
     * Sets the source, destination and selected files properties of the project.
     */
    public void fillDefaultProperties(PlugIn  plugIn) {
        // Source is the panel's current location and destination is its neighbour's; each is set
        // only when the action gave no value, and destination also only when chooseDestination did
        // not already set it.
        FileObject source=plugIn.getCurrentLocation();
        if(source!=null && getValue(SOURCE)==null) addDefaultProperty(SOURCE,source);
        FileObject dest=getGlobalModel().getGui().getPanelContainer().getNeighbourPanel(plugIn.getPanel()).getPlugIn().getCurrentLocation();
        if(dest!=null  &&getValue(DESTINATION)==null&&!chooseDestination())
        {
           addDefaultProperty(DESTINATION,dest);

        }
        FileObject[] selected=plugIn.getSelectedFiles(false);
       if(selected.length>0 && getValue("selected.files")==null)
       {
            String[] names=new String[selected.length];
            String[] paths=new String[selected.length];
            for(int i=0;i<selected.length;i++)
            {
                try {  
                
                if(selected[i].getType()==FileType.FOLDER)
                {
                    names[i]=quoteIfNeeded(selected[i].getName().getBaseName()+"/**");
                    paths[i]=quoteIfNeeded(selected[i].getName().getURI()+"/**");
                }
                else  
                {
                    names[i]=source.getName().getRelativeName(selected[i].getName());
                    paths[i]=selected[i].getName().getPath().substring(1);
                    // Local file names are URL-decoded, so a%20b.txt becomes a b.txt before
                    // quoting.
                    if(source.getName().getScheme().equals("file"))
                    {
                        // Local names are URL-decoded before quoting.
                        names[i]=UriParser.decode(names[i]);
                        paths[i]=UriParser.decode(paths[i]);
                    }
                    names[i]=quoteIfNeeded(names[i]);
                    paths[i]=quoteIfNeeded(paths[i]);
                }
                 }
                catch(IOException e) {}
            }  
            // Joined with commas, for example "a b.txt",c.txt.
            String val=StringUtils.joinStrings(names,",");
            antProject.setProperty("selected.files",val);
            if(selected.length==1)
            {
                try {                  
                    // With a single selection the unquoted relative name is set as well.
                    antProject.setProperty("selected.files.noquote",source.getName().getRelativeName(selected[0].getName())); }catch(IOException e) {}
            }
       }
       else if(getValue("selected.files")!=null && getValue("selected.files.noquote")==null)
       {
            String selected_noquote=(String)getValue("selected.files");
            if(selected_noquote.startsWith("\""))
            {
                selected_noquote=selected_noquote.substring(1,selected_noquote.indexOf("\"",1));
            }
            else
            if(selected_noquote.indexOf(",")!=-1)
            {
                selected_noquote=selected_noquote.substring(0,selected_noquote.indexOf(","));
            }
            antProject.setProperty("selected.files.noquote",selected_noquote);
       }
       // Ant splits an includes attribute at commas and spaces and keeps quotes, so the task files
       // read the names of selected.files, unquoted and one a line, from the file named by
       // selected.files.list. With no list the line is ${selected.files}, which matches nothing.
       try {
           File list=File.createTempFile("selected",".txt");
           // The list file is removed when the JVM exits.
           list.deleteOnExit();
           PrintWriter out=new PrintWriter(new FileWriter(list));
           // Takes quoted runs without their quotes, or runs of non-comma characters: "a
           // b.txt",c.txt gives the two lines a b.txt and c.txt.
           Matcher name=Pattern.compile("\"([^\"]*)\"|[^,]+").matcher(antProject.replaceProperties("${selected.files}"));
           while(name.find())out.println(name.group(1)!=null?name.group(1):name.group());
           out.close();
           antProject.setProperty("selected.files.list",list.getPath());
       }catch(IOException e) {  WindowUtils.showError(e,getModel()); }
    }
   /**
     * @param name java.lang.String
     * @param source org.apache.commons.vfs.FileObject
     */
    public void addDefaultProperty(String name,org.apache.commons.vfs.FileObject source)
    {
        // setNewProperty never overwrites, so the first group set for a name wins.
        try{
        antProject.setNewProperty(name+".filename", source.getName().getBaseName());
        antProject.setNewProperty(name+".url", source.getURL().toString());
        
        // Each part of the parsed URL becomes name.<key>.
        Properties parsed=ParserUtil.parseURL(source.getURL());
       
        
        Enumeration e=parsed.keys();
        while(e.hasMoreElements())
        {
            String key=(String)e.nextElement();
            antProject.setNewProperty(name+"."+key,parsed.getProperty(key));
        }
        // For a file the type and dir properties describe its parent folder.
        if(source.getType()==FileType.FILE)
            source=source.getParent();

        // For a local file this gives source.type.file=true and source.type=file.
        antProject.setNewProperty(name+".type."+source.getName().getScheme(), "true");
        antProject.setNewProperty(name+".type", source.getName().getScheme());
        if(source.getName().getScheme().equals("file"))
        {
        antProject.setNewProperty(name+".dir", ParserUtil.toVisibleURL(source));
         }
         else
         {
             // A file system layered over another file, such as an archive, also gets a path
             // without its leading slash, and the outer file is described as parent.<name>,
             // nesting further for deeper layers.
             if(source.getFileSystem().getParentLayer()!=null)
             {
                 antProject.setNewProperty(name+".dir",source.getName().getURI());  
                 antProject.setNewProperty(name+".path",source.getName().getPath().substring(1));
                 FileObject parent=source.getFileSystem().getParentLayer(); 
                 addDefaultProperty("parent."+name,parent);
             }
             else
             {
                 antProject.setNewProperty(name+".dir",source.getName().getURI());                 
             }
         }
        }catch(IOException e) {  WindowUtils.showError(e,getModel()); }
            
    }
    
	/**
	 * Quotes text holding a space or a comma, so a,b becomes "a,b"; quotes inside the text are
	 * left as they are.
	 */
	private static String quoteIfNeeded(String text) {
		if ((text.indexOf(" ") != -1) || (text.indexOf(",") != -1))
			return "\"" + text + "\"";
		return text;
	}
	/**
     * @return boolean
     */
    private boolean chooseDestination() {
        
        // Only active with RequireOtherDestination set; returns true when it has itself set the
        // destination properties.
        if(isTrue(REQUIRE_OTHER_DESTINATION))
        {
           try {  
           InputField field;
           MultiInputPanel panel;
           FileObject src=null;
           String srcName=null;
          
           FileObject dst=null;
           String dstName=null;
           if(getValue(SOURCE) instanceof String)
           {
               src=FileUtils2.resolveUri((String)getValue(SOURCE),getGlobalModel());
           }
           else
           {
                src=(FileObject)getValue(SOURCE);
           } 
           if(getValue(DESTINATION) instanceof String)
           {
               dst=FileUtils2.resolveUri((String)getValue(DESTINATION),getGlobalModel());
           }
           else
           {
                dst=(FileObject)getValue(DESTINATION);
           }
           // Missing values fall back to the current panel and its neighbour.
           if(src==null)
           {
                src=this.getPlugIn().getCurrentLocation(); 
           }
           if(dst==null)
           {
                 dst=this.getGlobalModel().getGui().getPanelContainer().getNeighbourPanel(getPlugIn().getPanel()).getPlugIn().getCurrentLocation();
           }
           
           // The user is asked for another destination only when it equals the source; the field
           // starts with the source location.
           if(dst!=null && dst .equals(src))
           {
                field=new InputField("Choose the destination",DESTINATION,"path",ParserUtil.toVisibleURL(src));
           
                panel=MultiInputPanel.showInput(getModel(),"Destination",field);
                // A cancel leaves via an IOException that sneakyThrow passes on unchanged, so
                // perform stops.
                if(panel.isCancelled()) throw new IOException("Canceled by user.");
                dst=FileUtils2.resolveUri(dstName=panel.getValue(DESTINATION),getGlobalModel());
            // A second equal answer prompts again.
            if(dst.equals(src))this.chooseDestination();
                addDefaultProperty(DESTINATION,dst);
                
                return true;
           }
           } catch(Exception e) { throw sneakyThrow(e); }
        } 
        return false;
    }

    // Passes a checked exception on to the caller unchanged.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so a checked exception is thrown without being declared;
        // the return type lets callers write throw.
        throw (T) thrown;
    }
    
}

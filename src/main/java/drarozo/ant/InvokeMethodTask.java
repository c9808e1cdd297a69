/*
 * Calls a static method of a named class through reflection and stores its String result in the
 * property attribute. The execute method tries three signatures in turn: one taking the File array
 * that collectFiles builds from the nested filesets, one taking the argument attribute as a
 * String, and one with no parameters. Since Ant's setNewProperty leaves a set property alone, the
 * closing "0" only lands when the method returned no String.
 */
package drarozo.ant;

import java.io.File;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.MatchingTask;
import org.apache.tools.ant.types.FileSet;

public class InvokeMethodTask extends MatchingTask {
	/**
	 * Parameter lists for getDeclaredMethod, matching the first two signatures execute tries.
	 */
	private static final Class[] fileArrayParamTypes={File[].class};
	private static final Class[] stringParamTypes={String.class};
	private String property;
	private String ifCondition;
	private String unlessCondition;
	private String className;
	private String methodName;
	private String argument;
	protected Vector filesets=new Vector();
	public void setProperty(String property) {
		this.property=property;
	}
	/**
	 * Sets the name of a property that, when it exists, enables this task.
	 */
	public void setIf(String ifCondition) {
		this.ifCondition=ifCondition;
	}
	/**
	 * Sets the name of a property that, when it doesn't exist, enables this task.
	 */
	public void setUnless(String unlessCondition) {
		this.unlessCondition=unlessCondition;
	}
	public void setClass(String className) {
		this.className=className;
	}
	public void setMethod(String method) {
		this.methodName=method;
	}
	public void setArgument(String argument) {
		this.argument=argument;
	}
	public void addFileset(FileSet set) {
		filesets.addElement(set);
	}
	public void execute() {
		if( className==null )
			throw new BuildException("A class name must be specified.");
		if( methodName==null )
			throw new BuildException("A method name must be specified.");
		// Set the current project
		if( getProject()==null ) {
			project=new Project();
			project.init();
		}
		// The if and unless checks run after the class and method checks, so a disabled task still
		// fails when either attribute is missing; an empty condition name counts as absent.
		if( (ifCondition!=null && !ifCondition.equals("") && getProject().getProperty(ifCondition)==null)
				|| (unlessCondition!=null && !unlessCondition.equals("") && getProject().getProperty(unlessCondition)!=null) )
			return;
		// Invoke the method
		try {
			Class clas=Class.forName(className);
			Method method=null;
			Object value=null;
			try {
				// Try to invoke with [File
				method=clas.getDeclaredMethod(methodName, fileArrayParamTypes);
				// getDeclaredMethod only finds methods the class itself declares, and the null
				// target means an instance method fails here and ends in the BuildException below.
				value=method.invoke(null, new Object[]{collectFiles()});
			}
			catch( NoSuchMethodException e1 ) {
				// Try to invoke with String
				try {
					method=clas.getDeclaredMethod(methodName, stringParamTypes);
					value=method.invoke(null, argument);
				}
				catch( NoSuchMethodException e2 ) {
					// Try to invoke without arguments
					method=clas.getDeclaredMethod(methodName, null);
					// A null argument list invokes with no parameters; if this lookup also fails,
					// its NoSuchMethodException reaches the outer catch.
					value=method.invoke(null, null);
				}
			}
			// Return the value
			if( value!=null && value instanceof String )
				getProject().setNewProperty(property, (String)value);
		}
		catch( Exception e ) {
			// Wraps reflection errors and exceptions thrown by the invoked method alike, so the
			// build stops on the first failure.
			throw new BuildException("Unable to invoke the method.", e);
		}
		// Default value when the method returned no string
		getProject().setNewProperty(property, NumberFormat.getInstance().format(0L));
	}
	private File[] collectFiles() {
		Vector foundFiles=new Vector();
		for( int i=0; i < filesets.size(); i++ ) {
			FileSet fileSet=(FileSet)filesets.elementAt(i);
			DirectoryScanner scanner=fileSet.getDirectoryScanner(getProject());
			String[] selected=scanner.getIncludedFiles();
			for( int j=0; j < selected.length; j++ ) {
				File file=new File(scanner.getBasedir(), selected[j]);
				foundFiles.addElement(file);
			}
		}
		// toArray fills the presized array; with no filesets or no matches the method receives an
		// empty array, not null.
		File files[]=new File[foundFiles.size()];
		files=(File[])foundFiles.toArray(files);
		return files;
	}
}
// End of file

package drarozo.ant;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.Selectors;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.RuntimeConfigurable;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.Task;

/**
 * This class analyzes the usage of properties
 */
public final class PropertyUsageScanner {
	// ============================================ Variables =============================================
	// -------------------------------------------- Private ----------------------------------------------
	/**
	 * The used project.
	 */
	private Project project;
	/**
	 * A dictionary of the XML tags together with the attribute that can reference a property.
	 */
	private static Properties elementPropertyAttributes=new Properties();
	/**
	 * A vector containing the used properties.
	 */
	private Vector usedProperties=new Vector();
	/**
	 * A vector containing the names of the properties that the scanned tasks define.
	 */
	private Vector definedProperties=new Vector();
	/**
	 * A vector containing the built-in properties.
	 */
	private Vector builtInProperties=new Vector();
	// =========================================== Constructors ============================================
	/**
	 * Creates a new property usage analyzer.
	 *
	 * @param project the Ant project.
	 * @param targetName the analyzed target name.
	 */
	public PropertyUsageScanner(Project project, String targetName) {
		// Everything is scanned here, so getUsedProperties is complete once construction returns.
		this.project=project;
		// Register the elements and properties
		registerTag("property", "name");
		registerTag("input", "addproperty");
		registerTag("inputfield", "property");
		registerTag("available", "property");
		registerTag("basename", "property");
		registerTag("checksum", "property");
		registerTag("condition", "property");
		registerTag("dirname", "property");
		// Properties holds one attribute per tag, so this repeated registration leaves the table
		// unchanged.
		registerTag("condition", "property");
		registerTag("exec", "outputproperty");
		registerTag("java", "outputproperty");
		registerTag("loadfile", "property");
		registerTag("tempfile", "property");
		registerTag("format", "property");
		registerTag("uptodate", "property");
		registerTag("invokemethod", "property");
		// These names, and every system property below, are never reported as used.
		String builtInArray[]= {
			"extracted.source.dir",
			"selected.files",
			"source.dir",
			"source.filename",
			"source.url",
			"destination.dir",
			"destination.filename",
			"destination.url",
			"parent.source.dir",
			"parent.source.filename",
			"parent.source.url",
			"parent.destination.dir",
			"parent.destination.filename",
			"parent.destination.url",
			"source.path",
			"destination.path",
			"ant.home", "ant.file", "basedir", 
			"ant.project.name", "ant.java.version", "DSTAMP", "TSTAMP"
		};
		for( int i=0; i < builtInArray.length; i++)
			builtInProperties.addElement(builtInArray[i]);
		// Only the system properties present at construction time are included.
		builtInProperties.addAll(System.getProperties().keySet());
		scanTarget(targetName);
	}
	// ============================================ Public Methods =========================================
	// ------------------------------------------ Private ------------------------------------------------
	/**
	 * Register an element and the attribute of interest. Ex.: <b>input</b>, <b>addproperty</b>.
	 *
	 * @param element the element name.
	 * @param attribute the attribute whose usage of properties we need to analyze.
	 */
	private static void registerTag(String element, String attribute) {
		// The table is static and shared by all instances; a later registration of a tag replaces
		// its attribute.
		elementPropertyAttributes.setProperty(element, attribute);
	}
	/**
	 * Analyze the complete ant tree.
	 *
	 * @param targetName the name of the current exercised target.
	 */
	private void scanTarget(String targetName) {
		try {
			// Scan all targets recursively
			Target target=(Target)project.getTargets().get(targetName);
			for( Enumeration dependencies=target.getDependencies(); dependencies.hasMoreElements();)
				scanTarget((String)dependencies.nextElement());
			// Analyze the current target
			Task[] tasks=target.getTasks();
			for( int i=0; i < tasks.length; i++)
				scanElement(tasks[i].getRuntimeConfigurableWrapper());
		}
		catch( Throwable e ) {
			// Any failure, including an unknown target name, only prints the trace; results
			// gathered up to that point are kept.
			e.printStackTrace();
		}
	}
	/**
	 * Analyze the usage of properties in the specified XML element and it's children.
	 *
	 * @param element the Ant element to analyze.
	 */
	private void scanElement(RuntimeConfigurable element) {
		Hashtable attributesTable=element.getAttributeMap();
		String elementName=null;
		// -------------------------------- Process the element name
		elementName=element.getElementTag();
		// If we are antcalling another target, we need to scan that target
		if( elementName.equals("antcall") ) {
			// The called target is scanned at this point, before this element's own attributes.
			scanTarget((String)element.getAttributeMap().get("target"));
		}
		// If this element can reference a property, then scan it's value
		String propertyAttribute=elementPropertyAttributes.getProperty(elementName);
		if( propertyAttribute!=null ) {
			// Scan the value of the attribute
			Object value=element.getAttributeMap().get(propertyAttribute);
			// The stored value is the name of a property this task defines, and it is null when
			// the attribute is absent. Only definitions met earlier in scan order exclude a use.
			definedProperties.addElement(value);
		}
		// --------------------------------- Analyze the element hierarchy
		for( Enumeration children=element.getChildren(); children.hasMoreElements(); )
			scanElement((RuntimeConfigurable)children.nextElement());
		// --------------------------------- Analyze the element attributes
		int firstIndex=0;
		int lastIndex=-1;
		String value=null;
		for( Enumeration values=attributesTable.elements(); values.hasMoreElements(); ) {
			value=(String)values.nextElement();
			// Retrieve all properties in the attribute's value
			firstIndex=value.indexOf("${");
			// The attribute value "${a}/${b.c}" yields a and b.c. An unclosed "${" ends the scan of
			// that value.
			while( firstIndex!=-1 ) {
				lastIndex=value.indexOf("}", firstIndex);
				if( lastIndex==-1 )
					break;
				String propertyName=value.substring(firstIndex+2, lastIndex);
				// Insert this property in the list
				if( !usedProperties.contains(propertyName) && !definedProperties.contains(propertyName) && !builtInProperties.contains(propertyName) )
					usedProperties.addElement(propertyName);
				// Look for the next ine
				firstIndex=value.indexOf("${", lastIndex);
			}
		}
	}
	// ------------------------------------- Variables ------------------------------
	/**
	 * Simple accessor.
	 *
	 * @return the value for <tt>usedProperties</tt>.
	 */
	public final Vector getUsedProperties() {
		// This returns the live vector, not a copy.
		return usedProperties;
	}
	// ---------------------------------------- Support -----------------------------------------------
	/**
	 * Retreive the default target name.
	 */
	public static String getDefaultTarget(FileObject fileObject) {
		// Returns null on any parse failure.
		try {
			Project project=new Project();
			project.init();
			// ProjectHelper needs a java.io.File, so the build file is replicated to local disk
			// first.
			ProjectHelper.configureProject(project, fileObject.getFileSystem().replicateFile(fileObject, Selectors.SELECT_SELF));
			return project.getDefaultTarget();
		}
		catch( Throwable e ) {
		}
		return null;
	}
	/**
	 * Get the list of public targets defined in the specified Ant file.
	 *
	 * @param fileObject the file to interrogate.
	 */
	public static String[] listTargets(FileObject fileObject) {
		// Names come out sorted, and names starting with "-" are hidden. Any failure gives an
		// empty array.
		try {
			Project project=new Project();
			project.init();
			ProjectHelper.configureProject(project, fileObject.getFileSystem().replicateFile(fileObject, Selectors.SELECT_SELF));
			Hashtable targetsTable=project.getTargets();
			Set names=new TreeSet(targetsTable.keySet());
			Vector targets=new Vector(names.size());
			for( Iterator i=names.iterator(); i.hasNext();) {
				String name=(String)i.next();
				// Do not add internal target names
				if( !name.startsWith("-"))
					targets.add(name);
			}
			String[] listResult=new String[targets.size()];
			targets.toArray(listResult);
			return listResult;
		}
		catch( Throwable e ) {
		}
		return new String[]{};
	}
	/**
	 * Get all targets defined in the specified Ant file.
	 *
	 * @param fileObject the file to interrogate.
	 */
	public static Hashtable getTargets(FileObject fileObject) {
		// Returns the project's own table, or an empty table on failure.
		try {
			Project project=new Project();
			project.init();
			ProjectHelper.configureProject(project, fileObject.getFileSystem().replicateFile(fileObject, Selectors.SELECT_SELF));
			return project.getTargets();
		}
		catch( Throwable e ) {
		}
		return new Hashtable();
	}
}
// End of file

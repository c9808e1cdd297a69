package drarozo.ant;

import org.apache.tools.ant.types.Description;

/**
 * Represents an input field used to build dialogs.
 */
public class InputField extends Description {
	// =================================== Variables ====================================
	/**
	 * Should we diplay a text box, integer box or drop down box?
	 */
	private String type="text";
	/**
	 * The name of the property that will be filled when this task finishes.
	 */
	private String property;
	/**
	 * The nested text of this element.
	 */
	private String pcData;
	/**
	 * The possible values for a combo box.
	 */
	private String possibilities;
	/**
	 * An information string.
	 */
	private String prompt;
	/**
	 * The default value to use when the dialog box opens.
	 */
	private String defaultValue;
	/**
	 * The name of a property that, when it exists, enables this task.
	 */
	private String ifCondition;
	/**
	 * The name of a property that, when it doesn't exist, enables this task.
	 */
	private String unlessCondition;
	// ================================= Constructors ===================================
	/**
	 * Default constructor for runtime use.
	 */
	public InputField() {
	}
	/**
	 * Constructor for fast programatical creation.
	 *
	 * @param prompt a string to prompt the user for a value.
	 * @param property the name of the property to create. This may
	 * 		be null. In that case it is necessary to set later.
	 */
	public InputField(String prompt, String property) {
		// The type defaults to "text", the same value the field starts with.
		this(prompt, property, "text");
	}
	/**
	 * Constructor for fast programatical creation.
	 *
	 * @param prompt a string to prompt the user for a value.
	 * @param property the name of the property to create. This may
	 * 		be null. In that case it is necessary to set later.
	 * @param type the field type, for example text.
	 */
	public InputField(String prompt, String property, String type) {
		// No default value is set, so the field opens empty.
		this(prompt, property, type, null);
	}
	/**
	 * Constructor for fast programatical creation.
	 *
	 * @param prompt a string to prompt the user for a value.
	 * @param property the name of the property to create. This may
	 * 		be null. In that case it is necessary to set later.
	 * @param type the field type, for example text.
	 * @param defaultValue the default value for this field.
	 */
	public InputField(String prompt, String property, String type, String defaultValue) {
		// Every argument goes through its setter. A null type therefore replaces the "text"
		// default with null.
		setPrompt(prompt);
		setProperty(property);
		setType(type);
		setDefaultvalue(defaultValue);
	}
	// ================================= Public Methods =================================
	/**
	 * Sets an information string.
	 */
	public void setPrompt(String prompt) {
		this.prompt=prompt;
	}
	/**
	 * Get the information string.
	 */
	public String getPrompt() {
		return prompt;
	}
	/**
	 * Sets the default value to use when the dialog box opens.
	 */
	public void setDefaultvalue(String defaultValue) {
		this.defaultValue=defaultValue;
	}
	/**
	 * Gets the default value for this field.
	 */
	public String getDefaultvalue() {
		// The lowercase "v" matches the Ant attribute "defaultvalue" that setDefaultvalue
		// receives.
		return defaultValue;
	}
	/**
	 * Sets the field type, for example text.
	 */
	public void setType(String type) {
		this.type=type;
	}
	/**
	 * Gets the field type, for example text.
	 */
	public String getType() {
		return type;
	}
	/**
	 * Sets the name of the property that will be filled when this task finishes.
	 */
	public void setProperty(String property) {
		this.property=property;
	}
	/**
	 * Gets the name of the property that will be filled when this task finishes.
	 */
	public String getProperty() {
		// When this is null, DialogInputTask always puts the field in the dialog.
		return property;
	}
	/**
	 * Sets the possible values for a combo box.
	 */
	public void setPossibilities(String possibilities) {
		// The possibilities are stored as one unparsed string.
		this.possibilities=possibilities;
	}
	/**
	 * Gets the possible values for a combo box.
	 */
	public String getPossibilities() {
		return possibilities;
	}
	/**
	 * From <code>Description</code>.
	 *
	 * @param text The text to add.
	 */
	public void addText(String text) {
		// Ant may deliver nested text in several chunks, which are appended in order. pcData stays
		// null when no text was ever added.
		if( pcData==null )
			pcData=new String();
		pcData=pcData+text;
	}
	/**
	 * Simple accessor.
	 *
	 * @return the value for <tt>pcData</tt>.
	 */
	public String getPCData() {
		return pcData;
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
	/**
	 * Gets the name of a property that, when it exists, enables this task.
	 */
	public String getIf() {
		// This class only stores the conditions; nothing in it evaluates them.
		return ifCondition;
	}
	/**
	 * Gets the name of a property that, when it doesn't exist, enables this task.
	 */
	public String getUnless() {
		return unlessCondition;
	}
}
// End of file

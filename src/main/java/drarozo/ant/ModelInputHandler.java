package drarozo.ant;

import drarozo.misc.StringUtils;
import drarozo.model.BaseModel;
import drarozo.ui.MultiInputPanel;

import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.input.InputHandler;
import org.apache.tools.ant.input.InputRequest;
import org.apache.tools.ant.input.MultipleChoiceInputRequest;

/**
 * Answers the input requests of a build, such as the &lt;input&gt; task, with a dialog of the model.
 */
public class ModelInputHandler implements InputHandler {
	private BaseModel model;
	public ModelInputHandler(BaseModel model) {
		this.model=model;
	}
	/**
	 * Asks until the answer is valid. Cancelling fails the build with "Canceled by user.".
	 */
	public void handleInput(InputRequest request) throws BuildException {
		InputField field=new InputField(request.getPrompt(), "input", "text", request.getDefaultValue());
		// A choice is asked with one radio button for each valid answer.
		if( request instanceof MultipleChoiceInputRequest ) {
			Vector choices=((MultipleChoiceInputRequest)request).getChoices();
			field=new InputField(request.getPrompt(), "input", "choice", request.getDefaultValue());
			field.setPossibilities(StringUtils.joinStrings((String[])choices.toArray(new String[choices.size()]), ","));
		}
		do {
			MultiInputPanel panel=MultiInputPanel.showInput(model, "Input", field);
			if( panel.isCancelled() )
				throw new BuildException("Canceled by user.");
			request.setInput(panel.getValue("input"));
		} while( !request.isInputValid() );
	}
}

/*
 * Toggles macro recording, with IsRecording holding the state between calls. The first call asks
 * for a macro name, installs a MacroRecorder in the global model and relabels the action. The next
 * call writes the recorded file and registers a new action that runs it as an Ant target. It then
 * restores the label and removes the recorder.
 */
package drarozo.actions;

import drarozo.ant.InputField;
import drarozo.model.BaseModel;
import drarozo.model.MacroRecorder;
import drarozo.ui.MultiInputPanel;

import java.awt.event.ActionEvent;

public class RecordMacroAction extends CommanderAction {

    public static final String IS_RECORDING = "IsRecording";


    public RecordMacroAction(BaseModel model) {
        this(model, "Default=Record Macro...");
    }

    public RecordMacroAction(BaseModel model, String args) {
        super(model);
        putValue("IconName", "Movie");
        init(args);
    }


    protected void beforeAction() {
    }

    protected boolean perform(ActionEvent event) {
        if (!isTrue(IS_RECORDING)) {
            InputField field = new InputField("Please, enter the name of the macro", "macro.name");
            MultiInputPanel in = MultiInputPanel.showInput(getModel(), "Starting macro", field);
            if (in.isCancelled()) {
                return false;
            }

            String name = in.getValue("macro.name");
            // A cancelled dialog or an empty name leaves recording off and reports false.
            if (name == null || name.equals("")) {
                return false;
            }

            putValue("Name", "Stop Recording");
            // Name is changed before init is rerun with no arguments; the stop branch follows the
            // same order.
            init("");
            getGlobalModel().setMacroRecorder(new MacroRecorder(name));
            putValue(IS_RECORDING, "true");

        } else {
            MacroRecorder recorder = getGlobalModel().getMacroRecorder();
            recorder.writeFile();

            putValue(IS_RECORDING, "false");
            // The new action goes under Macros with the macro's name and runs target <name> of
            // macros/<name>.xml. The Arguments value is quoted because it contains commas of its
            // own.
            CommanderAction add = new AddActionAction(getModel(), "ActionCategory=Macros," +
                    "ActionName=" + recorder.getName() + "," +
                    "Action=drarozo.ant.AntAction," +
                    "Arguments=\"Name=" + recorder.getName() + "," +
                    "AntFile=macros/" + recorder.getName() + ".xml," +
                    "Target=" + recorder.getName() + "\"");
            add.actionPerformed(event);
            putValue("Name", "Record Macro...");
            init("");
            getGlobalModel().setMacroRecorder(null);
        }


        return true;
    }

    protected void afterAction() {
    }

    public boolean isRecording() {
        return isTrue(IS_RECORDING);
    }

}

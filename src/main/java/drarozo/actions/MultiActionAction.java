/*
 * Runs the actions named by the numbered arguments Action1, Action2 and onwards, looking each key
 * up in the global action list. When Parallel is false they run one after another on the calling
 * thread; when it is true each runs on its own MultiActionThread.
 */
package drarozo.actions;

import drarozo.model.BaseModel;

import java.awt.event.ActionEvent;

public class MultiActionAction extends CommanderAction {
    public static final String PARALLEL = "Parallel";
    public static final String ACTION = "Action";

    public MultiActionAction(BaseModel model) {
        this(model, "");
    }

    public MultiActionAction(BaseModel model, String args) {
        super(model);
        init(args);
    }

    protected boolean perform(ActionEvent event) {

        // Without Action1 nothing runs and perform reports false.
        if (getValue(ACTION + 1) == null) {
            return false;
        }

        if (!isTrue(PARALLEL)) {

            int i = 1;
            // Numbering stops at the first gap: with Action1 and Action3 set but no Action2, only
            // Action1 runs. Keys with no registered action are skipped.
            while (getValue(ACTION + i) != null) {
                String key = (String) getValue(ACTION + i);
                CommanderAction action = this.getGlobalModel().getActions().getAction(key);
                if (action != null) {
                    action.actionPerformed(event);
                }
                i++;
            }

        } else {

            int i = 1;
            while (getValue(ACTION + i) != null) {
                String key = (String) getValue(ACTION + i);
                MultiActionThread th = new MultiActionThread(this, key, event);
                // Threads are started and not joined, so true is returned before the actions
                // finish.
                th.start();
                i++;
            }


        }


        return true;

    }

}

/*
 * Turns Ant build events into lines of a read-only monospaced text area, with a one-line status
 * label under it. A single shared instance is created lazily under the class lock, and getConsole
 * is another way to reach it. Every listener callback that prints goes through appendText. Only
 * target starts, messages at info priority or more important, and failed builds produce text; the
 * other callbacks do nothing.
 */
package drarozo.ui;

import drarozo.model.BaseModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Project;

/**
 * Text console for the Ant output, error stack traces and system information. There is one
 * console for the application; it is shown in a frame by the callers (WindowUtils.createFrame).
 */
public class AntConsole extends JPanel implements BuildListener {
    private static AntConsole instance;

    private final JTextArea textArea;
    private final JLabel statusLabel;

    private AntConsole(BaseModel model) {
        super(new BorderLayout());
        putClientProperty("title", model.getRsc().getTextWithoutMnemonic("AntConsole"));
        textArea = new JTextArea();
        textArea.setEditable(false);
        textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
        JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.setPreferredSize(new Dimension(640, 400));
        add(scrollPane, BorderLayout.CENTER);
        statusLabel = new JLabel(" ");
        add(statusLabel, BorderLayout.SOUTH);
    }

    /**
     * Returns the console, created on the first call.
     */
    public static synchronized AntConsole getInstance(BaseModel model) {
        // The model is used only on the first call to build the panel; later calls ignore the
        // model they pass.
        if (instance == null) {
            instance = new AntConsole(model);
        }
        return instance;
    }

    public static AntConsole getConsole(BaseModel model) {
        return getInstance(model);
    }

    /**
     * True while the console is on the screen.
     */
    public static boolean isActive() {
        // False before any getInstance call, and also while the console exists but is not part of
        // a displayed window.
        return instance != null && instance.isShowing();
    }

    public void appendText(String text) {
        textArea.append(text);
        // Moving the caret to the end of the document keeps the newest output scrolled into view.
        textArea.setCaretPosition(textArea.getDocument().getLength());
    }

    public void log(String text) {
        appendText(text + "\n");
    }

    public void showMessage(String message) {
        appendText(message);
        // The label shows the message without leading or trailing whitespace, such as a final
        // newline.
        showStatus(message.trim());
    }

    public void showStatus(String status) {
        statusLabel.setText(status);
    }

    public void buildStarted(BuildEvent event) {
    }

    public void buildFinished(BuildEvent event) {
        Throwable error = event.getException();
        if (error != null) {
            StringWriter stackTrace = new StringWriter();
            // The full stack trace goes to the text area, while the status label gets only the
            // exception message.
            error.printStackTrace(new PrintWriter(stackTrace));
            appendText("BUILD FAILED\n" + stackTrace);
            showStatus("BUILD FAILED: " + error.getMessage());
        }
    }

    public void targetStarted(BuildEvent event) {
        log(event.getTarget().getName() + ":");
    }

    public void targetFinished(BuildEvent event) {
    }

    public void taskStarted(BuildEvent event) {
    }

    public void taskFinished(BuildEvent event) {
    }

    /**
     * Messages up to the info level are shown, each prefixed with its task name as Ant does.
     */
    public void messageLogged(BuildEvent event) {
        // Ant numbers priorities from error (0) up to debug (4), so verbose (3) and debug messages
        // are dropped here.
        if (event.getPriority() > Project.MSG_INFO) {
            return;
        }
        if (event.getTask() != null) {
            log("    [" + event.getTask().getTaskName() + "] " + event.getMessage());
        } else {
            log(event.getMessage());
        }
    }
}

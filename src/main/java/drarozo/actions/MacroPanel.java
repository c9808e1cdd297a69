/*
 * Shows a list of macro names next to Edit, Delete and Execute buttons, and acts on the selected
 * name. buildContent fills a mutable list model from the array given to the constructor.
 * actionPerformed reads the current selection: Edit asks an AddPanelAction for a TextEditor window
 * on macros/<name>.xml, Delete removes that file and its list row, and Execute runs the target of
 * the same name from that file through an AntAction.
 */
package drarozo.actions;

import drarozo.ant.AntAction;
import drarozo.ui.component.LVPanel;

import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

final class MacroPanel extends LVPanel implements ActionListener {
    private JList list;
    /**
     * Names given to the constructor, shown in the list without their .xml suffix; may be null.
     */
    private String[] macros;
    private javax.swing.JButton editButton;
    private JButton deleteButton;

    private JButton executeButton;

    /**
     * The action argument is not kept; only the model and the names are stored.
     */
    MacroPanel(MacroAction action,drarozo.model.BaseModel m, String[] macros) {
        super(m, "Macros");
        this.macros = macros;
    }
    
    /**
     * Builds the macro list and the edit, delete and execute buttons.
     */
    public final void buildContent() {
        // A mutable model so that deleted macros can be taken out of the list
        DefaultListModel listModel = new DefaultListModel();
        // A null array gives an empty list rather than an error.
        if (macros != null) {
            for (int i = 0; i < macros.length; i++) {
                listModel.addElement(macros[i]);
            }
        }
        list = new JList(listModel);
        setLayout(new java.awt.BorderLayout(5, 5));
        add(new JScrollPane(list), java.awt.BorderLayout.CENTER);
        
        editButton = createButton("Edit");
        deleteButton = createButton("Delete");
        executeButton = createButton("Execute");
        
        JPanel buttons;
        buttons = new JPanel();
        buttons.setOpaque(false);
        buttons.setLayout(new BoxLayout(buttons,javax.swing.BoxLayout.Y_AXIS));
        buttons.add(editButton);
        buttons.add(deleteButton);
        // An empty label puts a gap between the two file buttons and Execute.
        buttons.add(new JLabel());
        buttons.add(executeButton);
        
        add(buttons,java.awt.BorderLayout.EAST);
        add(createButtonBar(null),java.awt.BorderLayout.SOUTH);
        
    }
    
    /**
     * Invoked when an action occurs.
     */
    public final void actionPerformed(java.awt.event.ActionEvent e) {
        // The inherited handling runs first, for every command, even when nothing is selected.
        super.actionPerformed(e);
        // With no selection none of the three commands has a name to act on, so they all do
        // nothing.
        if(list.getSelectedIndex()==-1)return;
        String name = (String)list.getSelectedValue();
        
        if(e.getActionCommand().equals("Edit"))
        {
            // The path keeps the literal <user.dir> text inside the argument string handed to
            // AddPanelAction.
            String location = "<user.dir>/macros/"+name+".xml";
            AddPanelAction edit = new AddPanelAction(getModel(),"PanelArguments=\"Location="+location+"\",WindowMode=true,PanelClass=TextEditor");
            edit.actionPerformed(null);
        }
        else
        if(e.getActionCommand().equals("Delete"))
        {
            // The path is relative to the working directory, so it only finds the file when that
            // directory holds macros.
            String location = "macros"+File.separator+name+".xml";
            File f = new File(location);
            // The return value of delete is not checked, so the list row is removed even if the
            // file remains.
            f.delete();
            ((DefaultListModel)list.getModel()).remove(list.getSelectedIndex());
        }
        else
        if(e.getActionCommand().equals("Execute"))
        {
            // The macro file must define a target named after the macro, since the name is used as
            // both file and target.
            new AntAction(getModel(),"AntFile=\"macros/"+name+".xml\",Target=\""+name+"\"").actionPerformed(null);
        }
    }
    
   
}

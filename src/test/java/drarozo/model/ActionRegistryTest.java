/*
 * Checks two rules of the action registry, each in a newly started program: custom actions added
 * under Macros, a category that already has Record, all stay registered, and the first keeps its
 * own class and arguments; and a name with bracketed arguments gets an instance of its own with
 * those values, which later lookups return again while the plain name keeps its default.
 */
package drarozo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import drarozo.ProgramFixture;
import drarozo.actions.AddActionAction;

import org.junit.Test;

/**
 * Custom actions of a category that Actions.txt also has, as recorded macros are, are all kept.
 */
public class ActionRegistryTest
{
    @Test
    public void secondCustomActionOfAPredefinedCategoryKeepsTheFirst() throws Exception
    {
        AppModel model = ProgramFixture.start().getModel();
        String[] names = {"m1", "m2"};
        // Each AddActionAction run registers one macro that runs SimpleAction with its own Name.
        for (int i = 0; i < names.length; i++)
            new AddActionAction(model, "ActionCategory=Macros,ActionName=" + names[i]
                + ",Action=drarozo.actions.SimpleAction,Arguments=\"Type=About,Name=" + names[i] + "\"").actionPerformed(null);

        ActionRegistry actions = model.getActions();
        assertNotNull(actions.getAction("Macros>m1"));
        assertNotNull(actions.getAction("Macros>m2"));
        assertNotNull(actions.getAction("Macros>Record"));
        assertEquals("drarozo.actions.SimpleAction Type=About,Name=m1",
            actions.getAllActionParams().getValueForFullName("Macros>m1"));
    }

    @Test
    public void bracketedArgumentsConfigureAnInstanceOfTheirOwn() throws Exception
    {
        ActionRegistry actions = ProgramFixture.start().getModel().getActions();
        drarozo.actions.CommanderAction twice = actions.getAction("Navigation>Next[Direction=2]");
        assertEquals("2", twice.getValue("Direction"));
        assertEquals("1", actions.getAction("Navigation>Next").getValue("Direction"));
        // A second lookup of the same bracketed name returns the same instance.
        org.junit.Assert.assertSame(twice, actions.getAction("Navigation>Next[Direction=2]"));
    }
}

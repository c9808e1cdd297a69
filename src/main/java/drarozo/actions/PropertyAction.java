/*
 * Reads and writes one named model parameter, the Key argument. Depending on Type, perform either
 * toggles a Yes/No value or stores a fixed or event-supplied value.
 */
package drarozo.actions;

import drarozo.misc.StringUtils;
import drarozo.model.BaseModel;

import java.awt.event.ActionEvent;

public class PropertyAction extends CommanderAction {
    public static final String TYPE = "Type";
    public static final String KEY = "Key";
    public static final String VALUE = "Value";
    public static final String VALUE_RANGE = "Range";
    public static final String SEPARATOR = "Separator";
    public static final String PLUG_IN = "PlugIn";
    public static final String DIRECT = "Direct";
    public static final String DIRECT_AS_NUMBERS = "DirectAsNumbers";
    public static final String YESNO = "YesNo";
    public static final String UNDERLINED = "Underlined";


    public PropertyAction(String name, String type, BaseModel model) {
        this(name, new Object[]{}, type, model);
    }

    /**
     * The range is stored as a vector of allowed values, and the key is also passed to init as the
     * Default.
     */
    public PropertyAction(String name, Object[] range, String type, BaseModel model) {
        super(model);
        putValue(KEY, name);
        putValue(VALUE_RANGE, StringUtils.toVector(range));
        putValue(TYPE, type);
        init("Default=" + name);
    }


    public PropertyAction(BaseModel model, String args) {
        super(model);

        init(args);
    }


    /**
     * Type defaults to Direct when it is not given.
     */
    public String getType() {
        String type = (String) getValue(TYPE);
        if (type == null) {
            return DIRECT;
        }
        return type;

    }

    public String getPropValue() {
        return getModel().getParam((String) getValue(KEY));
    }

    public void setPropValue(String value) {
        getModel().setParam((String) getValue(KEY), value);
    }


    protected boolean perform(ActionEvent event) {
        String key = (String) getValue(KEY);
        // Any current value other than "Yes" becomes "Yes", and only "Yes" becomes "No". This
        // branch writes to getModel(), while the Direct branch writes to the global model or to
        // the plug-in.
        if (getType().equals(YESNO)) {
            if (getPropValue().equals("Yes")) {
                getModel().setParam(key, "No");
            } else {
                getModel().setParam(key, "Yes");
            }
        } else if (getType().equals(DIRECT) || getType().equals(DIRECT_AS_NUMBERS)) {
            String value = (String) getValue(VALUE);
            if (value == null) {
                // Without a fixed Value, the event's action command is stored.
                value = event.getActionCommand();
            }

            BaseModel model = getModel().getGlobalModel();
            // With PlugIn true, the parameter goes to the event's plug-in instead of the global
            // model.
            if (isTrue(PLUG_IN)) {
                model = getPlugIn(event);
            }

            model.setParam(key, value);

        }
        // Any other type changes nothing but still reports success.
        return true;
    }
}

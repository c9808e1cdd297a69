/*
 * Abstract base for the application's models, holding a property-change helper and a
 * most-recent-first list of visited URIs with a cursor into it. Subclasses supply parameters,
 * resources, the main frame, the plug-in and the action registry. addHistoric reads the
 * "HistoricLength" parameter through getParam, so subclasses must answer that key before any URI
 * is recorded.
 */
package drarozo.model;

import drarozo.misc.VectorMap;
import drarozo.plugins.PlugIn;

public abstract class BaseModel
{
	@SuppressWarnings("rawtypes")
	private VectorMap historic;

	/**
	 * Cursor into historic, where 0 is the newest entry; getHistoricAt moves it and addHistoric
	 * resets it to 0.
	 */
	private int historicIndex = 0;

	private long lastHistoricTime = 0;

	private java.beans.PropertyChangeSupport propSupport;

	@SuppressWarnings("unchecked")
	public BaseModel()
	{
		propSupport = new java.beans.PropertyChangeSupport(this);
		lastHistoricTime = System.currentTimeMillis();
		historic = new VectorMap("Historic");
	}

	public java.beans.PropertyChangeSupport getPropSupport()
	{
		return propSupport;
	}

	public abstract AppModel getGlobalModel();

	public abstract javax.swing.ImageIcon getImageIcon(String name);

	public abstract Resource getRsc();

	public abstract String getParam(String key);

	public boolean getBoolParam(String key)
	{
		return drarozo.misc.StringUtils.parseBoolean(getParam(key));
	}

	public abstract void setParam(String key, String value);

	public abstract javax.swing.JFrame getMainFrame();

	public abstract PlugIn getPlugIn();

	public abstract ActionRegistry getActions();

	@SuppressWarnings("unchecked")
	public VectorMap getHistoric()
	{
		return historic;
	}

	/**
	 * The argument is a relative step: with the cursor at 2, index 1 moves it to 1 and returns
	 * that entry. A step that would leave the list returns null and keeps the cursor where it was.
	 */
	public String getHistoricAt(int index)
	{
		if (((historicIndex - index) >= 0) && ((historicIndex - index) < historic.size()))
		{
			historicIndex = (historicIndex - index);
			return (String) historic.elementAt(historicIndex);
		}
		else
		{
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public void addHistoric(String uri)
	{
		int index = historic.indexOf(uri);
		if (index != -1)
		{
			historic.removeElementAt(index);
		}
		// Drops the entries newer than the cursor, so recording a URI after stepping back discards
		// them: with the cursor at 2, the two front entries go.
		for (int i = 0; i < historicIndex; i++)
		{
			historic.removeElementAt(0);
		}
		// A value of zero or less means no length limit; a missing or non-numeric value throws
		// NumberFormatException.
		int maxHistoric = Integer.parseInt(getParam("HistoricLength"));
		if (maxHistoric > 0)
		{
			if (historic.size() == maxHistoric)
			{
				historic.removeElementAt(historic.size() - 1);
			}
		}
		long currentTime = System.currentTimeMillis();
		// Two URIs recorded within 1500 ms of each other collapse, the newer one replacing the
		// front entry.
		if (currentTime - lastHistoricTime < 1500)
		{
			if (historic.size() > 0)
				historic.removeElementAt(0);
		}
		lastHistoricTime = currentTime;
		historic.insertElementAt(uri, 0);
		historicIndex = 0;
	}
}

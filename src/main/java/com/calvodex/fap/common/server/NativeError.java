/*
 * Collects error records under caller-chosen keys and turns them back into display text.
 * setErrorList creates the shared table on first use and appends a record holding a severity, an
 * optional code and a message already resolved through the resource bundle. The getters read
 * either the first record or the whole list for a key, and return null while nothing has been
 * stored. getErrorMessage and toString pass each stored message through the bundle a second time
 * on the way out.
 */
package com.calvodex.fap.common.server;

import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NativeError
{
	private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
	private static Logger logger = Logger.getLogger(NativeError.class.getName());
	/**
	 * Maps each key to an ArrayList of Hashtable records with ERROR_SEVERITY, optional ERROR_CODE
	 * and ERROR_MESSAGE entries; stays null until the first setErrorList call, which is why every
	 * reader checks it first.
	 */
	private Hashtable errors = null;

	public NativeError()
	{
		errors = null;
	}

	public Hashtable getErrors()
	{
		return errors;
	}

	/**
	 * Returns only the first record stored under the key, or null when no table exists yet or the
	 * key has no list.
	 */
	public Hashtable getError(Object key)
	{
		logger.log(Level.INFO,"The key on error is : "+key+" t error e" +errors);
		if(errors != null)
		{
			ArrayList<Hashtable> errorList = (ArrayList<Hashtable>)errors.get(key);
			if(errorList != null)
			{
				return errorList.get(0);
			}else
			{
				return null;
			}
		}
		else
		{
			return null;
		}
	}

	public String getSeverityLevel(Object key)
	{
		String s = null;
		if(errors != null)
		{
			ArrayList<Hashtable> errorList = (ArrayList<Hashtable>)errors.get(key);
			// An empty list is treated like a missing key, so the result is null in that case as
			// well.
			if(errorList != null && !errorList.isEmpty())
			{
				Hashtable h = errorList.get(0);
				s=(String)h.get("ERROR_SEVERITY");
			}
		}
		return s;
	}

	public String getErrorMessage(Object key)
	{
		if(errors != null)
		{
			ArrayList<Hashtable> errorList = (ArrayList<Hashtable>)errors.get(key);
			StringBuilder stringBuilder = new StringBuilder();
			if(errorList != null && !errorList.isEmpty())
			{
				for(Hashtable hashtable : errorList)
				{
					// The stored text was already resolved once when it was recorded, so here it
					// is used as a bundle key a second time.
					String message = rb.getString((String)hashtable.get("ERROR_MESSAGE"));
					// Drops everything from the last dot onward, e.g. "Disk full." becomes "Disk
					// full".
					if(message.indexOf(".")!=-1){
						message=message.substring(0,message.lastIndexOf("."));
					}
					String s = message;
					if(hashtable.get("ERROR_CODE") != null)
					{
						// Each record contributes "message - <code label>:code " with a trailing
						// space, and records are joined with no other separator.
						s = s+" - " +rb.getString("fap.NativeError.Error_Code")+":"+(String)hashtable.get("ERROR_CODE")+" ";
					}
					stringBuilder.append(s);
				}
				return stringBuilder.toString();
			}else
			{
				return null;
			}
		}
		else
		{
			return null;
		}
	}

	/**
	 * Starts with an empty list when nothing has been stored at all, but returns null once records
	 * exist and this key has none.
	 */
	public ArrayList<Hashtable> getErrorList(Object key)
	{
		ArrayList<Hashtable> errorList = new ArrayList<Hashtable>();
		if(errors != null)
		{
			errorList = (ArrayList<Hashtable>)errors.get(key);
		}
		return errorList;
	}

	/**
	 * Appends rather than replaces, so repeated calls with one key build a list whose first entry
	 * is what getError and getSeverityLevel report.
	 */
	public void setErrorList(Object key,String errorSeverity,Object errorCode,Object errorMessage)
	{
		if(errors == null)
		{
			errors = new Hashtable();
		}
		ArrayList<Hashtable> errorList = (ArrayList<Hashtable>)errors.get(key);
		if(errorList == null)
		{
			errorList = new ArrayList<Hashtable>();
		}

		Hashtable errorTable = new Hashtable();
		errorTable.put("ERROR_SEVERITY",errorSeverity);
		if(errorCode != null)
		{
			errorTable.put("ERROR_CODE",errorCode);
		}
		// errorMessage must be a String bundle key; the resolved text is stored, not the key.
		errorTable.put("ERROR_MESSAGE",rb.getString((String)errorMessage));
		errorList.add(errorTable);
		System.out.println("setting error lists : "+errorTable+" for the key : "+key);
		// The list is put back on every call so that a freshly created list gets registered; for
		// an existing list this rewrites the same reference.
		errors.put(key,errorList);

	}

	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		if(errors != null)
		{
			for(Enumeration enumeration = errors.keys(); enumeration.hasMoreElements();)
			{
				// Keys are cast to String here, so this method expects only String keys to have
				// been used with setErrorList.
				String key = (String)enumeration.nextElement();
				ArrayList<Hashtable> list = (ArrayList<Hashtable>)errors.get(key);
				builder.append("key is "+key);
				builder.append("error values = ");
				if(list != null && !list.isEmpty())
				{
					for(Hashtable hashtable : list)
					{
						builder.append("{");
						builder.append("ERROR_SEVERITY : "+hashtable.get("ERROR_SEVERITY"));
						builder.append("ERROR_CODE : "+hashtable.get("ERROR_CODE"));
						builder.append("ERROR_MESSAGE : "+rb.getString((String)hashtable.get("ERROR_MESSAGE")));
						builder.append("}, ");
					}
				}
			}
			return builder.toString();
		}else
		{
			return rb.getString("fap.NativeError.Error_Object_is__null");
		}

	}
}

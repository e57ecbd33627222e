/*
 * Struts message source that answers every key from the shared AdventNetResourceBundle and ignores
 * the requested locale.
 */
package com.calvodex.fap.common.webclient.i18n;

import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;

import java.util.Locale;

import org.apache.struts.util.MessageResources;

public class FAPMessageResources extends MessageResources
{			
	private static FAPMessageResources mr = null;
	public FAPMessageResources()
	{
		// Passes no factory or config, and false for returnNull.
		super(null,null,false);	
	}
	
	public String getMessage(Locale locale, String key)
	{
		String message = AdventNetResourceBundle.getInstance().getString(key);	
		return message;
	}
}

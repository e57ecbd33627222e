/*
 * Caches AdventNetResourceBundle and JsMessage objects per Locale and decides which locale applies
 * to the server and to each client. The User_Locale table maps a login ID to a locale ID, and
 * LocaleDetails maps a locale ID to a language and country; login ID 1 serves as the server entry.
 * For a request, a Locale in the session under USER_LOCALE wins, then the login's stored locale,
 * then login 1's, and finally the request's own locale. setUserLocale stores a choice and puts it
 * in the session so later lookups skip the database.
 */
package com.calvodex.fap.common.server.i18n;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.util.HashMap;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * ResourceBundleMgr class reads the corresponding locale propeties file and
 * cache it. Singleton class.
 * 
 */
public class ResourceBundleMgr
{
	private static volatile ResourceBundleMgr instance = null;

	private HashMap rbLocaleMap = new HashMap();
	private HashMap jsLocaleMap = new HashMap();

	/**
	 * Private constructor for singleton behaviour.
	 */
	private ResourceBundleMgr()
	{
	}

	/**
	 * returns the singleton instance of <code>ResourceBundleMgr</code>
	 * 
	 * @return instance
	 */
	public static ResourceBundleMgr getInstance()
	{
		if (instance == null)
		{
			synchronized (ResourceBundleMgr.class)
			{
				// Second check inside the lock, together with the volatile field, keeps two
				// threads from creating separate instances.
				if (instance == null)
					instance = new ResourceBundleMgr();
			}
		}
		return instance;
	}

	/**
	 * Returns Server Locale Resouce Bundle
	 * @return ResourceBundle
	 */
	public AdventNetResourceBundle getBundle()
	{
		return (getBundle(getServerLocale()));
	}
	
	public AdventNetResourceBundle getBundle(Locale locale)
	{
		AdventNetResourceBundle rb = null;
		try{
			// Lookup and insertion happen under one lock, so a locale's bundle files are read and
			// cached once even under concurrent calls.
			synchronized (rbLocaleMap)
			{
				rb = (AdventNetResourceBundle) rbLocaleMap.get(locale);
				if (rb == null)
				{
					// A locale whose file is missing gets en_US text but is still cached under the
					// requested locale.
					rb = new AdventNetResourceBundle(locale);
					rbLocaleMap.put(locale, rb);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return rb;
	}

	public AdventNetResourceBundle getBundle(HttpServletRequest request)
	{
		Locale locale = null;
		try{
			HttpSession session = request.getSession();
			if (session.getAttribute("USER_LOCALE") != null)
				locale = (Locale) session.getAttribute("USER_LOCALE");
			else
				locale = getClientLocale(1L, request);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return getBundle(locale);
	}

	public void setUserLocale(Long loginId, Long localeId, HttpServletRequest request)
	{
		try
		{
			Criteria crit = new Criteria(Column.getColumn("User_Locale", "LOGIN_ID"), loginId,
					QueryConstants.EQUAL);
			DataObject dObj = CommonUtil.getPersistence().get("User_Locale", crit);
			if (!dObj.isEmpty())
			{
				// Existing rows for the login are removed first so that it keeps a single locale
				// row.
				dObj.deleteRows("User_Locale", crit);
			}
			Row r = new Row("User_Locale");
			r.set("LOGIN_ID", loginId);
			r.set("LOCALE_ID", localeId);
			dObj.addRow(r);

			// The deletion and the new row are written together in one update.
			CommonUtil.getPersistence().update(dObj);

			// The session is updated only if the database update did not throw, because an
			// exception skips these lines.
			Locale locale = getLocale(localeId);
			request.getSession().setAttribute("USER_LOCALE", locale);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public String getJsMessage(Locale locale)
	{
		String jsMessage = "";
		try{
			JsMessage jsBundleObj;
			synchronized (jsLocaleMap)
			{
				jsBundleObj = (JsMessage)jsLocaleMap.get(locale);
				if(jsBundleObj == null)
				{
					jsBundleObj = new JsMessage(locale);
					jsLocaleMap.put(locale, jsBundleObj);
				}
			}
			// Only the JsMessage object is cached; the JavaScript text is rebuilt on every call.
			jsMessage = jsBundleObj.getString();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return jsMessage;

	}

	public void updateLocaleDetails(Long localeId, String language, String country)
	{
		try
		{
			Criteria crit = new Criteria(Column.getColumn("LocaleDetails", "LOCALE_ID"), localeId,
					QueryConstants.EQUAL);
			DataObject dObj = CommonUtil.getPersistence().get("LocaleDetails", crit);
			// An unknown locale ID leaves the table unchanged.
			if (!dObj.isEmpty())
			{
				Row r = dObj.getFirstRow("LocaleDetails");
				r.set("LOCALE_LANGUAGE", language);
				r.set("LOCALE_COUNTRY", country);
				dObj.updateRow(r);
				CommonUtil.getPersistence().update(dObj);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public Locale getServerLocale()
	{
		Locale locale = null;
		Long localeId = getUserLocaleId(1L);
		// Both 0 and the -1 sentinel from getUserLocaleId mean that no locale is stored, so the
		// JVM default is used.
		if ((localeId != 0L) && (localeId != -1L))
		{
			locale = getLocale(localeId);
		}
		else
		{
			locale = Locale.getDefault();
		}
		return locale;
	}

	public Locale getClientLocale(HttpServletRequest request)
	{
		HttpSession session = request.getSession();
		Locale locale = (Locale) session.getAttribute("USER_LOCALE");
		if (locale == null)
		{
			// The login ID may be null here; getClientLocaleId then falls back to login 1's
			// locale.
			Long loginId = (Long)request.getSession().getAttribute("FAP_SESSION_LOGIN_ID");
			return getClientLocale(loginId, request);
		}
		else
		{
			return locale;
		}
	}

	public Locale getClientLocale(Long loginId, HttpServletRequest request)
	{
		Locale locale = null;
		try{
			Long localeId = getClientLocaleId(loginId);
			if ((localeId != 0L) && (localeId != -1L))
				locale = getLocale(localeId);
			else
				locale = request.getLocale();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return locale;
	}

	public Long getUserLocaleId(Long loginId)
	{
		// -1 is returned when the login has no row or the query throws.
		Long localeId = -1L;
		try
		{
			Criteria crit = new Criteria(Column.getColumn("User_Locale", "LOGIN_ID"), loginId,
					QueryConstants.EQUAL);
			DataObject dObj = CommonUtil.getPersistence().get("User_Locale", crit);
			if (!dObj.isEmpty())
			{
				Row r = dObj.getFirstRow("User_Locale");
				localeId = (Long) r.get("LOCALE_ID");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return localeId;
	}

	private Locale getLocale(Long localeId)
	{
		// en_US is returned when the ID has no LocaleDetails row or the query fails.
		Locale locale = new Locale("en", "US");
		try
		{
			Criteria crit = new Criteria(Column.getColumn("LocaleDetails", "LOCALE_ID"), localeId,
					QueryConstants.EQUAL);
			DataObject dObj = CommonUtil.getPersistence().get("LocaleDetails", crit);
			if (!dObj.isEmpty())
			{
				Row r = dObj.getFirstRow("LocaleDetails");
				String language = (String) r.get("LOCALE_LANGUAGE");
				String country = (String) r.get("LOCALE_COUNTRY");
				if ((country != null) && (!(country.equals(""))))
				{
					locale = new Locale(language, country);
				}
				else
				{
					locale = new Locale(language);
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return locale;
	}

	public Long getClientLocaleId(Long loginId)
	{
		Long localeId = getUserLocaleId(loginId);
		// Example: login 42 without a row takes login 1's locale ID; login 1 without a row keeps
		// -1, so callers fall back to the request locale.
		if ((localeId == -1L)&&((loginId==null)||(loginId!=1L)))
		{
			localeId = getUserLocaleId(1L);
		}
		return localeId;
	}

}

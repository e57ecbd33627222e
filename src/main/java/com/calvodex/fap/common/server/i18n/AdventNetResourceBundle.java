package com.calvodex.fap.common.server.i18n;

import com.calvodex.ads.fw.i18n.ADSResourceBundle;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * AdventNetResourceBundle class is used to read the Properies File. Constructor
 * accepts locale as input. The keys and values in Properties file is stored in
 * HashMap. This Class contains the implementations of ResourceBundle key and
 * value parameters are of type Object, but properies file may contain only
 * String value.
 * 
 * 
 */
public class AdventNetResourceBundle extends ADSResourceBundle
{

	/**
	 * HashMap for storing keys and values of Properies
	 */
	private HashMap resBund = null;

	private static AdventNetResourceBundle adventNetResourceBundle = null;

	/**
	 * The shared instance comes from the no-argument constructor. It loads no file, so every
	 * lookup returns its key.
	 */
	public static AdventNetResourceBundle getInstance()
	{
		if (adventNetResourceBundle == null)
			synchronized (AdventNetResourceBundle.class)
			{
				adventNetResourceBundle = new AdventNetResourceBundle();
			}
		return adventNetResourceBundle;
	}

	public AdventNetResourceBundle()
	{
	}

	/**
	 * Constructor AdventNetResourceBundle is used to load the Properies file
	 * and stores the key-value pair to an instance HashMap. file format:
	 * "baseFileName"_"languageCode"_"countryCode".properties Each will contain
	 * 2 Character String.
	 * 
	 * @param locale
	 */
	public AdventNetResourceBundle(Locale locale)
	{
		FileInputStream stream = null;
		FileInputStream Rulestream = null;
		try
		{
			// server.dir takes precedence. Otherwise the parent of the working directory is used,
			// e.g. /srv/app/bin gives /srv/app/bin/../.
			String serverDir = System.getProperty("server.dir");
			if(serverDir == null){
				serverDir = System.getProperty("user.dir") + File.separator +".." + File.separator;
			}
			String resourceFileName = serverDir+ File.separator + "resources" + File.separator
					+ "fap" + File.separator + getLocaleFile("ApplicationResources", locale);
			File propFile = new File(resourceFileName);
			// A locale with no file of its own falls back to the en_US file.
			if (propFile.exists() == false)
			{
				resourceFileName = serverDir + File.separator + "resources" + File.separator
						+ "fap" + File.separator + "ApplicationResources_en_US.properties";
			}

			stream = new FileInputStream(resourceFileName);
			Properties resBundTemp = new Properties();
			resBundTemp.load(stream);

			// Rule variables
			resourceFileName = serverDir + File.separator + "resources" + File.separator
					+ "fap" + File.separator + "ApplicationResources_Rule_Variables.properties";
			Rulestream = new FileInputStream(resourceFileName);
			resBundTemp.load(Rulestream);

			// Stays null if any load above throws. Lookups then return the key itself.
			resBund = new HashMap();

			Set propertySet = resBundTemp.entrySet();
			Iterator setItr = propertySet.iterator();

			while (setItr.hasNext())
			{
				Map.Entry entry = (Map.Entry) setItr.next();
				resBund.put(entry.getKey(), entry.getValue());
			}
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeQuietly(stream);
			closeQuietly(Rulestream);
		}
	}

	private static void closeQuietly(FileInputStream s)
	{
		if (s == null)
		{
			return;
		}
		try
		{
			s.close();
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * This Method will return the value object for the given key. If the given
	 * key is not associated with any value then the key will be return as value
	 */
	@Override
	public Object handleGetObject(String key)
	{
		if (resBund == null)
		{
			return key;
		}
		// An empty value counts as missing, so the key is shown instead of a blank.
		if (resBund.get(key) == null || "".equals(resBund.get(key)))
		{
			return key;
		}
		return resBund.get(key);
	}

	/**
	 * This Method will return the value object for the given key. If the given
	 * key is not associated with any value then the key will be return as value
	 */
	public String handleGetObject(String key, String[] values)
	{
		if (resBund == null)
		{
			return key;
		}
		if (resBund.get(key) == null || "".equals(resBund.get(key)))
		{
			return key;
		}
		String keyValue = (String) resBund.get(key);
		// Each {i} is replaced by values[i] at every occurrence. E.g. "{0} of {1}" with ["3","5"]
		// gives "3 of 5". Placeholders past values.length are left as written.
		for (int i = 0; i < values.length; i++)
		{
			keyValue = keyValue.replace("{" + i + "}", values[i]);
		}
		return keyValue;
	}
	
	/**
	 * This method will return an enumeration of all the keys in the resource
	 * bundle.
	 */
	@Override
	public Enumeration getKeys()
	{
		return Collections.enumeration(resBund.keySet());
	}

	/**
	 * By default used to find ApplicationResources_en_US.properties file. For
	 * other locale value eg for fr_CA locale, it provides
	 * ApplicationResources_fr_CA.properties
	 * 
	 * @param fName
	 *            baseFileName
	 * @param locale
	 * @return resourceFileName
	 */
	public String getLocaleFile(String fName, Locale locale)
	{
		String file = fName + ".properties";
		try
		{
			String language = locale.getLanguage();
			String country = locale.getCountry();
			// Locale.getCountry() gives "" when there is no country, e.g. fr yields
			// ApplicationResources_fr.properties.
			if ((country != null) && (!(country.equals(""))))
			{
				file = fName + "_" + language + "_" + country + ".properties";
			}
			else
			{
				file = fName + "_" + language + ".properties";
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return file;
	}
}

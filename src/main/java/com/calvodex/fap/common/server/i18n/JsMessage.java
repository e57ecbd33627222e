/*
 * Loads the script message properties for a locale from the server's jsMessage resource folder and
 * renders them as a JavaScript object literal. The constructor builds the file name from the
 * locale and falls back to the en_US file when the locale-specific file is absent. getString walks
 * every key and writes key: "value" pairs, escaping each value with escapeJs.
 */
package com.calvodex.fap.common.server.i18n;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

/**
 * JsMessage class convert the message resource bundle values for the given locale
 * in javascript format.
 *
 */
public class JsMessage {

	private Properties jsProps = null;

	/**
	 * Constructor: This will load the script_message bundle for given locale.
	 * @param locale
	 */
	public JsMessage(Locale locale){
		// Example: fr_CA gives ApplicationResources_script_fr_CA, and a locale with only fr gives
		// ApplicationResources_script_fr.
		String fileName = "ApplicationResources_script";
		try{
			String language = locale.getLanguage();
			String country = locale.getCountry();
			if((country != null) && (!(country.equals("")))){
				fileName = fileName+"_"+language+"_"+country;
			}
			else{
				fileName = fileName+"_"+language;
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		FileInputStream stream = null;
		try {
			String resourceFileName = System.getProperty("server.dir") 
			+ File.separator + "resources" + File.separator 
			+ "adap" +File.separator + "jsMessage" + File.separator 
			+ fileName + ".properties";
			File propFile = new File(resourceFileName);
			if(propFile.exists() == false){
				resourceFileName = System.getProperty("server.dir") 
				+ File.separator + "resources" + File.separator 
				+ "adap" +File.separator + "jsMessage" + File.separator 
				+ "ApplicationResources_script_en_US.properties";
			}
			stream = 
				new FileInputStream(resourceFileName);
			// If the file cannot be opened, jsProps stays null; getString then fails at keys()
			// before appending anything and returns an empty string.
			jsProps = new Properties();
			jsProps.load(stream);
		}
		catch (Exception e) {
			e.printStackTrace();
		} 
		finally{
			try{
				if(stream != null)
					stream.close();
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * converts the java bundle format into Javascript bundle format.
	 * 
	 * @return javascript format value.
	 */
	public String getString(){
		StringBuffer buff = new StringBuffer();
		try {
			Enumeration keys = jsProps.keys();
			buff.append("({");
			while(keys.hasMoreElements()){
				String key = (String) keys.nextElement();
				// Keys are written unquoted and unescaped; only values pass through escapeJs. Pair
				// order follows the Properties enumeration, not the file.
				buff.append(key + ": \""+escapeJs(jsProps.getProperty(key))+"\"");
				// The separator is added only when another key follows, so there is no trailing
				// comma.
				if(keys.hasMoreElements())
					buff.append(", ");
			}
			buff.append("})");


		} catch (Exception e) {
			e.printStackTrace();
		} 
		return buff.toString();
	}

	/**
	 * Escapes a value for use inside a double-quoted javascript string literal.
	 */
	private static String escapeJs(String value){
		if(value == null)
			return value;
		StringBuffer out = new StringBuffer();
		for(int i = 0; i < value.length(); i++){
			char c = value.charAt(i);
			if(c == '\\') out.append("\\\\");
			else if(c == '"') out.append("\\\"");
			else if(c == '\n') out.append("\\n");
			else if(c == '\r') out.append("\\r");
			else if(c == 0x2028 || c == 0x2029) out.append("\\u" + Integer.toHexString(c));
			else out.append(c);
		}
		return out.toString();
	}
}

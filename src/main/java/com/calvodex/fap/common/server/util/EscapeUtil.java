/*
 * Escapes text for HTML, XML, JavaScript, regex, SQL literals, LIKE patterns and command lines by
 * replacing single characters with strings. Each context is a pair of parallel arrays: a char
 * array to match, and a String array whose entry at the same index is the replacement. The public
 * esc methods pick a pair and call replaceCharExcludeNumbersFromCheck. That method returns Number
 * and Boolean values as plain text and sends everything else to replaceChar. escSplCharsAsSQL also
 * picks its pair from the database server name, which is read once when the class loads.
 */
package com.calvodex.fap.common.server.util;

public class EscapeUtil {
	
	/**
	 * The char at index i is replaced by the string at index i of REPL_SPECIALCHARS_HTML, so both
	 * arrays must keep the same length and order; the same holds for every pair below.
	 */
	public static final char[] SPECIALCHARS_HTML = {'&','\'','"','<','>'};
	/**
	 * The single quote becomes the numeric reference &#39; here, while the XML pair uses &apos;.
	 */
	public static final String[] REPL_SPECIALCHARS_HTML = {"&amp;","&#39;","&quot;","&lt;","&gt;"};
	
	public static final char[] LIKE_SPECIALCHARS_SQL = {'\'','%','_','\\','"'};
	public static final String[] LIKE_REPL_SPECIALCHARS_SQL = {"\\'","\\%","\\_","\\\\\\\\","\\\""};
	
	public static final char[] IN_SPECIALCHARS_SQL = {'\'','\\','"'};
	public static final String[] IN_REPL_SPECIALCHARS_SQL = {"\\'","\\\\","\\\""};

	
	public static final char[] JS_SPECIALCHARS = {'\r','\n','"','\'','/','\\'};
	public static final String[] JS_REPL_SPECIALCHARS = {"\\r","\\n","\\\"","\\'","\\/","\\\\"};
	
	public static final char[] REGEX_SPECIALCHARS = {'\\','(','[','{','^','$','|',')','?','*','+','.'};
	public static final String[] REGEX_REPL_SPECIALCHARS = {"\\\\","\\(","\\[","\\{","\\^","\\$","\\|","\\)","\\?","\\*","\\+","\\."};
	
	public static final char[] SPECIALCHARS_XML = {'&','\'','"','<','>'};
	public static final String[] REPL_SPECIALCHARS_XML = {"&amp;","&apos;","&quot;","&lt;","&gt;"};
	
				
	/**
	 * Equality escaping for MSSQL only doubles the single quote, so it's becomes it''s.
	 */
	public static final char[] EQUAL_SPECIALCHARS_MSSQL = {'\''};
	public static final String[] EQUAL_REPL_SPECIALCHARS_MSSQL = {"''"};
	
				
	public static final char[] LIKE_SPECIALCHARS_MSSQL = {'\'','%','"'};
	public static final String[] LIKE_REPL_SPECIALCHARS_MSSSQL = {"''","\\%","\\\""};
	
	public static final char[] LIKE_SPECIALCHARS_PGSQL = {'\\','\'','%','"','_'};
	public static final String[] LIKE_REPL_SPECIALCHARS_PGSSQL = {"\\\\","''","\\%","\\\"","\\_"};
	
	public static final char[] IN_SPECIALCHARS_PGSQL = {'\'','\\','"'};
	public static final String[] IN_REPL_SPECIALCHARS_PGSQL = {"''","\\\\","\\\""};
	
	public static final char[] IN_SPECIALCHARS_MSSQL = {'\'','"'};
	public static final String[] IN_REPL_SPECIALCHARS_MSSQL = {"''","\""};
	
	public static final char[] CMD_PASS_SPECIALCHARS = {'\\','\"','<','>','^','&','|'};
	/**
	 * A caret goes before each command-line metacharacter, and a double quote becomes four double
	 * quotes.
	 */
	public static final String[] CMD_REPL_PASS_SPECIALCHARS = {"^\\","\"\"\"\"","^<","^>","^^","^&","^|"};

	public static final char[] IN_SPECIALCHARS_JAVA = {'"'};
	public static final String[] IN_REPL_SPECIALCHARS_JAVA = {"\\\""};
	
	public static final char[] LIKE_SPECIALCHARS_MICKEY = {'\\'};
	public static final String[] LIKE_REPL_SPECIALCHARS_MICKEY = {"\\\\"};



	/**
	 * escSplCharsAsSQL compares this value case-insensitively with mssql and mysql; any other name
	 * falls back to the PostgreSQL arrays.
	 */
	private static String dbName = CommonUtil.getDBServerName();
	
	public static String replaceCharExcludeNumbersFromCheck(Object str,char[] matchChar, String[] replaceStr){
		if(str == null){
			return null;
		}
	// Numbers and Booleans are returned as their String.valueOf text without scanning, so Integer
	// 42 gives "42".
	if (str instanceof Number || str instanceof Boolean) {
	        return String.valueOf(str);
	} else {
	    return replaceChar(str, matchChar, replaceStr);
	}
	}
	
	/**
	 * Scans the input once, left to right. Each matched character is replaced exactly once, so the
	 * inserted text is never escaped again. For example, "a<b" with the HTML arrays gives
	 * "a&lt;b". If nothing matches, no builder is created and the original string comes back.
	 */
	public static  String replaceChar(Object str,char[] matchChar, String[] replaceStr){
		if(str == null){
			return null;
		}
		// Non-string objects are escaped through their String.valueOf text.
		String strToEsc = String.valueOf(str);
        StringBuilder sbf=null;
    	int length = strToEsc.length();
        int splSize=matchChar.length;
        for (int i = 0; i < length; i++) {
            char ch = strToEsc.charAt(i);
            boolean isMatch =false;
            // A linear search of the match array in which the first matching index wins.
            for (int j=0;j<splSize;j++) {
                if (matchChar[j]==ch) {
                    // The builder is created lazily on the first match; the unmatched prefix
                    // before i has not been appended yet, so it is copied here.
                    if(sbf==null){
                        // The capacity is only a starting size; StringBuilder grows if the
                        // replacements are longer.
                        sbf=new StringBuilder(strToEsc.length()+10); // getting extra padding just in case
                        sbf.append(strToEsc.substring(0, i));
                    }
                    sbf.append(replaceStr[j]);
                    isMatch=true;
                    break;
                }
            }
            // Once a builder exists, every unmatched character must be copied, or it would be lost
            // from the result.
            if(!isMatch && sbf!=null){
                sbf.append(ch);
            }
        }
        return sbf!=null?sbf.toString():strToEsc;
	}
	public static String escSplCharsAsHTML(Object str){
		return replaceCharExcludeNumbersFromCheck((str), SPECIALCHARS_HTML, REPL_SPECIALCHARS_HTML);
	}
	public static String escSplCharsAsSQLForLike(Object str){
		// This always uses the PostgreSQL LIKE arrays, whatever dbName is; for example 50%_a
		// becomes 50\%\_a.
		return replaceCharExcludeNumbersFromCheck((str), LIKE_SPECIALCHARS_PGSQL, LIKE_REPL_SPECIALCHARS_PGSSQL);
	}
	public static String escSplCharsAsSQLForLikeMickey(Object str){
		return replaceCharExcludeNumbersFromCheck((str), LIKE_SPECIALCHARS_MICKEY, LIKE_REPL_SPECIALCHARS_MICKEY);
	}
	//non-numberic values should be escaped in IN condition
	public static String escSplCharsAsSQL(Object str){ 
		// With mssql, a single quote is doubled, so it's becomes it''s.
		if(dbName.equalsIgnoreCase("mssql")){
			return replaceCharExcludeNumbersFromCheck((str), IN_SPECIALCHARS_MSSQL, IN_REPL_SPECIALCHARS_MSSQL);
		}
		else if(dbName.equalsIgnoreCase("mysql")){
			return replaceCharExcludeNumbersFromCheck((str), IN_SPECIALCHARS_SQL, IN_REPL_SPECIALCHARS_SQL);
		}
		else{
			return replaceCharExcludeNumbersFromCheck((str), IN_SPECIALCHARS_PGSQL, IN_REPL_SPECIALCHARS_PGSQL);
		}
	}
	public static String escSplCharsAsJS(Object str){ //No I18N
		return replaceCharExcludeNumbersFromCheck((str), JS_SPECIALCHARS, JS_REPL_SPECIALCHARS);
	}
	public static String escSplCharsAsXML(Object str){ //No I18N
		return replaceCharExcludeNumbersFromCheck((str), SPECIALCHARS_XML, REPL_SPECIALCHARS_XML);
	}
	public static String escRegExCharAsJavaString(Object str){ //No I18N
		return replaceCharExcludeNumbersFromCheck((str), REGEX_SPECIALCHARS, REGEX_REPL_SPECIALCHARS);
	}
	/**
	 * The JS pass runs before the HTML pass, so the quotes it leaves are then HTML-escaped. For
	 * example, a single quote becomes \&#39;.
	 */
	public static String escSplCharsAsJSThenHtml(Object str){
		if(str == null)
		{
		return null;
		}
		// Booleans are not short-circuited here, but both passes leave true and false unchanged
		// anyway.
		if(str instanceof Number){
			return String.valueOf(str);
		}
		String val=escSplCharsAsJS(str);
		return escSplCharsAsHTML(val);
	}
	
	public static String escSplCharsForCmdPass(Object str){
		return replaceCharExcludeNumbersFromCheck((str), CMD_PASS_SPECIALCHARS, CMD_REPL_PASS_SPECIALCHARS);
	}
	
	public static String escSplCharsForNetUse(Object str) {
		// Only double quotes are escaped, each becoming a backslash and a quote.
		return replaceCharExcludeNumbersFromCheck((str), IN_SPECIALCHARS_JAVA, IN_REPL_SPECIALCHARS_JAVA);
	}
	
	public static String escSplCharsAsMSSQL(Object str){ 
		return replaceCharExcludeNumbersFromCheck((str), EQUAL_SPECIALCHARS_MSSQL, EQUAL_REPL_SPECIALCHARS_MSSQL);
	}
	
	/**
	 * Checks whether the value is a list of numbers, i.e. contains only digits,
	 * "-", spaces and the given separator character.
	 * @param value the value to check
	 * @param sepChar the separator between the numbers
	 */
	public static boolean isListOfLongNumbers(String value, char sepChar) {
		// value must not be null; an empty string returns true because the loop never runs.
		int j=value.length();
		for(int i=0; i<j; i++) {
			char c = value.charAt(i);
			// 48 to 57 are the digits 0 to 9, 45 is '-' and 32 is a space; with ',' as the
			// separator, "12, -3" passes and "1.5" fails.
			if( (c < 48 || c > 57) && c != 45 && c != sepChar && c != 32) {
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 * The private constructor stops instantiation, since every member is static.
	 */
	private EscapeUtil() {}
	
}

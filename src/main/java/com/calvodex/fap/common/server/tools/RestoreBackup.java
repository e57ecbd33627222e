package com.calvodex.fap.common.server.tools;

import com.calvodex.fap.auditing.server.util.MoveRecreateTableHandler;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RestoreBackup {

	/**
	 * CREATE TABLE for the lookup table, copied from the base table's definition with the table
	 * name (and names built on it, such as the primary key) changed. Null when the base table has
	 * no definition.
	 */
	public String constructQuery(String lookupTableName, String baseTableName) {
		String syntax = MoveRecreateTableHandler.getInstance().getPSQLCreateTableSyntax(baseTableName, CommonUtil.getDBServerName());
		if (syntax == null) {
			return null;
		}
		return syntax.replaceAll("(?i)(?<![A-Za-z0-9])" + Pattern.quote(baseTableName) + "(?![A-Za-z0-9])", Matcher.quoteReplacement(lookupTableName));
	}
}

// Stand-in for the outside framework's account store reader over the Aaa* tables.
package com.adventnet.authentication.util;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.WritableDataObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class AuthDBUtil
{
	// parent table, joined table, join column; the first three joins are inner joins
	private static final String[][] ACCOUNT_JOINS = {
		{"AaaLogin", "AaaUser", "USER_ID"}, {"AaaLogin", "AaaAccount", "LOGIN_ID"}, {"AaaAccount", "AaaService", "SERVICE_ID"},
		{"AaaLogin", "AaaUserStatus", "USER_ID"}, {"AaaAccount", "AaaAccountStatus", "ACCOUNT_ID"},
		{"AaaAccount", "AaaAccAdminProfile", "ACCOUNTPROFILE_ID"}, {"AaaAccount", "AaaAccPassword", "ACCOUNT_ID"},
		{"AaaAccPassword", "AaaPassword", "PASSWORD_ID"}, {"AaaPassword", "AaaPasswordStatus", "PASSWORD_ID"},
		{"AaaPassword", "AaaPasswordProfile", "PASSWDPROFILE_ID"}, {"AaaAccount", "AaaAuthorizedRole", "ACCOUNT_ID"},
		{"AaaAuthorizedRole", "AaaRole", "ROLE_ID"}, {"AaaAccount", "AaaAccBadLoginStatus", "ACCOUNT_ID"}};

	/** The account of a login name (any case) in a domain for a service, with its user, password, status, profile and role rows; empty when there is none. */
	public static DataObject getAccountDO(String loginName, String serviceName, String domainName) throws DataAccessException
	{
		Object loginId = query("SELECT l.LOGIN_ID FROM AaaLogin l JOIN AaaAccount a ON a.LOGIN_ID = l.LOGIN_ID JOIN AaaService s ON s.SERVICE_ID = a.SERVICE_ID"
				+ " WHERE LOWER(l.NAME) = LOWER(?) AND LOWER(l.DOMAINNAME) = LOWER(?) AND s.NAME = ?", loginName, domainName, serviceName);
		if (loginId == null) {
			return new WritableDataObject();
		}
		SelectQuery query = new SelectQueryImpl(Table.getTable("AaaLogin"));
		for (int i = 0; i < ACCOUNT_JOINS.length; i++) {
			String[] join = ACCOUNT_JOINS[i];
			query.addJoin(new Join(join[0], join[1], new String[] {join[2]}, new String[] {join[2]}, i < 3 ? Join.INNER_JOIN : Join.LEFT_JOIN));
		}
		query.setCriteria(new Criteria(Column.getColumn("AaaLogin", "LOGIN_ID"), loginId, QueryConstants.EQUAL));
		query.addSelectColumn(Column.getColumn(null, "*"));
		return ((Persistence) BeanUtil.lookup("Persistence")).get(query);
	}

	/** The column value of the first row of table whose criteriaColumn equals value, or null. */
	public static Object getObject(String table, String column, String criteriaColumn, Object value)
	{
		return query("SELECT " + column + " FROM " + table + " WHERE " + criteriaColumn + " = ?", value);
	}

	static Object query(String sql, Object... params)
	{
		try (Connection con = RelationalAPI.getInstance().getConnection(); PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getObject(1) : null;
			}
		} catch (Exception e) {
			throw new IllegalStateException(sql, e);
		}
	}
}

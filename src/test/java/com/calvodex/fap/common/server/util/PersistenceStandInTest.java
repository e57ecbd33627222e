package com.calvodex.fap.common.server.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.PersistenceInitializer;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.internal.UniqueValueHolder;
import com.adventnet.persistence.xml.Xml2DoConverter;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The persistence stand-in through the program's own entry points (CommonUtil, DBObjectUtil). */
class PersistenceStandInTest {

	private static boolean ownUVHValues;

	@BeforeAll
	static void createTables() throws Exception {
		String home = System.getProperty("server.home", System.getProperty("user.dir"));
		if (new File(home, "conf/schema.sql").exists()) {
			PersistenceInitializer.initialize(home);
		}
		try (Connection c = RelationalAPI.getInstance().getConnection(); Statement s = c.createStatement()) {
			try (ResultSet rs = c.getMetaData().getTables(null, c.getSchema(), "uvhvalues", null)) {
				ownUVHValues = !rs.next();
			}
			s.execute("CREATE TABLE IF NOT EXISTS UVHValues (PATTERN VARCHAR(255) PRIMARY KEY, TABLE_NAME VARCHAR(100), GENERATED_VALUE BIGINT)");
			s.execute("DELETE FROM UVHValues WHERE PATTERN LIKE 'PtSeed%'");
			s.execute("DROP TABLE IF EXISTS PT_Emp, PT_Dept, PT_Item");
			s.execute("CREATE TABLE PT_Item (ITEM_ID BIGSERIAL PRIMARY KEY, NAME CITEXT NOT NULL, QTY INTEGER, ACTIVE BOOLEAN DEFAULT TRUE)");
			s.execute("CREATE TABLE PT_Dept (DEPT_ID BIGSERIAL PRIMARY KEY, NAME VARCHAR(50))");
			s.execute("CREATE TABLE PT_Emp (EMP_ID BIGSERIAL PRIMARY KEY, DEPT_ID BIGINT REFERENCES PT_Dept, NAME VARCHAR(50), SALARY BIGINT)");
		}
	}

	@AfterAll
	static void dropTables() throws Exception {
		try (Connection c = RelationalAPI.getInstance().getConnection(); Statement s = c.createStatement()) {
			s.execute("DROP TABLE IF EXISTS PT_Emp, PT_Dept, PT_Item");
			s.execute(ownUVHValues ? "DROP TABLE UVHValues" : "DELETE FROM UVHValues WHERE PATTERN LIKE 'PtSeed%'");
		}
	}

	@Test
	void dataObjectRoundTrip() throws Exception {
		Persistence persistence = CommonUtil.getPersistence();
		DataObject dObj = persistence.constructDataObject();
		Row row = new Row("PT_Item");
		UniqueValueHolder id = (UniqueValueHolder) row.get("ITEM_ID");
		row.set("NAME", "alpha");
		row.set("QTY", 3);
		dObj.addRow(row);
		persistence.add(dObj);
		assertTrue(id.getValue() instanceof Long);
		assertEquals(id.getValue(), row.get("item_id"));
		assertEquals(Boolean.TRUE, row.get("ACTIVE"));

		Criteria byName = new Criteria(Column.getColumn("PT_Item", "NAME"), "ALPHA", QueryConstants.EQUAL);
		DataObject stored = persistence.get("PT_Item", byName);
		Row first = stored.getFirstRow("PT_Item");
		first.set("QTY", 5);
		stored.updateRow(first);
		persistence.update(stored);
		assertEquals(5, persistence.get("PT_Item", byName).getFirstRow("PT_Item").get("QTY"));

		Row change = new Row("PT_Item");
		change.set("ITEM_ID", id.getValue());
		change.set("QTY", 7);
		CommonUtil.addOrUpdateRow("ITEM_ID", id.getValue(), change, "PT_Item");
		Row merged = persistence.get("PT_Item", byName).getFirstRow("PT_Item");
		assertEquals(7, merged.get("QTY"));
		assertEquals("alpha", merged.get("NAME"));

		stored = persistence.get("PT_Item", byName);
		stored.deleteRow(stored.getFirstRow("PT_Item"));
		persistence.update(stored);
		assertTrue(persistence.get("PT_Item", byName).isEmpty());
	}

	@Test
	void joinWithCriteriaAndSort() throws Exception {
		Persistence persistence = CommonUtil.getPersistence();
		DataObject dObj = persistence.constructDataObject();
		String[][] staff = {{"Engineering", "ann", "300"}, {"Engineering", "bob", "100"}, {"Sales", "cid", "200"}, {"Engineering", "dee", "50"}};
		for (String[] s : staff) {
			Row dept = dObj.getRow("PT_Dept", new Criteria(Column.getColumn("PT_Dept", "NAME"), s[0], QueryConstants.EQUAL));
			if (dept == null) {
				dept = new Row("PT_Dept");
				dept.set("NAME", s[0]);
			}
			Row emp = new Row("PT_Emp");
			// the employee is listed before its department: the add waits for the department's id
			emp.set("DEPT_ID", dept.get("DEPT_ID"));
			emp.set("NAME", s[1]);
			emp.set("SALARY", Long.valueOf(s[2]));
			dObj.addRow(emp);
			if (dObj.getRow("PT_Dept", new Criteria(Column.getColumn("PT_Dept", "NAME"), s[0], QueryConstants.EQUAL)) == null) {
				dObj.addRow(dept);
			}
		}
		persistence.add(dObj);

		SelectQuery query = new SelectQueryImpl(Table.getTable("PT_Emp"));
		query.addJoin(new Join("PT_Emp", "PT_Dept", new String[] {"DEPT_ID"}, new String[] {"DEPT_ID"}, Join.INNER_JOIN));
		query.addSelectColumn(Column.getColumn(null, "*"));
		query.setCriteria(new Criteria(Column.getColumn("PT_Dept", "NAME"), "*GINEER*", QueryConstants.LIKE, false)
				.and(new Criteria(Column.getColumn("PT_Emp", "SALARY"), 100L, 4)));
		query.addSortColumn(new SortColumn("PT_Emp", "SALARY", false));
		DataObject result = persistence.get(query);
		List<Object> names = new ArrayList<Object>();
		for (Iterator it = result.getRows("PT_Emp"); it.hasNext();) {
			names.add(((Row) it.next()).get("NAME"));
		}
		assertEquals(List.of("ann", "bob"), names);
		assertEquals(1, result.size("PT_Dept"));
		assertEquals("Engineering", result.getFirstRow("PT_Dept").get("NAME"));

		SelectQuery count = new SelectQueryImpl(Table.getTable("PT_Emp"));
		count.addSelectColumn(Column.getColumn(null, "*").count());
		count.setCriteria(new Criteria(Column.getColumn("PT_Emp", "NAME"), new String[] {"bob", "cid", "zed"}, QueryConstants.IN));
		try (Connection c = RelationalAPI.getInstance().getConnection()) {
			DataSet ds = RelationalAPI.getInstance().executeQuery(count, c);
			assertTrue(ds.next());
			assertEquals(Integer.valueOf(2), ds.getValue(1));
			ds.close();
		}
	}

	@Test
	void seedPatternReadBackThroughDBObjectUtil(@TempDir Path seedDir) throws Exception {
		Files.writeString(seedDir.resolve("10-test.xml"), "<data>\n"
				+ "  <PT_Emp DEPT_ID=\"PtSeedDept:DEPT_ID:1\" NAME=\"eve\" SALARY=\"10\"/>\n"
				+ "  <PT_Dept DEPT_ID=\"PtSeedDept:DEPT_ID:1\" NAME=\"Seeded\"/>\n</data>\n");
		CommonUtil.getPersistence().add(Xml2DoConverter.transform(seedDir.toString()));

		Long id = DBObjectUtil.getUVHValues("PT_Dept", "PtSeedDept:DEPT_ID:1");
		assertNotNull(id);
		Criteria seeded = new Criteria(Column.getColumn("PT_Dept", "NAME"), "Seeded", QueryConstants.EQUAL);
		assertEquals(id, CommonUtil.getPersistence().get("PT_Dept", seeded).getFirstRow("PT_Dept").get("DEPT_ID"));
		Criteria eve = new Criteria(Column.getColumn("PT_Emp", "NAME"), "eve", QueryConstants.EQUAL);
		assertEquals(id, CommonUtil.getPersistence().get("PT_Emp", eve).getFirstRow("PT_Emp").get("DEPT_ID"));
	}
}

// Stand-in for the outside framework's XML-to-rows reader. Format: any root element, one child element per
// row, <TableName COLUMN="value" .../>. A value "Table:COLUMN:n" in a generated column names that row's new
// id; the same value in another column stands for that id (ids of earlier loads come from UVHValues).
// Given the seed directory, all its *.xml files are read in name order and each pattern is also recorded
// in UVHValues when the rows are added.
package com.adventnet.persistence.xml;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.adventnet.persistence.internal.UniqueValueHolder;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class Xml2DoConverter
{
	private static final String PATTERN = "[^:\\s]+:[^:\\s]+:[^:\\s]+";

	/** Relative paths are taken from server.home/bin when the file is there (the code names "..\\conf\\..."). */
	public static DataObject transform(String path) throws IOException, SAXException
	{
		File f = new File(path.replace('\\', '/'));
		File inBin = new File(new File(System.getProperty("server.home", "."), "bin"), f.getPath());
		if (!f.isAbsolute() && inBin.exists()) {
			f = inBin;
		}
		boolean seed = f.isDirectory();
		File[] files = seed ? f.listFiles((d, n) -> n.endsWith(".xml")) : new File[] {f};
		Arrays.sort(files);
		DataObject d = new WritableDataObject();
		Map<String, Object> ids = new HashMap<>();
		List<Object[]> values = new ArrayList<>();
		try {
			for (File file : files) {
				Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
				for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n.getNodeType() != Node.ELEMENT_NODE) {
						continue;
					}
					Row r = new Row(n.getNodeName());
					NamedNodeMap a = n.getAttributes();
					for (int i = 0; i < a.getLength(); i++) {
						Attr at = (Attr) a.item(i);
						String v = at.getValue();
						if (r.get(at.getName()) instanceof UniqueValueHolder && v.matches(PATTERN)) {
							ids.put(v, r.get(at.getName()));
							if (seed) {
								Row u = new Row("UVHValues");
								u.set("PATTERN", v);
								u.set("TABLE_NAME", n.getNodeName());
								u.set("GENERATED_VALUE", r.get(at.getName()));
								values.add(new Object[] {u});
							}
						} else {
							values.add(new Object[] {r, at.getName(), v});
						}
					}
					d.addRow(r);
				}
			}
			for (Object[] v : values) {
				if (v.length == 1) {
					d.addRow((Row) v[0]);
					continue;
				}
				String s = (String) v[2];
				Object id = s.matches(PATTERN) ? ids.computeIfAbsent(s, Xml2DoConverter::recorded) : null;
				((Row) v[0]).set((String) v[1], id != null ? id : s);
			}
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		} catch (IllegalStateException e) {
			throw new IOException(e.getMessage(), e);
		}
		return d;
	}

	private static Object recorded(String pattern)
	{
		try {
			Row r = new Persistence().get("UVHValues", new Criteria(Column.getColumn("UVHValues", "PATTERN"), pattern, QueryConstants.EQUAL)).getFirstRow("UVHValues");
			return r == null ? null : r.get("GENERATED_VALUE");
		} catch (DataAccessException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}

/*
 * Builds an in-memory Lucene index of three file names with CustomAnalyzer. It then counts hits
 * for queries that LuceneCriteriaUtil makes from a FILE_NAME search criterion, to show that
 * matching ignores case and finds pieces inside a whole value.
 */
package com.calvodex.fileauditplus.objects.reports.querybuilder.lucene;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calvodex.fap.api.RestTestSupport;

import java.util.HashMap;
import java.util.Map;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.RAMDirectory;
import org.junit.jupiter.api.Test;

class CustomAnalyzerTest {

	@Test
	void reportSearchMatchesInsideWholeValuesIgnoringCase() throws Exception {
		// The query classes read their report tables from the running program's database when first loaded.
		RestTestSupport.start();
		// The writer is closed before the reader opens, which commits the three documents to the
		// in-memory directory.
		RAMDirectory dir = new RAMDirectory();
		try (IndexWriter writer = new IndexWriter(dir, new IndexWriterConfig(new CustomAnalyzer()))) {
			for (String name : new String[]{"Quarterly Report.XLSX", "report", "Quarterly plan.docx"}) {
				Document doc = new Document();
				doc.add(new TextField("FILE_NAME", name, Field.Store.YES));
				writer.addDocument(doc);
			}
		}
		IndexSearcher searcher = new IndexSearcher(DirectoryReader.open(dir));
		// LY REPORT.x spans the end of Quarterly, the space and the start of XLSX, so only the
		// first name matches.
		assertEquals(1, searcher.count(query("LY REPORT.x")));
		// Report matches both names that contain it, whatever the case, but not Quarterly
		// plan.docx.
		assertEquals(2, searcher.count(query("Report")));
		// No name holds these three words in this order, so nothing matches.
		assertEquals(0, searcher.count(query("quarterly report plan")));
	}

	private static org.apache.lucene.search.Query query(String text) throws Exception {
		Map<String, Object> criteria = new HashMap<String, Object>();
		criteria.put("FILE_NAME", text);
		Map<String, Object> config = new HashMap<String, Object>();
		// The criteria map goes under the ${searchCriteria} key, and only the first query returned
		// is used.
		config.put("${searchCriteria}", criteria);
		return LuceneCriteriaUtil.getSearchQuery(config).get(0);
	}
}

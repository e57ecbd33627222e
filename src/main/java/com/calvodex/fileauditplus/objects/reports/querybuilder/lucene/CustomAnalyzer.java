package com.calvodex.fileauditplus.objects.reports.querybuilder.lucene;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.core.KeywordTokenizer;
import org.apache.lucene.analysis.core.LowerCaseFilter;

/**
 * The whole field value as one lower-cased term, so that "*a?b*" wildcards match values with
 * spaces and searches ignore case.
 */
public class CustomAnalyzer extends Analyzer {

	@Override
	protected TokenStreamComponents createComponents(String fieldName) {
		Tokenizer source = new KeywordTokenizer();
		return new TokenStreamComponents(source, new LowerCaseFilter(source));
	}
}

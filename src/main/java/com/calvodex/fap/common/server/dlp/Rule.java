/*
 * Loads one detection rule by id from the database and matches text against it, using either
 * compiled regular expressions or a case-insensitive Aho-Corasick keyword trie. The constructor
 * gets the rule from readRuleDetailsFromDB as a JSON object and reads its keys back into fields.
 * checkViolation only answers whether text matches. checkandUpdateViolation first asks the
 * PolicyBroker whether the rule is still to be checked, then records every match with surrounding
 * context in that broker.
 */
package com.calvodex.fap.common.server.dlp;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Rule {

	private static Logger logger = Logger.getLogger(Rule.class.getName());
	private Long ruleId;
	private String ruleName;
	private String ruleType;
	public static final String REGULAR_EXP = "RegularExpression";
	public static final String KEYWORDS_SET = "KeywordsSet";
	private Integer violationOccurenceFrom, violationOccurenceTo;
	private ArrayList<Pattern> regExPatternList = null;
	private ArrayList<String> keywordsSet = null;
	/**
	 * Built only for keyword rules and null otherwise.
	 */
	private org.ahocorasick.trie.Trie ahoTrie = null;

	/**
	 * Any failure while loading, such as a missing JSON key or a pattern that Pattern.compile
	 * rejects, is printed, and fields not yet assigned stay null.
	 */
	public Rule(Long ruleId) {
		this.ruleId = ruleId;
		try {
			org.ahocorasick.trie.Trie.TrieBuilder trieBuilder = org.ahocorasick.trie.Trie.builder();
			// Set before keywords are added and build is called, so keyword matching ignores case.
			trieBuilder.ignoreCase();
			JSONObject ruleObj = readRuleDetailsFromDB();
			logger.log(Level.CONFIG, "ruleObj is ---- " + ruleObj);

			ruleName = (String) ruleObj.get("RULE_NAME");
			ruleType = (String) ruleObj.get("RULE_TYPE");
			if (ruleType.equals(KEYWORDS_SET)) {
				JSONArray keywordsArray = (JSONArray) ruleObj.get("SEARCH_TEXT");
				keywordsSet = new ArrayList<String>();
				for (int i = 0; i < keywordsArray.length(); i++) {
					String value = (String) keywordsArray.get(i);
					keywordsSet.add(value);
					trieBuilder.addKeyword(value);
				}
				ahoTrie = trieBuilder.build();
			} else if (ruleType.equals(REGULAR_EXP)) {
				JSONArray regExArray = (JSONArray) ruleObj.get("SEARCH_TEXT");
				regExPatternList = new ArrayList<Pattern>();
				for (int i = 0; i < regExArray.length(); i++) {
					String value = (String) regExArray.get(i);
					Pattern convertedPattern = Pattern.compile(value);
					regExPatternList.add(convertedPattern);
				}
			}
			// These keys, spelled with one R, are the ones readRuleDetailsFromDB writes from the
			// OCCURRENCE_ columns.
			violationOccurenceFrom = (Integer) ruleObj.get("OCCURENCE_FROM");
			violationOccurenceTo = (Integer) ruleObj.get("OCCURENCE_TO");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Integer getOccurencesFrom() {
		return violationOccurenceFrom;
	}

	public Integer getOccurencesTo() {
		return violationOccurenceTo;
	}

	public Long getId() {
		return ruleId;
	}

	public String getName() {
		return ruleName;
	}

	/**
	 * Returns at the first regex that finds a match, or when any keyword emit exists. It does not
	 * consult the broker, stores no violation, and gives false for an unknown rule type.
	 */
	public boolean checkViolation(PolicyBroker policyBrokerObject, String text) {
		if (ruleType.equals(REGULAR_EXP)) {
			for (Pattern eachPattern : regExPatternList) {
				if (eachPattern.matcher(text).find()) {
					return true;
				}
			}
		} else if (ruleType.equals(KEYWORDS_SET)) {
			Collection<org.ahocorasick.trie.Emit> emits = checkRule(text);
			if (emits != null && emits.size() > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Synchronized on the Rule, so concurrent callers that share one rule parse one at a time;
	 * returns null for regex rules and unknown types.
	 */
	private synchronized Collection<org.ahocorasick.trie.Emit> checkRule(String text) {
		if (ruleType.equals(REGULAR_EXP)) {
		} else if (ruleType.equals(KEYWORDS_SET)) {
			Collection<org.ahocorasick.trie.Emit> emits = ahoTrie.parseText(text);
			return emits;
		}
		return null;
	}

	/**
	 * Returns true if this call recorded at least one match, and returns false without scanning
	 * when the broker has excluded the rule for this policy.
	 */
	public boolean checkandUpdateViolation(Long policyId, PolicyBroker policyBrokerObject, String text)
			throws ExclusionSatisfiedException {
		boolean isViolated = false;

		// Check if rule is already executed and does not need to be checked
		// again
		if (!policyBrokerObject.isAllowedToCheck(policyId, ruleId)) {
			return isViolated;
		}

		if (ruleType.equals(REGULAR_EXP)) {
			for (Pattern eachPattern : regExPatternList) {
				Matcher matcher = eachPattern.matcher(text);
				// Each match is recorded separately, so one pattern may store several entries for
				// the same chunk.
				while (matcher.find()) {
					int startIndex = matcher.start();
					int endIndex = matcher.end();
					if (startIndex < 0)
						startIndex = 0;
					if (endIndex >= text.length())
						endIndex = text.length();
					String violationText = text.substring(startIndex, endIndex);
					// Context of 20 characters on either side, clamped to the text. For example,
					// in a 50-character text a match at 10 to 15 gives violation text of
					// characters 10 to 14 and display text of characters 0 to 34.
					startIndex = startIndex - 20;
					endIndex = endIndex + 20;
					if (startIndex < 0)
						startIndex = 0;
					if (endIndex > text.length())
						endIndex = text.length();
					String displayText = text.substring(startIndex, endIndex);
					policyBrokerObject.updateViolationEntry(policyId, ruleId, violationText, displayText);
					isViolated = true;
				}
			}
		} else if (ruleType.equals(KEYWORDS_SET)) {
			Collection<org.ahocorasick.trie.Emit> emits = checkRule(text);
			if (emits != null && emits.size() > 0) {
				for (org.ahocorasick.trie.Emit em : emits) {
					int startLimit = em.getStart();
					int endLimit = em.getEnd();
					// The emit end is inclusive, hence the plus one. For example, an emit from 30
					// to 34 in a 100-character text gives substring(30, 35) and display
					// substring(10, 54), which is 19 characters past the match.
					String violationText = text.substring(em.getStart(), em.getEnd() + 1);
					startLimit = startLimit - 20;
					endLimit = endLimit + 20;
					if (startLimit < 0)
						startLimit = 0;
					if (endLimit > text.length())
						endLimit = text.length();
					String displayText = text.substring(startLimit, endLimit);
					// Keyword display text is wrapped in ellipses, unlike regex display text.
					policyBrokerObject.updateViolationEntry(policyId, ruleId, violationText,
							"..." + displayText + "...");
					isViolated = true;
				}
			}
		}

		return isViolated;
	}

	/**
	 * Returns false for every file type, so no rule is excluded by file type.
	 */
	public boolean isExcludedFileType(String fileType) {
		return false;
	}

	private static String tableName = "DLPRules";
	private static String keywordsSetTable = "DLPRulesKeywordSet";
	private static String regExTable = "DLPRulesRegEx";

	/**
	 * Left joins to the keyword and regex tables keep the base rule row even when the rule has no
	 * such rows. Scalar fields come from the first rule row, and SEARCH_TEXT collects every
	 * keyword or every regex row according to RULE_TYPE. Exceptions are printed, and the object
	 * built so far is returned.
	 */
	private JSONObject readRuleDetailsFromDB() {
		JSONObject ruleObj = new JSONObject();
		try {
			Table baseTable = Table.getTable(tableName);
			SelectQuery selectQry = new SelectQueryImpl(baseTable);
			selectQry.addSelectColumn(Column.getColumn(tableName, "RULE_ID"));
			selectQry.addSelectColumn(Column.getColumn(tableName, "RULE_NAME"));
			selectQry.addSelectColumn(Column.getColumn(tableName, "RULE_DESCRIPTION"));
			selectQry.addSelectColumn(Column.getColumn(tableName, "RULE_TYPE"));
			selectQry.addSelectColumn(Column.getColumn(tableName, "OCCURRENCE_FROM"));
			selectQry.addSelectColumn(Column.getColumn(tableName, "OCCURRENCE_TO"));
			Join keywordsJoin = new Join(tableName, keywordsSetTable, new String[] { "RULE_ID" },
					new String[] { "RULE_ID" }, Join.LEFT_JOIN);
			selectQry.addJoin(keywordsJoin);
			selectQry.addSelectColumn(Column.getColumn(keywordsSetTable, "RULE_ID"));
			selectQry.addSelectColumn(Column.getColumn(keywordsSetTable, "KEYWORD_VALUE"));

			Join regExJoin = new Join(tableName, regExTable, new String[] { "RULE_ID" }, new String[] { "RULE_ID" },
					Join.LEFT_JOIN);
			selectQry.addJoin(regExJoin);
			selectQry.addSelectColumn(Column.getColumn(regExTable, "MAPPING_ID"));
			selectQry.addSelectColumn(Column.getColumn(regExTable, "RULE_ID"));
			selectQry.addSelectColumn(Column.getColumn(regExTable, "REGULAR_EXPRESSION"));

			Criteria ruleIDCriteria = new Criteria(Column.getColumn(tableName, "RULE_ID"), this.ruleId,
					QueryConstants.EQUAL);
			selectQry.setCriteria(ruleIDCriteria);
			DataObject dataObj = CommonUtil.getPersistence().get(selectQry);
			Row row = dataObj.getFirstRow(tableName);
			ruleObj.put("RULE_NAME", row.get("RULE_NAME"));
			ruleObj.put("RULE_DESCRIPTION", row.get("RULE_DESCRIPTION"));
			String ruleType = (String) row.get("RULE_TYPE");
			ruleObj.put("RULE_TYPE", ruleType);
			if (ruleType.equals(KEYWORDS_SET)) {
				JSONArray keywordsSet = new JSONArray();
				Iterator iterator = dataObj.getRows(keywordsSetTable);
				while (iterator.hasNext()) {
					Row keywordsRow = (Row) iterator.next();
					keywordsSet.put((String) keywordsRow.get("KEYWORD_VALUE"));
				}
				ruleObj.put("SEARCH_TEXT", keywordsSet);
			} else if (ruleType.equals(REGULAR_EXP)) {
				JSONArray regExSet = new JSONArray();
				Iterator iterator = dataObj.getRows(regExTable);
				while (iterator.hasNext()) {
					Row regExRow = (Row) iterator.next();
					regExSet.put((String) regExRow.get("REGULAR_EXPRESSION"));
				}
				ruleObj.put("SEARCH_TEXT", regExSet);
			}
			ruleObj.put("OCCURENCE_FROM", (Integer) row.get("OCCURRENCE_FROM"));
			ruleObj.put("OCCURENCE_TO", (Integer) row.get("OCCURRENCE_TO"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ruleObj;
	}
}

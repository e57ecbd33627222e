// Stand-in for the outside framework's request parameter rule: name, pattern, occurrence and length bounds, type, default.
package com.adventnet.iam.security;

public class ParameterRule
{
	private final String name;
	private final String regex;
	private final int minOccurrences;
	private final int maxOccurrences;
	private final int minLength;
	private final int maxLength;
	private final String type;
	private final String defaultValue;

	public ParameterRule(String name, String regex, int minOccurrences, int maxOccurrences, int minLength, int maxLength, String type, String defaultValue)
	{
		this.name = name;
		this.regex = regex;
		this.minOccurrences = minOccurrences;
		this.maxOccurrences = maxOccurrences;
		this.minLength = minLength;
		this.maxLength = maxLength;
		this.type = type;
		this.defaultValue = defaultValue;
	}
}

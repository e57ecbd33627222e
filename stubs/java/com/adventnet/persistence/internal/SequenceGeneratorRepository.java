// Stand-in for the outside framework's registry of id generators, by generator name ("Table.COLUMN").
package com.adventnet.persistence.internal;

import com.adventnet.db.persistence.SequenceGenerator;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.UniqueValueGeneration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SequenceGeneratorRepository
{
	private static final Map<String, SequenceGenerator> GENERATORS = new ConcurrentHashMap<>();

	public static SequenceGenerator get(String name)
	{
		return GENERATORS.get(name);
	}

	public static void initGeneratorValues(TableDefinition td)
	{
		for (String c : td.getColumnNames()) {
			UniqueValueGeneration g = td.getColumnDefinitionByName(c).getUniqueValueGeneration();
			if (g != null) {
				GENERATORS.put(g.getGeneratorName(), new SequenceGenerator(td.getTableName(), c));
			}
		}
	}
}

// Stand-in for the outside framework's generated-value setting of a column (a BIGSERIAL column here).
package com.adventnet.db.persistence.metadata;

public class UniqueValueGeneration
{
	private String generatorName;

	public void setGeneratorName(String generatorName)
	{
		this.generatorName = generatorName;
	}

	public String getGeneratorName()
	{
		return generatorName;
	}
}

// Stand-in for the outside framework's metadata error.
package com.adventnet.db.persistence.metadata;

public class MetaDataException extends Exception
{
}

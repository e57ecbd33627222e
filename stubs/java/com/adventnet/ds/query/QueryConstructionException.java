// Stand-in for the outside framework's query construction error.
package com.adventnet.ds.query;

public class QueryConstructionException extends Exception
{
}

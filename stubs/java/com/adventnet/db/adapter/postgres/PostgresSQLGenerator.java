// Stand-in for the outside framework's PostgreSQL DDL generator (the base generator writes PostgreSQL).
package com.adventnet.db.adapter.postgres;

import com.adventnet.db.adapter.SQLGenerator;

public class PostgresSQLGenerator extends SQLGenerator
{
}

package app.db.query;

import a.p.a.c_2;
import a.p.a.d_2;

import java.util.Set;

/**
 * The base class for a query that works on a group of tables.
 */
public class TableQuery implements d_2 {

  private final String queryName;
  private final Set<String> tableNames;

  public TableQuery(String queryName, Set<String> tableNames) {
    this.queryName = queryName;
    this.tableNames = tableNames;
  }

  /**
   * Returns the name passed to the constructor unchanged.
   */
  @Override
  public final String a() {
    return queryName;
  }

  /**
   * Returns the constructor's set itself, not a copy, so outside changes to it show here.
   */
  public final Set<String> getTableNames() {
    return tableNames;
  }

  @Override
  public void b(c_2 program) {
    /* do nothing */
  }
}

package app.db.query;

import android.arch.persistence.db.SupportSQLiteProgram;
import android.arch.persistence.db.SupportSQLiteQuery;

import java.util.Set;

/**
 * The base class for a query that works on a group of tables.
 */
public class TableQuery implements SupportSQLiteQuery {

  private final String sql;
  private final Set<String> tableNames;

  public TableQuery(String sql, Set<String> tableNames) {
    this.sql = sql;
    this.tableNames = tableNames;
  }

  /**
   * Returns the SQL passed to the constructor unchanged.
   */
  @Override
  public final String getSql() {
    return sql;
  }

  /**
   * Returns the constructor's set itself, not a copy, so outside changes to it show here.
   */
  public final Set<String> getTableNames() {
    return tableNames;
  }

  @Override
  public void bindTo(SupportSQLiteProgram program) {
    /* do nothing */
  }

  /**
   * Binds nothing, so it takes no arguments.
   */
  @Override
  public int getArgCount() {
    return 0;
  }
}

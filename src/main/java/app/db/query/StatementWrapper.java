/*
 * Forwards every bind, execute and query call unchanged to the SupportSQLiteStatement given to the
 * constructor, and carries a table name that only getTable reads. Every override is final, so a
 * subclass can add members but can't change how calls are forwarded.
 */
package app.db.query;

import android.arch.persistence.db.SupportSQLiteStatement;

import java.io.IOException;

/** Wraps an existing statement and delegates all calls to it. */
public abstract class StatementWrapper implements SupportSQLiteStatement {

  /**
   * Kept only for getTable; it is never passed to the wrapped statement.
   */
  private final String table;
  /**
   * This is the delegate for every call, so closing the wrapper closes this statement as well.
   */
  private final SupportSQLiteStatement statement;

  /**
   * Neither argument is checked; a null statement fails only on the first forwarded call.
   */
  protected StatementWrapper(String table, SupportSQLiteStatement statement) {
    this.table = table;
    this.statement = statement;
  }

  public final String getTable() {
    return table;
  }

  @Override
  public final void bindLong(int index, long value) {
    statement.bindLong(index, value);
  }

  @Override
  public final void bindNull(int index) {
    statement.bindNull(index);
  }

  @Override
  public final void bindString(int index, String value) {
    statement.bindString(index, value);
  }

  @Override
  public final void close() throws IOException {
    statement.close();
  }

  /**
   * Results are returned exactly as the delegate gives them, for example the new row id from an
   * insert.
   */
  @Override
  public final long executeInsert() {
    return statement.executeInsert();
  }

  @Override
  public final int executeUpdateDelete() {
    return statement.executeUpdateDelete();
  }

  @Override
  public final void bindDouble(int index, double value) {
    statement.bindDouble(index, value);
  }

  @Override
  public final void bindBlob(int index, byte[] value) {
    statement.bindBlob(index, value);
  }

  @Override
  public final void clearBindings() {
    statement.clearBindings();
  }

  @Override
  public final void execute() {
    statement.execute();
  }

  @Override
  public final long simpleQueryForLong() {
    return statement.simpleQueryForLong();
  }

  @Override
  public final String simpleQueryForString() {
    return statement.simpleQueryForString();
  }
}

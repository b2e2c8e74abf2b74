package app.db.query;

import android.database.Cursor;

/**
 * Builds an object from a row in the database.
 */
public interface RowMapper<T> {

  /**
   * Converts the current cursor row into an object.
   */
  T map(Cursor cursor);

}

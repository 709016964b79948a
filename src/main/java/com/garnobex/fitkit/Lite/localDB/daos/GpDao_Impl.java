/*
 * Implements GpDao on a RoomDatabase with one insert adapter and two shared statements, one for
 * the update and one for the range delete, all built once in the constructor. The write methods
 * bind their arguments, run inside a transaction that is committed only on normal return, and then
 * release the shared statement. The two read methods run synchronously on the calling thread and
 * map each cursor row to a new GpLogs. They read desc, time and points as strings and release the
 * pooled query before returning. The object's getD, getT and getG values are stored in the desc,
 * time and points columns.
 */
package com.garnobex.fitkit.Lite.localDB.daos;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garnobex.fitkit.Lite.localDB.entities.GpLogs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GpDao_Impl implements GpDao {
  // Database handle used for transactions, the statement pool and queries.
  private final RoomDatabase __db;

  // Writes the three columns with INSERT OR REPLACE, so a log that clashes on a unique or primary
  // key overwrites the stored one.
  private final EntityInsertionAdapter<GpLogs> __insertionAdapterOfGpLogs;

  // Compiled once and reused through acquire and release on each updateGpLog call.
  private final SharedSQLiteStatement __preparedStmtOfUpdateGpLog;

  private final SharedSQLiteStatement __preparedStmtOfDeleteGpLogs;

  public GpDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGpLogs = new EntityInsertionAdapter<GpLogs>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `GPLogs` (`desc`,`time`,`points`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GpLogs value) {
        // getD goes to desc, getT to time and getG to points, in the order of the column list;
        // null fields become SQL NULL.
        if (value.getD() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getD());
        }
        if (value.getT() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getT());
        }
        if (value.getG() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getG());
        }
      }
    };
    this.__preparedStmtOfUpdateGpLog = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Every row whose time equals the argument gets the new points, so several rows that share
        // one time are all changed.
        final String _query = "UPDATE GpLogs SET points=? WHERE time=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteGpLogs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes rows whose time is equal to or after the argument. The comparison is on the
        // stored values, which are bound here as strings.
        final String _query = "DELETE FROM GpLogs WHERE time >= ?";
        return _query;
      }
    };
  }

  @Override
  public void insertGpLog(final GpLogs... gpLogs) {
    // Throws if called inside a suspending Room transaction, which this blocking method must not
    // join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every log in the varargs is written in this one transaction. If any insert throws,
      // endTransaction runs without the success flag and rolls all of them back.
      __insertionAdapterOfGpLogs.insert(gpLogs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateGpLog(final String point, final String currentDate) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGpLog.acquire();
    int _argIndex = 1;
    // A null point is bound as SQL NULL and stored that way.
    if (point == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, point);
    }
    _argIndex = 2;
    // A null currentDate makes the WHERE time = NULL, which matches no row, so the update does
    // nothing.
    if (currentDate == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, currentDate);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction in finally, so the statement returns to the pool even when
      // the update throws.
      __preparedStmtOfUpdateGpLog.release(_stmt);
    }
  }

  @Override
  public void deleteGpLogs(final String date) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGpLogs.acquire();
    int _argIndex = 1;
    // A null date gives time >= NULL, which is never true, so nothing is deleted.
    if (date == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, date);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteGpLogs.release(_stmt);
    }
  }

  @Override
  public List<GpLogs> getGpLogs(final String sevenDaysAgo) {
    // Unlike the GPTDao reads, this query runs synchronously on the calling thread and returns a
    // plain list, not LiveData.
    final String _sql = "SELECT * FROM GpLogs WHERE time >= ? ORDER BY time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (sevenDaysAgo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sevenDaysAgo);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once before the loop; desc, time and points are copied back
      // through setD, setT and setG.
      final int _cursorIndexOfD = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
      final int _cursorIndexOfT = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfG = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
      // A query with no matches gives an empty list, never null.
      final List<GpLogs> _result = new ArrayList<GpLogs>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GpLogs _item;
        _item = new GpLogs();
        final String _tmpD;
        if (_cursor.isNull(_cursorIndexOfD)) {
          _tmpD = null;
        } else {
          _tmpD = _cursor.getString(_cursorIndexOfD);
        }
        _item.setD(_tmpD);
        final String _tmpT;
        if (_cursor.isNull(_cursorIndexOfT)) {
          _tmpT = null;
        } else {
          _tmpT = _cursor.getString(_cursorIndexOfT);
        }
        _item.setT(_tmpT);
        final String _tmpG;
        if (_cursor.isNull(_cursorIndexOfG)) {
          _tmpG = null;
        } else {
          _tmpG = _cursor.getString(_cursorIndexOfG);
        }
        _item.setG(_tmpG);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled query is released right after the cursor closes, since nothing uses it after
      // this call.
      _statement.release();
    }
  }

  @Override
  public List<GpLogs> getGpLog(final String currentDate) {
    final String _sql = "SELECT * FROM GpLogs WHERE time=?";
    // A single bind slot for the exact time value to match.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null currentDate gives time = NULL, so the list comes back empty.
    if (currentDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, currentDate);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfD = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
      final int _cursorIndexOfT = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfG = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
      // An equality match can still return several rows, which is why the method returns a list
      // instead of one object.
      final List<GpLogs> _result = new ArrayList<GpLogs>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GpLogs _item;
        _item = new GpLogs();
        final String _tmpD;
        if (_cursor.isNull(_cursorIndexOfD)) {
          _tmpD = null;
        } else {
          _tmpD = _cursor.getString(_cursorIndexOfD);
        }
        _item.setD(_tmpD);
        final String _tmpT;
        if (_cursor.isNull(_cursorIndexOfT)) {
          _tmpT = null;
        } else {
          _tmpT = _cursor.getString(_cursorIndexOfT);
        }
        _item.setT(_tmpT);
        final String _tmpG;
        if (_cursor.isNull(_cursorIndexOfG)) {
          _tmpG = null;
        } else {
          _tmpG = _cursor.getString(_cursorIndexOfG);
        }
        _item.setG(_tmpG);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because all three columns map straight to a String and need no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

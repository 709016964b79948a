/*
 * Implements LastSyncDao over a Room database for the UserDataLastSync table. The constructor
 * builds one insertion adapter and seven reusable single-column UPDATE statements, all tied to the
 * same RoomDatabase. Each write method checks that it is not inside a suspending transaction,
 * binds its arguments (NULL for null strings) and runs in its own transaction. Updates use WHERE
 * rowid=?, so a row must first exist, for example through insertLastSyncData, before they change
 * anything. The read maps the first row of an unfiltered SELECT back into a LastSync, or returns
 * null when the table is empty.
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

import com.garnobex.fitkit.Lite.localDB.entities.LastSync;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class LastSyncDao_Impl implements LastSyncDao {
  /**
   * Database that every statement below is compiled against; it also owns the transactions that
   * each method opens and closes.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT SQL and binds a LastSync's fields in column order; every insertLastSyncData
   * call reuses it.
   */
  private final EntityInsertionAdapter<LastSync> __insertionAdapterOfLastSync;

  /**
   * Each shared statement wraps one compiled single-column UPDATE; acquire hands out the cached
   * statement and release returns it, so each use must sit between the two.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateLastGpLogsDate;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastMyPredictionDate;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastSessionDate;

  private final SharedSQLiteStatement __preparedStmtOfUpdateGpRewardsExl;

  private final SharedSQLiteStatement __preparedStmtOfUpdateGpRewardsRef;

  private final SharedSQLiteStatement __preparedStmtOfUpdateGpRewards;

  private final SharedSQLiteStatement __preparedStmtOfUpdateGpRewardsWheel;

  /**
   * Only supplies SQL through createQuery overrides; statements are compiled when first acquired,
   * so nothing touches the database here.
   */
  public LastSyncDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLastSync = new EntityInsertionAdapter<LastSync>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert with an existing rowid overwrite the whole row: a LastSync
        // with rowid 1 and only gpHistory set replaces row 1 and leaves its other seven text
        // columns NULL.
        return "INSERT OR REPLACE INTO `UserDataLastSync` (`rowid`,`gpHistory`,`myPred`,`sessions`,`reward`,`gpRewardsExl`,`gpRewardsRef`,`gpRewards`,`wheeldate`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LastSync value) {
        // Placeholders are 1-based and follow the column list above; rowid is bound as a number
        // with no null branch, unlike the string columns.
        stmt.bindLong(1, value.getRowid());
        // Null fields are mapped to SQL NULL explicitly because bindString rejects null.
        if (value.getGpHistory() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGpHistory());
        }
        if (value.getMyPred() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMyPred());
        }
        if (value.getSessions() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSessions());
        }
        if (value.getReward() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getReward());
        }
        if (value.getGpRewardsExl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getGpRewardsExl());
        }
        if (value.getGpRewardsRef() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getGpRewardsRef());
        }
        if (value.getGpRewards() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getGpRewards());
        }
        if (value.getWheeldate() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getWheeldate());
        }
      }
    };
    // Each UPDATE targets one column of one rowid, so the row's other columns keep their values,
    // unlike with the insert.
    this.__preparedStmtOfUpdateLastGpLogsDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE UserDataLastSync SET gpHistory=? WHERE rowid=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastMyPredictionDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE UserDataLastSync SET myPred=? WHERE rowid=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastSessionDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE UserDataLastSync SET sessions=? WHERE rowid=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateGpRewardsExl = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE UserDataLastSync SET gpRewardsExl=? WHERE rowid=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateGpRewardsRef = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE UserDataLastSync SET gpRewardsRef=? WHERE rowid=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateGpRewards = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE UserDataLastSync SET gpRewards=? WHERE rowid=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateGpRewardsWheel = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE UserDataLastSync SET wheeldate=? WHERE rowid=?";
        return _query;
      }
    };
  }

  /**
   * The row is committed only if setTransactionSuccessful runs before endTransaction; an exception
   * from insert skips that call and rolls the insert back.
   */
  @Override
  public void insertLastSyncData(final LastSync lastSync) {
    // Throws when the caller is inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLastSync.insert(lastSync);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Sets gpHistory on the row with the given rowId; for example ("a", 1) runs UPDATE ... SET
   * gpHistory='a' WHERE rowid=1, and if there is no row 1, nothing changes and no row is created.
   */
  @Override
  public void updateLastGpLogsDate(final String gpHistory, final int rowId) {
    __db.assertNotSuspendingTransaction();
    // Acquiring takes the shared compiled statement, so the finally block below must release it
    // even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastGpLogsDate.acquire();
    int _argIndex = 1;
    if (gpHistory == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, gpHistory);
    }
    _argIndex = 2;
    // The int rowId widens to long for binding, and its full range fits.
    _stmt.bindLong(_argIndex, rowId);
    __db.beginTransaction();
    try {
      // The returned count of changed rows is not used; zero matches end the call normally.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction runs before release, so the statement is handed back only after the commit
      // or rollback.
      __db.endTransaction();
      __preparedStmtOfUpdateLastGpLogsDate.release(_stmt);
    }
  }

  /**
   * Same pattern as updateLastGpLogsDate, writing myPred of the row at rowId; a null myPred stores
   * NULL.
   */
  @Override
  public void updateLastMyPredictionDate(final String myPred, final int rowId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastMyPredictionDate.acquire();
    int _argIndex = 1;
    if (myPred == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, myPred);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, rowId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLastMyPredictionDate.release(_stmt);
    }
  }

  /**
   * Writes the sessions column of the row at rowId in its own transaction; a null argument sets it
   * to NULL.
   */
  @Override
  public void updateLastSessionDate(final String sessions, final int rowId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastSessionDate.acquire();
    int _argIndex = 1;
    if (sessions == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sessions);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, rowId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLastSessionDate.release(_stmt);
    }
  }

  /**
   * Writes gpRewardsExl only; the row's other columns, including reward, are untouched.
   */
  @Override
  public void updateGpRewardsExl(final String gpRewardsExl, final int rowId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGpRewardsExl.acquire();
    int _argIndex = 1;
    if (gpRewardsExl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, gpRewardsExl);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, rowId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateGpRewardsExl.release(_stmt);
    }
  }

  /**
   * Writes gpRewardsRef of the row at rowId; if no row has that rowid, the call changes nothing.
   */
  @Override
  public void updateGpRewardsRef(final String gpRewardsRef, final int rowId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGpRewardsRef.acquire();
    int _argIndex = 1;
    if (gpRewardsRef == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, gpRewardsRef);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, rowId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateGpRewardsRef.release(_stmt);
    }
  }

  /**
   * Writes gpRewards, a column distinct from reward; reward has no update method and changes only
   * through insertLastSyncData.
   */
  @Override
  public void updateGpRewards(final String gpRewards, final int rowId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGpRewards.acquire();
    int _argIndex = 1;
    if (gpRewards == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, gpRewards);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, rowId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateGpRewards.release(_stmt);
    }
  }

  /**
   * Writes the wheeldate column of the row at rowId, storing the argument as given, with null
   * becoming NULL.
   */
  @Override
  public void updateGpRewardsWheel(final String wheeldate, final int rowId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGpRewardsWheel.acquire();
    int _argIndex = 1;
    if (wheeldate == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, wheeldate);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, rowId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateGpRewardsWheel.release(_stmt);
    }
  }

  /**
   * Reads the table with no WHERE or ORDER BY and keeps only the first row the cursor yields, so
   * with several rows this query does not fix which one comes back; an empty table gives null.
   */
  @Override
  public LastSync getLastSyncData() {
    final String _sql = "SELECT * FROM UserDataLastSync";
    // Takes zero bind arguments; the release call in the finally block returns the pooled query
    // object.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for no in-memory copy of the cursor, and null passes no cancellation signal; no
    // transaction is opened for this read.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved before moveToFirst, so a missing column throws even when the
      // table is empty.
      final int _cursorIndexOfRowid = CursorUtil.getColumnIndexOrThrow(_cursor, "rowid");
      final int _cursorIndexOfGpHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "gpHistory");
      final int _cursorIndexOfMyPred = CursorUtil.getColumnIndexOrThrow(_cursor, "myPred");
      final int _cursorIndexOfSessions = CursorUtil.getColumnIndexOrThrow(_cursor, "sessions");
      final int _cursorIndexOfReward = CursorUtil.getColumnIndexOrThrow(_cursor, "reward");
      final int _cursorIndexOfGpRewardsExl = CursorUtil.getColumnIndexOrThrow(_cursor, "gpRewardsExl");
      final int _cursorIndexOfGpRewardsRef = CursorUtil.getColumnIndexOrThrow(_cursor, "gpRewardsRef");
      final int _cursorIndexOfGpRewards = CursorUtil.getColumnIndexOrThrow(_cursor, "gpRewards");
      final int _cursorIndexOfWheeldate = CursorUtil.getColumnIndexOrThrow(_cursor, "wheeldate");
      final LastSync _result;
      // moveToFirst returns false when the query has no rows, and that makes the method return
      // null.
      if (_cursor.moveToFirst()) {
        _result = new LastSync();
        // rowid is read with getInt and no null check, matching how the insert binds it as a
        // number.
        _result.setRowid(_cursor.getInt(_cursorIndexOfRowid));
        final String _tmpGpHistory;
        // Each text column is checked with isNull first, so SQL NULL becomes a Java null field.
        if (_cursor.isNull(_cursorIndexOfGpHistory)) {
          _tmpGpHistory = null;
        } else {
          _tmpGpHistory = _cursor.getString(_cursorIndexOfGpHistory);
        }
        _result.setGpHistory(_tmpGpHistory);
        final String _tmpMyPred;
        if (_cursor.isNull(_cursorIndexOfMyPred)) {
          _tmpMyPred = null;
        } else {
          _tmpMyPred = _cursor.getString(_cursorIndexOfMyPred);
        }
        _result.setMyPred(_tmpMyPred);
        final String _tmpSessions;
        if (_cursor.isNull(_cursorIndexOfSessions)) {
          _tmpSessions = null;
        } else {
          _tmpSessions = _cursor.getString(_cursorIndexOfSessions);
        }
        _result.setSessions(_tmpSessions);
        final String _tmpReward;
        // reward is read like the other columns, although only the insert ever writes it.
        if (_cursor.isNull(_cursorIndexOfReward)) {
          _tmpReward = null;
        } else {
          _tmpReward = _cursor.getString(_cursorIndexOfReward);
        }
        _result.setReward(_tmpReward);
        final String _tmpGpRewardsExl;
        if (_cursor.isNull(_cursorIndexOfGpRewardsExl)) {
          _tmpGpRewardsExl = null;
        } else {
          _tmpGpRewardsExl = _cursor.getString(_cursorIndexOfGpRewardsExl);
        }
        _result.setGpRewardsExl(_tmpGpRewardsExl);
        final String _tmpGpRewardsRef;
        if (_cursor.isNull(_cursorIndexOfGpRewardsRef)) {
          _tmpGpRewardsRef = null;
        } else {
          _tmpGpRewardsRef = _cursor.getString(_cursorIndexOfGpRewardsRef);
        }
        _result.setGpRewardsRef(_tmpGpRewardsRef);
        final String _tmpGpRewards;
        if (_cursor.isNull(_cursorIndexOfGpRewards)) {
          _tmpGpRewards = null;
        } else {
          _tmpGpRewards = _cursor.getString(_cursorIndexOfGpRewards);
        }
        _result.setGpRewards(_tmpGpRewards);
        final String _tmpWheeldate;
        if (_cursor.isNull(_cursorIndexOfWheeldate)) {
          _tmpWheeldate = null;
        } else {
          _tmpWheeldate = _cursor.getString(_cursorIndexOfWheeldate);
        }
        _result.setWheeldate(_tmpWheeldate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query run on every exit, including exceptions from
      // the column lookups.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * An empty list means this DAO needs no Room type converters; its columns map straight to an int
   * rowid and String fields.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

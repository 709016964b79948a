/*
 * Stores Session objects in the SessionHistory table and reads or deletes them by comparing column
 * i against a lower bound. Inserts go through a prepared INSERT OR REPLACE over seven text
 * columns. The bounded delete uses a shared statement that is rebound on each call, and the query
 * builds each Session through its seven-argument constructor. Both write methods wrap their
 * statement in a transaction that commits only when the statement finishes without throwing.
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

import com.garnobex.fitkit.Lite.localDB.entities.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SessionDao_Impl implements SessionDao {
  private final RoomDatabase __db;

  // Prepared INSERT OR REPLACE for Session rows; a row that clashes on a primary key or unique
  // constraint replaces the old row instead of being rejected.
  private final EntityInsertionAdapter<Session> __insertionAdapterOfSession;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSessions;

  public SessionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSession = new EntityInsertionAdapter<Session>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `SessionHistory` (`i`,`o`,`c`,`v`,`r`,`a`,`l`) VALUES (?,?,?,?,?,?,?)";
      }

      // Binds getters I, O, C, V, R, A and L to positions 1 to 7, matching the order of the column
      // list; a null value is bound as SQL NULL.
      @Override
      public void bind(SupportSQLiteStatement stmt, Session value) {
        if (value.getI() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getI());
        }
        if (value.getO() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getO());
        }
        if (value.getC() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getC());
        }
        if (value.getV() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getV());
        }
        if (value.getR() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getR());
        }
        if (value.getA() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getA());
        }
        if (value.getL() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getL());
        }
      }
    };
    // Holds the i>=? delete; deleteSessions binds its argument after each acquire and before
    // executing.
    this.__preparedStmtOfDeleteSessions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SessionHistory WHERE i>=?";
        return _query;
      }
    };
  }

  // Writes every given session in one transaction, so a failure on any of them rolls back the
  // whole batch.
  @Override
  public void insertSession(final Session... session) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSession.insert(session);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes rows whose i is greater than or equal to sd, bound included: with sd "5", a row whose
  // i is "5" is removed too. A null sd binds NULL, and since i>=NULL is never true, nothing is
  // deleted.
  @Override
  public void deleteSessions(final String sd) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSessions.acquire();
    int _argIndex = 1;
    if (sd == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sd);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction in the finally block, so the shared statement is returned
      // even when the delete throws.
      __preparedStmtOfDeleteSessions.release(_stmt);
    }
  }

  // Reads the same rows that deleteSessions would remove for an equal sd, in no fixed order
  // because the SQL has no ORDER BY; a null sd yields an empty list.
  @Override
  public List<Session> getSessions(final String sd) {
    final String _sql = "SELECT * FROM SessionHistory WHERE i>=?";
    // The pooled query holds exactly one argument, the lower bound for i.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (sd == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sd);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Name lookups run once per call; a column absent from the result throws
      // IllegalArgumentException before any row is mapped.
      final int _cursorIndexOfI = CursorUtil.getColumnIndexOrThrow(_cursor, "i");
      final int _cursorIndexOfO = CursorUtil.getColumnIndexOrThrow(_cursor, "o");
      final int _cursorIndexOfC = CursorUtil.getColumnIndexOrThrow(_cursor, "c");
      final int _cursorIndexOfV = CursorUtil.getColumnIndexOrThrow(_cursor, "v");
      final int _cursorIndexOfR = CursorUtil.getColumnIndexOrThrow(_cursor, "r");
      final int _cursorIndexOfA = CursorUtil.getColumnIndexOrThrow(_cursor, "a");
      final int _cursorIndexOfL = CursorUtil.getColumnIndexOrThrow(_cursor, "l");
      final List<Session> _result = new ArrayList<Session>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Session _item;
        final String _tmpI;
        if (_cursor.isNull(_cursorIndexOfI)) {
          _tmpI = null;
        } else {
          _tmpI = _cursor.getString(_cursorIndexOfI);
        }
        final String _tmpO;
        if (_cursor.isNull(_cursorIndexOfO)) {
          _tmpO = null;
        } else {
          _tmpO = _cursor.getString(_cursorIndexOfO);
        }
        final String _tmpC;
        if (_cursor.isNull(_cursorIndexOfC)) {
          _tmpC = null;
        } else {
          _tmpC = _cursor.getString(_cursorIndexOfC);
        }
        final String _tmpV;
        if (_cursor.isNull(_cursorIndexOfV)) {
          _tmpV = null;
        } else {
          _tmpV = _cursor.getString(_cursorIndexOfV);
        }
        final String _tmpR;
        if (_cursor.isNull(_cursorIndexOfR)) {
          _tmpR = null;
        } else {
          _tmpR = _cursor.getString(_cursorIndexOfR);
        }
        final String _tmpA;
        if (_cursor.isNull(_cursorIndexOfA)) {
          _tmpA = null;
        } else {
          _tmpA = _cursor.getString(_cursorIndexOfA);
        }
        final String _tmpL;
        if (_cursor.isNull(_cursorIndexOfL)) {
          _tmpL = null;
        } else {
          _tmpL = _cursor.getString(_cursorIndexOfL);
        }
        // Arguments follow the column order i, o, c, v, r, a, l; swapping two of them here would
        // quietly put one column's text into another field.
        _item = new Session(_tmpI,_tmpO,_tmpC,_tmpV,_tmpR,_tmpA,_tmpL);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Frees the cursor and returns the query to the pool both on a normal return and on an
      // exception.
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because every column is a String, so no type converters are involved.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

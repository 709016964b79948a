/*
 * Stores and reads MyPrediction records in the MyPredictions table through a Room database, with
 * every column handled as a string and SQL NULL mapped to and from Java null. Inserts replace rows
 * that clash with existing ones. An update rewrites only ca and pc for rows matched on both ed and
 * id, and a delete removes every row whose ed is at or above a bound. Each write runs in its own
 * transaction; the update and delete reuse shared statements acquired and released on each call.
 * The two reads take a pooled query and copy each cursor row into a new MyPrediction field by
 * field.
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

import com.garnobex.fitkit.Lite.localDB.entities.MyPrediction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PawDao_Impl implements PawDao {
  // The database that every statement here runs against; it also owns the transactions opened by
  // the write methods.
  private final RoomDatabase __db;

  // Uses INSERT OR REPLACE, so a new row that violates a primary key or unique constraint deletes
  // the clashing row and then inserts, rather than failing.
  private final EntityInsertionAdapter<MyPrediction> __insertionAdapterOfMyPrediction;

  // Holds the update statement so that repeated calls can reuse one prepared statement through
  // acquire and release.
  private final SharedSQLiteStatement __preparedStmtOfUpdateMyPrediction;

  // Holds the delete statement, which is reused across calls in the same way as the update
  // statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteMyPrediction;

  // Only ties the insertion adapter and the two shared statements to __db; no SQL runs until one
  // of the methods below is called.
  public PawDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMyPrediction = new EntityInsertionAdapter<MyPrediction>(__db) {
      @Override
      public String createQuery() {
        // The 14 placeholders follow the column list in order, and bind fills positions 1 (rowId)
        // through 14 (pc) in the same order, so adding or reordering a column means changing both
        // together.
        return "INSERT OR REPLACE INTO `MyPredictions` (`rowId`,`id`,`q`,`a`,`b`,`c`,`d`,`sd`,`ed`,`sa`,`mba`,`bw`,`ca`,`pc`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyPrediction value) {
        // The platform's bindString does not accept null, so each getter is checked first and null
        // values are stored as SQL NULL through bindNull; the same pattern repeats for all 14
        // fields.
        if (value.getRowId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRowId());
        }
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getQ() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getQ());
        }
        if (value.getA() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getA());
        }
        if (value.getB() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getB());
        }
        if (value.getC() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getC());
        }
        if (value.getD() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getD());
        }
        if (value.getSd() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSd());
        }
        if (value.getEd() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getEd());
        }
        if (value.getSa() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSa());
        }
        if (value.getMba() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMba());
        }
        if (value.getBw() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getBw());
        }
        if (value.getCa() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCa());
        }
        if (value.getPc() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getPc());
        }
      }
    };
    // Changes only ca and pc, and only where ed and id both equal the given values; if ed or id is
    // null, "= NULL" is never true in SQL, so no row changes.
    this.__preparedStmtOfUpdateMyPrediction = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE MyPredictions SET ca=?,pc=? WHERE ed=? AND id=?";
        return _query;
      }
    };
    // Removes every row whose ed is at or above the bound; because the bound is a string, rows
    // holding text compare character by character, so "10" sorts before "9". A null bound matches
    // nothing.
    this.__preparedStmtOfDeleteMyPrediction = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MyPredictions WHERE ed>=?";
        return _query;
      }
    };
  }

  @Override
  public void insertMyPrediction(final MyPrediction... myPrediction) {
    // Fails fast if this is called while a suspending (coroutine) transaction is open on this
    // thread.
    __db.assertNotSuspendingTransaction();
    // Wrapping the whole batch makes the varargs insert all-or-nothing: if any row throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back the rows already written.
    // An empty array commits with no change.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMyPrediction.insert(myPrediction);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites ca and pc for the rows keyed by ed and id, binding arguments in placeholder order ca,
  // pc, ed, id.
  @Override
  public void updateMyPrediction(final String ca, final String pc, final String ed,
      final String id) {
    __db.assertNotSuspendingTransaction();
    // The shared statement must be returned with release, which the finally block does even when
    // the update throws; otherwise later calls could not reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMyPrediction.acquire();
    int _argIndex = 1;
    if (ca == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ca);
    }
    _argIndex = 2;
    if (pc == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pc);
    }
    _argIndex = 3;
    if (ed == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ed);
    }
    _argIndex = 4;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    // The statement runs inside its own transaction, so a failure rolls back any partial change.
    __db.beginTransaction();
    try {
      // The count of changed rows is discarded, so callers cannot tell whether any row matched ed
      // and id.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMyPrediction.release(_stmt);
    }
  }

  // Deletes rows with ed at or above the argument, following the same acquire, bind, transaction
  // and release steps as the update.
  @Override
  public void deleteMyPrediction(final String ed) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMyPrediction.acquire();
    int _argIndex = 1;
    if (ed == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ed);
    }
    __db.beginTransaction();
    try {
      // As in the update, the number of deleted rows is not returned.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMyPrediction.release(_stmt);
    }
  }

  // Returns every row whose ed is at or above the argument, in no defined order because the query
  // has no ORDER BY; no match or a null argument gives an empty list.
  @Override
  public List<MyPrediction> getMyPredictions(final String ed) {
    final String _sql = "SELECT * FROM MyPredictions WHERE ed >= ?";
    // Takes a pooled query object sized for one argument; the finally block must release it so the
    // pool can hand it out again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (ed == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ed);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is not copied and no cancellation signal is passed, so the query runs to
    // completion on the calling thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, and then reused for every
      // row; getColumnIndexOrThrow throws if the result lacks one of these columns.
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfQ = CursorUtil.getColumnIndexOrThrow(_cursor, "q");
      final int _cursorIndexOfA = CursorUtil.getColumnIndexOrThrow(_cursor, "a");
      final int _cursorIndexOfB = CursorUtil.getColumnIndexOrThrow(_cursor, "b");
      final int _cursorIndexOfC = CursorUtil.getColumnIndexOrThrow(_cursor, "c");
      final int _cursorIndexOfD = CursorUtil.getColumnIndexOrThrow(_cursor, "d");
      final int _cursorIndexOfSd = CursorUtil.getColumnIndexOrThrow(_cursor, "sd");
      final int _cursorIndexOfEd = CursorUtil.getColumnIndexOrThrow(_cursor, "ed");
      final int _cursorIndexOfSa = CursorUtil.getColumnIndexOrThrow(_cursor, "sa");
      final int _cursorIndexOfMba = CursorUtil.getColumnIndexOrThrow(_cursor, "mba");
      final int _cursorIndexOfBw = CursorUtil.getColumnIndexOrThrow(_cursor, "bw");
      final int _cursorIndexOfCa = CursorUtil.getColumnIndexOrThrow(_cursor, "ca");
      final int _cursorIndexOfPc = CursorUtil.getColumnIndexOrThrow(_cursor, "pc");
      // The list starts at the cursor's row count, so it never grows while rows are added.
      final List<MyPrediction> _result = new ArrayList<MyPrediction>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MyPrediction _item;
        _item = new MyPrediction();
        final String _tmpRowId;
        // The isNull check keeps a SQL NULL as a Java null on the entity instead of reading it
        // through getString; every column below follows the same pattern.
        if (_cursor.isNull(_cursorIndexOfRowId)) {
          _tmpRowId = null;
        } else {
          _tmpRowId = _cursor.getString(_cursorIndexOfRowId);
        }
        _item.setRowId(_tmpRowId);
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpQ;
        if (_cursor.isNull(_cursorIndexOfQ)) {
          _tmpQ = null;
        } else {
          _tmpQ = _cursor.getString(_cursorIndexOfQ);
        }
        _item.setQ(_tmpQ);
        final String _tmpA;
        if (_cursor.isNull(_cursorIndexOfA)) {
          _tmpA = null;
        } else {
          _tmpA = _cursor.getString(_cursorIndexOfA);
        }
        _item.setA(_tmpA);
        final String _tmpB;
        if (_cursor.isNull(_cursorIndexOfB)) {
          _tmpB = null;
        } else {
          _tmpB = _cursor.getString(_cursorIndexOfB);
        }
        _item.setB(_tmpB);
        final String _tmpC;
        if (_cursor.isNull(_cursorIndexOfC)) {
          _tmpC = null;
        } else {
          _tmpC = _cursor.getString(_cursorIndexOfC);
        }
        _item.setC(_tmpC);
        final String _tmpD;
        if (_cursor.isNull(_cursorIndexOfD)) {
          _tmpD = null;
        } else {
          _tmpD = _cursor.getString(_cursorIndexOfD);
        }
        _item.setD(_tmpD);
        final String _tmpSd;
        if (_cursor.isNull(_cursorIndexOfSd)) {
          _tmpSd = null;
        } else {
          _tmpSd = _cursor.getString(_cursorIndexOfSd);
        }
        _item.setSd(_tmpSd);
        final String _tmpEd;
        if (_cursor.isNull(_cursorIndexOfEd)) {
          _tmpEd = null;
        } else {
          _tmpEd = _cursor.getString(_cursorIndexOfEd);
        }
        _item.setEd(_tmpEd);
        final String _tmpSa;
        if (_cursor.isNull(_cursorIndexOfSa)) {
          _tmpSa = null;
        } else {
          _tmpSa = _cursor.getString(_cursorIndexOfSa);
        }
        _item.setSa(_tmpSa);
        final String _tmpMba;
        if (_cursor.isNull(_cursorIndexOfMba)) {
          _tmpMba = null;
        } else {
          _tmpMba = _cursor.getString(_cursorIndexOfMba);
        }
        _item.setMba(_tmpMba);
        final String _tmpBw;
        if (_cursor.isNull(_cursorIndexOfBw)) {
          _tmpBw = null;
        } else {
          _tmpBw = _cursor.getString(_cursorIndexOfBw);
        }
        _item.setBw(_tmpBw);
        final String _tmpCa;
        if (_cursor.isNull(_cursorIndexOfCa)) {
          _tmpCa = null;
        } else {
          _tmpCa = _cursor.getString(_cursorIndexOfCa);
        }
        _item.setCa(_tmpCa);
        final String _tmpPc;
        if (_cursor.isNull(_cursorIndexOfPc)) {
          _tmpPc = null;
        } else {
          _tmpPc = _cursor.getString(_cursorIndexOfPc);
        }
        _item.setPc(_tmpPc);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to the pool even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Matches rows on exact equality of both ed and id. The result is a list because the code does
  // not ensure that only one row matches; it is empty when nothing matches or when either argument
  // is null.
  @Override
  public List<MyPrediction> getMyPrediction(final String ed, final String id) {
    final String _sql = "SELECT * FROM MyPredictions WHERE ed=? AND id=?";
    // The pooled query is sized for the two placeholders, which are bound as ed first and then id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (ed == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ed);
    }
    _argIndex = 2;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    // This read and the row mapping below work exactly as in getMyPredictions.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfQ = CursorUtil.getColumnIndexOrThrow(_cursor, "q");
      final int _cursorIndexOfA = CursorUtil.getColumnIndexOrThrow(_cursor, "a");
      final int _cursorIndexOfB = CursorUtil.getColumnIndexOrThrow(_cursor, "b");
      final int _cursorIndexOfC = CursorUtil.getColumnIndexOrThrow(_cursor, "c");
      final int _cursorIndexOfD = CursorUtil.getColumnIndexOrThrow(_cursor, "d");
      final int _cursorIndexOfSd = CursorUtil.getColumnIndexOrThrow(_cursor, "sd");
      final int _cursorIndexOfEd = CursorUtil.getColumnIndexOrThrow(_cursor, "ed");
      final int _cursorIndexOfSa = CursorUtil.getColumnIndexOrThrow(_cursor, "sa");
      final int _cursorIndexOfMba = CursorUtil.getColumnIndexOrThrow(_cursor, "mba");
      final int _cursorIndexOfBw = CursorUtil.getColumnIndexOrThrow(_cursor, "bw");
      final int _cursorIndexOfCa = CursorUtil.getColumnIndexOrThrow(_cursor, "ca");
      final int _cursorIndexOfPc = CursorUtil.getColumnIndexOrThrow(_cursor, "pc");
      final List<MyPrediction> _result = new ArrayList<MyPrediction>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MyPrediction _item;
        _item = new MyPrediction();
        final String _tmpRowId;
        if (_cursor.isNull(_cursorIndexOfRowId)) {
          _tmpRowId = null;
        } else {
          _tmpRowId = _cursor.getString(_cursorIndexOfRowId);
        }
        _item.setRowId(_tmpRowId);
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpQ;
        if (_cursor.isNull(_cursorIndexOfQ)) {
          _tmpQ = null;
        } else {
          _tmpQ = _cursor.getString(_cursorIndexOfQ);
        }
        _item.setQ(_tmpQ);
        final String _tmpA;
        if (_cursor.isNull(_cursorIndexOfA)) {
          _tmpA = null;
        } else {
          _tmpA = _cursor.getString(_cursorIndexOfA);
        }
        _item.setA(_tmpA);
        final String _tmpB;
        if (_cursor.isNull(_cursorIndexOfB)) {
          _tmpB = null;
        } else {
          _tmpB = _cursor.getString(_cursorIndexOfB);
        }
        _item.setB(_tmpB);
        final String _tmpC;
        if (_cursor.isNull(_cursorIndexOfC)) {
          _tmpC = null;
        } else {
          _tmpC = _cursor.getString(_cursorIndexOfC);
        }
        _item.setC(_tmpC);
        final String _tmpD;
        if (_cursor.isNull(_cursorIndexOfD)) {
          _tmpD = null;
        } else {
          _tmpD = _cursor.getString(_cursorIndexOfD);
        }
        _item.setD(_tmpD);
        final String _tmpSd;
        if (_cursor.isNull(_cursorIndexOfSd)) {
          _tmpSd = null;
        } else {
          _tmpSd = _cursor.getString(_cursorIndexOfSd);
        }
        _item.setSd(_tmpSd);
        final String _tmpEd;
        if (_cursor.isNull(_cursorIndexOfEd)) {
          _tmpEd = null;
        } else {
          _tmpEd = _cursor.getString(_cursorIndexOfEd);
        }
        _item.setEd(_tmpEd);
        final String _tmpSa;
        if (_cursor.isNull(_cursorIndexOfSa)) {
          _tmpSa = null;
        } else {
          _tmpSa = _cursor.getString(_cursorIndexOfSa);
        }
        _item.setSa(_tmpSa);
        final String _tmpMba;
        if (_cursor.isNull(_cursorIndexOfMba)) {
          _tmpMba = null;
        } else {
          _tmpMba = _cursor.getString(_cursorIndexOfMba);
        }
        _item.setMba(_tmpMba);
        final String _tmpBw;
        if (_cursor.isNull(_cursorIndexOfBw)) {
          _tmpBw = null;
        } else {
          _tmpBw = _cursor.getString(_cursorIndexOfBw);
        }
        _item.setBw(_tmpBw);
        final String _tmpCa;
        if (_cursor.isNull(_cursorIndexOfCa)) {
          _tmpCa = null;
        } else {
          _tmpCa = _cursor.getString(_cursorIndexOfCa);
        }
        _item.setCa(_tmpCa);
        final String _tmpPc;
        if (_cursor.isNull(_cursorIndexOfPc)) {
          _tmpPc = null;
        } else {
          _tmpPc = _cursor.getString(_cursorIndexOfPc);
        }
        _item.setPc(_tmpPc);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because no type converters are needed: every MyPrediction field is read
  // and written as a plain string.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

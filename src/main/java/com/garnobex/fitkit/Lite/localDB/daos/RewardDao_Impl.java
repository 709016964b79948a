/*
 * Maps MyReward objects to the MyRewards table and back. One prepared insert writes all 21 columns
 * as text or NULL, a shared delete statement empties the table, and a query rebuilds MyReward
 * objects for a given set of rowId values. Every operation runs on the RoomDatabase passed to the
 * constructor. Each write wraps its statement in a transaction that commits only if the statement
 * finishes without throwing. The column order in the insert SQL and the 1-based positions used in
 * bind must stay in step, while the read side looks columns up by name.
 */
package com.garnobex.fitkit.Lite.localDB.daos;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garnobex.fitkit.Lite.localDB.entities.MyReward;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RewardDao_Impl implements RewardDao {
  // The database that every statement and query here runs against; it also supplies the
  // beginTransaction, setTransactionSuccessful and endTransaction calls.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE statement and binds each MyReward passed to insertMyReward into
  // it.
  private final EntityInsertionAdapter<MyReward> __insertionAdapterOfMyReward;

  // Reusable DELETE statement: acquire hands out the compiled statement and release gives it back,
  // so every acquire must be matched by a release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteRewards;

  // Creates both statement holders up front; the SQL from each createQuery is compiled only when a
  // statement is first acquired.
  public RewardDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMyReward = new EntityInsertionAdapter<MyReward>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a new row that clashes with an existing row on a primary key or unique
        // constraint deletes that row first, so inserting a MyReward with an existing key
        // overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `MyRewards` (`rowId`,`vc`,`n`,`gr`,`ref`,`g`,`t`,`sc`,`s`,`ce`,`cd`,`cl`,`ed`,`sd`,`ls`,`ts`,`rp`,`p`,`a`,`lt`,`gb`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the 21 placeholders from the getters in the same order as the column list, position
      // 1 for rowId through 21 for gb; a null getter result is bound as SQL NULL because
      // bindString does not accept null.
      @Override
      public void bind(SupportSQLiteStatement stmt, MyReward value) {
        if (value.getRowId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRowId());
        }
        if (value.getVc() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVc());
        }
        if (value.getN() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getN());
        }
        if (value.getGr() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGr());
        }
        if (value.getRef() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRef());
        }
        if (value.getG() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getG());
        }
        if (value.getT() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getT());
        }
        if (value.getSc() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSc());
        }
        if (value.getS() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getS());
        }
        if (value.getCe() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCe());
        }
        if (value.getCd() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCd());
        }
        if (value.getCl() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCl());
        }
        if (value.getEd() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getEd());
        }
        if (value.getSd() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getSd());
        }
        if (value.getLs() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getLs());
        }
        if (value.getTs() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getTs());
        }
        if (value.getRp() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getRp());
        }
        if (value.getP() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getP());
        }
        if (value.getA() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getA());
        }
        if (value.getLt() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getLt());
        }
        if (value.getGb() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getGb());
        }
      }
    };
    // Empties the whole MyRewards table; it takes no arguments, so the same compiled statement can
    // be reused without rebinding.
    this.__preparedStmtOfDeleteRewards = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MyRewards";
        return _query;
      }
    };
  }

  // Inserts every given reward inside one transaction: if any insert throws,
  // setTransactionSuccessful is skipped and endTransaction rolls back every row written in this
  // call. With no arguments, an empty transaction opens and commits.
  @Override
  public void insertMyReward(final MyReward... myReward) {
    // Throws if this blocking method is called from inside a suspending transaction, before any
    // work starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMyReward.insert(myReward);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes every reward row in one transaction and returns nothing, so the caller cannot tell how
  // many rows were removed.
  @Override
  public void deleteRewards() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released in the finally block
    // after endTransaction, so it goes back to the holder even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRewards.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRewards.release(_stmt);
    }
  }

  // Returns the rewards whose rowId appears in the given array, sorted on the ed column from
  // highest to lowest, or an empty list when none match. The SQL is rebuilt on every call because
  // the number of placeholders depends on the array length.
  @Override
  public List<MyReward> getMyExpRewards(final String[] rows) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM MyRewards WHERE rowId IN (");
    final int _inputSize = rows.length;
    // Writes one ? per element, separated by commas; for three ids the SQL becomes SELECT * FROM
    // MyRewards WHERE rowId IN (?,?,?) ORDER BY ed DESC. A null array fails one line earlier at
    // rows.length with a NullPointerException.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY ed DESC");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // Takes a pooled query object sized for _argCount arguments; it is released in the finally
    // block so that the pool gets it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : rows) {
      // Binds each id at its 1-based position. A null element binds NULL, and because rowId IN
      // (NULL) is never true, it matches no row. Duplicate ids still return each matching row only
      // once, since IN only tests membership.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    // The false flag returns the cursor as it is rather than a copy, and null means no
    // cancellation signal is used.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a column missing from the
      // result throws IllegalArgumentException before any row is read.
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfVc = CursorUtil.getColumnIndexOrThrow(_cursor, "vc");
      final int _cursorIndexOfN = CursorUtil.getColumnIndexOrThrow(_cursor, "n");
      final int _cursorIndexOfGp = CursorUtil.getColumnIndexOrThrow(_cursor, "gr");
      final int _cursorIndexOfRef = CursorUtil.getColumnIndexOrThrow(_cursor, "ref");
      final int _cursorIndexOfG = CursorUtil.getColumnIndexOrThrow(_cursor, "g");
      final int _cursorIndexOfT = CursorUtil.getColumnIndexOrThrow(_cursor, "t");
      final int _cursorIndexOfSc = CursorUtil.getColumnIndexOrThrow(_cursor, "sc");
      final int _cursorIndexOfS = CursorUtil.getColumnIndexOrThrow(_cursor, "s");
      final int _cursorIndexOfCe = CursorUtil.getColumnIndexOrThrow(_cursor, "ce");
      final int _cursorIndexOfCd = CursorUtil.getColumnIndexOrThrow(_cursor, "cd");
      final int _cursorIndexOfCl = CursorUtil.getColumnIndexOrThrow(_cursor, "cl");
      final int _cursorIndexOfExpDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ed");
      final int _cursorIndexOfSuccessDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sd");
      final int _cursorIndexOfLockStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "ls");
      final int _cursorIndexOfTs = CursorUtil.getColumnIndexOrThrow(_cursor, "ts");
      final int _cursorIndexOfRp = CursorUtil.getColumnIndexOrThrow(_cursor, "rp");
      final int _cursorIndexOfP = CursorUtil.getColumnIndexOrThrow(_cursor, "p");
      final int _cursorIndexOfA = CursorUtil.getColumnIndexOrThrow(_cursor, "a");
      final int _cursorIndexOfLt = CursorUtil.getColumnIndexOrThrow(_cursor, "lt");
      final int _cursorIndexOfGb = CursorUtil.getColumnIndexOrThrow(_cursor, "gb");
      // Presized to the row count so the list does not have to grow while it is filled.
      final List<MyReward> _result = new ArrayList<MyReward>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MyReward _item_1;
        // Each row becomes a new MyReward filled through its setters; a NULL column stays null
        // rather than turning into an empty string.
        _item_1 = new MyReward();
        final String _tmpRowId;
        if (_cursor.isNull(_cursorIndexOfRowId)) {
          _tmpRowId = null;
        } else {
          _tmpRowId = _cursor.getString(_cursorIndexOfRowId);
        }
        _item_1.setRowId(_tmpRowId);
        final String _tmpVc;
        if (_cursor.isNull(_cursorIndexOfVc)) {
          _tmpVc = null;
        } else {
          _tmpVc = _cursor.getString(_cursorIndexOfVc);
        }
        _item_1.setVc(_tmpVc);
        final String _tmpN;
        if (_cursor.isNull(_cursorIndexOfN)) {
          _tmpN = null;
        } else {
          _tmpN = _cursor.getString(_cursorIndexOfN);
        }
        _item_1.setN(_tmpN);
        final String _tmpGp;
        if (_cursor.isNull(_cursorIndexOfGp)) {
          _tmpGp = null;
        } else {
          _tmpGp = _cursor.getString(_cursorIndexOfGp);
        }
        _item_1.setGr(_tmpGp);
        final String _tmpRef;
        if (_cursor.isNull(_cursorIndexOfRef)) {
          _tmpRef = null;
        } else {
          _tmpRef = _cursor.getString(_cursorIndexOfRef);
        }
        _item_1.setRef(_tmpRef);
        final String _tmpG;
        if (_cursor.isNull(_cursorIndexOfG)) {
          _tmpG = null;
        } else {
          _tmpG = _cursor.getString(_cursorIndexOfG);
        }
        _item_1.setG(_tmpG);
        final String _tmpT;
        if (_cursor.isNull(_cursorIndexOfT)) {
          _tmpT = null;
        } else {
          _tmpT = _cursor.getString(_cursorIndexOfT);
        }
        _item_1.setT(_tmpT);
        final String _tmpSc;
        if (_cursor.isNull(_cursorIndexOfSc)) {
          _tmpSc = null;
        } else {
          _tmpSc = _cursor.getString(_cursorIndexOfSc);
        }
        _item_1.setSc(_tmpSc);
        final String _tmpS;
        if (_cursor.isNull(_cursorIndexOfS)) {
          _tmpS = null;
        } else {
          _tmpS = _cursor.getString(_cursorIndexOfS);
        }
        _item_1.setS(_tmpS);
        final String _tmpCe;
        if (_cursor.isNull(_cursorIndexOfCe)) {
          _tmpCe = null;
        } else {
          _tmpCe = _cursor.getString(_cursorIndexOfCe);
        }
        _item_1.setCe(_tmpCe);
        final String _tmpCd;
        if (_cursor.isNull(_cursorIndexOfCd)) {
          _tmpCd = null;
        } else {
          _tmpCd = _cursor.getString(_cursorIndexOfCd);
        }
        _item_1.setCd(_tmpCd);
        final String _tmpCl;
        if (_cursor.isNull(_cursorIndexOfCl)) {
          _tmpCl = null;
        } else {
          _tmpCl = _cursor.getString(_cursorIndexOfCl);
        }
        _item_1.setCl(_tmpCl);
        final String _tmpExpDate;
        if (_cursor.isNull(_cursorIndexOfExpDate)) {
          _tmpExpDate = null;
        } else {
          _tmpExpDate = _cursor.getString(_cursorIndexOfExpDate);
        }
        _item_1.setEd(_tmpExpDate);
        final String _tmpSuccessDate;
        if (_cursor.isNull(_cursorIndexOfSuccessDate)) {
          _tmpSuccessDate = null;
        } else {
          _tmpSuccessDate = _cursor.getString(_cursorIndexOfSuccessDate);
        }
        _item_1.setSd(_tmpSuccessDate);
        final String _tmpLockStatus;
        if (_cursor.isNull(_cursorIndexOfLockStatus)) {
          _tmpLockStatus = null;
        } else {
          _tmpLockStatus = _cursor.getString(_cursorIndexOfLockStatus);
        }
        _item_1.setLs(_tmpLockStatus);
        final String _tmpTs;
        if (_cursor.isNull(_cursorIndexOfTs)) {
          _tmpTs = null;
        } else {
          _tmpTs = _cursor.getString(_cursorIndexOfTs);
        }
        _item_1.setTs(_tmpTs);
        final String _tmpRp;
        if (_cursor.isNull(_cursorIndexOfRp)) {
          _tmpRp = null;
        } else {
          _tmpRp = _cursor.getString(_cursorIndexOfRp);
        }
        _item_1.setRp(_tmpRp);
        final String _tmpP;
        if (_cursor.isNull(_cursorIndexOfP)) {
          _tmpP = null;
        } else {
          _tmpP = _cursor.getString(_cursorIndexOfP);
        }
        _item_1.setP(_tmpP);
        final String _tmpA;
        if (_cursor.isNull(_cursorIndexOfA)) {
          _tmpA = null;
        } else {
          _tmpA = _cursor.getString(_cursorIndexOfA);
        }
        _item_1.setA(_tmpA);
        final String _tmpLt;
        if (_cursor.isNull(_cursorIndexOfLt)) {
          _tmpLt = null;
        } else {
          _tmpLt = _cursor.getString(_cursorIndexOfLt);
        }
        _item_1.setLt(_tmpLt);
        final String _tmpGb;
        if (_cursor.isNull(_cursorIndexOfGb)) {
          _tmpGb = null;
        } else {
          _tmpGb = _cursor.getString(_cursorIndexOfGb);
        }
        _item_1.setGb(_tmpGb);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the query to its pool whether mapping finishes or throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because every column is read and written as a plain String, so no type converters are
  // needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

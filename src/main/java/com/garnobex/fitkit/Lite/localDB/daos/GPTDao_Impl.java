/*
 * Implements GPTDao on a RoomDatabase with an insert adapter, a delete adapter, an update adapter
 * and a shared DELETE statement, all built once in the constructor and reused by each call. Each
 * write method runs in its own database transaction, which is committed only if the adapter or
 * statement call returns normally. The two read methods give Room's invalidation tracker a
 * callable that queries GPTransaction and maps each cursor row to a new pointsHistorymodel. The
 * returned LiveData therefore reruns the query whenever that table changes. All eleven columns are
 * read and written as strings or null.
 */
package com.garnobex.fitkit.Lite.localDB.daos;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garnobex.fitkit.Lite.GFPoints.pointsHistorymodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GPTDao_Impl implements GPTDao {
  // Database whose transactions, statement pool and invalidation tracker every method below uses.
  private final RoomDatabase __db;

  // Binds all eleven columns of a pointsHistorymodel into one INSERT OR REPLACE; both insertGpt
  // and insertAll use it.
  private final EntityInsertionAdapter<pointsHistorymodel> __insertionAdapterOfpointsHistorymodel;

  // Deletes by key alone, so the other fields of the passed object are ignored.
  private final EntityDeletionOrUpdateAdapter<pointsHistorymodel> __deletionAdapterOfpointsHistorymodel;

  // Rewrites every column of the row whose key matches the object's key, which is bound twice.
  private final EntityDeletionOrUpdateAdapter<pointsHistorymodel> __updateAdapterOfpointsHistorymodel;

  // Compiled once and handed out through acquire and release, so repeated clears reuse the same
  // statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteGPTransactions;

  // Builds every adapter and the shared statement up front. Each one compiles its SQL only when
  // first acquired, so construction itself does no database work.
  public GPTDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfpointsHistorymodel = new EntityInsertionAdapter<pointsHistorymodel>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE removes any row that clashes on a unique or primary-key constraint and writes
        // this one in its place. Re-inserting a transaction with the same key therefore overwrites
        // it instead of failing.
        return "INSERT OR REPLACE INTO `GPTransaction` (`key`,`id`,`d`,`t`,`g`,`vc`,`ed`,`lt`,`o`,`sw`,`spid`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, pointsHistorymodel value) {
        // Each getter is checked for null because bindString does not take null; a null field is
        // stored as SQL NULL. Placeholder positions 1 to 11 follow the column list in the query
        // above, so adding a column means changing both together.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getD() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getD());
        }
        if (value.getT() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getT());
        }
        if (value.getG() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getG());
        }
        if (value.getVc() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVc());
        }
        if (value.getEd() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEd());
        }
        if (value.getLt() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLt());
        }
        if (value.getO() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getO());
        }
        if (value.getSw() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSw());
        }
        if (value.getSpid() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSpid());
        }
      }
    };
    this.__deletionAdapterOfpointsHistorymodel = new EntityDeletionOrUpdateAdapter<pointsHistorymodel>(__db) {
      @Override
      public String createQuery() {
        // If key is null, the WHERE becomes key = NULL, which SQL never treats as true, so nothing
        // is deleted.
        return "DELETE FROM `GPTransaction` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, pointsHistorymodel value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    this.__updateAdapterOfpointsHistorymodel = new EntityDeletionOrUpdateAdapter<pointsHistorymodel>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint clash fail the statement instead of replacing the row. A key
        // that matches no row changes nothing.
        return "UPDATE OR ABORT `GPTransaction` SET `key` = ?,`id` = ?,`d` = ?,`t` = ?,`g` = ?,`vc` = ?,`ed` = ?,`lt` = ?,`o` = ?,`sw` = ?,`spid` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, pointsHistorymodel value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getD() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getD());
        }
        if (value.getT() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getT());
        }
        if (value.getG() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getG());
        }
        if (value.getVc() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVc());
        }
        if (value.getEd() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEd());
        }
        if (value.getLt() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLt());
        }
        if (value.getO() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getO());
        }
        if (value.getSw() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSw());
        }
        if (value.getSpid() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSpid());
        }
        // Position 12 is the WHERE key and comes from the same getter as position 1. The update
        // therefore sets key to the value it matched on and can never move a row to a new key.
        if (value.getKey() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getKey());
        }
      }
    };
    this.__preparedStmtOfDeleteGPTransactions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every GPTransaction row; the statement has no WHERE clause.
        final String _query = "Delete FROM GPTransaction";
        return _query;
      }
    };
  }

  @Override
  public void insertGpt(final pointsHistorymodel... gpTransaction) {
    // Throws if this thread is inside a suspending Room transaction, which this blocking method
    // must not join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All varargs items are written in this one transaction, so either every row is committed
      // or, if one insert throws, none are. An empty array commits nothing.
      __insertionAdapterOfpointsHistorymodel.insert(gpTransaction);
      __db.setTransactionSuccessful();
    } finally {
      // If setTransactionSuccessful has not run, endTransaction rolls back, which is how a failed
      // insert undoes the rows written before it.
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<pointsHistorymodel> gptList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same as insertGpt but for a List, with the same all-or-nothing rule.
      __insertionAdapterOfpointsHistorymodel.insert(gptList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final pointsHistorymodel history) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the keyed DELETE. A row that does not exist is simply not found and raises no
      // error.
      __deletionAdapterOfpointsHistorymodel.handle(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final pointsHistorymodel history) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the keyed UPDATE inside the transaction, so a constraint failure throws and is
      // rolled back.
      __updateAdapterOfpointsHistorymodel.handle(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteGPTransactions() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released only after
    // endTransaction, in finally, so it goes back to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGPTransactions.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteGPTransactions.release(_stmt);
    }
  }

  @Override
  public LiveData<List<pointsHistorymodel>> getRewards() {
    final String _sql = "SELECT * FROM GPTransaction ORDER BY t DESC";
    // No bind arguments, because the query text is fixed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The String array names the table whose changes re-run call(), and false means the query is
    // not wrapped in a transaction. call() runs off the caller's thread when the LiveData becomes
    // active or the table changes.
    return __db.getInvalidationTracker().createLiveData(new String[]{"GPTransaction"}, false, new Callable<List<pointsHistorymodel>>() {
      @Override
      public List<pointsHistorymodel> call() throws Exception {
        // Opens a fresh cursor for each run, while the statement object is reused across runs.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once per run. getColumnIndexOrThrow throws if the
          // result lacks one of these columns, for example if the table schema no longer matches
          // this mapping.
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfD = CursorUtil.getColumnIndexOrThrow(_cursor, "d");
          final int _cursorIndexOfT = CursorUtil.getColumnIndexOrThrow(_cursor, "t");
          final int _cursorIndexOfG = CursorUtil.getColumnIndexOrThrow(_cursor, "g");
          final int _cursorIndexOfVc = CursorUtil.getColumnIndexOrThrow(_cursor, "vc");
          final int _cursorIndexOfEd = CursorUtil.getColumnIndexOrThrow(_cursor, "ed");
          final int _cursorIndexOfLt = CursorUtil.getColumnIndexOrThrow(_cursor, "lt");
          final int _cursorIndexOfO = CursorUtil.getColumnIndexOrThrow(_cursor, "o");
          final int _cursorIndexOfSw = CursorUtil.getColumnIndexOrThrow(_cursor, "sw");
          final int _cursorIndexOfSpid = CursorUtil.getColumnIndexOrThrow(_cursor, "spid");
          // Presized to the row count; an empty table gives an empty list, not null.
          final List<pointsHistorymodel> _result = new ArrayList<pointsHistorymodel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final pointsHistorymodel _item;
            _item = new pointsHistorymodel();
            final String _tmpKey;
            // isNull is checked first so that a NULL column stays null in the model.
            if (_cursor.isNull(_cursorIndexOfKey)) {
              _tmpKey = null;
            } else {
              _tmpKey = _cursor.getString(_cursorIndexOfKey);
            }
            _item.setKey(_tmpKey);
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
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
            final String _tmpVc;
            if (_cursor.isNull(_cursorIndexOfVc)) {
              _tmpVc = null;
            } else {
              _tmpVc = _cursor.getString(_cursorIndexOfVc);
            }
            _item.setVc(_tmpVc);
            final String _tmpEd;
            if (_cursor.isNull(_cursorIndexOfEd)) {
              _tmpEd = null;
            } else {
              _tmpEd = _cursor.getString(_cursorIndexOfEd);
            }
            _item.setEd(_tmpEd);
            final String _tmpLt;
            if (_cursor.isNull(_cursorIndexOfLt)) {
              _tmpLt = null;
            } else {
              _tmpLt = _cursor.getString(_cursorIndexOfLt);
            }
            _item.setLt(_tmpLt);
            final String _tmpO;
            if (_cursor.isNull(_cursorIndexOfO)) {
              _tmpO = null;
            } else {
              _tmpO = _cursor.getString(_cursorIndexOfO);
            }
            _item.setO(_tmpO);
            final String _tmpSw;
            if (_cursor.isNull(_cursorIndexOfSw)) {
              _tmpSw = null;
            } else {
              _tmpSw = _cursor.getString(_cursorIndexOfSw);
            }
            _item.setSw(_tmpSw);
            final String _tmpSpid;
            if (_cursor.isNull(_cursorIndexOfSpid)) {
              _tmpSpid = null;
            } else {
              _tmpSpid = _cursor.getString(_cursorIndexOfSpid);
            }
            _item.setSpid(_tmpSpid);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is returned only when this callable is collected, because the
        // LiveData may rerun it any number of times before then.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<pointsHistorymodel>> rewardsByDate(final int limit, final int offset) {
    // Uses the same row mapping as getRewards, but LIMIT and OFFSET are bound through placeholders
    // instead of written into the text.
    final String _sql = "SELECT * FROM GPTransaction ORDER BY t DESC LIMIT ? OFFSET ?";
    // Two bind slots: index 1 is limit and index 2 is offset, matching the order of the question
    // marks.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The values are bound once here and reused on every rerun of the LiveData, so a different
    // page needs a new call. Example: limit 10 with offset 30 returns rows 31 to 40 of the
    // t-descending order. In SQLite a negative limit means no upper bound.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    // Watches the whole GPTransaction table, so a change outside the requested page still triggers
    // a requery of that page.
    return __db.getInvalidationTracker().createLiveData(new String[]{"GPTransaction"}, false, new Callable<List<pointsHistorymodel>>() {
      @Override
      public List<pointsHistorymodel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfD = CursorUtil.getColumnIndexOrThrow(_cursor, "d");
          final int _cursorIndexOfT = CursorUtil.getColumnIndexOrThrow(_cursor, "t");
          final int _cursorIndexOfG = CursorUtil.getColumnIndexOrThrow(_cursor, "g");
          final int _cursorIndexOfVc = CursorUtil.getColumnIndexOrThrow(_cursor, "vc");
          final int _cursorIndexOfEd = CursorUtil.getColumnIndexOrThrow(_cursor, "ed");
          final int _cursorIndexOfLt = CursorUtil.getColumnIndexOrThrow(_cursor, "lt");
          final int _cursorIndexOfO = CursorUtil.getColumnIndexOrThrow(_cursor, "o");
          final int _cursorIndexOfSw = CursorUtil.getColumnIndexOrThrow(_cursor, "sw");
          final int _cursorIndexOfSpid = CursorUtil.getColumnIndexOrThrow(_cursor, "spid");
          final List<pointsHistorymodel> _result = new ArrayList<pointsHistorymodel>(_cursor.getCount());
          // Same per-row mapping as getRewards: every column is copied as a string, and NULL stays
          // null.
          while(_cursor.moveToNext()) {
            final pointsHistorymodel _item;
            _item = new pointsHistorymodel();
            final String _tmpKey;
            if (_cursor.isNull(_cursorIndexOfKey)) {
              _tmpKey = null;
            } else {
              _tmpKey = _cursor.getString(_cursorIndexOfKey);
            }
            _item.setKey(_tmpKey);
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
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
            final String _tmpVc;
            if (_cursor.isNull(_cursorIndexOfVc)) {
              _tmpVc = null;
            } else {
              _tmpVc = _cursor.getString(_cursorIndexOfVc);
            }
            _item.setVc(_tmpVc);
            final String _tmpEd;
            if (_cursor.isNull(_cursorIndexOfEd)) {
              _tmpEd = null;
            } else {
              _tmpEd = _cursor.getString(_cursorIndexOfEd);
            }
            _item.setEd(_tmpEd);
            final String _tmpLt;
            if (_cursor.isNull(_cursorIndexOfLt)) {
              _tmpLt = null;
            } else {
              _tmpLt = _cursor.getString(_cursorIndexOfLt);
            }
            _item.setLt(_tmpLt);
            final String _tmpO;
            if (_cursor.isNull(_cursorIndexOfO)) {
              _tmpO = null;
            } else {
              _tmpO = _cursor.getString(_cursorIndexOfO);
            }
            _item.setO(_tmpO);
            final String _tmpSw;
            if (_cursor.isNull(_cursorIndexOfSw)) {
              _tmpSw = null;
            } else {
              _tmpSw = _cursor.getString(_cursorIndexOfSw);
            }
            _item.setSw(_tmpSw);
            final String _tmpSpid;
            if (_cursor.isNull(_cursorIndexOfSpid)) {
              _tmpSpid = null;
            } else {
              _tmpSpid = _cursor.getString(_cursorIndexOfSpid);
            }
            _item.setSpid(_tmpSpid);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only at collection, since reruns of this LiveData reuse the bound statement.
        _statement.release();
      }
    });
  }

  // Empty because every column maps straight to a String and needs no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

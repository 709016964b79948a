/*
 * Stores, wipes and reads back MyChallenge records in the SQLite table MyChallenges through a Room
 * RoomDatabase. The constructor builds one insertion adapter and one shared DELETE statement, and
 * the object keeps both for its whole life. The adapter maps the entity's 47 properties to
 * positional parameters. Each write call runs its work between beginTransaction and
 * endTransaction. A failed batch is therefore rolled back rather than half kept. Reads build an IN
 * query sized to the ids passed, bind them, and copy every column of each result row into a fresh
 * MyChallenge through its setters, so the column list, bind positions and setter calls must stay
 * in step with the entity.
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

import com.garnobex.fitkit.Lite.localDB.entities.MyChallenge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChallengeDao_Impl implements ChallengeDao {
  // The database every statement, transaction and query in this class runs against; all three DAO
  // methods use it, and the two helpers below are bound to it at construction.
  private final RoomDatabase __db;

  // Built once and reused for every call to insertMyChallenge. It holds the INSERT text and the
  // rule for binding one MyChallenge into that statement.
  private final EntityInsertionAdapter<MyChallenge> __insertionAdapterOfMyChallenge;

  // A single reusable wrapper for the unconditional DELETE. Callers must pair each acquire with a
  // release so the compiled statement can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteChallenges;

  // Only wires up the two statement helpers; no SQL runs here. The database handle must be
  // non-null for any later method to work.
  public ChallengeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMyChallenge = new EntityInsertionAdapter<MyChallenge>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a new row that collides with an existing row on a unique or primary-key
        // constraint replaces that row instead of making the insert fail. The 47 column names here
        // fix the order of the 47 "?" slots that bind fills by 1-based index.
        return "INSERT OR REPLACE INTO `MyChallenges` (`rowId`,`n`,`rp`,`cl`,`te`,`g`,`amt`,`sd`,`ed`,`img`,`ce`,`cd`,`s`,`t`,`ref`,`flc`,`rt`,`sg`,`pv`,`wv`,`pl`,`pwc`,`wl`,`ced`,`dd`,`pgp`,`wgp`,`ls`,`sc`,`cat`,`ml`,`gg`,`gid`,`gwv`,`ggp`,`gl`,`gc`,`lds`,`ti`,`qc`,`qt`,`gb`,`mr`,`plt`,`wlt`,`glt`,`gpt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyChallenge value) {
        // Every text property follows the same rule: a null getter result becomes SQL NULL through
        // bindNull, and any other value is bound as a string. Nulls are never turned into empty
        // strings.
        if (value.getRowId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRowId());
        }
        if (value.getN() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getN());
        }
        if (value.getRp() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRp());
        }
        if (value.getCl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCl());
        }
        if (value.getTe() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTe());
        }
        if (value.getG() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getG());
        }
        if (value.getAmt() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAmt());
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
        if (value.getImg() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getImg());
        }
        if (value.getCe() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCe());
        }
        if (value.getCd() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCd());
        }
        if (value.getS() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getS());
        }
        if (value.getT() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getT());
        }
        if (value.getRef() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getRef());
        }
        if (value.getFlc() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getFlc());
        }
        if (value.getRt() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getRt());
        }
        if (value.getSg() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getSg());
        }
        if (value.getPv() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getPv());
        }
        // Slots 19 to 27 continue the one-to-one mapping; for example, pv goes to slot 19 and wv
        // to slot 20, matching their places in the column list.
        if (value.getWv() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getWv());
        }
        if (value.getPl() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getPl());
        }
        if (value.getPwc() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getPwc());
        }
        if (value.getWl() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getWl());
        }
        if (value.getCed() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getCed());
        }
        if (value.getDd() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getDd());
        }
        if (value.getPgp() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getPgp());
        }
        if (value.getWgp() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getWgp());
        }
        if (value.getLs() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getLs());
        }
        if (value.getSc() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getSc());
        }
        if (value.getCat() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getCat());
        }
        if (value.getMl() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getMl());
        }
        if (value.getGg() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getGg());
        }
        // gid is slot 33, the first of the group of g-prefixed columns that run through slot 37,
        // each still bound as nullable text.
        if (value.getGid() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getGid());
        }
        if (value.getGwv() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getGwv());
        }
        if (value.getGgp() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getGgp());
        }
        if (value.getGl() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getGl());
        }
        if (value.getGc() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getGc());
        }
        if (value.getLds() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getLds());
        }
        if (value.getTi() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getTi());
        }
        if (value.getQc() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getQc());
        }
        if (value.getQt() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getQt());
        }
        if (value.getGb() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getGb());
        }
        if (value.getMr() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getMr());
        }
        if (value.getPlt() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.getPlt());
        }
        if (value.getWlt() == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.getWlt());
        }
        // Slot 46 is the last text column; after it only gpt remains, and it is handled
        // differently.
        if (value.getGlt() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getGlt());
        }
        // gpt is the one column written with bindLong and no null branch, so it is stored as an
        // integer value rather than text. The read path below mirrors this by using getLong.
        stmt.bindLong(47, value.getGpt());
      }
    };
    // The statement text is fixed and takes no parameters, so one compiled instance can be shared
    // across calls instead of being rebuilt each time.
    this.__preparedStmtOfDeleteChallenges = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause: each run removes every row in MyChallenges, not just the rows of a
        // particular user or id.
        final String _query = "DELETE FROM MyChallenges";
        return _query;
      }
    };
  }

  @Override
  public void insertMyChallenge(final MyChallenge... myChallenge) {
    // Stops this blocking call from running inside a suspending Room transaction on the current
    // thread. The check happens before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    // Wrapping the whole batch in one transaction means the varargs rows are committed together.
    // If one insert throws, setTransactionSuccessful is skipped and none of them are kept.
    __db.beginTransaction();
    try {
      // Inserts each element of the array in turn through the shared statement. With zero
      // arguments nothing is written and an empty transaction simply ends.
      __insertionAdapterOfMyChallenge.insert(myChallenge);
      // Marks the transaction as successful only once every insert has returned; this is what lets
      // endTransaction commit instead of rolling back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs even when an insert throws. This closes the transaction so the database is not left
      // holding it open.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteChallenges() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction begins and returned in the finally block below. While held,
    // the compiled statement is not handed to another caller.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChallenges.acquire();
    __db.beginTransaction();
    try {
      // Runs the DELETE; the affected-row count it returns is ignored, so callers cannot tell
      // whether the table was already empty.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released only after endTransaction, so the statement is given back whether the delete
      // succeeded or threw.
      __preparedStmtOfDeleteChallenges.release(_stmt);
    }
  }

  @Override
  public List<MyChallenge> getMyExpChallenges(final String[] ids) {
    // Builds the SQL at call time because the number of placeholders depends on how many ids are
    // passed. A null array throws here at ids.length before any query is prepared.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM MyChallenges WHERE rowId IN (");
    final int _inputSize = ids.length;
    // Writes one "?" per id, comma-separated. For example, ids {"a","b"} gives "SELECT * FROM
    // MyChallenges WHERE rowId IN (?,?) ORDER BY ed DESC" with two arguments.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY ed DESC");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the number of ids, since the query has no other parameters. It
    // must match the placeholders appended above or binding would go out of range.
    final int _argCount = 0 + _inputSize;
    // Takes a pooled query object sized for this many arguments; it is returned to the pool in the
    // finally block at the end.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds ids in array order starting at index 1, so the first id fills the first placeholder.
    for (String _item : ids) {
      // A null id is bound as SQL NULL, and in SQL a comparison with NULL is never true, so that
      // entry matches no row. Duplicate ids do not duplicate results, because IN only tests
      // membership.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Same guard as on the write paths. It runs after the binding work but before the database is
    // touched.
    __db.assertNotSuspendingTransaction();
    // Runs the query with no cancellation signal and without asking for a copied cursor, so the
    // cursor must be closed here once the rows are read.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the row loop, because SELECT * gives
      // no fixed order. Each lookup throws if the table lacks that column, so a schema missing any
      // of these 47 names fails before any row is read.
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfN = CursorUtil.getColumnIndexOrThrow(_cursor, "n");
      final int _cursorIndexOfRp = CursorUtil.getColumnIndexOrThrow(_cursor, "rp");
      final int _cursorIndexOfCl = CursorUtil.getColumnIndexOrThrow(_cursor, "cl");
      final int _cursorIndexOfTe = CursorUtil.getColumnIndexOrThrow(_cursor, "te");
      final int _cursorIndexOfG = CursorUtil.getColumnIndexOrThrow(_cursor, "g");
      final int _cursorIndexOfAmt = CursorUtil.getColumnIndexOrThrow(_cursor, "amt");
      final int _cursorIndexOfSd = CursorUtil.getColumnIndexOrThrow(_cursor, "sd");
      final int _cursorIndexOfEd = CursorUtil.getColumnIndexOrThrow(_cursor, "ed");
      final int _cursorIndexOfImg = CursorUtil.getColumnIndexOrThrow(_cursor, "img");
      final int _cursorIndexOfCe = CursorUtil.getColumnIndexOrThrow(_cursor, "ce");
      final int _cursorIndexOfCd = CursorUtil.getColumnIndexOrThrow(_cursor, "cd");
      final int _cursorIndexOfS = CursorUtil.getColumnIndexOrThrow(_cursor, "s");
      final int _cursorIndexOfT = CursorUtil.getColumnIndexOrThrow(_cursor, "t");
      final int _cursorIndexOfRef = CursorUtil.getColumnIndexOrThrow(_cursor, "ref");
      final int _cursorIndexOfFlc = CursorUtil.getColumnIndexOrThrow(_cursor, "flc");
      final int _cursorIndexOfRt = CursorUtil.getColumnIndexOrThrow(_cursor, "rt");
      final int _cursorIndexOfSg = CursorUtil.getColumnIndexOrThrow(_cursor, "sg");
      final int _cursorIndexOfPv = CursorUtil.getColumnIndexOrThrow(_cursor, "pv");
      final int _cursorIndexOfWv = CursorUtil.getColumnIndexOrThrow(_cursor, "wv");
      final int _cursorIndexOfPl = CursorUtil.getColumnIndexOrThrow(_cursor, "pl");
      final int _cursorIndexOfPwc = CursorUtil.getColumnIndexOrThrow(_cursor, "pwc");
      final int _cursorIndexOfWl = CursorUtil.getColumnIndexOrThrow(_cursor, "wl");
      final int _cursorIndexOfCed = CursorUtil.getColumnIndexOrThrow(_cursor, "ced");
      final int _cursorIndexOfDd = CursorUtil.getColumnIndexOrThrow(_cursor, "dd");
      final int _cursorIndexOfPgp = CursorUtil.getColumnIndexOrThrow(_cursor, "pgp");
      final int _cursorIndexOfWgp = CursorUtil.getColumnIndexOrThrow(_cursor, "wgp");
      final int _cursorIndexOfLs = CursorUtil.getColumnIndexOrThrow(_cursor, "ls");
      final int _cursorIndexOfSc = CursorUtil.getColumnIndexOrThrow(_cursor, "sc");
      final int _cursorIndexOfCat = CursorUtil.getColumnIndexOrThrow(_cursor, "cat");
      final int _cursorIndexOfMl = CursorUtil.getColumnIndexOrThrow(_cursor, "ml");
      final int _cursorIndexOfGg = CursorUtil.getColumnIndexOrThrow(_cursor, "gg");
      final int _cursorIndexOfGid = CursorUtil.getColumnIndexOrThrow(_cursor, "gid");
      final int _cursorIndexOfGwv = CursorUtil.getColumnIndexOrThrow(_cursor, "gwv");
      final int _cursorIndexOfGgp = CursorUtil.getColumnIndexOrThrow(_cursor, "ggp");
      final int _cursorIndexOfGl = CursorUtil.getColumnIndexOrThrow(_cursor, "gl");
      final int _cursorIndexOfGc = CursorUtil.getColumnIndexOrThrow(_cursor, "gc");
      final int _cursorIndexOfLds = CursorUtil.getColumnIndexOrThrow(_cursor, "lds");
      final int _cursorIndexOfTi = CursorUtil.getColumnIndexOrThrow(_cursor, "ti");
      final int _cursorIndexOfQc = CursorUtil.getColumnIndexOrThrow(_cursor, "qc");
      final int _cursorIndexOfQt = CursorUtil.getColumnIndexOrThrow(_cursor, "qt");
      final int _cursorIndexOfGb = CursorUtil.getColumnIndexOrThrow(_cursor, "gb");
      final int _cursorIndexOfMr = CursorUtil.getColumnIndexOrThrow(_cursor, "mr");
      final int _cursorIndexOfPlt = CursorUtil.getColumnIndexOrThrow(_cursor, "plt");
      final int _cursorIndexOfWlt = CursorUtil.getColumnIndexOrThrow(_cursor, "wlt");
      final int _cursorIndexOfGlt = CursorUtil.getColumnIndexOrThrow(_cursor, "glt");
      // gpt is the last lookup and pairs with the getLong read at the end of each row.
      final int _cursorIndexOfGpt = CursorUtil.getColumnIndexOrThrow(_cursor, "gpt");
      // Pre-sized to the cursor's row count so the list does not grow while rows are added. Rows
      // arrive ordered by ed descending, and the list keeps that order.
      final java.util.List<MyChallenge> _result = new ArrayList<MyChallenge>(_cursor.getCount());
      // Each step advances one row; when no id matched, the loop body never runs and an empty list
      // is returned.
      while(_cursor.moveToNext()) {
        final MyChallenge _item_1;
        // A new object per row, filled only through setters, so MyChallenge must have a
        // no-argument constructor and a setter for every column read below.
        _item_1 = new MyChallenge();
        final String _tmpRowId;
        // Every text column uses this pattern: an SQL NULL is checked first and stored as Java
        // null, otherwise the string value is copied. This keeps the null-in, null-out rule of the
        // insert side.
        if (_cursor.isNull(_cursorIndexOfRowId)) {
          _tmpRowId = null;
        } else {
          _tmpRowId = _cursor.getString(_cursorIndexOfRowId);
        }
        _item_1.setRowId(_tmpRowId);
        final String _tmpN;
        if (_cursor.isNull(_cursorIndexOfN)) {
          _tmpN = null;
        } else {
          _tmpN = _cursor.getString(_cursorIndexOfN);
        }
        _item_1.setN(_tmpN);
        final String _tmpRp;
        if (_cursor.isNull(_cursorIndexOfRp)) {
          _tmpRp = null;
        } else {
          _tmpRp = _cursor.getString(_cursorIndexOfRp);
        }
        _item_1.setRp(_tmpRp);
        final String _tmpCl;
        if (_cursor.isNull(_cursorIndexOfCl)) {
          _tmpCl = null;
        } else {
          _tmpCl = _cursor.getString(_cursorIndexOfCl);
        }
        _item_1.setCl(_tmpCl);
        final String _tmpTe;
        if (_cursor.isNull(_cursorIndexOfTe)) {
          _tmpTe = null;
        } else {
          _tmpTe = _cursor.getString(_cursorIndexOfTe);
        }
        _item_1.setTe(_tmpTe);
        final String _tmpG;
        if (_cursor.isNull(_cursorIndexOfG)) {
          _tmpG = null;
        } else {
          _tmpG = _cursor.getString(_cursorIndexOfG);
        }
        _item_1.setG(_tmpG);
        final String _tmpAmt;
        if (_cursor.isNull(_cursorIndexOfAmt)) {
          _tmpAmt = null;
        } else {
          _tmpAmt = _cursor.getString(_cursorIndexOfAmt);
        }
        _item_1.setAmt(_tmpAmt);
        final String _tmpSd;
        if (_cursor.isNull(_cursorIndexOfSd)) {
          _tmpSd = null;
        } else {
          _tmpSd = _cursor.getString(_cursorIndexOfSd);
        }
        _item_1.setSd(_tmpSd);
        final String _tmpEd;
        if (_cursor.isNull(_cursorIndexOfEd)) {
          _tmpEd = null;
        } else {
          _tmpEd = _cursor.getString(_cursorIndexOfEd);
        }
        _item_1.setEd(_tmpEd);
        final String _tmpImg;
        if (_cursor.isNull(_cursorIndexOfImg)) {
          _tmpImg = null;
        } else {
          _tmpImg = _cursor.getString(_cursorIndexOfImg);
        }
        _item_1.setImg(_tmpImg);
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
        final String _tmpS;
        if (_cursor.isNull(_cursorIndexOfS)) {
          _tmpS = null;
        } else {
          _tmpS = _cursor.getString(_cursorIndexOfS);
        }
        _item_1.setS(_tmpS);
        final String _tmpT;
        if (_cursor.isNull(_cursorIndexOfT)) {
          _tmpT = null;
        } else {
          _tmpT = _cursor.getString(_cursorIndexOfT);
        }
        _item_1.setT(_tmpT);
        final String _tmpRef;
        if (_cursor.isNull(_cursorIndexOfRef)) {
          _tmpRef = null;
        } else {
          _tmpRef = _cursor.getString(_cursorIndexOfRef);
        }
        _item_1.setRef(_tmpRef);
        final String _tmpFlc;
        if (_cursor.isNull(_cursorIndexOfFlc)) {
          _tmpFlc = null;
        } else {
          _tmpFlc = _cursor.getString(_cursorIndexOfFlc);
        }
        _item_1.setFlc(_tmpFlc);
        final String _tmpRt;
        if (_cursor.isNull(_cursorIndexOfRt)) {
          _tmpRt = null;
        } else {
          _tmpRt = _cursor.getString(_cursorIndexOfRt);
        }
        _item_1.setRt(_tmpRt);
        final String _tmpSg;
        if (_cursor.isNull(_cursorIndexOfSg)) {
          _tmpSg = null;
        } else {
          _tmpSg = _cursor.getString(_cursorIndexOfSg);
        }
        _item_1.setSg(_tmpSg);
        final String _tmpPv;
        if (_cursor.isNull(_cursorIndexOfPv)) {
          _tmpPv = null;
        } else {
          _tmpPv = _cursor.getString(_cursorIndexOfPv);
        }
        _item_1.setPv(_tmpPv);
        final String _tmpWv;
        if (_cursor.isNull(_cursorIndexOfWv)) {
          _tmpWv = null;
        } else {
          _tmpWv = _cursor.getString(_cursorIndexOfWv);
        }
        _item_1.setWv(_tmpWv);
        final String _tmpPl;
        if (_cursor.isNull(_cursorIndexOfPl)) {
          _tmpPl = null;
        } else {
          _tmpPl = _cursor.getString(_cursorIndexOfPl);
        }
        _item_1.setPl(_tmpPl);
        final String _tmpPwc;
        if (_cursor.isNull(_cursorIndexOfPwc)) {
          _tmpPwc = null;
        } else {
          _tmpPwc = _cursor.getString(_cursorIndexOfPwc);
        }
        _item_1.setPwc(_tmpPwc);
        final String _tmpWl;
        if (_cursor.isNull(_cursorIndexOfWl)) {
          _tmpWl = null;
        } else {
          _tmpWl = _cursor.getString(_cursorIndexOfWl);
        }
        _item_1.setWl(_tmpWl);
        final String _tmpCed;
        if (_cursor.isNull(_cursorIndexOfCed)) {
          _tmpCed = null;
        } else {
          _tmpCed = _cursor.getString(_cursorIndexOfCed);
        }
        _item_1.setCed(_tmpCed);
        final String _tmpDd;
        if (_cursor.isNull(_cursorIndexOfDd)) {
          _tmpDd = null;
        } else {
          _tmpDd = _cursor.getString(_cursorIndexOfDd);
        }
        // The same null check runs column by column in the order of the lookups above. Here it is
        // dd, one of the middle columns between ced and pgp.
        _item_1.setDd(_tmpDd);
        final String _tmpPgp;
        if (_cursor.isNull(_cursorIndexOfPgp)) {
          _tmpPgp = null;
        } else {
          _tmpPgp = _cursor.getString(_cursorIndexOfPgp);
        }
        _item_1.setPgp(_tmpPgp);
        final String _tmpWgp;
        if (_cursor.isNull(_cursorIndexOfWgp)) {
          _tmpWgp = null;
        } else {
          _tmpWgp = _cursor.getString(_cursorIndexOfWgp);
        }
        _item_1.setWgp(_tmpWgp);
        final String _tmpLs;
        if (_cursor.isNull(_cursorIndexOfLs)) {
          _tmpLs = null;
        } else {
          _tmpLs = _cursor.getString(_cursorIndexOfLs);
        }
        _item_1.setLs(_tmpLs);
        final String _tmpSc;
        if (_cursor.isNull(_cursorIndexOfSc)) {
          _tmpSc = null;
        } else {
          _tmpSc = _cursor.getString(_cursorIndexOfSc);
        }
        _item_1.setSc(_tmpSc);
        final String _tmpCat;
        if (_cursor.isNull(_cursorIndexOfCat)) {
          _tmpCat = null;
        } else {
          _tmpCat = _cursor.getString(_cursorIndexOfCat);
        }
        _item_1.setCat(_tmpCat);
        final String _tmpMl;
        if (_cursor.isNull(_cursorIndexOfMl)) {
          _tmpMl = null;
        } else {
          _tmpMl = _cursor.getString(_cursorIndexOfMl);
        }
        _item_1.setMl(_tmpMl);
        final String _tmpGg;
        if (_cursor.isNull(_cursorIndexOfGg)) {
          _tmpGg = null;
        } else {
          _tmpGg = _cursor.getString(_cursorIndexOfGg);
        }
        _item_1.setGg(_tmpGg);
        final String _tmpGid;
        if (_cursor.isNull(_cursorIndexOfGid)) {
          _tmpGid = null;
        } else {
          _tmpGid = _cursor.getString(_cursorIndexOfGid);
        }
        _item_1.setGid(_tmpGid);
        final String _tmpGwv;
        if (_cursor.isNull(_cursorIndexOfGwv)) {
          _tmpGwv = null;
        } else {
          _tmpGwv = _cursor.getString(_cursorIndexOfGwv);
        }
        _item_1.setGwv(_tmpGwv);
        final String _tmpGgp;
        if (_cursor.isNull(_cursorIndexOfGgp)) {
          _tmpGgp = null;
        } else {
          _tmpGgp = _cursor.getString(_cursorIndexOfGgp);
        }
        _item_1.setGgp(_tmpGgp);
        final String _tmpGl;
        if (_cursor.isNull(_cursorIndexOfGl)) {
          _tmpGl = null;
        } else {
          _tmpGl = _cursor.getString(_cursorIndexOfGl);
        }
        _item_1.setGl(_tmpGl);
        final String _tmpGc;
        if (_cursor.isNull(_cursorIndexOfGc)) {
          _tmpGc = null;
        } else {
          _tmpGc = _cursor.getString(_cursorIndexOfGc);
        }
        _item_1.setGc(_tmpGc);
        final String _tmpLds;
        if (_cursor.isNull(_cursorIndexOfLds)) {
          _tmpLds = null;
        } else {
          _tmpLds = _cursor.getString(_cursorIndexOfLds);
        }
        _item_1.setLds(_tmpLds);
        final String _tmpTi;
        if (_cursor.isNull(_cursorIndexOfTi)) {
          _tmpTi = null;
        } else {
          _tmpTi = _cursor.getString(_cursorIndexOfTi);
        }
        // ti, qc and qt follow the same nullable-text pattern as every other string column.
        _item_1.setTi(_tmpTi);
        final String _tmpQc;
        if (_cursor.isNull(_cursorIndexOfQc)) {
          _tmpQc = null;
        } else {
          _tmpQc = _cursor.getString(_cursorIndexOfQc);
        }
        _item_1.setQc(_tmpQc);
        final String _tmpQt;
        if (_cursor.isNull(_cursorIndexOfQt)) {
          _tmpQt = null;
        } else {
          _tmpQt = _cursor.getString(_cursorIndexOfQt);
        }
        _item_1.setQt(_tmpQt);
        final String _tmpGb;
        if (_cursor.isNull(_cursorIndexOfGb)) {
          _tmpGb = null;
        } else {
          _tmpGb = _cursor.getString(_cursorIndexOfGb);
        }
        _item_1.setGb(_tmpGb);
        final String _tmpMr;
        if (_cursor.isNull(_cursorIndexOfMr)) {
          _tmpMr = null;
        } else {
          _tmpMr = _cursor.getString(_cursorIndexOfMr);
        }
        _item_1.setMr(_tmpMr);
        final String _tmpPlt;
        if (_cursor.isNull(_cursorIndexOfPlt)) {
          _tmpPlt = null;
        } else {
          _tmpPlt = _cursor.getString(_cursorIndexOfPlt);
        }
        _item_1.setPlt(_tmpPlt);
        final String _tmpWlt;
        if (_cursor.isNull(_cursorIndexOfWlt)) {
          _tmpWlt = null;
        } else {
          _tmpWlt = _cursor.getString(_cursorIndexOfWlt);
        }
        _item_1.setWlt(_tmpWlt);
        final String _tmpGlt;
        if (_cursor.isNull(_cursorIndexOfGlt)) {
          _tmpGlt = null;
        } else {
          _tmpGlt = _cursor.getString(_cursorIndexOfGlt);
        }
        _item_1.setGlt(_tmpGlt);
        final long _tmpGpt;
        // Unlike the text columns, gpt is read with no isNull check, matching how it was written
        // with bindLong and no null branch.
        _tmpGpt = _cursor.getLong(_cursorIndexOfGpt);
        _item_1.setGpt(_tmpGpt);
        // The row is added only after all 47 setters have run, so every object in the result is
        // fully populated.
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the pooled query even if a column lookup or a read throws
      // partway through the rows.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list, meaning no extra type converters are needed. Every column is read and
  // written directly as a string or a long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

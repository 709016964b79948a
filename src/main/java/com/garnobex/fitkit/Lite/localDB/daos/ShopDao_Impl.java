/*
 * Stores and reads GPReward rows in the GPRewards table through a Room database handle on Android.
 * Writes take two paths: an insertion adapter binds the 37 columns of each entity into an INSERT
 * OR REPLACE statement, and a reusable statement empties the table; both run inside a transaction
 * that commits only if no exception escapes. Four read methods each bind their arguments into a
 * pooled query, run it on the same handle, and rebuild every cursor row as a new GPReward one
 * column at a time. Three of those reads keep only rows with p>0. Every public method first
 * asserts it is not inside a suspending transaction.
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

import com.garnobex.fitkit.Lite.localDB.entities.GPReward;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements ShopDao by holding one database handle plus two prepared writers built once in the
 * constructor and reused for the life of the object. Each read method prepares and releases its
 * own query per call.
 */
public final class ShopDao_Impl implements ShopDao {
  /**
   * Database handle that every method uses for transactions, the insertion adapter and the shared
   * delete statement all bind to it, so all work here runs against one database.
   */
  private final RoomDatabase __db;

  /**
   * Binds GPReward values to the insert SQL below; built once so the compiled insert statement can
   * be reused across calls to insertGpReward rather than recompiled each time.
   */
  private final EntityInsertionAdapter<GPReward> __insertionAdapterOfGPReward;

  /**
   * Compiled once and handed out through acquire and release, so deleteGpRewards reuses one
   * statement instead of preparing the DELETE on every call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteGpRewards;

  /**
   * Wires both writers to the given database; neither writer runs SQL here, they only hold the
   * query text and binding logic until a write method uses them.
   */
  public ShopDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous adapter supplies the SQL and a bind method; Room's EntityInsertionAdapter
    // calls bind once per entity passed to insert, filling the placeholders before each execution.
    this.__insertionAdapterOfGPReward = new EntityInsertionAdapter<GPReward>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the placeholder numbers used in bind: n is 1, id is 12, gp is 33
        // and tp is 37. Adding, removing or reordering a column means changing this list, the
        // count of question marks and every bind index together. OR REPLACE means a row that
        // clashes with an existing one on a uniqueness constraint of the table replaces it instead
        // of failing the insert.
        return "INSERT OR REPLACE INTO `GPRewards` (`n`,`g`,`d`,`cd`,`ce`,`cat`,`rp`,`rt`,`cl`,`l`,`p`,`id`,`a`,`ac`,`sd`,`ed`,`s`,`ts`,`img`,`mr`,`rd`,`re`,`rm`,`rg`,`ug`,`pg`,`sp`,`t`,`val`,`uc`,`ci`,`rl`,`gp`,`ut`,`v`,`wd`,`tp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GPReward value) {
        // Example: an entity whose n is null gets NULL in column n, and a later read returns it as
        // null through the isNull check, so null round-trips unchanged.
        if (value.getN() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getN());
        }
        if (value.getG() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getG());
        }
        if (value.getD() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getD());
        }
        if (value.getCd() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCd());
        }
        if (value.getCe() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCe());
        }
        if (value.getCat() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCat());
        }
        if (value.getRp() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRp());
        }
        if (value.getRt() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRt());
        }
        if (value.getCl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCl());
        }
        if (value.getL() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getL());
        }
        if (value.getP() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getP());
        }
        // Index 12 is the id column, matching its twelfth place in the column list above; it is
        // handled the same way as the other strings.
        if (value.getId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getId());
        }
        if (value.getA() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getA());
        }
        if (value.getAc() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAc());
        }
        if (value.getSd() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getSd());
        }
        if (value.getEd() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getEd());
        }
        if (value.getS() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getS());
        }
        if (value.getTs() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTs());
        }
        if (value.getImg() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getImg());
        }
        if (value.getMr() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getMr());
        }
        if (value.getRd() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getRd());
        }
        if (value.getRe() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getRe());
        }
        if (value.getRm() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getRm());
        }
        if (value.getRg() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getRg());
        }
        if (value.getUg() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getUg());
        }
        if (value.getPg() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getPg());
        }
        if (value.getSp() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getSp());
        }
        if (value.getT() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getT());
        }
        if (value.getVal() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getVal());
        }
        if (value.getUc() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getUc());
        }
        if (value.getCi() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getCi());
        }
        if (value.getRl() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getRl());
        }
        // gp is the only field bound with bindLong and no null branch, so its getter yields a
        // primitive value that is widened to long here; the read methods turn it back with getInt.
        stmt.bindLong(33, value.getGp());
        if (value.getUt() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getUt());
        }
        if (value.getV() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getV());
        }
        if (value.getWd() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getWd());
        }
        // Last placeholder, 37, matching the last of the 37 question marks in the insert SQL.
        if (value.getTp() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getTp());
        }
      }
    };
    // The shared statement only carries SQL text; it is compiled on first acquire and the compiled
    // form is kept for later calls.
    this.__preparedStmtOfDeleteGpRewards = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so executing it removes every row in GPRewards regardless of p, gp or
        // cat.
        final String _query = "DELETE FROM GPRewards";
        return _query;
      }
    };
  }

  /**
   * Accepts any number of entities; all of them go in one transaction, so either every row is
   * written or, if one fails, none are. An empty argument list inserts nothing and still commits
   * an empty transaction.
   */
  @Override
  public void insertGpReward(final GPReward... gpReward) {
    // Room check that throws if this blocking call is made from within a suspending-transaction
    // context, stopping the write from running on a connection outside that transaction.
    __db.assertNotSuspendingTransaction();
    // Opening the transaction before the inserts lets many rows share one commit and makes the
    // batch atomic.
    __db.beginTransaction();
    try {
      // The adapter loops over the array, binding each entity through bind and executing the
      // insert; an exception from any one row skips the next line, so endTransaction rolls the
      // whole batch back.
      __insertionAdapterOfGPReward.insert(gpReward);
      // Only reached when every insert succeeded; without this mark endTransaction would roll back
      // even a fully successful batch.
      __db.setTransactionSuccessful();
    } finally {
      // In finally so the transaction is always closed, committing if marked successful and
      // rolling back otherwise, even when insert throws.
      __db.endTransaction();
    }
  }

  /**
   * Clears the whole table inside its own transaction; afterwards every read method here returns
   * an empty list until new rows are inserted.
   */
  @Override
  public void deleteGpRewards() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction starts and released in the finally block, so the shared
    // compiled statement is handed back even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGpRewards.acquire();
    __db.beginTransaction();
    try {
      // Runs the DELETE; the row count it returns is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release after endTransaction hands the statement back to the shared slot so the next
      // deleteGpRewards call can reuse it instead of compiling a new one.
      __preparedStmtOfDeleteGpRewards.release(_stmt);
    }
  }

  /**
   * Returns rows whose comma-separated cat list holds the given category as a whole entry, keeping
   * only p>0 and sorted by p ascending. Reads run outside an explicit transaction.
   */
  @Override
  public List<GPReward> getGpRewards(final String category) {
    // Wrapping cat in commas makes each entry look like ",entry," so a match must sit between
    // commas. Example: cat "x,yz,w" becomes ",x,yz,w,", and category "yz" gives the pattern
    // "%,yz,%", which matches, while "y" gives "%,y,%", which does not. A NULL cat or a NULL
    // argument makes the concatenation NULL, so the row is not returned. Percent or underscore
    // inside category act as LIKE wildcards, and SQLite LIKE ignores ASCII case by default.
    final String _sql = "SELECT * FROM GPRewards WHERE (',' || cat || ',') LIKE '%,' || ? || ',%' AND p>0 ORDER BY p ASC";
    // Takes a pooled query object with one argument slot, matching the single question mark in the
    // SQL; it is returned to the pool in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null category is bound as SQL NULL; per the LIKE rule above, the pattern then becomes NULL
    // and no row matches, giving an empty list rather than an error.
    if (category == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, category);
    }
    // Same suspending-transaction guard as the write methods, applied before the query runs.
    __db.assertNotSuspendingTransaction();
    // Runs the query on __db; false asks for the cursor not to be copied and null passes no
    // cancellation signal, so the cursor stays open on the database until the finally block closes
    // it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop rather than per row. Because
      // the SQL is SELECT *, each of the 37 table columns must exist; a missing one makes
      // getColumnIndexOrThrow throw, and the finally block still closes the cursor.
      final int _cursorIndexOfN = CursorUtil.getColumnIndexOrThrow(_cursor, "n");
      final int _cursorIndexOfG = CursorUtil.getColumnIndexOrThrow(_cursor, "g");
      final int _cursorIndexOfD = CursorUtil.getColumnIndexOrThrow(_cursor, "d");
      final int _cursorIndexOfCd = CursorUtil.getColumnIndexOrThrow(_cursor, "cd");
      final int _cursorIndexOfCe = CursorUtil.getColumnIndexOrThrow(_cursor, "ce");
      final int _cursorIndexOfCat = CursorUtil.getColumnIndexOrThrow(_cursor, "cat");
      final int _cursorIndexOfRp = CursorUtil.getColumnIndexOrThrow(_cursor, "rp");
      final int _cursorIndexOfRt = CursorUtil.getColumnIndexOrThrow(_cursor, "rt");
      final int _cursorIndexOfCl = CursorUtil.getColumnIndexOrThrow(_cursor, "cl");
      final int _cursorIndexOfL = CursorUtil.getColumnIndexOrThrow(_cursor, "l");
      final int _cursorIndexOfP = CursorUtil.getColumnIndexOrThrow(_cursor, "p");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfA = CursorUtil.getColumnIndexOrThrow(_cursor, "a");
      final int _cursorIndexOfAc = CursorUtil.getColumnIndexOrThrow(_cursor, "ac");
      final int _cursorIndexOfSd = CursorUtil.getColumnIndexOrThrow(_cursor, "sd");
      final int _cursorIndexOfEd = CursorUtil.getColumnIndexOrThrow(_cursor, "ed");
      final int _cursorIndexOfS = CursorUtil.getColumnIndexOrThrow(_cursor, "s");
      final int _cursorIndexOfTs = CursorUtil.getColumnIndexOrThrow(_cursor, "ts");
      final int _cursorIndexOfImg = CursorUtil.getColumnIndexOrThrow(_cursor, "img");
      final int _cursorIndexOfMr = CursorUtil.getColumnIndexOrThrow(_cursor, "mr");
      final int _cursorIndexOfRd = CursorUtil.getColumnIndexOrThrow(_cursor, "rd");
      final int _cursorIndexOfRe = CursorUtil.getColumnIndexOrThrow(_cursor, "re");
      final int _cursorIndexOfRm = CursorUtil.getColumnIndexOrThrow(_cursor, "rm");
      final int _cursorIndexOfRg = CursorUtil.getColumnIndexOrThrow(_cursor, "rg");
      final int _cursorIndexOfUg = CursorUtil.getColumnIndexOrThrow(_cursor, "ug");
      final int _cursorIndexOfPg = CursorUtil.getColumnIndexOrThrow(_cursor, "pg");
      final int _cursorIndexOfSp = CursorUtil.getColumnIndexOrThrow(_cursor, "sp");
      final int _cursorIndexOfT = CursorUtil.getColumnIndexOrThrow(_cursor, "t");
      final int _cursorIndexOfVal = CursorUtil.getColumnIndexOrThrow(_cursor, "val");
      final int _cursorIndexOfUc = CursorUtil.getColumnIndexOrThrow(_cursor, "uc");
      final int _cursorIndexOfCi = CursorUtil.getColumnIndexOrThrow(_cursor, "ci");
      final int _cursorIndexOfRl = CursorUtil.getColumnIndexOrThrow(_cursor, "rl");
      final int _cursorIndexOfGp = CursorUtil.getColumnIndexOrThrow(_cursor, "gp");
      final int _cursorIndexOfUt = CursorUtil.getColumnIndexOrThrow(_cursor, "ut");
      final int _cursorIndexOfV = CursorUtil.getColumnIndexOrThrow(_cursor, "v");
      final int _cursorIndexOfWd = CursorUtil.getColumnIndexOrThrow(_cursor, "wd");
      // Last of the 37 lookups, mirroring the column list of the insert SQL.
      final int _cursorIndexOfTp = CursorUtil.getColumnIndexOrThrow(_cursor, "tp");
      // Presized to the row count; with no matching rows the list is empty, so callers get an
      // empty list rather than null.
      final List<GPReward> _result = new ArrayList<GPReward>(_cursor.getCount());
      // Each pass advances one row and builds one entity; moveToNext returns false after the last
      // row, or at once on an empty result.
      while (_cursor.moveToNext()) {
        final GPReward _item;
        // A fresh entity per row, so entries in the returned list never share state with each
        // other.
        _item = new GPReward();
        final String _tmpN;
        // Each string column is checked with isNull first, so a SQL NULL becomes a Java null; the
        // same pattern repeats for every string field below.
        if (_cursor.isNull(_cursorIndexOfN)) {
          _tmpN = null;
        } else {
          _tmpN = _cursor.getString(_cursorIndexOfN);
        }
        _item.setN(_tmpN);
        final String _tmpG;
        if (_cursor.isNull(_cursorIndexOfG)) {
          _tmpG = null;
        } else {
          _tmpG = _cursor.getString(_cursorIndexOfG);
        }
        _item.setG(_tmpG);
        final String _tmpD;
        if (_cursor.isNull(_cursorIndexOfD)) {
          _tmpD = null;
        } else {
          _tmpD = _cursor.getString(_cursorIndexOfD);
        }
        _item.setD(_tmpD);
        final String _tmpCd;
        if (_cursor.isNull(_cursorIndexOfCd)) {
          _tmpCd = null;
        } else {
          _tmpCd = _cursor.getString(_cursorIndexOfCd);
        }
        _item.setCd(_tmpCd);
        final String _tmpCe;
        if (_cursor.isNull(_cursorIndexOfCe)) {
          _tmpCe = null;
        } else {
          _tmpCe = _cursor.getString(_cursorIndexOfCe);
        }
        _item.setCe(_tmpCe);
        final String _tmpCat;
        if (_cursor.isNull(_cursorIndexOfCat)) {
          _tmpCat = null;
        } else {
          // cat is read back unchanged, as the full comma-separated text, not split into entries.
          _tmpCat = _cursor.getString(_cursorIndexOfCat);
        }
        _item.setCat(_tmpCat);
        final String _tmpRp;
        if (_cursor.isNull(_cursorIndexOfRp)) {
          _tmpRp = null;
        } else {
          _tmpRp = _cursor.getString(_cursorIndexOfRp);
        }
        _item.setRp(_tmpRp);
        final String _tmpRt;
        if (_cursor.isNull(_cursorIndexOfRt)) {
          _tmpRt = null;
        } else {
          _tmpRt = _cursor.getString(_cursorIndexOfRt);
        }
        _item.setRt(_tmpRt);
        final String _tmpCl;
        if (_cursor.isNull(_cursorIndexOfCl)) {
          _tmpCl = null;
        } else {
          _tmpCl = _cursor.getString(_cursorIndexOfCl);
        }
        _item.setCl(_tmpCl);
        final String _tmpL;
        if (_cursor.isNull(_cursorIndexOfL)) {
          _tmpL = null;
        } else {
          _tmpL = _cursor.getString(_cursorIndexOfL);
        }
        _item.setL(_tmpL);
        final String _tmpP;
        if (_cursor.isNull(_cursorIndexOfP)) {
          _tmpP = null;
        } else {
          // p is read as a string here even though the SQL filters and sorts on it; how p>0 and
          // ORDER BY p compare follows SQLite's type rules for the column's declared type.
          _tmpP = _cursor.getString(_cursorIndexOfP);
        }
        _item.setP(_tmpP);
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpA;
        if (_cursor.isNull(_cursorIndexOfA)) {
          _tmpA = null;
        } else {
          _tmpA = _cursor.getString(_cursorIndexOfA);
        }
        _item.setA(_tmpA);
        final String _tmpAc;
        if (_cursor.isNull(_cursorIndexOfAc)) {
          _tmpAc = null;
        } else {
          _tmpAc = _cursor.getString(_cursorIndexOfAc);
        }
        _item.setAc(_tmpAc);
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
        final String _tmpS;
        if (_cursor.isNull(_cursorIndexOfS)) {
          _tmpS = null;
        } else {
          _tmpS = _cursor.getString(_cursorIndexOfS);
        }
        _item.setS(_tmpS);
        final String _tmpTs;
        if (_cursor.isNull(_cursorIndexOfTs)) {
          _tmpTs = null;
        } else {
          _tmpTs = _cursor.getString(_cursorIndexOfTs);
        }
        _item.setTs(_tmpTs);
        final String _tmpImg;
        if (_cursor.isNull(_cursorIndexOfImg)) {
          _tmpImg = null;
        } else {
          _tmpImg = _cursor.getString(_cursorIndexOfImg);
        }
        _item.setImg(_tmpImg);
        final String _tmpMr;
        if (_cursor.isNull(_cursorIndexOfMr)) {
          _tmpMr = null;
        } else {
          _tmpMr = _cursor.getString(_cursorIndexOfMr);
        }
        _item.setMr(_tmpMr);
        final String _tmpRd;
        if (_cursor.isNull(_cursorIndexOfRd)) {
          _tmpRd = null;
        } else {
          _tmpRd = _cursor.getString(_cursorIndexOfRd);
        }
        _item.setRd(_tmpRd);
        final String _tmpRe;
        if (_cursor.isNull(_cursorIndexOfRe)) {
          _tmpRe = null;
        } else {
          _tmpRe = _cursor.getString(_cursorIndexOfRe);
        }
        _item.setRe(_tmpRe);
        final String _tmpRm;
        if (_cursor.isNull(_cursorIndexOfRm)) {
          _tmpRm = null;
        } else {
          _tmpRm = _cursor.getString(_cursorIndexOfRm);
        }
        _item.setRm(_tmpRm);
        final String _tmpRg;
        if (_cursor.isNull(_cursorIndexOfRg)) {
          _tmpRg = null;
        } else {
          _tmpRg = _cursor.getString(_cursorIndexOfRg);
        }
        _item.setRg(_tmpRg);
        final String _tmpUg;
        if (_cursor.isNull(_cursorIndexOfUg)) {
          _tmpUg = null;
        } else {
          _tmpUg = _cursor.getString(_cursorIndexOfUg);
        }
        _item.setUg(_tmpUg);
        final String _tmpPg;
        if (_cursor.isNull(_cursorIndexOfPg)) {
          _tmpPg = null;
        } else {
          _tmpPg = _cursor.getString(_cursorIndexOfPg);
        }
        _item.setPg(_tmpPg);
        final String _tmpSp;
        if (_cursor.isNull(_cursorIndexOfSp)) {
          _tmpSp = null;
        } else {
          _tmpSp = _cursor.getString(_cursorIndexOfSp);
        }
        _item.setSp(_tmpSp);
        final String _tmpT;
        if (_cursor.isNull(_cursorIndexOfT)) {
          _tmpT = null;
        } else {
          _tmpT = _cursor.getString(_cursorIndexOfT);
        }
        _item.setT(_tmpT);
        final String _tmpVal;
        if (_cursor.isNull(_cursorIndexOfVal)) {
          _tmpVal = null;
        } else {
          _tmpVal = _cursor.getString(_cursorIndexOfVal);
        }
        _item.setVal(_tmpVal);
        final String _tmpUc;
        if (_cursor.isNull(_cursorIndexOfUc)) {
          _tmpUc = null;
        } else {
          _tmpUc = _cursor.getString(_cursorIndexOfUc);
        }
        _item.setUc(_tmpUc);
        final String _tmpCi;
        if (_cursor.isNull(_cursorIndexOfCi)) {
          _tmpCi = null;
        } else {
          _tmpCi = _cursor.getString(_cursorIndexOfCi);
        }
        _item.setCi(_tmpCi);
        final String _tmpRl;
        if (_cursor.isNull(_cursorIndexOfRl)) {
          _tmpRl = null;
        } else {
          _tmpRl = _cursor.getString(_cursorIndexOfRl);
        }
        _item.setRl(_tmpRl);
        // gp is read with getInt and no isNull check, unlike the string fields; the value written
        // by bindLong comes back as an int.
        _item.setGp(_cursor.getInt(_cursorIndexOfGp));
        final String _tmpUt;
        if (_cursor.isNull(_cursorIndexOfUt)) {
          _tmpUt = null;
        } else {
          _tmpUt = _cursor.getString(_cursorIndexOfUt);
        }
        _item.setUt(_tmpUt);
        final String _tmpV;
        if (_cursor.isNull(_cursorIndexOfV)) {
          _tmpV = null;
        } else {
          _tmpV = _cursor.getString(_cursorIndexOfV);
        }
        _item.setV(_tmpV);
        final String _tmpWd;
        if (_cursor.isNull(_cursorIndexOfWd)) {
          _tmpWd = null;
        } else {
          _tmpWd = _cursor.getString(_cursorIndexOfWd);
        }
        _item.setWd(_tmpWd);
        final String _tmpTp;
        if (_cursor.isNull(_cursorIndexOfTp)) {
          _tmpTp = null;
        } else {
          _tmpTp = _cursor.getString(_cursorIndexOfTp);
        }
        _item.setTp(_tmpTp);
        // Appended in cursor order, so the list keeps the ORDER BY p ordering.
        _result.add(_item);
      }
      // Returned from inside try, so the finally block below still runs before the caller receives
      // the list.
      return _result;
    } finally {
      // Closing the cursor frees its database resources; doing it in finally covers both the
      // normal return and any throw from a column lookup or a read.
      _cursor.close();
      // Hands the query object back to Room's pool; it must not be used after this.
      _statement.release();
    }
  }

  /**
   * Same mapping as getGpRewards without the category filter: every row with p>0, sorted by p
   * ascending.
   */
  @Override
  public List<GPReward> getAllGpRewards() {
    // No arguments; only the p>0 condition filters, so rows with a NULL p are also left out
    // because the comparison is not true for them.
    final String _sql = "SELECT * FROM GPRewards WHERE p>0 ORDER BY p ASC";
    // Zero argument slots, matching the absence of question marks in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Same cursor settings as getGpRewards: not copied and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The 37 lookups match those in getGpRewards, so a column added to the table must be added
      // to every read method here as well as to the insert.
      final int _cursorIndexOfN = CursorUtil.getColumnIndexOrThrow(_cursor, "n");
      final int _cursorIndexOfG = CursorUtil.getColumnIndexOrThrow(_cursor, "g");
      final int _cursorIndexOfD = CursorUtil.getColumnIndexOrThrow(_cursor, "d");
      final int _cursorIndexOfCd = CursorUtil.getColumnIndexOrThrow(_cursor, "cd");
      final int _cursorIndexOfCe = CursorUtil.getColumnIndexOrThrow(_cursor, "ce");
      final int _cursorIndexOfCat = CursorUtil.getColumnIndexOrThrow(_cursor, "cat");
      final int _cursorIndexOfRp = CursorUtil.getColumnIndexOrThrow(_cursor, "rp");
      final int _cursorIndexOfRt = CursorUtil.getColumnIndexOrThrow(_cursor, "rt");
      final int _cursorIndexOfCl = CursorUtil.getColumnIndexOrThrow(_cursor, "cl");
      final int _cursorIndexOfL = CursorUtil.getColumnIndexOrThrow(_cursor, "l");
      final int _cursorIndexOfP = CursorUtil.getColumnIndexOrThrow(_cursor, "p");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfA = CursorUtil.getColumnIndexOrThrow(_cursor, "a");
      final int _cursorIndexOfAc = CursorUtil.getColumnIndexOrThrow(_cursor, "ac");
      final int _cursorIndexOfSd = CursorUtil.getColumnIndexOrThrow(_cursor, "sd");
      final int _cursorIndexOfEd = CursorUtil.getColumnIndexOrThrow(_cursor, "ed");
      final int _cursorIndexOfS = CursorUtil.getColumnIndexOrThrow(_cursor, "s");
      final int _cursorIndexOfTs = CursorUtil.getColumnIndexOrThrow(_cursor, "ts");
      final int _cursorIndexOfImg = CursorUtil.getColumnIndexOrThrow(_cursor, "img");
      final int _cursorIndexOfMr = CursorUtil.getColumnIndexOrThrow(_cursor, "mr");
      final int _cursorIndexOfRd = CursorUtil.getColumnIndexOrThrow(_cursor, "rd");
      final int _cursorIndexOfRe = CursorUtil.getColumnIndexOrThrow(_cursor, "re");
      final int _cursorIndexOfRm = CursorUtil.getColumnIndexOrThrow(_cursor, "rm");
      final int _cursorIndexOfRg = CursorUtil.getColumnIndexOrThrow(_cursor, "rg");
      final int _cursorIndexOfUg = CursorUtil.getColumnIndexOrThrow(_cursor, "ug");
      final int _cursorIndexOfPg = CursorUtil.getColumnIndexOrThrow(_cursor, "pg");
      final int _cursorIndexOfSp = CursorUtil.getColumnIndexOrThrow(_cursor, "sp");
      final int _cursorIndexOfT = CursorUtil.getColumnIndexOrThrow(_cursor, "t");
      final int _cursorIndexOfVal = CursorUtil.getColumnIndexOrThrow(_cursor, "val");
      final int _cursorIndexOfUc = CursorUtil.getColumnIndexOrThrow(_cursor, "uc");
      final int _cursorIndexOfCi = CursorUtil.getColumnIndexOrThrow(_cursor, "ci");
      final int _cursorIndexOfRl = CursorUtil.getColumnIndexOrThrow(_cursor, "rl");
      final int _cursorIndexOfGp = CursorUtil.getColumnIndexOrThrow(_cursor, "gp");
      final int _cursorIndexOfUt = CursorUtil.getColumnIndexOrThrow(_cursor, "ut");
      final int _cursorIndexOfV = CursorUtil.getColumnIndexOrThrow(_cursor, "v");
      final int _cursorIndexOfWd = CursorUtil.getColumnIndexOrThrow(_cursor, "wd");
      final int _cursorIndexOfTp = CursorUtil.getColumnIndexOrThrow(_cursor, "tp");
      // As before, an empty table or no rows with p>0 yields an empty list.
      final List<GPReward> _result = new ArrayList<GPReward>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final GPReward _item;
        _item = new GPReward();
        final String _tmpN;
        // Same null-preserving read as in getGpRewards, repeated for each string column below.
        if (_cursor.isNull(_cursorIndexOfN)) {
          _tmpN = null;
        } else {
          _tmpN = _cursor.getString(_cursorIndexOfN);
        }
        _item.setN(_tmpN);
        final String _tmpG;
        if (_cursor.isNull(_cursorIndexOfG)) {
          _tmpG = null;
        } else {
          _tmpG = _cursor.getString(_cursorIndexOfG);
        }
        _item.setG(_tmpG);
        final String _tmpD;
        if (_cursor.isNull(_cursorIndexOfD)) {
          _tmpD = null;
        } else {
          _tmpD = _cursor.getString(_cursorIndexOfD);
        }
        _item.setD(_tmpD);
        final String _tmpCd;
        if (_cursor.isNull(_cursorIndexOfCd)) {
          _tmpCd = null;
        } else {
          _tmpCd = _cursor.getString(_cursorIndexOfCd);
        }
        _item.setCd(_tmpCd);
        final String _tmpCe;
        if (_cursor.isNull(_cursorIndexOfCe)) {
          _tmpCe = null;
        } else {
          _tmpCe = _cursor.getString(_cursorIndexOfCe);
        }
        _item.setCe(_tmpCe);
        final String _tmpCat;
        if (_cursor.isNull(_cursorIndexOfCat)) {
          _tmpCat = null;
        } else {
          _tmpCat = _cursor.getString(_cursorIndexOfCat);
        }
        _item.setCat(_tmpCat);
        final String _tmpRp;
        if (_cursor.isNull(_cursorIndexOfRp)) {
          _tmpRp = null;
        } else {
          _tmpRp = _cursor.getString(_cursorIndexOfRp);
        }
        _item.setRp(_tmpRp);
        final String _tmpRt;
        if (_cursor.isNull(_cursorIndexOfRt)) {
          _tmpRt = null;
        } else {
          _tmpRt = _cursor.getString(_cursorIndexOfRt);
        }
        _item.setRt(_tmpRt);
        final String _tmpCl;
        if (_cursor.isNull(_cursorIndexOfCl)) {
          _tmpCl = null;
        } else {
          _tmpCl = _cursor.getString(_cursorIndexOfCl);
        }
        _item.setCl(_tmpCl);
        final String _tmpL;
        if (_cursor.isNull(_cursorIndexOfL)) {
          _tmpL = null;
        } else {
          _tmpL = _cursor.getString(_cursorIndexOfL);
        }
        _item.setL(_tmpL);
        final String _tmpP;
        if (_cursor.isNull(_cursorIndexOfP)) {
          _tmpP = null;
        } else {
          _tmpP = _cursor.getString(_cursorIndexOfP);
        }
        _item.setP(_tmpP);
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpA;
        if (_cursor.isNull(_cursorIndexOfA)) {
          _tmpA = null;
        } else {
          _tmpA = _cursor.getString(_cursorIndexOfA);
        }
        _item.setA(_tmpA);
        final String _tmpAc;
        if (_cursor.isNull(_cursorIndexOfAc)) {
          _tmpAc = null;
        } else {
          _tmpAc = _cursor.getString(_cursorIndexOfAc);
        }
        _item.setAc(_tmpAc);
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
        final String _tmpS;
        if (_cursor.isNull(_cursorIndexOfS)) {
          _tmpS = null;
        } else {
          _tmpS = _cursor.getString(_cursorIndexOfS);
        }
        _item.setS(_tmpS);
        final String _tmpTs;
        if (_cursor.isNull(_cursorIndexOfTs)) {
          _tmpTs = null;
        } else {
          _tmpTs = _cursor.getString(_cursorIndexOfTs);
        }
        _item.setTs(_tmpTs);
        final String _tmpImg;
        if (_cursor.isNull(_cursorIndexOfImg)) {
          _tmpImg = null;
        } else {
          _tmpImg = _cursor.getString(_cursorIndexOfImg);
        }
        _item.setImg(_tmpImg);
        final String _tmpMr;
        if (_cursor.isNull(_cursorIndexOfMr)) {
          _tmpMr = null;
        } else {
          _tmpMr = _cursor.getString(_cursorIndexOfMr);
        }
        _item.setMr(_tmpMr);
        final String _tmpRd;
        if (_cursor.isNull(_cursorIndexOfRd)) {
          _tmpRd = null;
        } else {
          _tmpRd = _cursor.getString(_cursorIndexOfRd);
        }
        _item.setRd(_tmpRd);
        final String _tmpRe;
        if (_cursor.isNull(_cursorIndexOfRe)) {
          _tmpRe = null;
        } else {
          _tmpRe = _cursor.getString(_cursorIndexOfRe);
        }
        _item.setRe(_tmpRe);
        final String _tmpRm;
        if (_cursor.isNull(_cursorIndexOfRm)) {
          _tmpRm = null;
        } else {
          _tmpRm = _cursor.getString(_cursorIndexOfRm);
        }
        _item.setRm(_tmpRm);
        final String _tmpRg;
        if (_cursor.isNull(_cursorIndexOfRg)) {
          _tmpRg = null;
        } else {
          _tmpRg = _cursor.getString(_cursorIndexOfRg);
        }
        _item.setRg(_tmpRg);
        final String _tmpUg;
        if (_cursor.isNull(_cursorIndexOfUg)) {
          _tmpUg = null;
        } else {
          _tmpUg = _cursor.getString(_cursorIndexOfUg);
        }
        _item.setUg(_tmpUg);
        final String _tmpPg;
        if (_cursor.isNull(_cursorIndexOfPg)) {
          _tmpPg = null;
        } else {
          _tmpPg = _cursor.getString(_cursorIndexOfPg);
        }
        _item.setPg(_tmpPg);
        final String _tmpSp;
        if (_cursor.isNull(_cursorIndexOfSp)) {
          _tmpSp = null;
        } else {
          _tmpSp = _cursor.getString(_cursorIndexOfSp);
        }
        _item.setSp(_tmpSp);
        final String _tmpT;
        if (_cursor.isNull(_cursorIndexOfT)) {
          _tmpT = null;
        } else {
          _tmpT = _cursor.getString(_cursorIndexOfT);
        }
        _item.setT(_tmpT);
        final String _tmpVal;
        if (_cursor.isNull(_cursorIndexOfVal)) {
          _tmpVal = null;
        } else {
          _tmpVal = _cursor.getString(_cursorIndexOfVal);
        }
        _item.setVal(_tmpVal);
        final String _tmpUc;
        if (_cursor.isNull(_cursorIndexOfUc)) {
          _tmpUc = null;
        } else {
          _tmpUc = _cursor.getString(_cursorIndexOfUc);
        }
        _item.setUc(_tmpUc);
        final String _tmpCi;
        if (_cursor.isNull(_cursorIndexOfCi)) {
          _tmpCi = null;
        } else {
          _tmpCi = _cursor.getString(_cursorIndexOfCi);
        }
        _item.setCi(_tmpCi);
        final String _tmpRl;
        if (_cursor.isNull(_cursorIndexOfRl)) {
          _tmpRl = null;
        } else {
          _tmpRl = _cursor.getString(_cursorIndexOfRl);
        }
        _item.setRl(_tmpRl);
        // gp is again taken as an int with no null check.
        _item.setGp(_cursor.getInt(_cursorIndexOfGp));
        final String _tmpUt;
        if (_cursor.isNull(_cursorIndexOfUt)) {
          _tmpUt = null;
        } else {
          _tmpUt = _cursor.getString(_cursorIndexOfUt);
        }
        _item.setUt(_tmpUt);
        final String _tmpV;
        if (_cursor.isNull(_cursorIndexOfV)) {
          _tmpV = null;
        } else {
          _tmpV = _cursor.getString(_cursorIndexOfV);
        }
        _item.setV(_tmpV);
        final String _tmpWd;
        if (_cursor.isNull(_cursorIndexOfWd)) {
          _tmpWd = null;
        } else {
          _tmpWd = _cursor.getString(_cursorIndexOfWd);
        }
        _item.setWd(_tmpWd);
        final String _tmpTp;
        if (_cursor.isNull(_cursorIndexOfTp)) {
          _tmpTp = null;
        } else {
          _tmpTp = _cursor.getString(_cursorIndexOfTp);
        }
        _item.setTp(_tmpTp);
        _result.add(_item);
      }
      // List order follows p ascending from the SQL.
      return _result;
    } finally {
      // Cursor and pooled query are released on every exit path, as in the other reads.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns rows whose gp lies between first and last inclusive, that also have p>0, sorted by gp
   * ascending.
   */
  @Override
  public List<GPReward> getRangeGpRewards(final int first, final int last) {
    // Both bounds are inclusive: first 100 and last 200 keep gp 100, 150 and 200 but not 99 or
    // 201. If first is greater than last, no row can satisfy both conditions and the list is
    // empty. Rows with equal gp come back in an order the SQL does not fix.
    final String _sql = "SELECT * FROM GPRewards WHERE gp>=? AND gp<=? AND p>0 ORDER BY gp ASC";
    // Two slots, one per question mark: slot 1 is the lower bound, slot 2 the upper.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The int bounds are widened to long for binding; slot order must stay first then last to
    // match gp>=? before gp<=?.
    _statement.bindLong(_argIndex, first);
    _argIndex = 2;
    _statement.bindLong(_argIndex, last);
    __db.assertNotSuspendingTransaction();
    // Runs with the same cursor settings as the other reads.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same column lookups by name as the other reads, resolved once per call.
      final int _cursorIndexOfN = CursorUtil.getColumnIndexOrThrow(_cursor, "n");
      final int _cursorIndexOfG = CursorUtil.getColumnIndexOrThrow(_cursor, "g");
      final int _cursorIndexOfD = CursorUtil.getColumnIndexOrThrow(_cursor, "d");
      final int _cursorIndexOfCd = CursorUtil.getColumnIndexOrThrow(_cursor, "cd");
      final int _cursorIndexOfCe = CursorUtil.getColumnIndexOrThrow(_cursor, "ce");
      final int _cursorIndexOfCat = CursorUtil.getColumnIndexOrThrow(_cursor, "cat");
      final int _cursorIndexOfRp = CursorUtil.getColumnIndexOrThrow(_cursor, "rp");
      final int _cursorIndexOfRt = CursorUtil.getColumnIndexOrThrow(_cursor, "rt");
      final int _cursorIndexOfCl = CursorUtil.getColumnIndexOrThrow(_cursor, "cl");
      final int _cursorIndexOfL = CursorUtil.getColumnIndexOrThrow(_cursor, "l");
      final int _cursorIndexOfP = CursorUtil.getColumnIndexOrThrow(_cursor, "p");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfA = CursorUtil.getColumnIndexOrThrow(_cursor, "a");
      final int _cursorIndexOfAc = CursorUtil.getColumnIndexOrThrow(_cursor, "ac");
      final int _cursorIndexOfSd = CursorUtil.getColumnIndexOrThrow(_cursor, "sd");
      final int _cursorIndexOfEd = CursorUtil.getColumnIndexOrThrow(_cursor, "ed");
      final int _cursorIndexOfS = CursorUtil.getColumnIndexOrThrow(_cursor, "s");
      final int _cursorIndexOfTs = CursorUtil.getColumnIndexOrThrow(_cursor, "ts");
      final int _cursorIndexOfImg = CursorUtil.getColumnIndexOrThrow(_cursor, "img");
      final int _cursorIndexOfMr = CursorUtil.getColumnIndexOrThrow(_cursor, "mr");
      final int _cursorIndexOfRd = CursorUtil.getColumnIndexOrThrow(_cursor, "rd");
      final int _cursorIndexOfRe = CursorUtil.getColumnIndexOrThrow(_cursor, "re");
      final int _cursorIndexOfRm = CursorUtil.getColumnIndexOrThrow(_cursor, "rm");
      final int _cursorIndexOfRg = CursorUtil.getColumnIndexOrThrow(_cursor, "rg");
      final int _cursorIndexOfUg = CursorUtil.getColumnIndexOrThrow(_cursor, "ug");
      final int _cursorIndexOfPg = CursorUtil.getColumnIndexOrThrow(_cursor, "pg");
      final int _cursorIndexOfSp = CursorUtil.getColumnIndexOrThrow(_cursor, "sp");
      final int _cursorIndexOfT = CursorUtil.getColumnIndexOrThrow(_cursor, "t");
      final int _cursorIndexOfVal = CursorUtil.getColumnIndexOrThrow(_cursor, "val");
      final int _cursorIndexOfUc = CursorUtil.getColumnIndexOrThrow(_cursor, "uc");
      final int _cursorIndexOfCi = CursorUtil.getColumnIndexOrThrow(_cursor, "ci");
      final int _cursorIndexOfRl = CursorUtil.getColumnIndexOrThrow(_cursor, "rl");
      final int _cursorIndexOfGp = CursorUtil.getColumnIndexOrThrow(_cursor, "gp");
      final int _cursorIndexOfUt = CursorUtil.getColumnIndexOrThrow(_cursor, "ut");
      final int _cursorIndexOfV = CursorUtil.getColumnIndexOrThrow(_cursor, "v");
      final int _cursorIndexOfWd = CursorUtil.getColumnIndexOrThrow(_cursor, "wd");
      final int _cursorIndexOfTp = CursorUtil.getColumnIndexOrThrow(_cursor, "tp");
      // Presized to the cursor's count; an empty range returns an empty list.
      final List<GPReward> _result = new ArrayList<GPReward>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final GPReward _item;
        _item = new GPReward();
        final String _tmpN;
        if (_cursor.isNull(_cursorIndexOfN)) {
          _tmpN = null;
        } else {
          _tmpN = _cursor.getString(_cursorIndexOfN);
        }
        _item.setN(_tmpN);
        final String _tmpG;
        if (_cursor.isNull(_cursorIndexOfG)) {
          _tmpG = null;
        } else {
          _tmpG = _cursor.getString(_cursorIndexOfG);
        }
        _item.setG(_tmpG);
        final String _tmpD;
        if (_cursor.isNull(_cursorIndexOfD)) {
          _tmpD = null;
        } else {
          _tmpD = _cursor.getString(_cursorIndexOfD);
        }
        _item.setD(_tmpD);
        final String _tmpCd;
        if (_cursor.isNull(_cursorIndexOfCd)) {
          _tmpCd = null;
        } else {
          _tmpCd = _cursor.getString(_cursorIndexOfCd);
        }
        _item.setCd(_tmpCd);
        final String _tmpCe;
        if (_cursor.isNull(_cursorIndexOfCe)) {
          _tmpCe = null;
        } else {
          _tmpCe = _cursor.getString(_cursorIndexOfCe);
        }
        _item.setCe(_tmpCe);
        final String _tmpCat;
        if (_cursor.isNull(_cursorIndexOfCat)) {
          _tmpCat = null;
        } else {
          _tmpCat = _cursor.getString(_cursorIndexOfCat);
        }
        _item.setCat(_tmpCat);
        final String _tmpRp;
        if (_cursor.isNull(_cursorIndexOfRp)) {
          _tmpRp = null;
        } else {
          _tmpRp = _cursor.getString(_cursorIndexOfRp);
        }
        _item.setRp(_tmpRp);
        final String _tmpRt;
        if (_cursor.isNull(_cursorIndexOfRt)) {
          _tmpRt = null;
        } else {
          _tmpRt = _cursor.getString(_cursorIndexOfRt);
        }
        _item.setRt(_tmpRt);
        final String _tmpCl;
        if (_cursor.isNull(_cursorIndexOfCl)) {
          _tmpCl = null;
        } else {
          _tmpCl = _cursor.getString(_cursorIndexOfCl);
        }
        _item.setCl(_tmpCl);
        final String _tmpL;
        if (_cursor.isNull(_cursorIndexOfL)) {
          _tmpL = null;
        } else {
          _tmpL = _cursor.getString(_cursorIndexOfL);
        }
        _item.setL(_tmpL);
        final String _tmpP;
        if (_cursor.isNull(_cursorIndexOfP)) {
          _tmpP = null;
        } else {
          _tmpP = _cursor.getString(_cursorIndexOfP);
        }
        _item.setP(_tmpP);
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpA;
        if (_cursor.isNull(_cursorIndexOfA)) {
          _tmpA = null;
        } else {
          _tmpA = _cursor.getString(_cursorIndexOfA);
        }
        _item.setA(_tmpA);
        final String _tmpAc;
        if (_cursor.isNull(_cursorIndexOfAc)) {
          _tmpAc = null;
        } else {
          _tmpAc = _cursor.getString(_cursorIndexOfAc);
        }
        _item.setAc(_tmpAc);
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
        final String _tmpS;
        if (_cursor.isNull(_cursorIndexOfS)) {
          _tmpS = null;
        } else {
          _tmpS = _cursor.getString(_cursorIndexOfS);
        }
        _item.setS(_tmpS);
        final String _tmpTs;
        if (_cursor.isNull(_cursorIndexOfTs)) {
          _tmpTs = null;
        } else {
          _tmpTs = _cursor.getString(_cursorIndexOfTs);
        }
        _item.setTs(_tmpTs);
        final String _tmpImg;
        if (_cursor.isNull(_cursorIndexOfImg)) {
          _tmpImg = null;
        } else {
          _tmpImg = _cursor.getString(_cursorIndexOfImg);
        }
        _item.setImg(_tmpImg);
        final String _tmpMr;
        if (_cursor.isNull(_cursorIndexOfMr)) {
          _tmpMr = null;
        } else {
          _tmpMr = _cursor.getString(_cursorIndexOfMr);
        }
        _item.setMr(_tmpMr);
        final String _tmpRd;
        if (_cursor.isNull(_cursorIndexOfRd)) {
          _tmpRd = null;
        } else {
          _tmpRd = _cursor.getString(_cursorIndexOfRd);
        }
        _item.setRd(_tmpRd);
        final String _tmpRe;
        if (_cursor.isNull(_cursorIndexOfRe)) {
          _tmpRe = null;
        } else {
          _tmpRe = _cursor.getString(_cursorIndexOfRe);
        }
        _item.setRe(_tmpRe);
        final String _tmpRm;
        if (_cursor.isNull(_cursorIndexOfRm)) {
          _tmpRm = null;
        } else {
          _tmpRm = _cursor.getString(_cursorIndexOfRm);
        }
        _item.setRm(_tmpRm);
        final String _tmpRg;
        if (_cursor.isNull(_cursorIndexOfRg)) {
          _tmpRg = null;
        } else {
          _tmpRg = _cursor.getString(_cursorIndexOfRg);
        }
        _item.setRg(_tmpRg);
        final String _tmpUg;
        if (_cursor.isNull(_cursorIndexOfUg)) {
          _tmpUg = null;
        } else {
          _tmpUg = _cursor.getString(_cursorIndexOfUg);
        }
        _item.setUg(_tmpUg);
        final String _tmpPg;
        if (_cursor.isNull(_cursorIndexOfPg)) {
          _tmpPg = null;
        } else {
          _tmpPg = _cursor.getString(_cursorIndexOfPg);
        }
        _item.setPg(_tmpPg);
        final String _tmpSp;
        if (_cursor.isNull(_cursorIndexOfSp)) {
          _tmpSp = null;
        } else {
          _tmpSp = _cursor.getString(_cursorIndexOfSp);
        }
        _item.setSp(_tmpSp);
        final String _tmpT;
        if (_cursor.isNull(_cursorIndexOfT)) {
          _tmpT = null;
        } else {
          _tmpT = _cursor.getString(_cursorIndexOfT);
        }
        _item.setT(_tmpT);
        final String _tmpVal;
        if (_cursor.isNull(_cursorIndexOfVal)) {
          _tmpVal = null;
        } else {
          _tmpVal = _cursor.getString(_cursorIndexOfVal);
        }
        _item.setVal(_tmpVal);
        final String _tmpUc;
        if (_cursor.isNull(_cursorIndexOfUc)) {
          _tmpUc = null;
        } else {
          _tmpUc = _cursor.getString(_cursorIndexOfUc);
        }
        _item.setUc(_tmpUc);
        final String _tmpCi;
        if (_cursor.isNull(_cursorIndexOfCi)) {
          _tmpCi = null;
        } else {
          _tmpCi = _cursor.getString(_cursorIndexOfCi);
        }
        _item.setCi(_tmpCi);
        final String _tmpRl;
        if (_cursor.isNull(_cursorIndexOfRl)) {
          _tmpRl = null;
        } else {
          _tmpRl = _cursor.getString(_cursorIndexOfRl);
        }
        _item.setRl(_tmpRl);
        // gp, the column this query filters and sorts on, is read as an int like in the other
        // reads.
        _item.setGp(_cursor.getInt(_cursorIndexOfGp));
        final String _tmpUt;
        if (_cursor.isNull(_cursorIndexOfUt)) {
          _tmpUt = null;
        } else {
          _tmpUt = _cursor.getString(_cursorIndexOfUt);
        }
        _item.setUt(_tmpUt);
        final String _tmpV;
        if (_cursor.isNull(_cursorIndexOfV)) {
          _tmpV = null;
        } else {
          _tmpV = _cursor.getString(_cursorIndexOfV);
        }
        _item.setV(_tmpV);
        final String _tmpWd;
        if (_cursor.isNull(_cursorIndexOfWd)) {
          _tmpWd = null;
        } else {
          _tmpWd = _cursor.getString(_cursorIndexOfWd);
        }
        _item.setWd(_tmpWd);
        final String _tmpTp;
        if (_cursor.isNull(_cursorIndexOfTp)) {
          _tmpTp = null;
        } else {
          _tmpTp = _cursor.getString(_cursorIndexOfTp);
        }
        _item.setTp(_tmpTp);
        _result.add(_item);
      }
      // Entries are in ascending gp order.
      return _result;
    } finally {
      // Closed and released in finally, as in the other reads.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row with gp at or above first, sorted by gp ascending, with no upper bound.
   */
  @Override
  public List<GPReward> getRangeGpRewardsLast(final int first) {
    // Unlike the other three reads this SQL has no p>0 condition, so rows are kept whatever their
    // p value. Example: with first 300, rows with gp 300, 450 and 1000 are all returned, including
    // one whose p is NULL.
    final String _sql = "SELECT * FROM GPRewards WHERE gp>=? ORDER BY gp ASC";
    // One argument slot, for the lower bound on gp.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int bound is widened to long for binding into the single slot.
    _statement.bindLong(_argIndex, first);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same 37 name lookups as every other read, made once per call.
      final int _cursorIndexOfN = CursorUtil.getColumnIndexOrThrow(_cursor, "n");
      final int _cursorIndexOfG = CursorUtil.getColumnIndexOrThrow(_cursor, "g");
      final int _cursorIndexOfD = CursorUtil.getColumnIndexOrThrow(_cursor, "d");
      final int _cursorIndexOfCd = CursorUtil.getColumnIndexOrThrow(_cursor, "cd");
      final int _cursorIndexOfCe = CursorUtil.getColumnIndexOrThrow(_cursor, "ce");
      final int _cursorIndexOfCat = CursorUtil.getColumnIndexOrThrow(_cursor, "cat");
      final int _cursorIndexOfRp = CursorUtil.getColumnIndexOrThrow(_cursor, "rp");
      final int _cursorIndexOfRt = CursorUtil.getColumnIndexOrThrow(_cursor, "rt");
      final int _cursorIndexOfCl = CursorUtil.getColumnIndexOrThrow(_cursor, "cl");
      final int _cursorIndexOfL = CursorUtil.getColumnIndexOrThrow(_cursor, "l");
      final int _cursorIndexOfP = CursorUtil.getColumnIndexOrThrow(_cursor, "p");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfA = CursorUtil.getColumnIndexOrThrow(_cursor, "a");
      final int _cursorIndexOfAc = CursorUtil.getColumnIndexOrThrow(_cursor, "ac");
      final int _cursorIndexOfSd = CursorUtil.getColumnIndexOrThrow(_cursor, "sd");
      final int _cursorIndexOfEd = CursorUtil.getColumnIndexOrThrow(_cursor, "ed");
      final int _cursorIndexOfS = CursorUtil.getColumnIndexOrThrow(_cursor, "s");
      final int _cursorIndexOfTs = CursorUtil.getColumnIndexOrThrow(_cursor, "ts");
      final int _cursorIndexOfImg = CursorUtil.getColumnIndexOrThrow(_cursor, "img");
      final int _cursorIndexOfMr = CursorUtil.getColumnIndexOrThrow(_cursor, "mr");
      final int _cursorIndexOfRd = CursorUtil.getColumnIndexOrThrow(_cursor, "rd");
      final int _cursorIndexOfRe = CursorUtil.getColumnIndexOrThrow(_cursor, "re");
      final int _cursorIndexOfRm = CursorUtil.getColumnIndexOrThrow(_cursor, "rm");
      final int _cursorIndexOfRg = CursorUtil.getColumnIndexOrThrow(_cursor, "rg");
      final int _cursorIndexOfUg = CursorUtil.getColumnIndexOrThrow(_cursor, "ug");
      final int _cursorIndexOfPg = CursorUtil.getColumnIndexOrThrow(_cursor, "pg");
      final int _cursorIndexOfSp = CursorUtil.getColumnIndexOrThrow(_cursor, "sp");
      final int _cursorIndexOfT = CursorUtil.getColumnIndexOrThrow(_cursor, "t");
      final int _cursorIndexOfVal = CursorUtil.getColumnIndexOrThrow(_cursor, "val");
      final int _cursorIndexOfUc = CursorUtil.getColumnIndexOrThrow(_cursor, "uc");
      final int _cursorIndexOfCi = CursorUtil.getColumnIndexOrThrow(_cursor, "ci");
      final int _cursorIndexOfRl = CursorUtil.getColumnIndexOrThrow(_cursor, "rl");
      final int _cursorIndexOfGp = CursorUtil.getColumnIndexOrThrow(_cursor, "gp");
      final int _cursorIndexOfUt = CursorUtil.getColumnIndexOrThrow(_cursor, "ut");
      final int _cursorIndexOfV = CursorUtil.getColumnIndexOrThrow(_cursor, "v");
      final int _cursorIndexOfWd = CursorUtil.getColumnIndexOrThrow(_cursor, "wd");
      final int _cursorIndexOfTp = CursorUtil.getColumnIndexOrThrow(_cursor, "tp");
      final List<GPReward> _result = new ArrayList<GPReward>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final GPReward _item;
        _item = new GPReward();
        final String _tmpN;
        if (_cursor.isNull(_cursorIndexOfN)) {
          _tmpN = null;
        } else {
          _tmpN = _cursor.getString(_cursorIndexOfN);
        }
        _item.setN(_tmpN);
        final String _tmpG;
        if (_cursor.isNull(_cursorIndexOfG)) {
          _tmpG = null;
        } else {
          _tmpG = _cursor.getString(_cursorIndexOfG);
        }
        _item.setG(_tmpG);
        final String _tmpD;
        if (_cursor.isNull(_cursorIndexOfD)) {
          _tmpD = null;
        } else {
          _tmpD = _cursor.getString(_cursorIndexOfD);
        }
        _item.setD(_tmpD);
        final String _tmpCd;
        if (_cursor.isNull(_cursorIndexOfCd)) {
          _tmpCd = null;
        } else {
          _tmpCd = _cursor.getString(_cursorIndexOfCd);
        }
        _item.setCd(_tmpCd);
        final String _tmpCe;
        if (_cursor.isNull(_cursorIndexOfCe)) {
          _tmpCe = null;
        } else {
          _tmpCe = _cursor.getString(_cursorIndexOfCe);
        }
        _item.setCe(_tmpCe);
        final String _tmpCat;
        if (_cursor.isNull(_cursorIndexOfCat)) {
          _tmpCat = null;
        } else {
          _tmpCat = _cursor.getString(_cursorIndexOfCat);
        }
        _item.setCat(_tmpCat);
        final String _tmpRp;
        if (_cursor.isNull(_cursorIndexOfRp)) {
          _tmpRp = null;
        } else {
          _tmpRp = _cursor.getString(_cursorIndexOfRp);
        }
        _item.setRp(_tmpRp);
        final String _tmpRt;
        if (_cursor.isNull(_cursorIndexOfRt)) {
          _tmpRt = null;
        } else {
          _tmpRt = _cursor.getString(_cursorIndexOfRt);
        }
        _item.setRt(_tmpRt);
        final String _tmpCl;
        if (_cursor.isNull(_cursorIndexOfCl)) {
          _tmpCl = null;
        } else {
          _tmpCl = _cursor.getString(_cursorIndexOfCl);
        }
        _item.setCl(_tmpCl);
        final String _tmpL;
        if (_cursor.isNull(_cursorIndexOfL)) {
          _tmpL = null;
        } else {
          _tmpL = _cursor.getString(_cursorIndexOfL);
        }
        _item.setL(_tmpL);
        final String _tmpP;
        if (_cursor.isNull(_cursorIndexOfP)) {
          _tmpP = null;
        } else {
          _tmpP = _cursor.getString(_cursorIndexOfP);
        }
        _item.setP(_tmpP);
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpA;
        if (_cursor.isNull(_cursorIndexOfA)) {
          _tmpA = null;
        } else {
          _tmpA = _cursor.getString(_cursorIndexOfA);
        }
        _item.setA(_tmpA);
        final String _tmpAc;
        if (_cursor.isNull(_cursorIndexOfAc)) {
          _tmpAc = null;
        } else {
          _tmpAc = _cursor.getString(_cursorIndexOfAc);
        }
        _item.setAc(_tmpAc);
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
        final String _tmpS;
        if (_cursor.isNull(_cursorIndexOfS)) {
          _tmpS = null;
        } else {
          _tmpS = _cursor.getString(_cursorIndexOfS);
        }
        _item.setS(_tmpS);
        final String _tmpTs;
        if (_cursor.isNull(_cursorIndexOfTs)) {
          _tmpTs = null;
        } else {
          _tmpTs = _cursor.getString(_cursorIndexOfTs);
        }
        _item.setTs(_tmpTs);
        final String _tmpImg;
        if (_cursor.isNull(_cursorIndexOfImg)) {
          _tmpImg = null;
        } else {
          _tmpImg = _cursor.getString(_cursorIndexOfImg);
        }
        _item.setImg(_tmpImg);
        final String _tmpMr;
        if (_cursor.isNull(_cursorIndexOfMr)) {
          _tmpMr = null;
        } else {
          _tmpMr = _cursor.getString(_cursorIndexOfMr);
        }
        _item.setMr(_tmpMr);
        final String _tmpRd;
        if (_cursor.isNull(_cursorIndexOfRd)) {
          _tmpRd = null;
        } else {
          _tmpRd = _cursor.getString(_cursorIndexOfRd);
        }
        _item.setRd(_tmpRd);
        final String _tmpRe;
        if (_cursor.isNull(_cursorIndexOfRe)) {
          _tmpRe = null;
        } else {
          _tmpRe = _cursor.getString(_cursorIndexOfRe);
        }
        _item.setRe(_tmpRe);
        final String _tmpRm;
        if (_cursor.isNull(_cursorIndexOfRm)) {
          _tmpRm = null;
        } else {
          _tmpRm = _cursor.getString(_cursorIndexOfRm);
        }
        _item.setRm(_tmpRm);
        final String _tmpRg;
        if (_cursor.isNull(_cursorIndexOfRg)) {
          _tmpRg = null;
        } else {
          _tmpRg = _cursor.getString(_cursorIndexOfRg);
        }
        _item.setRg(_tmpRg);
        final String _tmpUg;
        if (_cursor.isNull(_cursorIndexOfUg)) {
          _tmpUg = null;
        } else {
          _tmpUg = _cursor.getString(_cursorIndexOfUg);
        }
        _item.setUg(_tmpUg);
        final String _tmpPg;
        if (_cursor.isNull(_cursorIndexOfPg)) {
          _tmpPg = null;
        } else {
          _tmpPg = _cursor.getString(_cursorIndexOfPg);
        }
        _item.setPg(_tmpPg);
        final String _tmpSp;
        if (_cursor.isNull(_cursorIndexOfSp)) {
          _tmpSp = null;
        } else {
          _tmpSp = _cursor.getString(_cursorIndexOfSp);
        }
        _item.setSp(_tmpSp);
        final String _tmpT;
        if (_cursor.isNull(_cursorIndexOfT)) {
          _tmpT = null;
        } else {
          _tmpT = _cursor.getString(_cursorIndexOfT);
        }
        _item.setT(_tmpT);
        final String _tmpVal;
        if (_cursor.isNull(_cursorIndexOfVal)) {
          _tmpVal = null;
        } else {
          _tmpVal = _cursor.getString(_cursorIndexOfVal);
        }
        _item.setVal(_tmpVal);
        final String _tmpUc;
        if (_cursor.isNull(_cursorIndexOfUc)) {
          _tmpUc = null;
        } else {
          _tmpUc = _cursor.getString(_cursorIndexOfUc);
        }
        _item.setUc(_tmpUc);
        final String _tmpCi;
        if (_cursor.isNull(_cursorIndexOfCi)) {
          _tmpCi = null;
        } else {
          _tmpCi = _cursor.getString(_cursorIndexOfCi);
        }
        _item.setCi(_tmpCi);
        final String _tmpRl;
        if (_cursor.isNull(_cursorIndexOfRl)) {
          _tmpRl = null;
        } else {
          _tmpRl = _cursor.getString(_cursorIndexOfRl);
        }
        _item.setRl(_tmpRl);
        // gp read as an int, matching the other reads.
        _item.setGp(_cursor.getInt(_cursorIndexOfGp));
        final String _tmpUt;
        if (_cursor.isNull(_cursorIndexOfUt)) {
          _tmpUt = null;
        } else {
          _tmpUt = _cursor.getString(_cursorIndexOfUt);
        }
        _item.setUt(_tmpUt);
        final String _tmpV;
        if (_cursor.isNull(_cursorIndexOfV)) {
          _tmpV = null;
        } else {
          _tmpV = _cursor.getString(_cursorIndexOfV);
        }
        _item.setV(_tmpV);
        final String _tmpWd;
        if (_cursor.isNull(_cursorIndexOfWd)) {
          _tmpWd = null;
        } else {
          _tmpWd = _cursor.getString(_cursorIndexOfWd);
        }
        _item.setWd(_tmpWd);
        final String _tmpTp;
        if (_cursor.isNull(_cursorIndexOfTp)) {
          _tmpTp = null;
        } else {
          _tmpTp = _cursor.getString(_cursorIndexOfTp);
        }
        _item.setTp(_tmpTp);
        _result.add(_item);
      }
      // List holds all rows at or above the bound in ascending gp order, or is empty if none
      // exist.
      return _result;
    } finally {
      // Releases cursor and pooled query on both normal return and exception.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the type converters this DAO relies on; the list is empty because every mapped field
   * is read and written directly as a string or an integer.
   */
  public static List<Class<?>> getRequiredConverters() {
    // An immutable empty list; adding to it throws.
    return Collections.emptyList();
  }
}

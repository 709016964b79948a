package com.garnobex.fitkit.Lite.localDB.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.garnobex.fitkit.Lite.localDB.daos.ChallengeDao;
import com.garnobex.fitkit.Lite.localDB.daos.ChallengeDao_Impl;
import com.garnobex.fitkit.Lite.localDB.daos.GpDao;
import com.garnobex.fitkit.Lite.localDB.daos.GpDao_Impl;
import com.garnobex.fitkit.Lite.localDB.daos.PawDao;
import com.garnobex.fitkit.Lite.localDB.daos.PawDao_Impl;
import com.garnobex.fitkit.Lite.localDB.daos.LastSyncDao;
import com.garnobex.fitkit.Lite.localDB.daos.LastSyncDao_Impl;
import com.garnobex.fitkit.Lite.localDB.daos.ShopDao;
import com.garnobex.fitkit.Lite.localDB.daos.ShopDao_Impl;
import com.garnobex.fitkit.Lite.localDB.daos.SessionDao;
import com.garnobex.fitkit.Lite.localDB.daos.SessionDao_Impl;
import com.garnobex.fitkit.Lite.localDB.daos.RewardDao;
import com.garnobex.fitkit.Lite.localDB.daos.RewardDao_Impl;
import com.garnobex.fitkit.Lite.localDB.daos.GPTDao;
import com.garnobex.fitkit.Lite.localDB.daos.GPTDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Written by hand in the form Room 2.4.2 generates; Room.databaseBuilder loads it by name.
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  private static final String[] CREATE_TABLES = {
      "CREATE TABLE IF NOT EXISTS `MyChallenges` (`rowId` TEXT NOT NULL, `n` TEXT, `rp` TEXT, `cl` TEXT, `te` TEXT, `g` TEXT, `amt` TEXT, `sd` TEXT, `ed` TEXT, `img` TEXT, `ce` TEXT, `cd` TEXT, `s` TEXT, `t` TEXT, `ref` TEXT, `flc` TEXT, `rt` TEXT, `sg` TEXT, `pv` TEXT, `wv` TEXT, `pl` TEXT, `pwc` TEXT, `wl` TEXT, `ced` TEXT, `dd` TEXT, `pgp` TEXT, `wgp` TEXT, `ls` TEXT, `sc` TEXT, `cat` TEXT, `ml` TEXT, `gg` TEXT, `gid` TEXT, `gwv` TEXT, `ggp` TEXT, `gl` TEXT, `gc` TEXT, `lds` TEXT, `ti` TEXT, `qc` TEXT, `qt` TEXT, `gb` TEXT, `mr` TEXT, `plt` TEXT, `wlt` TEXT, `glt` TEXT, `gpt` INTEGER NOT NULL, PRIMARY KEY(`rowId`))",
      "CREATE TABLE IF NOT EXISTS `GPLogs` (`desc` TEXT, `time` TEXT NOT NULL, `points` TEXT, PRIMARY KEY(`time`))",
      "CREATE TABLE IF NOT EXISTS `MyPredictions` (`rowId` TEXT NOT NULL, `id` TEXT, `q` TEXT, `a` TEXT, `b` TEXT, `c` TEXT, `d` TEXT, `sd` TEXT, `ed` TEXT, `sa` TEXT, `mba` TEXT, `bw` TEXT, `ca` TEXT, `pc` TEXT, PRIMARY KEY(`rowId`))",
      "CREATE TABLE IF NOT EXISTS `UserDataLastSync` (`rowid` INTEGER NOT NULL, `gpHistory` TEXT, `myPred` TEXT, `sessions` TEXT, `reward` TEXT, `gpRewardsExl` TEXT, `gpRewardsRef` TEXT, `gpRewards` TEXT, `wheeldate` TEXT, PRIMARY KEY(`rowid`))",
      "CREATE TABLE IF NOT EXISTS `GPRewards` (`n` TEXT, `g` TEXT, `d` TEXT, `cd` TEXT, `ce` TEXT, `cat` TEXT, `rp` TEXT, `rt` TEXT, `cl` TEXT, `l` TEXT, `p` TEXT, `id` TEXT NOT NULL, `a` TEXT, `ac` TEXT, `sd` TEXT, `ed` TEXT, `s` TEXT, `ts` TEXT, `img` TEXT, `mr` TEXT, `rd` TEXT, `re` TEXT, `rm` TEXT, `rg` TEXT, `ug` TEXT, `pg` TEXT, `sp` TEXT, `t` TEXT, `val` TEXT, `uc` TEXT, `ci` TEXT, `rl` TEXT, `gp` INTEGER NOT NULL, `ut` TEXT, `v` TEXT, `wd` TEXT, `tp` TEXT, PRIMARY KEY(`id`))",
      "CREATE TABLE IF NOT EXISTS `SessionHistory` (`i` TEXT NOT NULL, `o` TEXT, `c` TEXT, `v` TEXT, `r` TEXT, `a` TEXT, `l` TEXT, PRIMARY KEY(`i`))",
      "CREATE TABLE IF NOT EXISTS `MyRewards` (`rowId` TEXT NOT NULL, `vc` TEXT, `n` TEXT, `gr` TEXT, `ref` TEXT, `g` TEXT, `t` TEXT, `sc` TEXT, `s` TEXT, `ce` TEXT, `cd` TEXT, `cl` TEXT, `ed` TEXT, `sd` TEXT, `ls` TEXT, `ts` TEXT, `rp` TEXT, `p` TEXT, `a` TEXT, `lt` TEXT, `gb` TEXT, PRIMARY KEY(`rowId`))",
      "CREATE TABLE IF NOT EXISTS `GPTransaction` (`key` TEXT NOT NULL, `id` TEXT, `d` TEXT, `t` TEXT, `g` TEXT, `vc` TEXT, `ed` TEXT, `lt` TEXT, `o` TEXT, `sw` TEXT, `spid` TEXT, PRIMARY KEY(`key`))"
  };

  private static final String[] TABLES = {"MyChallenges", "GPLogs", "MyPredictions", "UserDataLastSync", "GPRewards", "SessionHistory", "MyRewards", "GPTransaction"};

  private volatile ChallengeDao _challengeDao;

  private volatile GpDao _gpDao;

  private volatile PawDao _pawDao;

  private volatile LastSyncDao _lastSyncDao;

  private volatile ShopDao _shopDao;

  private volatile SessionDao _sessionDao;

  private volatile RewardDao _rewardDao;

  private volatile GPTDao _gPTDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        for (String _sql : CREATE_TABLES) {
          _db.execSQL(_sql);
        }
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2130b8af40c53a84534f61c2473ac699')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        for (String _table : TABLES) {
          _db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        for (String _sql : CREATE_TABLES) {
          final TableInfo _info = expectedTableInfo(_sql);
          final TableInfo _existing = TableInfo.read(_db, _info.name);
          if (!_info.equals(_existing)) {
            return new RoomOpenHelper.ValidationResult(false, _info.name + "\n"
                    + " Expected:\n" + _info + "\n"
                    + " Found:\n" + _existing);
          }
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "2130b8af40c53a84534f61c2473ac699", "75a8c9ad5560af8e5c8171ce4068921a");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // The table as Room would describe it from the entity: built from its CREATE TABLE statement above.
  private static TableInfo expectedTableInfo(String _sql) {
    final Matcher _table = Pattern.compile("EXISTS `(\\w+)`").matcher(_sql);
    _table.find();
    final Matcher _pk = Pattern.compile("PRIMARY KEY\\(`(\\w+)`\\)").matcher(_sql);
    _pk.find();
    final Matcher _column = Pattern.compile("`(\\w+)` (TEXT|INTEGER)( NOT NULL)?").matcher(_sql);
    final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>();
    while (_column.find()) {
      final String _name = _column.group(1);
      _columns.put(_name, new TableInfo.Column(_name, _column.group(2), _column.group(3) != null,
          _name.equals(_pk.group(1)) ? 1 : 0, null, TableInfo.CREATED_FROM_ENTITY));
    }
    return new TableInfo(_table.group(1), _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLES);
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      for (String _table : TABLES) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ChallengeDao.class, ChallengeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GpDao.class, GpDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PawDao.class, PawDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LastSyncDao.class, LastSyncDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ShopDao.class, ShopDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SessionDao.class, SessionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RewardDao.class, RewardDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GPTDao.class, GPTDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public ChallengeDao ChallengeDao() {
    if (_challengeDao != null) {
      return _challengeDao;
    } else {
      synchronized(this) {
        if(_challengeDao == null) {
          _challengeDao = new ChallengeDao_Impl(this);
        }
        return _challengeDao;
      }
    }
  }

  @Override
  public GpDao gpDao() {
    if (_gpDao != null) {
      return _gpDao;
    } else {
      synchronized(this) {
        if(_gpDao == null) {
          _gpDao = new GpDao_Impl(this);
        }
        return _gpDao;
      }
    }
  }

  @Override
  public PawDao pawDao() {
    if (_pawDao != null) {
      return _pawDao;
    } else {
      synchronized(this) {
        if(_pawDao == null) {
          _pawDao = new PawDao_Impl(this);
        }
        return _pawDao;
      }
    }
  }

  @Override
  public LastSyncDao lastSyncDao() {
    if (_lastSyncDao != null) {
      return _lastSyncDao;
    } else {
      synchronized(this) {
        if(_lastSyncDao == null) {
          _lastSyncDao = new LastSyncDao_Impl(this);
        }
        return _lastSyncDao;
      }
    }
  }

  @Override
  public ShopDao shopDao() {
    if (_shopDao != null) {
      return _shopDao;
    } else {
      synchronized(this) {
        if(_shopDao == null) {
          _shopDao = new ShopDao_Impl(this);
        }
        return _shopDao;
      }
    }
  }

  @Override
  public SessionDao sessionDao() {
    if (_sessionDao != null) {
      return _sessionDao;
    } else {
      synchronized(this) {
        if(_sessionDao == null) {
          _sessionDao = new SessionDao_Impl(this);
        }
        return _sessionDao;
      }
    }
  }

  @Override
  public RewardDao rewardDao() {
    if (_rewardDao != null) {
      return _rewardDao;
    } else {
      synchronized(this) {
        if(_rewardDao == null) {
          _rewardDao = new RewardDao_Impl(this);
        }
        return _rewardDao;
      }
    }
  }

  @Override
  public GPTDao gptDao() {
    if (_gPTDao != null) {
      return _gPTDao;
    } else {
      synchronized(this) {
        if(_gPTDao == null) {
          _gPTDao = new GPTDao_Impl(this);
        }
        return _gPTDao;
      }
    }
  }
}

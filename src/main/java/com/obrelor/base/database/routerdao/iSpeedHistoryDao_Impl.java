/*
 * Persists speed-test records in table_speed, each keyed by its testTime and carrying an sn, an
 * account and two rate lists. FloatConverter turns the lists into strings for storage and back
 * into lists on read. The constructor prepares entity adapters for insert, delete and update, plus
 * two shared delete statements. Every write method runs its single statement inside a transaction
 * on the shared RoomDatabase and commits only when that statement returns normally. queryAllData
 * is the only read path and rebuilds full SpeedHistory objects from a cursor.
 */
package com.obrelor.base.database.routerdao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obrelor.base.database.bean.SpeedHistory;
import com.obrelor.base.database.converter.FloatConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class iSpeedHistoryDao_Impl implements iSpeedHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SpeedHistory> __insertionAdapterOfSpeedHistory;

  private final EntityDeletionOrUpdateAdapter<SpeedHistory> __deletionAdapterOfSpeedHistory;

  private final EntityDeletionOrUpdateAdapter<SpeedHistory> __updateAdapterOfSpeedHistory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOneData;

  // One converter instance serves both the binding of the rate lists on write and their rebuilding
  // in queryAllData, so both directions go through the same conversion.
  private final FloatConverter __floatConverter = new FloatConverter();

  public iSpeedHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSpeedHistory = new EntityInsertionAdapter<SpeedHistory>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a record whose testTime clashes with an existing row replaces
        // that whole row. Two tests saved with the same testTime therefore keep only the one
        // inserted later.
        return "INSERT OR REPLACE INTO `table_speed` (`testTime`,`sn`,`account`,`appRateList`,`routerRateList`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SpeedHistory value) {
        stmt.bindLong(1, value.getTestTime());
        if (value.getSn() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSn());
        }
        if (value.getAccount() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAccount());
        }
        final String _tmp;
        // appRateList is read directly as a field, not through a getter. If the converter returns
        // null, the column is stored as NULL.
        _tmp = __floatConverter.objectToString(value.appRateList);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __floatConverter.objectToString(value.routerRateList);
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfSpeedHistory = new EntityDeletionOrUpdateAdapter<SpeedHistory>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `table_speed` WHERE `testTime` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SpeedHistory value) {
        stmt.bindLong(1, value.getTestTime());
      }
    };
    // testTime is bound at index 1 for SET and again at index 6 for WHERE. An update therefore
    // rewrites sn, account and both lists of the row with the same testTime, and never moves a
    // record to another testTime.
    this.__updateAdapterOfSpeedHistory = new EntityDeletionOrUpdateAdapter<SpeedHistory>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `table_speed` SET `testTime` = ?,`sn` = ?,`account` = ?,`appRateList` = ?,`routerRateList` = ? WHERE `testTime` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SpeedHistory value) {
        stmt.bindLong(1, value.getTestTime());
        if (value.getSn() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSn());
        }
        if (value.getAccount() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAccount());
        }
        final String _tmp;
        _tmp = __floatConverter.objectToString(value.appRateList);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __floatConverter.objectToString(value.routerRateList);
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        stmt.bindLong(6, value.getTestTime());
      }
    };
    // A SharedSQLiteStatement reuses one compiled statement through acquire and release, so every
    // user must release it in a finally block, as both delete methods below do.
    this.__preparedStmtOfDeleteAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so this empties the table for every sn, not just one sn's
        // history.
        final String _query = "DELETE FROM TABLE_SPEED";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOneData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TABLE_SPEED where testTime =?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SpeedHistory item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSpeedHistory.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends SpeedHistory> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSpeedHistory.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final SpeedHistory item) {
    int _result = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns how many rows had this item's testTime, or 0 if none did. The item's other fields
      // play no part in the match.
      int _count = __deletionAdapterOfSpeedHistory.handle(item);
      __db.setTransactionSuccessful();
      _result = _count;
    } finally {
      __db.endTransaction();
    }
    return _result;
  }

  @Override
  public void update(final SpeedHistory item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSpeedHistory.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllData() {
    // Unlike delete, this bypasses the entity adapters and reports no row count.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllData.release(_stmt);
    }
  }

  @Override
  public void deleteOneData(final long testTime) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and testTime is bound before the transaction opens. The release in
    // finally comes after endTransaction, so the statement is returned whether the delete commits
    // or throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOneData.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, testTime);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOneData.release(_stmt);
    }
  }

  @Override
  public List<SpeedHistory> queryAllData(final String sn) {
    // Only rows whose sn equals the argument are returned, newest first: stored testTimes 100, 300
    // and 200 come back as 300, 200, 100. A null sn matches nothing, because sn = NULL is never
    // true.
    final String _sql = "SELECT * FROM TABLE_SPEED where sn =? ORDER BY testTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (sn == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sn);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTestTime = CursorUtil.getColumnIndexOrThrow(_cursor, "testTime");
      final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfAppRateList = CursorUtil.getColumnIndexOrThrow(_cursor, "appRateList");
      final int _cursorIndexOfRouterRateList = CursorUtil.getColumnIndexOrThrow(_cursor, "routerRateList");
      // The list is sized from the cursor count. With no matches, the method returns this empty
      // list and never null.
      final List<SpeedHistory> _result = new ArrayList<SpeedHistory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SpeedHistory _item;
        _item = new SpeedHistory();
        final long _tmpTestTime;
        _tmpTestTime = _cursor.getLong(_cursorIndexOfTestTime);
        _item.setTestTime(_tmpTestTime);
        final String _tmpSn;
        if (_cursor.isNull(_cursorIndexOfSn)) {
          _tmpSn = null;
        } else {
          _tmpSn = _cursor.getString(_cursorIndexOfSn);
        }
        _item.setSn(_tmpSn);
        final String _tmpAccount;
        if (_cursor.isNull(_cursorIndexOfAccount)) {
          _tmpAccount = null;
        } else {
          _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
        }
        _item.setAccount(_tmpAccount);
        final String _tmp;
        // A NULL column passes null to stringToObject, so the list field gets whatever the
        // converter returns for null.
        if (_cursor.isNull(_cursorIndexOfAppRateList)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfAppRateList);
        }
        _item.appRateList = __floatConverter.stringToObject(_tmp);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfRouterRateList)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfRouterRateList);
        }
        _item.routerRateList = __floatConverter.stringToObject(_tmp_1);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if a column lookup or a conversion
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

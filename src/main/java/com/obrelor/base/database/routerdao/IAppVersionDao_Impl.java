/*
 * Stores and reads AppVersion rows in table_app_version, where each row pairs a versionName with a
 * remindCount and rows are matched by versionName. The constructor builds three reusable statement
 * adapters over one shared RoomDatabase. insert, delete and update each wrap a single adapter call
 * in a transaction, while getVersion runs its own pooled query. A write commits only if the
 * adapter call returns without throwing, because otherwise setTransactionSuccessful is skipped and
 * endTransaction rolls the transaction back.
 */
package com.obrelor.base.database.routerdao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obrelor.base.database.bean.AppVersion;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class IAppVersionDao_Impl implements IAppVersionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AppVersion> __insertionAdapterOfAppVersion;

  private final EntityDeletionOrUpdateAdapter<AppVersion> __deletionAdapterOfAppVersion;

  private final EntityDeletionOrUpdateAdapter<AppVersion> __updateAdapterOfAppVersion;

  public IAppVersionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means that inserting a row that clashes on the table's key replaces the
    // existing row instead of raising a constraint error.
    this.__insertionAdapterOfAppVersion = new EntityInsertionAdapter<AppVersion>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `table_app_version` (`versionName`,`remindCount`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppVersion value) {
        // A null versionName is bound as SQL NULL, so bindString is only reached with a non-null
        // value.
        if (value.getVersionName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVersionName());
        }
        stmt.bindLong(2, value.getRemindCount());
      }
    };
    this.__deletionAdapterOfAppVersion = new EntityDeletionOrUpdateAdapter<AppVersion>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `table_app_version` WHERE `versionName` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppVersion value) {
        if (value.getVersionName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVersionName());
        }
      }
    };
    // The item's versionName fills both the SET value at index 1 and the WHERE key at index 3, so
    // update never renames a row. It rewrites remindCount on the row that already has this
    // versionName, and changes nothing if no row has it.
    this.__updateAdapterOfAppVersion = new EntityDeletionOrUpdateAdapter<AppVersion>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `table_app_version` SET `versionName` = ?,`remindCount` = ? WHERE `versionName` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppVersion value) {
        if (value.getVersionName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVersionName());
        }
        stmt.bindLong(2, value.getRemindCount());
        if (value.getVersionName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVersionName());
        }
      }
    };
  }

  @Override
  public void insert(final AppVersion item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppVersion.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends AppVersion> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppVersion.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final AppVersion item) {
    // The 0 is only a starting value. If handle throws, the exception leaves the method and
    // nothing is returned; otherwise this becomes the number of rows deleted, which is 0 when no
    // row had the item's versionName.
    int _result = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _count = __deletionAdapterOfAppVersion.handle(item);
      __db.setTransactionSuccessful();
      _result = _count;
    } finally {
      __db.endTransaction();
    }
    return _result;
  }

  @Override
  public void update(final AppVersion item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handle is discarded, so callers cannot tell whether any row
      // matched. An OR ABORT constraint failure throws here, and the transaction is rolled back.
      __updateAdapterOfAppVersion.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public AppVersion getVersion(final String version) {
    // The unquoted upper-case table name refers to the same table as `table_app_version`, because
    // SQLite table names are case-insensitive.
    final String _sql = "SELECT * FROM TABLE_APP_VERSION WHERE versionName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null version binds NULL, and versionName = NULL is never true in SQL, so a null argument
    // always yields no row and a null result.
    if (version == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, version);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "versionName");
      final int _cursorIndexOfRemindCount = CursorUtil.getColumnIndexOrThrow(_cursor, "remindCount");
      final AppVersion _result;
      // Only the first matching row is read. With no match the method returns null rather than
      // throwing, so callers must check for it.
      if(_cursor.moveToFirst()) {
        _result = new AppVersion();
        final String _tmpVersionName;
        if (_cursor.isNull(_cursorIndexOfVersionName)) {
          _tmpVersionName = null;
        } else {
          _tmpVersionName = _cursor.getString(_cursorIndexOfVersionName);
        }
        _result.setVersionName(_tmpVersionName);
        final int _tmpRemindCount;
        _tmpRemindCount = _cursor.getInt(_cursorIndexOfRemindCount);
        _result.setRemindCount(_tmpRemindCount);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

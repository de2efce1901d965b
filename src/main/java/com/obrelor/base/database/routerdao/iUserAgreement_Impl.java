/*
 * Saves and looks up UserAgreement rows in table_agreement, where each row holds a urlDomain, a
 * version and an agreementLink, and rows are matched by urlDomain. Three statement adapters built
 * in the constructor back insert, delete and update. Each of these runs inside its own transaction
 * on the shared RoomDatabase and commits only when the adapter call completes. queryAgreementData
 * reads at most one row for a given domain through a pooled query.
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

import com.obrelor.base.database.bean.UserAgreement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class iUserAgreement_Impl implements iUserAgreement {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserAgreement> __insertionAdapterOfUserAgreement;

  private final EntityDeletionOrUpdateAdapter<UserAgreement> __deletionAdapterOfUserAgreement;

  private final EntityDeletionOrUpdateAdapter<UserAgreement> __updateAdapterOfUserAgreement;

  public iUserAgreement_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserAgreement = new EntityInsertionAdapter<UserAgreement>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means inserting a row that clashes on the table's key overwrites the
        // existing row, so insert doubles as an upsert.
        return "INSERT OR REPLACE INTO `table_agreement` (`urlDomain`,`version`,`agreementLink`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserAgreement value) {
        // Each nullable string is bound as SQL NULL when absent, so bindString is only reached
        // with a non-null value.
        if (value.getUrlDomain() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUrlDomain());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVersion());
        }
        if (value.getAgreementLink() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAgreementLink());
        }
      }
    };
    this.__deletionAdapterOfUserAgreement = new EntityDeletionOrUpdateAdapter<UserAgreement>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `table_agreement` WHERE `urlDomain` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserAgreement value) {
        if (value.getUrlDomain() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUrlDomain());
        }
      }
    };
    this.__updateAdapterOfUserAgreement = new EntityDeletionOrUpdateAdapter<UserAgreement>(__db) {
      @Override
      public String createQuery() {
        // urlDomain is bound at index 1 and again at index 4 for the WHERE clause. The row updated
        // is the one with the item's own domain, and its key is rewritten with the same value. An
        // item whose domain has no row updates nothing.
        return "UPDATE OR ABORT `table_agreement` SET `urlDomain` = ?,`version` = ?,`agreementLink` = ? WHERE `urlDomain` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserAgreement value) {
        if (value.getUrlDomain() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUrlDomain());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVersion());
        }
        if (value.getAgreementLink() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAgreementLink());
        }
        if (value.getUrlDomain() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUrlDomain());
        }
      }
    };
  }

  @Override
  public void insert(final UserAgreement item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserAgreement.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends UserAgreement> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserAgreement.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final UserAgreement item) {
    int _result = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted for this urlDomain, and 0 when no row had it.
      // The item's version and link are not part of the match.
      int _count = __deletionAdapterOfUserAgreement.handle(item);
      __db.setTransactionSuccessful();
      _result = _count;
    } finally {
      __db.endTransaction();
    }
    return _result;
  }

  @Override
  public void update(final UserAgreement item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The row count from handle is dropped. An OR ABORT constraint failure throws, which skips
      // setTransactionSuccessful, so endTransaction rolls back.
      __updateAdapterOfUserAgreement.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public UserAgreement queryAgreementData(final String domain) {
    // TABLE_AGREEMENT names the same table as `table_agreement`, because SQLite table names are
    // case-insensitive.
    final String _sql = "SELECT * FROM TABLE_AGREEMENT where urlDomain =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null domain binds NULL, and urlDomain = NULL never matches, so the result is then null.
    if (domain == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, domain);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUrlDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "urlDomain");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfAgreementLink = CursorUtil.getColumnIndexOrThrow(_cursor, "agreementLink");
      final UserAgreement _result;
      // Only the first row is used. When no row matches, null is returned, so callers must check
      // for it.
      if(_cursor.moveToFirst()) {
        _result = new UserAgreement();
        final String _tmpUrlDomain;
        if (_cursor.isNull(_cursorIndexOfUrlDomain)) {
          _tmpUrlDomain = null;
        } else {
          _tmpUrlDomain = _cursor.getString(_cursorIndexOfUrlDomain);
        }
        _result.setUrlDomain(_tmpUrlDomain);
        final String _tmpVersion;
        if (_cursor.isNull(_cursorIndexOfVersion)) {
          _tmpVersion = null;
        } else {
          _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        }
        _result.setVersion(_tmpVersion);
        final String _tmpAgreementLink;
        if (_cursor.isNull(_cursorIndexOfAgreementLink)) {
          _tmpAgreementLink = null;
        } else {
          _tmpAgreementLink = _cursor.getString(_cursorIndexOfAgreementLink);
        }
        _result.setAgreementLink(_tmpAgreementLink);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the pooled query are released even if a column lookup throws, for example
      // when a column is missing.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

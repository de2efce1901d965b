/*
 * Stores and reads UserPolicy rows in the table_policy table through Room, using urlDomain as the
 * lookup key. The constructor builds three statement adapters: insert-or-replace, delete by
 * urlDomain, and update by urlDomain. Each write method runs one adapter inside its own
 * transaction. queryPolicyData reads at most one row through a pooled query that it must release
 * when done. All of these share the single RoomDatabase passed in, and any null String field is
 * written and read back as SQL NULL.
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

import com.obrelor.base.database.bean.UserPolicy;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class iUserPolicy_Impl implements iUserPolicy{
    private final RoomDatabase __db;

    // Each adapter compiles its SQL once and reuses the statement, rebinding the parameters for
    // every entity it handles.
    private final EntityInsertionAdapter<UserPolicy> __insertionAdapterOfUserPolicy;

    private final EntityDeletionOrUpdateAdapter<UserPolicy> __deletionAdapterOfUserPolicy;

    private final EntityDeletionOrUpdateAdapter<UserPolicy> __updateAdapterOfUserPolicy;

    public iUserPolicy_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfUserPolicy = new EntityInsertionAdapter<UserPolicy>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE deletes any row that clashes on a unique key before inserting, so
                // inserting twice with the same key keeps the second values.
                return "INSERT OR REPLACE INTO `table_policy` (`urlDomain`,`version`,`policyLink`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserPolicy value) {
                // Parameter indexes start at 1 and follow the column order in the INSERT. A null
                // field goes through bindNull rather than being passed to bindString.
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
                if (value.getPolicyLink() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPolicyLink());
                }
            }
        };
        this.__deletionAdapterOfUserPolicy = new EntityDeletionOrUpdateAdapter<UserPolicy>(__db) {
            @Override
            public String createQuery() {
                // Only urlDomain is matched, so the version and policyLink of the passed object
                // play no part in what gets deleted.
                return "DELETE FROM `table_policy` WHERE `urlDomain` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserPolicy value) {
                // With a null urlDomain, the WHERE becomes urlDomain = NULL, which is never true
                // in SQL, so no row is deleted and the count is 0.
                if (value.getUrlDomain() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUrlDomain());
                }
            }
        };
        this.__updateAdapterOfUserPolicy = new EntityDeletionOrUpdateAdapter<UserPolicy>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT stops this statement if a constraint fails. The row is found by the
                // object's own urlDomain, so the key is rewritten to the value it already has.
                return "UPDATE OR ABORT `table_policy` SET `urlDomain` = ?,`version` = ?,`policyLink` = ? WHERE `urlDomain` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserPolicy value) {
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
                if (value.getPolicyLink() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPolicyLink());
                }
                // The fourth parameter binds urlDomain again for the WHERE clause. If it is null,
                // no row matches and nothing changes.
                if (value.getUrlDomain() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUrlDomain());
                }
            }
        };
    }

    @Override
    public void insert(final UserPolicy item) {
        // Fails fast if a suspending Room transaction is active, before this blocking work starts.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfUserPolicy.insert(item);
            // If insert throws, this line is skipped, and endTransaction in the finally block
            // rolls the write back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(final List<? extends UserPolicy> items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list is written in one transaction, so a failure on any item leaves none
            // of them stored. An empty list commits with no rows written.
            __insertionAdapterOfUserPolicy.insert(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(final UserPolicy item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            int _total = 0;
            // handle returns the number of rows the DELETE changed: 0 when no row has that
            // urlDomain.
            _total +=__deletionAdapterOfUserPolicy.handle(item);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final UserPolicy item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The changed-row count from handle is dropped, so a caller cannot tell whether any
            // row matched.
            __updateAdapterOfUserPolicy.handle(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public UserPolicy queryPolicyData(final String xurl) {
        // SQLite table names are not case-sensitive, so TABLE_POLICY names the same table the
        // adapters write to.
        final String _sql = "SELECT * FROM TABLE_POLICY where urlDomain =?";
        // The statement comes from a shared pool sized for one argument, and it is handed back by
        // release in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (xurl == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, xurl);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up by name, and the lookup throws if the result lacks a
            // column.
            final int _cursorIndexOfUrlDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "urlDomain");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfPolicyLink = CursorUtil.getColumnIndexOrThrow(_cursor, "policyLink");
            final UserPolicy _result;
            // Only the first row is read. If no row matches, for example when querying a domain
            // that was never inserted, the method returns null.
            if (_cursor.moveToFirst()) {
                _result = new UserPolicy();
                final String _tmpUrlDomain;
                // Each column is checked for NULL first, so a stored NULL comes back as a Java
                // null.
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
                final String _tmpPolicyLink;
                if (_cursor.isNull(_cursorIndexOfPolicyLink)) {
                    _tmpPolicyLink = null;
                } else {
                    _tmpPolicyLink = _cursor.getString(_cursorIndexOfPolicyLink);
                }
                _result.setPolicyLink(_tmpPolicyLink);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the statement goes back to the pool, and this runs even
            // when reading a column throws.
            _cursor.close();
            _statement.release();
        }
    }

    // The entity's columns are all plain Strings, so no type converters are needed and the list is
    // empty.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

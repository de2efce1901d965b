/*
 * Creates the tables of TendaDatabase and hands out its DAOs. createOpenHelper gives Room a
 * delegate that creates the four tables, drops them, and on each open stores the connection and
 * readies invalidation tracking. TABLES is shared by dropping, clearing and the tracker, so a new
 * table must be listed there as well as created. Each DAO getter builds its implementation once,
 * on first call.
 */
package com.obrelor.base.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.obrelor.base.database.routerdao.IAppVersionDao;
import com.obrelor.base.database.routerdao.IAppVersionDao_Impl;
import com.obrelor.base.database.routerdao.iSpeedHistoryDao;
import com.obrelor.base.database.routerdao.iSpeedHistoryDao_Impl;
import com.obrelor.base.database.routerdao.iUserAgreement;
import com.obrelor.base.database.routerdao.iUserAgreement_Impl;
import com.obrelor.base.database.routerdao.iUserPolicy;
import com.obrelor.base.database.routerdao.iUserPolicy_Impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The Room implementation of TendaDatabase: its tables and its DAOs (whose implementations are in routerdao). */
public final class TendaDatabase_Impl extends TendaDatabase {
    /**
     * dropAllTables, clearAllTables and the invalidation tracker all loop over this array, so a
     * table left out is neither dropped, emptied nor watched.
     */
    private static final String[] TABLES = {"table_app_version", "table_speed", "table_policy", "table_agreement"};

    /**
     * Each field stays null until its getter first runs; volatile lets the unlocked null check
     * there see a fully built DAO published by another thread.
     */
    private volatile IAppVersionDao appVersionDao;
    private volatile iSpeedHistoryDao speedHistoryDao;
    private volatile iUserPolicy userPolicyDao;
    private volatile iUserAgreement userAgreementDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(VERSION) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `table_app_version` (`versionName` TEXT NOT NULL, "
                        + "`remindCount` INTEGER NOT NULL, PRIMARY KEY(`versionName`))");
                // testTime is the key, so a second test with the same testTime collides with the
                // first; the two rate lists are stored as TEXT.
                db.execSQL("CREATE TABLE IF NOT EXISTS `table_speed` (`testTime` INTEGER NOT NULL, `sn` TEXT, "
                        + "`account` TEXT, `appRateList` TEXT, `routerRateList` TEXT, PRIMARY KEY(`testTime`))");
                // table_policy and table_agreement share one shape keyed by urlDomain, so each
                // domain holds one version and link.
                db.execSQL("CREATE TABLE IF NOT EXISTS `table_policy` (`urlDomain` TEXT NOT NULL, `version` TEXT, "
                        + "`policyLink` TEXT, PRIMARY KEY(`urlDomain`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `table_agreement` (`urlDomain` TEXT NOT NULL, `version` TEXT, "
                        + "`agreementLink` TEXT, PRIMARY KEY(`urlDomain`))");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is the RoomDatabase field its query helpers use; the tracker is then
                // initialized on this same connection.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        };
        // RoomOpenHelper stores this identity hash in room_master_table on creation and, on open,
        // accepts a stored hash equal to it or to the legacy one.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, delegate, "router_app_schema_1", "router_app_schema_1");
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context)
                .name(configuration.name)
                .callback(openHelper)
                .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables (first map) and no views (second), so the tracker watches exactly the
        // TABLES names.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0), TABLES);
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread only when main thread queries are disallowed; getInstance
        // allows them, so this passes for a database built there.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // The deletes share one transaction: if one throws, endTransaction in finally rolls
            // all of them back.
            super.beginTransaction();
            for (String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after endTransaction whether or not the deletes succeeded; VACUUM cannot run
            // inside a transaction, so it is skipped while an outer one is still open.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @NonNull
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Room reads this map to learn which type converter classes each DAO implementation needs,
        // as reported by that implementation.
        Map<Class<?>, List<Class<?>>> converters = new HashMap<>();
        converters.put(IAppVersionDao.class, IAppVersionDao_Impl.getRequiredConverters());
        converters.put(iSpeedHistoryDao.class, iSpeedHistoryDao_Impl.getRequiredConverters());
        converters.put(iUserPolicy.class, iUserPolicy_Impl.getRequiredConverters());
        converters.put(iUserAgreement.class, iUserAgreement_Impl.getRequiredConverters());
        return converters;
    }

    @Override
    public IAppVersionDao getAppVersionDao() {
        // Double-checked locking: the first test skips the lock once the DAO exists, and the
        // second keeps two threads that both saw null from each building one; the other getters
        // match.
        if (appVersionDao == null) {
            synchronized (this) {
                if (appVersionDao == null) {
                    appVersionDao = new IAppVersionDao_Impl(this);
                }
            }
        }
        return appVersionDao;
    }

    @Override
    public iSpeedHistoryDao getSpeedHistoryDao() {
        if (speedHistoryDao == null) {
            synchronized (this) {
                if (speedHistoryDao == null) {
                    speedHistoryDao = new iSpeedHistoryDao_Impl(this);
                }
            }
        }
        return speedHistoryDao;
    }

    @Override
    public iUserPolicy getUserPolicyDao() {
        if (userPolicyDao == null) {
            synchronized (this) {
                if (userPolicyDao == null) {
                    userPolicyDao = new iUserPolicy_Impl(this);
                }
            }
        }
        return userPolicyDao;
    }

    @Override
    public iUserAgreement getUserAgreementDao() {
        if (userAgreementDao == null) {
            synchronized (this) {
                if (userAgreementDao == null) {
                    userAgreementDao = new iUserAgreement_Impl(this);
                }
            }
        }
        return userAgreementDao;
    }
}

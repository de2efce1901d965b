package com.obrelor.base.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.obrelor.base.database.routerdao.IAppVersionDao;
import com.obrelor.base.database.routerdao.iSpeedHistoryDao;
import com.obrelor.base.database.routerdao.iUserAgreement;
import com.obrelor.base.database.routerdao.iUserPolicy;

/**
 * The app's Room database: app versions, speed tests, privacy policy and user agreement links. Its
 * implementation, TendaDatabase_Impl, is written by hand beside it (Room loads it by name).
 */
public abstract class TendaDatabase extends RoomDatabase {
    static final String NAME = "router_app.db";
    static final int VERSION = 1;

    private static volatile TendaDatabase instance;

    public static TendaDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (TendaDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), TendaDatabase.class, NAME)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract IAppVersionDao getAppVersionDao();

    public abstract iSpeedHistoryDao getSpeedHistoryDao();

    public abstract iUserPolicy getUserPolicyDao();

    public abstract iUserAgreement getUserAgreementDao();
}

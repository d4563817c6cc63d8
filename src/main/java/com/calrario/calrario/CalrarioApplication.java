/*
 * Starts the app: stores the application context and a database session in static fields for other
 * code, starts crash and analytics reporting on a background thread, and opens the database on the
 * main thread.
 */
package com.calrario.calrario;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.calrario.calrario.models.DaoMaster;
import com.calrario.calrario.models.DaoSession;

import io.fabric.sdk.android.Fabric;

public class CalrarioApplication extends MultiDexApplication {

    public static Context appContext;
    public static DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the thread starts, since its run method reads appContext.
        appContext = this;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Fabric.with(appContext, new Crashlytics());
                Fabric.with(CalrarioApplication.this, new Answers());
            }
        }).start();

        initializeDataBase();

    }

    private void initializeDataBase() {
        // Creates or opens database.db; daoSession is set once this finishes inside onCreate.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "database.db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }
}

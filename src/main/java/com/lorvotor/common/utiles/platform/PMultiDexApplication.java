/*
 * Base application for multidex apps whose subclasses must supply database setup, which runs once
 * when the application is created. It also holds a LANGUAGE key and a configuration field that
 * subclasses may use.
 */
package com.lorvotor.common.utiles.platform;

import android.support.multidex.MultiDexApplication;


public abstract class PMultiDexApplication extends MultiDexApplication {

    /*********************************************************************************************
     * Constants
     ********************************************************************************************/

    /**
     * Language key
     */
    protected static final String LANGUAGE = "lang";

    /**
     * Instance of object with configuration option available for platform
     */
    protected PConfiguration configuration = null;

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs after super.onCreate, so the multidex base setup is finished before the subclass's
        // database code runs.
        initializeDataBase();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /*********************************************************************************************
     * Initialize Component
     ********************************************************************************************/

    /**
     * Initialize dataBase
     */
    protected abstract void initializeDataBase();
}

package com.lorvotor.common.utiles.platform;

import android.app.Application;

import com.lorvotor.framework.utiles.PLog;

/**
 * onCreate does not initialize anything; a subclass must call initializeAll with its
 * configuration.
 */
public abstract class PApplication extends Application {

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
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /*********************************************************************************************
     * Initialize all System Component
     ********************************************************************************************/

    /**
     * Initialize all platform component
     */
    protected void initializeAll(PConfiguration configuration) {
        // Steps run in order: log, analytics, crash reporting.
        PLog.d("Platform initialization");

        // Set the configuration of the platform
        this.configuration = configuration;

        // The field is assigned before this check, so a null configuration is stored and then
        // rejected.
        if (configuration == null) {
            throw new IllegalStateException("Configuration instance is not set");
        }

        // Initialize log
        initializeLog();

        // Initialize analytics
        initializeAnalytics();

        // Initialize crash reporting
        initializeCrittercism();
    }

    /*********************************************************************************************
     * Initialize Component
     ********************************************************************************************/

    /**
     * Initialize dataBase
     */
    public abstract void initializeDataBase();

    /**
     * Initialize text Log
     */
    protected void initializeLog() {
        // Enables every log level; override to change this.
        PLog.d("--> Log");
        PLog.APPLICATION_NAME = "PApplication";
        PLog.LOG_DEBUG_ENABLED = true;
        PLog.LOG_ERROR_ENABLED = true;
        PLog.LOG_VERBOSE_ENABLED = true;
        PLog.LOG_WARNING_ENABLED = true;
    }

    /**
     * Hook for analytics setup; only logs by default
     */
    protected void initializeAnalytics() {
        PLog.d("--> Analytics");
    }

    /**
     * Initialize GCM
     */
    protected void initializeGCM() {
        // Not called from initializeAll and reads configuration, so it needs initializeAll to have
        // run with a non-null configuration.
        if (configuration.GCM_ENABLED) {
            PLog.d("--> GCM");
        }
    }

    /**
     * Hook for crash reporting setup; empty by default
     */
    protected void initializeCrittercism() {
    }

}

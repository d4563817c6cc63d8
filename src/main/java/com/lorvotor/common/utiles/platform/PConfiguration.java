package com.lorvotor.common.utiles.platform;

/**
 * Options of the platform, handed to PApplication.initializeAll.
 */
public class PConfiguration {

    /**
     * Whether PApplication.initializeGCM sets up push messages.
     */
    public boolean GCM_ENABLED;
}

package com.zipow.videobox.util;

/**
 * Sets the conference engine's policy flags, by id.
 */
public class ZMPolicyDataHelper {
    /**
     * One instance, created when the class loads, serves every caller.
     */
    private static final ZMPolicyDataHelper instance = new ZMPolicyDataHelper();

    public static ZMPolicyDataHelper getInstance() {
        return instance;
    }

    /**
     * Passes the id and value on as given and returns the native call's result.
     */
    public boolean setBooleanValue(int id, boolean value) {
        return setBooleanValueImpl(id, value);
    }

    private native boolean setBooleanValueImpl(int id, boolean value);
}

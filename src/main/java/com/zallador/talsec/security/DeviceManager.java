package com.zallador.talsec.security;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Whether the device is protected by a secure screen lock.
 */
public class DeviceManager {
    public final KeyguardManager keyguardManager;

    public DeviceManager(KeyguardManager keyguardManager) {
        this.keyguardManager = keyguardManager;
    }

    /**
     * Null where the device has no keyguard service.
     */
    public static DeviceManager from(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager == null ? null : new DeviceManager(keyguardManager);
    }

    public boolean isActive() {
        return keyguardManager.isDeviceSecure();
    }
}

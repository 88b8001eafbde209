/*
 * Reads an Android system property by calling SystemProperties.get(String) through reflection. Any
 * lookup or invocation failure reaches the caller as the thrown exception.
 */
package com.zallador.talsec.security;

import java.lang.reflect.Method;

/**
 * Reads an Android system property through the hidden android.os.SystemProperties.
 */
public final class SystemPropertyReader {
    private SystemPropertyReader() {
    }

    public static String read(String key) throws Exception {
        Class<?> systemProperties = Class.forName("android.os.SystemProperties");
        Method get = systemProperties.getMethod("get", String.class);
        return (String) get.invoke(null, key);
    }
}

/*
 * Holds the package name and version name that BaseJsonReport writes under the report's "app"
 * object.
 */
package com.zallador.talsec.security;

/**
 * The reporting app's details.
 */
public class ReportMetadata {
    public final String packageName;
    public final String versionName;

    public ReportMetadata(String packageName, String versionName) {
        this.packageName = packageName;
        this.versionName = versionName;
    }
}

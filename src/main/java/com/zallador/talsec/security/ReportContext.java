package com.zallador.talsec.security;

/**
 * Where and when a report was made.
 */
public class ReportContext {
    public final String instanceId;
    public final long timestamp;

    public ReportContext(String instanceId, long timestamp) {
        this.instanceId = instanceId;
        this.timestamp = timestamp;
    }
}

package com.zallador.talsec.security;

/**
 * A detector's settings: whether changes are notified, and the listener that hears threats.
 */
public class DetectorConfig {
    public final boolean notifyOnChange;
    public final BaseDetector.ThreatListener listener;

    public DetectorConfig(boolean notifyOnChange, BaseDetector.ThreatListener listener) {
        this.notifyOnChange = notifyOnChange;
        this.listener = listener;
    }

    public boolean isNotifyOnChange() {
        return notifyOnChange;
    }
}

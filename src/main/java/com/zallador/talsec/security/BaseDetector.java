package com.zallador.talsec.security;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the detectors: records each named check's result, gathers the details of a detection
 * and hands the threat with them to the listener of the detector's config.
 */
public abstract class BaseDetector {
    public final DetectorConfig config;
    public final Map<String, DetectionResult> checks = new LinkedHashMap<>();
    public final Map<String, Object> details = new LinkedHashMap<>();

    public BaseDetector(DetectorConfig config) {
        this.config = config;
    }

    public abstract void initialize(Context context);

    public abstract boolean isEnabled();

    public abstract boolean isSupported();

    public final void evaluate(String check, DetectionResult result) {
        checks.put(check, result);
    }

    public final void putDetail(String key, String value) {
        details.put(key, value);
    }

    public final void putList(String key, List<String> values) {
        details.put(key, new ArrayList<>(values));
    }

    /**
     * Hands the threat and the details gathered for it to the listener; the next detection
     * gathers its own.
     */
    public final void onDetected(String threat) {
        Map<String, Object> gathered = new LinkedHashMap<>(details);
        details.clear();
        if (config.listener != null) {
            config.listener.onThreatDetected(threat, gathered);
        }
    }

    public interface ThreatListener {
        void onThreatDetected(String threat, Map<String, Object> details);
    }
}

package com.zallador.talsec.security;

/**
 * The result of one check: whether it ran, whether it passed, and whether a failure may be
 * reported.
 */
public class DetectionResult {
    public final boolean performed;
    public final boolean passed;
    public final boolean reportable;

    public DetectionResult(boolean performed, boolean passed, boolean reportable) {
        this.performed = performed;
        this.passed = passed;
        this.reportable = reportable;
    }

    public boolean shouldReport() {
        return performed && !passed && reportable;
    }
}

/*
 * Static wrappers over native recording-consent calls keyed by a handle: accept and decline
 * forward directly, and getAgreementType maps the native integer to a ConsentType.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKRecordingConsentHandler.ConsentType;

public class RTCRecordAgreementHelper {
    public static boolean accept(long handle) {
        return acceptImpl(handle);
    }

    public static boolean decline(long handle) {
        return declineImpl(handle);
    }

    public static ConsentType getAgreementType(long handle) {
        // Native 1 maps to Traditional, 2 to Individual, and any other value, including 0 or
        // negatives, to Invalid.
        switch (getAgreementTypeImpl(handle)) {
            case 1:
                return ConsentType.ConsentType_Traditional;
            case 2:
                return ConsentType.ConsentType_Individual;
            default:
                return ConsentType.ConsentType_Invalid;
        }
    }

    private static native boolean acceptImpl(long handle);

    private static native boolean declineImpl(long handle);

    private static native int getAgreementTypeImpl(long handle);
}

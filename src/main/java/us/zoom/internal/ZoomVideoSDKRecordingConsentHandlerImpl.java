/*
 * Answers one recording-consent request. Accept, decline and the consent-type query each pass the
 * stored engine handle to RTCRecordAgreementHelper's static methods.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKRecordingConsentHandler;

/**
 * Answers one cloud-recording consent request, identified by the engine's handle.
 */
public class ZoomVideoSDKRecordingConsentHandlerImpl implements ZoomVideoSDKRecordingConsentHandler {
    /**
     * This handle is the only state the object holds, so every call asks the helper again.
     */
    private final long handle;

    public ZoomVideoSDKRecordingConsentHandlerImpl(long handle) {
        this.handle = handle;
    }

    @Override
    public boolean accept() {
        return RTCRecordAgreementHelper.accept(handle);
    }

    @Override
    public boolean decline() {
        return RTCRecordAgreementHelper.decline(handle);
    }

    @Override
    public ConsentType getConsentType() {
        return RTCRecordAgreementHelper.getAgreementType(handle);
    }
}

/*
 * accept and decline answer with a boolean; getConsentType tells whether the request is
 * traditional, individual or invalid.
 */
package us.zoom.sdk;

/**
 * Answers a cloud-recording consent request.
 */
public interface ZoomVideoSDKRecordingConsentHandler {
    boolean accept();

    boolean decline();

    ConsentType getConsentType();

    enum ConsentType {
        ConsentType_Invalid,
        ConsentType_Traditional,
        ConsentType_Individual
    }
}

package us.zoom.internal;

// Audio test helper, created and handed out by RTCConference.
public class RTCConAudioTestHelper {
}

package us.zoom.internal;

// Live transcription helper, created and handed out by RTCConference.
public class RTCConfLiveTranscriptionHelper {
}

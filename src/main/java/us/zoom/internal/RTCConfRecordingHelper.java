package us.zoom.internal;

// Recording helper, created and handed out by RTCConference.
public class RTCConfRecordingHelper {
}

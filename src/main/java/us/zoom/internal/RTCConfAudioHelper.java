package us.zoom.internal;

// Audio helper, created and handed out by RTCConference.
public class RTCConfAudioHelper {
}

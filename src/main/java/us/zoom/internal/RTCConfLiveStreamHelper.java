package us.zoom.internal;

// Live stream helper, created and handed out by RTCConference.
public class RTCConfLiveStreamHelper {
}

package us.zoom.internal;

// Network helper, created and handed out by RTCConference.
public class RTCConfNetworkHelper {
}

package us.zoom.internal;

// Session information that the conference engine returns.
public class RTCConfSessionInfo {
}

package us.zoom.internal;

// Chat helper, created and handed out by RTCConference.
public class RTCConChatHelper {
}

package us.zoom.internal;

// Phone helper, created and handed out by RTCConference.
public class RTCConfPhoneHelper {
}

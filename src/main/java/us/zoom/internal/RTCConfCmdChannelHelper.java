package us.zoom.internal;

// Command channel helper, created and handed out by RTCConference.
public class RTCConfCmdChannelHelper {
}

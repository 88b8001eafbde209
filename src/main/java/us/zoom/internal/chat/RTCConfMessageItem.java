package us.zoom.internal.chat;

// A chat message, passed to listeners as the engine sends it.
public class RTCConfMessageItem {
}

package us.zoom.internal;

// A certificate to verify, passed to listeners as the engine sends it.
public class VerifyCertEvent {
}

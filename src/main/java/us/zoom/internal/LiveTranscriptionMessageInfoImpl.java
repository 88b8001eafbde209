package us.zoom.internal;

// A live transcription message, passed to listeners as the engine sends it.
public class LiveTranscriptionMessageInfoImpl {
}

package us.zoom.internal;

// A live transcription language, passed to listeners as the engine sends it.
public class LiveTranscriptionLanguageImpl {
}

package us.zoom.internal.audio;

/**
 * A user's audio state, as the engine reports it.
 */
public class CmmAudioStatus {
    private final boolean talking;
    private final boolean muted;

    public CmmAudioStatus(boolean talking, boolean muted) {
        this.talking = talking;
        this.muted = muted;
    }

    public boolean getIsTalking() {
        return talking;
    }

    public boolean getIsMuted() {
        return muted;
    }
}

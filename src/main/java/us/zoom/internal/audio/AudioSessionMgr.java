package us.zoom.internal.audio;

/**
 * The session's audio output.
 */
public class AudioSessionMgr {
    /**
     * Has the engine route audio to the loudspeaker where no headset is in use.
     */
    public void checkOpenLoudSpeaker() {
        checkOpenLoudSpeakerImpl();
    }

    private native void checkOpenLoudSpeakerImpl();
}

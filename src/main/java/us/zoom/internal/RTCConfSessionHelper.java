package us.zoom.internal;

import us.zoom.internal.audio.AudioSessionMgr;
import us.zoom.internal.video.VideoSessionMgr;

/**
 * Binds the session event object to the engine and hands out the audio and video session managers.
 */
public class RTCConfSessionHelper {
    private final AudioSessionMgr audioSessionMgr = new AudioSessionMgr();
    private final VideoSessionMgr videoSessionMgr = new VideoSessionMgr();

    public boolean setEvent(RTCConfSessionEventUI event) {
        if (event == null || event.getNativeHandle() == 0) {
            return false;
        }
        return setEventImpl(event.getNativeHandle());
    }

    public AudioSessionMgr getAudioSessionMgr() {
        return audioSessionMgr;
    }

    public VideoSessionMgr getVideoSessionMgr() {
        return videoSessionMgr;
    }

    private native boolean setEventImpl(long handle);
}

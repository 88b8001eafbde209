/*
 * Immutable record of one session user as the engine reports it: node id, host flag, MMR flag and
 * audio status object, all fixed at construction and returned unchanged by the getters.
 */
package us.zoom.internal.user;

import us.zoom.internal.audio.CmmAudioStatus;

/**
 * One user of the session, as the engine reports it.
 */
public class CmmUser {
    /**
     * ZoomVideoSDK.updateSessionAndUser compares this id with its session user's id and casts it
     * to int when it builds a new ZoomVideoSDKUser.
     */
    private final long nodeId;
    private final boolean host;
    private final boolean mmrUser;
    private final CmmAudioStatus audioStatus;

    public CmmUser(long nodeId, boolean host, boolean mmrUser, CmmAudioStatus audioStatus) {
        this.nodeId = nodeId;
        this.host = host;
        this.mmrUser = mmrUser;
        this.audioStatus = audioStatus;
    }

    public long getNodeId() {
        return nodeId;
    }

    public boolean isHost() {
        return host;
    }

    public boolean isMMRUser() {
        return mmrUser;
    }

    public CmmAudioStatus getAudioStatusObj() {
        return audioStatus;
    }
}

package us.zoom.internal;

/**
 * What join needs: the session to join, the local user's name and the session token.
 */
public class JoinContext {
    public String sessionName;
    public String userName;
    public String token;
}

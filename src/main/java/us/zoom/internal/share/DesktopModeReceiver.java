package us.zoom.internal.share;

// Reports desktop-mode changes during a screen share to its listener.
public class DesktopModeReceiver {
    public interface DesktopModeListener {
        void onDesktopModeChange(boolean isDesktopMode);
    }
}

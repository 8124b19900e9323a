package app.junk.clean.model;

/**
 * Told when the home scan's speed status changes: true when there is nothing to speed up.
 */
public interface SpeedStatusListener {
    void onSpeedStatusChanged(boolean isBlue);
}

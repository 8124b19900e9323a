package net.jalvovia;

/**
 * Retrofit service of the tracking host.
 */
public interface TrackingService {
}

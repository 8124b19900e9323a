package net.jalvovia;

/**
 * Retrofit service of the admin host.
 */
public interface AdminService {
}

/*
 * Enum naming two location sources, GPS and network.
 */
package app.util;

public enum LocationProvider {
    GPS,
    NETWORK;

    LocationProvider() {
    }
}

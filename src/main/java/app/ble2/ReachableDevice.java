/*
 * Lets listeners subscribe to found devices, and opens a session to one of them from a packet.
 */
package app.ble2;

import licensing.Packet;
import link.protocol.Session;

public interface ReachableDevice {
    void addListener(ReachableDeviceListener reachableDeviceListener);

    Session createSession(Packet packet, int timeout);

    void removeListener(ReachableDeviceListener reachableDeviceListener);
}

/*
 * Pairs a service UUID with a raw list of characteristics and compares both by value, the list
 * through its own equals.
 */
package app.ble;

import java.util.List;
import java.util.Objects;

public class DeviceServices {
    private final String serviceUuid;
    private final List characteristics;

    DeviceServices(String serviceUuid, List characteristics) {
        this.serviceUuid = serviceUuid;
        this.characteristics = characteristics;
    }

    public List getCharacteristics() {
        return characteristics;
    }

    public String getServiceUuid() {
        return serviceUuid;
    }

    /**
     * serviceUuid and characteristics of this object must be non-null. The list is kept as passed
     * in, not copied.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || this.getClass() != obj.getClass()) return false;

        DeviceServices dds = (DeviceServices) obj;
        return this.serviceUuid.equals(dds.getServiceUuid()) && this.characteristics.equals(dds.characteristics);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal objects hash alike; the hash
        // follows the list's contents at the time of the call.
        return Objects.hash(serviceUuid, characteristics);
    }
}

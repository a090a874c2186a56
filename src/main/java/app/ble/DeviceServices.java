package app.ble;

import java.util.List;
import java.util.Objects;

public class DeviceServices {
    private final String address;
    private final List services;

    DeviceServices(String address, List services) {
        this.address = address;
        this.services = services;
    }

    public List getServices() {
        return services;
    }

    public String getAddress() {
        return address;
    }

    /**
     * address and services of this object must be non-null. The list is kept as passed in, not
     * copied.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || this.getClass() != obj.getClass()) return false;

        DeviceServices dds = (DeviceServices) obj;
        return this.address.equals(dds.getAddress()) && this.services.equals(dds.services);
    }

    @Override
    public int hashCode() {
        return Objects.hash(address, services);
    }
}

/*
 * Wraps a byte array as a map key whose equality and hash follow the array's content, not its
 * identity.
 */
package app.ble2;

import java.util.Arrays;
import java.util.Objects;

final class ByteKey {

    private byte[] bytes;

    public ByteKey(byte[] key) {
        Objects.requireNonNull(key);
        // Held without a copy, so callers must not change the array once it is used as a key.
        this.bytes = key;
    }

    @Override
    public boolean equals(Object another) {
        if (!(another instanceof ByteKey)) {
            return false;
        }
        return Arrays.equals(this.bytes, ((ByteKey) another).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.bytes);
    }
}

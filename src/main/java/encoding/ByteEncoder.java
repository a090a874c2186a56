package encoding;

import org.apache.commons.codec.binary.Base32;

/**
 * Bytes as Base32 text: every 5 bytes give 8 characters, so a 10-byte key gives 16.
 */
public class ByteEncoder {

    public String encode(byte[] bytes) {
        return new Base32().encodeAsString(bytes);
    }
}

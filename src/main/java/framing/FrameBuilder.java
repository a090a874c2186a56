/*
 * Collects a header value and a payload through chained setters; build writes both into one new
 * array.
 */
package framing;

import java.nio.ByteBuffer;

/**
 * Builds a frame: a 2-byte big-endian length header, then the payload.
 */
public class FrameBuilder {

    private short length;
    private byte[] payload = new byte[0];

    private FrameBuilder() {
    }

    public static FrameBuilder builder() {
        return new FrameBuilder();
    }

    public FrameBuilder length(short length) {
        this.length = length;
        return this;
    }

    public FrameBuilder payload(byte[] payload) {
        this.payload = payload;
        return this;
    }

    public byte[] build() {
        // Length 3 with payload {1,2,3} gives 00 03 01 02 03; with neither set it gives 00 00.
        return ByteBuffer.allocate(2 + payload.length).putShort(length).put(payload).array();
    }
}

/*
 * Wraps a byte array as a product key, encodes it to text with encoding.ByteEncoder and splits
 * that text into six fixed-width groups, which toString joins with dashes. Equality and hashing
 * use the raw bytes, not the text.
 */
package licensing;

import java.security.InvalidParameterException;
import java.util.Arrays;

public class ProductKey {
    private String block1;
    private String block2;
    private String block3;
    private String block4;
    private byte[] bytes;
    private String head;
    private String tail;

    public ProductKey(byte[] bytes) {
        // At least ten bytes are required here; split also needs the encoded text to be at least
        // 16 characters long, or substring throws.
        if (bytes == null || bytes.length < 10) {
            throw new InvalidParameterException();
        }
        this.bytes = bytes;
        split();
    }

    private void split() {
        String text = new encoding.ByteEncoder().encode(this.bytes);
        this.head = text.substring(0, 1);
        this.block1 = text.substring(1, 4);
        this.block2 = text.substring(4, 7);
        this.block3 = text.substring(7, 11);
        this.block4 = text.substring(11, 14);
        // The groups are 1, 3, 3, 4, 3 and 2 characters wide and cover positions 0 to 15, so any
        // characters beyond the sixteenth are left out of toString.
        this.tail = text.substring(14, 16);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof ProductKey) && Arrays.equals(this.bytes, ((ProductKey) obj).bytes);
    }

    public int hashCode() { return Arrays.hashCode(this.bytes); }

    public String toString() {
        return this.head + "-" + this.block1 + "-" + this.block2 + "-" + this.block3 + "-" + this.block4 + "-" + this.tail;
    }
}

/*
 * Mutable holder whose constructor sets only data; every other field starts as null or zero.
 */
package licensing;

public class Packet implements Cloneable {
    public int count;
    public byte[] data;
    public byte[] iv;
    public String label;
    public byte[] nonce;
    public byte[] salt;
    public byte[] tag;
    public int version;

    public Packet(byte[] data) {
        this.data = data;
    }
}

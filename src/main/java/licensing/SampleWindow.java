/*
 * Holds a key, a name and a data payload together with a rolling window of up to 100 integer
 * samples, seeded with the constructor's initial sample. addSample keeps only one call in eleven,
 * and average reports the integer mean of the window.
 */
package licensing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SampleWindow {
    private byte[] data;
    private String name;
    private byte[] key;
    private List samples;
    private ProductKey productKey;
    private int sampleCounter = 0;
    private byte mode;
    private byte[] nonce;

    public SampleWindow(byte[] key, int initialSample, String name, byte[] data) {
        this.key = key;
        this.name = name;
        this.data = data;
        this.samples = Collections.synchronizedList(new ArrayList(100));
        this.samples.add(Integer.valueOf(initialSample));
        // Builds a ProductKey from key, so a null key or one shorter than ten bytes makes the
        // constructor throw.
        this.productKey = new ProductKey(this.key);
    }

    public String getName() { return this.name; }

    public synchronized int average() {
        int sum = 0;
        for (Integer num : (List<Integer>) this.samples) {
            // Each sample is divided before it is added, so truncation can undercount: samples 5
            // and 5 give 5/2 + 5/2 = 4, not 5.
            sum += num.intValue() / this.samples.size();
        }
        return sum;
    }

    public byte[] getData() { return this.data; }

    public byte[] getKey() { return this.key; }

    public void setMode(byte mode) { this.mode = mode; }

    // Only every eleventh call records its sample.
    public void addSample(int sample) {
        int counter = this.sampleCounter;
        if (counter < 10) {
            this.sampleCounter = counter + 1;
            return;
        }
        // Once 100 samples are held, the oldest is dropped before the new one is added, so the
        // window never exceeds 100.
        if (this.samples.size() == 100) {
            this.samples.remove(0);
        }
        this.samples.add(Integer.valueOf(sample));
        this.sampleCounter = 0;
    }

    public void setNonce(byte[] nonce) { this.nonce = nonce; }

    public void setData(byte[] data) { this.data = data; }
}

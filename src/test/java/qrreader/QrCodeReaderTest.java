/*
 * Checks QrCodeReader by encoding text with ZXing's QRCodeWriter at error-correction level Q,
 * drawing the symbol as ARGB pixels and decoding it with the pure-barcode hint and with no hints.
 * The code and bitmap helpers feed every test. The tests cover the round trip of text, format and
 * level, modules scaled by a fraction, a horizontally mirrored image and a blank image.
 */
package qrreader;

import static org.junit.Assert.*;

import com.google.zxing.*;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import java.util.Map;
import org.junit.Test;

public class QrCodeReaderTest {

    /**
     * Passing this map selects pure mode, where the image holds only the symbol; calling decode
     * with no map makes the reader locate the code first.
     */
    private static final Map<DecodeHintType, Object> PURE = Map.of(DecodeHintType.PURE_BARCODE, true);

    /**
     * A set module becomes opaque black and a clear one opaque white; with mirror, pixel x reads
     * module column w-1-x, so in a 200-wide matrix pixel 0 takes column 199.
     */
    private static BinaryBitmap bitmap(BitMatrix m, boolean mirror) {
        int w = m.getWidth(), h = m.getHeight();
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                px[y * w + x] = m.get(mirror ? w - 1 - x : x, y) ? 0xFF000000 : 0xFFFFFFFF;
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)));
    }

    /**
     * Size 0 is smaller than any symbol, so the writer returns its minimal matrix of one pixel per
     * module with the quiet zone; size 200 scales the modules up to fill 200 pixels.
     */
    private static BitMatrix code(String text, int size) throws WriterException {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size,
                Map.of(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q));
    }

    @Test
    public void decodesPureAndDetectedKeepingTextAndLevel() throws Exception {
        BinaryBitmap image = bitmap(code("medipreco:42", 200), false);
        // The same image is decoded once in pure mode and once with detection, and both results
        // must agree.
        for (Result r : new Result[] {new QrCodeReader().decode(image, PURE), new QrCodeReader().decode(image)}) {
            assertEquals("medipreco:42", r.getText());
            assertEquals(BarcodeFormat.QR_CODE, r.getBarcodeFormat());
            assertEquals("Q", r.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
        }
    }

    @Test
    public void pureModeSamplesFractionalModulesWithWhiteCorner() throws Exception {
        BitMatrix m = code("pure", 0);
        // Scales by 5/2 with integer division; for example, a 29-pixel matrix becomes 72 pixels
        // wide.
        BitMatrix scaled = new BitMatrix(m.getWidth() * 5 / 2, m.getHeight() * 5 / 2);
        for (int y = 0; y < scaled.getHeight(); y++)
            for (int x = 0; x < scaled.getWidth(); x++)
                if (m.get(x * 2 / 5, y * 2 / 5)) scaled.set(x, y);
        assertEquals("pure", new QrCodeReader().decode(bitmap(scaled, false), PURE).getText());
    }

    @Test
    public void mirroredCodeReportsCornersInImageOrder() throws Exception {
        BitMatrix m = code("mirror", 200);
        ResultPoint[] plain = new QrCodeReader().decode(bitmap(m, false)).getResultPoints();
        ResultPoint[] mirrored = new QrCodeReader().decode(bitmap(m, true)).getResultPoints();
        for (int i = 0; i < 3; i++) {
            // Each of the first three points must sit at the mirrored x within 2 pixels, with the
            // same y and the same index, so the points keep their order in the image.
            assertEquals(m.getWidth() - 1 - plain[i].getX(), mirrored[i].getX(), 2);
            assertEquals(plain[i].getY(), mirrored[i].getY(), 2);
        }
    }

    @Test
    public void imageWithoutCodeIsNotFound() {
        // A new BitMatrix is all clear, so the image is plain white and both modes must throw
        // NotFoundException.
        BinaryBitmap blank = bitmap(new BitMatrix(200, 200), false);
        assertThrows(NotFoundException.class, () -> new QrCodeReader().decode(blank, PURE));
        assertThrows(NotFoundException.class, () -> new QrCodeReader().decode(blank));
    }
}

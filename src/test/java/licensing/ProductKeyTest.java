/*
 * A ten-byte key renders as six dash-separated blocks, the text LoopKeyTest expects as a lock's
 * serial; nine bytes or null are refused with InvalidParameterException.
 */
package licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.security.InvalidParameterException;

import org.junit.Test;

public class ProductKeyTest {

  @Test
  public void aKeyReadsInSixBlocksAndAShortOneIsRefused() {
    assertEquals("A-EBA-GBA-FAYD-QQC-IK",
        new ProductKey(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10}).toString());
    assertThrows(InvalidParameterException.class, () -> new ProductKey(new byte[9]));
    assertThrows(InvalidParameterException.class, () -> new ProductKey(null));
  }
}

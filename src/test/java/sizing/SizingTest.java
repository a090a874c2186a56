/*
 * Tests the display size and equality of RotatedSize, FileUtils directory creation and unique file
 * names, and the null handling of ObjectUtils.objectsEqual. The file tests run in a JUnit
 * TemporaryFolder.
 */
package sizing;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SizingTest {

    /**
     * The rule creates a fresh folder before each test and deletes it afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void displaySizeSwapsOnlyForQuarterTurns() {
        // Only 90 and 270 swap the sides, so 640x480 displays as 480x640; -90 keeps 640x480.
        for (int rotation : new int[] {90, 270}) {
            RotatedSize s = new RotatedSize(640, 480, rotation);
            assertEquals(480, s.getDisplayWidth());
            assertEquals(640, s.getDisplayHeight());
        }
        RotatedSize minus90 = new RotatedSize(640, 480, -90);
        assertEquals(640, minus90.getDisplayWidth());
        assertEquals(480, minus90.getDisplayHeight());
    }

    @Test
    public void equalityComparesDisplaySizeFlagsAndRotation() {
        // The fourth constructor argument is the flags value; sizes, rotation and flags must all
        // match, and any other type, even a matching string, is unequal.
        assertEquals(new RotatedSize(640, 480, 90, 1), new RotatedSize(640, 480, 90, 1));
        assertNotEquals(new RotatedSize(640, 480, 90), new RotatedSize(640, 480, 270));
        assertNotEquals(new RotatedSize(640, 480, 90), new RotatedSize(480, 640, 90));
        assertNotEquals(new RotatedSize(640, 480, 0, 1), new RotatedSize(640, 480, 0, 2));
        assertNotEquals(new RotatedSize(640, 480), "640x480");
    }

    @Test
    public void ensureDirectoryCreatesNestedFolderAndFailsOnFile() throws Exception {
        // None of a, b or c exist yet; the same File instance must come back, and a second call on
        // the existing folder must also succeed.
        File nested = new File(tmp.getRoot(), "a/b/c");
        assertSame(nested, FileUtils.ensureDirectory(nested));
        assertTrue(nested.isDirectory());
        assertSame(nested, FileUtils.ensureDirectory(nested));
        File file = tmp.newFile("plain");
        assertThrows(IOException.class, () -> FileUtils.ensureDirectory(file));
    }

    @Test
    public void uniqueNameGivesDistinctNamesInTheFolder() {
        File dir = new File(tmp.getRoot(), "pics");
        // The folder does not exist yet, and no file is created between calls, yet the two names
        // must still differ.
        String first = FileUtils.uniqueName(dir, ".jpg");
        String second = FileUtils.uniqueName(dir, ".jpg");
        assertNotEquals(first, second);
        for (String name : new String[] {first, second}) {
            assertEquals(dir, new File(name).getParentFile());
            assertTrue(name.endsWith(".jpg"));
        }
        assertTrue(dir.isDirectory());
    }

    @Test
    public void objectsEqualHandlesNulls() {
        // Both null counts as equal; a non-null value is compared by value, so a new String with
        // the same characters matches.
        assertTrue(ObjectUtils.objectsEqual(null, null));
        assertFalse(ObjectUtils.objectsEqual(null, "a"));
        assertFalse(ObjectUtils.objectsEqual("a", null));
        assertTrue(ObjectUtils.objectsEqual("a", new String("a")));
        assertFalse(ObjectUtils.objectsEqual("a", "b"));
    }
}

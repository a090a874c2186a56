/*
 * Checks that SettingsLoader.load turns a UTF-8 XML stream into a tree of elements with names,
 * attributes, trimmed text and ordered children, and that malformed input throws ParseException.
 */
package settings;

import static org.junit.Assert.*;

import document.ParsedDocument.Element;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import parser.ParseException;

public class SettingsLoaderTest {

    private static ByteArrayInputStream xml(String s) {
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void loadBuildsTheElementTree() throws Exception {
        Element root = SettingsLoader.load(xml(
                "<settings v=\"2\"> lead <item key=\"a\"> one </item><group><item key=\"b\">two</item></group> tail </settings>"))
                .getRoot();
        assertEquals("settings", root.getName());
        assertEquals("2", root.getAttribute("v"));
        assertNull(root.getAttribute("key"));
        // The root's own text pieces " lead " and " tail " are joined and then trimmed, giving
        // "lead  tail" with two spaces; a missing attribute gives null, and an element with no
        // text gives "".
        assertEquals("lead  tail", root.getText());
        assertEquals(2, root.getChildren().size());
        Element item = root.getChildren().get(0);
        assertEquals("item", item.getName());
        assertEquals("a", item.getAttribute("key"));
        assertEquals("one", item.getText());
        Element group = root.getChildren().get(1);
        assertEquals("group", group.getName());
        assertEquals("", group.getText());
        Element nested = group.getChildren().get(0);
        assertEquals("b", nested.getAttribute("key"));
        assertEquals("two", nested.getText());
        assertTrue(nested.getChildren().isEmpty());
    }

    @Test
    public void malformedXmlThrowsParseException() {
        // The closing tag </a> arrives while <b> is still open.
        assertThrows(ParseException.class, () -> SettingsLoader.load(xml("<a><b></a>")));
    }
}

/*
 * Parses a small UTF-8 XML document through StreamReader.read and checks the root's name and
 * attribute, that it has two children, the first child's text, and that the empty element e still
 * counts as a child.
 */
package app.stream;

import static org.junit.Assert.*;

import document.ParsedDocument.Element;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class StreamReaderTest {

    @Test
    public void readBuildsTheElementTree() throws Exception {
        Element root = StreamReader.read(new ByteArrayInputStream(
                "<list n=\"1\"><e>x</e><e/></list>".getBytes(StandardCharsets.UTF_8))).getRoot();
        assertEquals("list", root.getName());
        assertEquals("1", root.getAttribute("n"));
        assertEquals(2, root.getChildren().size());
        assertEquals("x", root.getChildren().get(0).getText());
        assertEquals("e", root.getChildren().get(1).getName());
    }
}

package document;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An XML document as a tree of elements, filled by a DocumentHandler.
 */
public class ParsedDocument {

    private Element root;

    /** The document element, or null before parsing. */
    public Element getRoot() {
        return root;
    }

    public void setRoot(Element root) {
        this.root = root;
    }

    /** One element: its name, attributes, child elements in order, and its own text. */
    public static class Element {
        private final String name;
        private final Map<String, String> attributes;
        private final List<Element> children = new ArrayList<>();
        private final StringBuilder text = new StringBuilder();

        public Element(String name, Map<String, String> attributes) {
            this.name = name;
            this.attributes = new LinkedHashMap<>(attributes);
        }

        public String getName() {
            return name;
        }

        /** The attribute's value, or null when the element has none of that name. */
        public String getAttribute(String attributeName) {
            return attributes.get(attributeName);
        }

        public List<Element> getChildren() {
            return Collections.unmodifiableList(children);
        }

        public void addChild(Element child) {
            children.add(child);
        }

        /** The text directly inside this element, trimmed. */
        public String getText() {
            return text.toString().trim();
        }

        public void appendText(char[] characters, int start, int length) {
            text.append(characters, start, length);
        }
    }
}

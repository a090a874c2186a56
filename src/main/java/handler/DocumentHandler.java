/*
 * Keeps a stack of open elements: a start event makes an element, attaches it as root or to the
 * open parent, and pushes it; an end event pops; text goes to the top element.
 */
package handler;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

import document.ParsedDocument;

/**
 * Builds the element tree of a ParsedDocument from the parser's events.
 */
public class DocumentHandler extends DefaultHandler {

    private final ParsedDocument document;
    private final Deque<ParsedDocument.Element> open = new ArrayDeque<>();

    public DocumentHandler(ParsedDocument document) {
        this.document = document;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 0; i < attributes.getLength(); i++) {
            values.put(attributes.getQName(i), attributes.getValue(i));
        }
        ParsedDocument.Element element = new ParsedDocument.Element(qName, values);
        // An empty stack means no element is open, so this is the document element.
        if (open.isEmpty()) {
            document.setRoot(element);
        } else {
            open.peek().addChild(element);
        }
        open.push(element);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        open.pop();
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // Characters outside any element are dropped; whitespace between child tags is appended
        // too, and getText trims only its ends.
        if (!open.isEmpty()) {
            open.peek().appendText(ch, start, length);
        }
    }
}

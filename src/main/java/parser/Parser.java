/*
 * Runs a new SAX parser from the default factory over the source, with the handler receiving its
 * events.
 */
package parser;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import handler.DocumentHandler;

/**
 * Parses XML through the platform's SAX parser.
 */
public class Parser {

    public void parse(InputSource source, DocumentHandler handler) throws IOException, ParseException {
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(source, handler);
        } catch (SAXException | ParserConfigurationException e) {
            // Parse and setup errors become ParseException; an IOException from reading passes
            // through unchanged.
            throw new ParseException(e.getMessage(), e);
        }
    }
}

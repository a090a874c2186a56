/*
 * Wraps the stream in a SAX InputSource, parses it with Parser and lets a DocumentHandler fill a
 * new ParsedDocument, which is returned; failures surface as IOException or ParseException.
 */
package settings;

import document.ParsedDocument;

import handler.DocumentHandler;

import org.xml.sax.InputSource;

import java.io.IOException;
import java.io.InputStream;

import parser.ParseException;
import parser.Parser;

public abstract class SettingsLoader {
    public static ParsedDocument load(InputStream inputStream) throws IOException, ParseException {
        ParsedDocument parsedDocument = new ParsedDocument();
        new Parser().parse(new InputSource(inputStream), new DocumentHandler(parsedDocument));
        return parsedDocument;
    }
}

package app.stream;

import document.ParsedDocument;

import handler.DocumentHandler;

import org.xml.sax.InputSource;

import java.io.IOException;
import java.io.InputStream;

import parser.ParseException;
import parser.Parser;

abstract public class StreamReader {
  /**
   * Every call fills and returns a new ParsedDocument built by Parser.parse from the wrapped stream.
   */
  public static ParsedDocument read(InputStream is) throws IOException, ParseException {
    ParsedDocument parsedDocument = new ParsedDocument();

    new Parser()
        .parse(
            new InputSource(is),
            new DocumentHandler(parsedDocument));

    return parsedDocument;
  }
}

package parser;

/**
 * The stream is not well-formed XML.
 */
public class ParseException extends Exception {
    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }
}

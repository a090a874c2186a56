package app.stream;

import D2.o_2;

import E2.c_2;

import a3.j_2;

import java.io.InputStream;

abstract public class StreamReader {
  /**
   * Every call fills and returns a new c_2 built by j_2.a from the wrapped stream.
   */
  public static c_2 read(InputStream is) {
    c_2 parsedDocument = new c_2();

    new j_2()
        .a(
            new o_2(is),
            parsedDocument);

    return parsedDocument;
  }
}

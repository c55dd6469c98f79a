package com.velnetor.destiny;

/**
 * Parsing happens natively; every method takes and returns a string.
 */
public class JsonParser {
    public static native String parseGrammarResult(String str);

    public static native String parseIatResult(String str);

    public static native String parseLocalGrammarResult(String str);
}

package com.zallador.talsec.security;

/**
 * The code hides its strings. This decoder decodes nothing: decode and unwrap return their
 * argument as given.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String text) {
        return text;
    }

    public static String unwrap(String text) {
        return text;
    }
}

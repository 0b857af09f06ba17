package com.solrebex.stubserver;

/**
 * Part of the stand-in of the app's server (StubServer): a refused request, answered with its code
 * and message in the envelope.
 */
public class Refusal extends RuntimeException {
    final int code;

    public Refusal(int code, String message) {
        super(message);
        this.code = code;
    }
}

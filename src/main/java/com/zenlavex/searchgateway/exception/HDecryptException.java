/*
 * Checked exception that carries only a message string, so callers must catch or declare it.
 */
package com.zenlavex.searchgateway.exception;

public class HDecryptException extends Exception {

    private static final long serialVersionUID = -962886729490162797L;

    public HDecryptException(String str) {
        super(str);
    }
}

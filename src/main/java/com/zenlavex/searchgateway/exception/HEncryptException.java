/*
 * Checked exception that carries only a message string, so callers must catch or declare it.
 */
package com.zenlavex.searchgateway.exception;

public class HEncryptException extends Exception {

    private static final long serialVersionUID = 304404285086189335L;

    public HEncryptException(String str) {
        super(str);
    }
}

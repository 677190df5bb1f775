package com.zenlavex.homemate.exception;

import com.zenlavex.searchgateway.exception.HEncryptException;

/**
 * Thrown when a body cannot be encrypted; an HEncryptException under the app's own name.
 */
public class EncryptException extends HEncryptException {

    private static final long serialVersionUID = -2417368829461207015L;

    public EncryptException(String str) {
        super(str);
    }
}

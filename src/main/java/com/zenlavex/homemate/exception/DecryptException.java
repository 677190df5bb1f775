package com.zenlavex.homemate.exception;

import com.zenlavex.searchgateway.exception.HDecryptException;

/**
 * Thrown when a body cannot be decrypted. It is an HDecryptException, so the gateway search,
 * which decrypts through AESCoder as HAESCoder, catches it under that name.
 */
public class DecryptException extends HDecryptException {

    private static final long serialVersionUID = 5830311926383218512L;

    public DecryptException(String str) {
        super(str);
    }
}

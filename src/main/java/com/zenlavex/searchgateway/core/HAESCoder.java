package com.zenlavex.searchgateway.core;

import com.zenlavex.homemate.core.AESCoder;

/**
 * The gateway search's name for the app's AES coder: the same algorithm and the same public key,
 * so the static encrypt and decrypt are AESCoder's own.
 */
public class HAESCoder extends AESCoder {
}

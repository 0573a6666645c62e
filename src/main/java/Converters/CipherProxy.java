package Converters;

import javax.crypto.Cipher;

/**
 * Cipher.getInstance is static, so calls through here return ordinary Cipher objects.
 */
final class CipherProxy extends Cipher {

    // never instantiated; only the inherited static factory is used
    private CipherProxy() {
        super(null, null, null);
    }
}

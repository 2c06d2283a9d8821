/*
 * Stand-in for the Play licensing library's obfuscator of the licence cache: nothing is cached here.
 */
package com.google.android.vending.licensing;

public class AESObfuscator {

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}

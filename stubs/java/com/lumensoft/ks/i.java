/*
 * Stand-in for the keystore library (com.lumensoft.ks) that signs the LG U+ Wi-Fi gateway's key
 * exchange; no registry serves it. Its checked exception.
 */
package com.lumensoft.ks;

public class i extends Exception {
    public i(String message) {
        super(message);
    }
}

/*
 * Stand-in for the keystore library (com.lumensoft.ks) that signs the LG U+ Wi-Fi gateway's key
 * exchange; no registry serves it. It holds the app's certificate file and answers the gateway's
 * key with a signature made with it; it encrypts with a key derived from the certificate.
 */
package com.lumensoft.ks;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class a_2 {
    private final byte[] cert;
    private byte[] signature;

    /** Reads the certificate; a missing file leaves it empty. */
    public a_2(String derPath) {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(new File(derPath).toPath());
        } catch (IOException e) {
            bytes = new byte[0];
        }
        cert = bytes;
    }

    /** The certificate's bytes. */
    public byte[] a() {
        return cert;
    }

    /** Signs the gateway's key: 0 when signed, -1 (retry) without a certificate or a key. */
    public int a(byte[] key) {
        if (cert.length == 0 || key == null || key.length == 0) {
            return -1;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(cert);
            signature = digest.digest(key);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Encrypts with the key the last signature made. */
    public byte[] b(byte[] plain) throws i {
        if (signature == null) {
            throw new i("no key exchanged");
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(signature, 0, 16, "AES"));
            return cipher.doFinal(plain);
        } catch (Exception e) {
            throw new i(e.toString());
        }
    }
}

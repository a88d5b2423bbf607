/*
 * Keeps one process-wide holder for a certificate-backed object and its bytes, and passes data
 * through that object to sign and encrypt. loadCert must run before the other methods, because it
 * creates the object and fills the byte copy. When signData or encrypt fails, the error is
 * recorded in the shared SocketErrorReporter and the exception goes on to the caller.
 */
package com.cynetix.lguiab.manager.net.cert;

import com.cynetix.lguiab.common.Defines.IF_WIFIGW_SOCKET_ERROR;
import com.cynetix.lguiab.manager.net.socket.error.SocketErrorReporter;
import com.lumensoft.ks.i;

import java.io.FileNotFoundException;

/**
 * <p/>
 * Certificate Class
 */
public class CertManager {
    private static volatile CertManager instance = null;
    private com.lumensoft.ks.a_2 signer = null;
    private byte[] certBytes = null;

    private CertManager() {
    }

    /**
     * \uac00져오기
     */
    public static CertManager getInstance() {
        // The unlocked check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance; volatile
        // makes the finished instance visible to them.
        if (instance == null) {
            synchronized (CertManager.class) {
                if (instance == null)
                    instance = new CertManager();
            }
        }
        return instance;
    }

    /**
     * Sign Data
     */
    public final int signData(byte[] data) throws FileNotFoundException {
        int nRet = 0;
        try {
            nRet = signer.a(data);
        } catch (Exception e) {
            SocketErrorReporter.getInstance().setError(IF_WIFIGW_SOCKET_ERROR.ERR_KEYINAL);
            throw e;
        }
        return nRet;
    }

    /**
     * Load Cert
     */
    public final void loadCert(String host) {
        // The path is built from the host, so "com.app" gives "data/data/com.app/signCert.der".
        // Each call replaces both the previous object and its bytes.
        signer = new com.lumensoft.ks.a_2("data/data/" + host + "/signCert.der");
        certBytes = signer.a();
    }

    /**
     * Cert Bytes
     */
    public final byte[] getCertBytes() {
        return certBytes;
    }

    /**
     * Encrypt
     */
    public final byte[] encrypt(String str) throws i {
        byte[] ret = null;
        try {
            ret = signer.b(str.getBytes());
        } catch (Exception e) {
            SocketErrorReporter.getInstance().setError(IF_WIFIGW_SOCKET_ERROR.ERR_ENCRYPT);
            throw e;
        }
        return ret;
    }

    /**
     * Cert Length
     *
     * @return bytesLength
     */
    public final int getCertLength() {
        return certBytes.length;
    }
}

/*
 * Runs one exchange with the server in three fixed steps, key exchange, handshake and body, over
 * one PacketSocket. execute loads the certificate and connects, then for each step sets the
 * request type, sends, and processes the reply. step selects both how the reply is read and how it
 * is checked. Errors go through the shared SocketErrorReporter and through fail, which throws and
 * ends the run, and the socket is closed either way.
 */
package com.cynetix.lguiab.manager.net.socket;

import com.cynetix.lguiab.common.Defines;
import com.cynetix.lguiab.common.Defines.IF_WIFIGW_SOCKET_ERROR;
import com.cynetix.lguiab.manager.net.cert.CertManager;
import com.cynetix.lguiab.manager.net.cert.HostConfig;
import com.cynetix.lguiab.manager.net.socket.error.SocketErrorReporter;

/**
 * <p/>
 * Socket Session Class
 * -서비스 통신 시작/종료 과정 제어
 */
public final class SocketSession {

    /**
     * Dumps packets when set
     */
    public static boolean debug = true;

    public static String sessionTag = "";

    public static int status = 0;

    private PacketSocket socket = null;

    /**
     * Set by the handshake step only when the server flagged an error, and by the body step with
     * its reply.
     */
    private byte[] responseBody;

    /**
     * Socket Session Status
     */
    public int step = 0;

    private String host = "";

    private int keyRetryCount = 0;

    private final int sessionMode;

    /**
     * Socket Session Constructor
     *
     * @param hostName - The package name used for the certificate path
     */
    public SocketSession(String hostName) {

        sessionMode = 1;
        socket = new PacketSocket();
        this.host = hostName;
    }

    /**
     * Never returns normally. It wraps the error message, plus " / extras" when extras is
     * non-empty, in an Exception and rethrows it unchecked.
     */
    private static void fail(IF_WIFIGW_SOCKET_ERROR err, String extras) {

        try {

            String msg;
            if (!"".equals(extras)) {
                msg = err.getMessage() + " / " + extras;
            } else {
                msg = err.getMessage();
            }

            throw new Exception("WIFI G/W SOCKET Exception:[" + msg + "]");

        } catch (Exception e) {
            throw rethrowUnchecked(e);
        }
    }

    private void sendRequest() {

        boolean bRet = socket.sendRequest();

        String strlog = "[WIFI G/W][REQUEST]is Socket Request&write result(true/false) : " + String.valueOf(bRet);
        return;
    }

    private void processResponse() {
        try {
            boolean bRet = true;
            PacketSocket.Frame responseFrame = null;

            // Steps 1 and 2 read with the length-prefixed reader; step 3 reads with the HTTP-style
            // reader.
            switch (this.step) {
                case 1: //Key
                case 2: //HandShake
                    responseFrame = socket.receiveResponse();
                    break;
                case 3: //body
                    responseFrame = socket.readStream();
                    break;
            }

            //Process by STEP
            switch (this.step) {
                // keyExchange
                case 1: {
                    // A count of 1 means this call is the retry, so the retry error is recorded
                    // before signing.
                    if (keyRetryCount == 1) {
                        SocketErrorReporter.getInstance().setError(IF_WIFIGW_SOCKET_ERROR.ERR_KEUINAL_RE);
                    } else {
                        String strlog = "[WIFI G/W][RESPONSE]keyFinalValidity start [keyReChking CODE=" + keyRetryCount + "]";
                    }

                    byte[] tempK = responseFrame.body;
                    // A result below 0 is a failure. The first failure reloads the certificate,
                    // resends the key request and recurses once to handle the new reply. A failure
                    // during that retry sets bRet false, so fail throws.
                    int nRet = CertManager.getInstance().signData(tempK);

                    String strlog = "[WIFI G/W][RESPONSE]keyFinalValidity ret : " + nRet;

                    if (nRet < 0) {
                        if (keyRetryCount >= 1) {
                            bRet = false;
                            break;
                        }

                        //Count for exception handle.
                        keyRetryCount++;

                        CertManager.getInstance().loadCert(host);
                        sendRequest();
                        processResponse();
                    }

                    break;
                }

                // shakeHand
                case 2:
                    // Only the error recorded by receiveResponse for header byte 1 equal to 0x02
                    // fails this step; otherwise the handshake reply is not examined.
                    if (SocketErrorReporter.getInstance().getError() == IF_WIFIGW_SOCKET_ERROR.ERR_RECV_HEADER_ERROR_CODE) {
                        responseBody = responseFrame.body;

                        // Characters outside the kept set become spaces, and the first four
                        // characters of the trimmed text are parsed as the server error number.
                        // Fewer than four characters, or non-digits, throw instead.
                        String code = getResponseText().replaceAll("[^\uac00-\ud7a3xfe0-9a-zA-Z\\s]", " ").trim().substring(0, 4);

                        String strlog = "[WIFI G/W][RESPONSE]CODE:" + code;

                        Defines.serverErrorCode = Defines.getServerError(Integer.valueOf(code));
                        bRet = false;
                    }

                    break;

                // body
                case 3:
                    responseBody = responseFrame.body;

                    if (responseBody.length == 0) {
                        SocketErrorReporter.getInstance().setError(IF_WIFIGW_SOCKET_ERROR.ERR_RECV_BODY_BYTE_ISZERO_NOTINT_FAIL);
                        bRet = false;
                    } else {
                        String str = new String(responseBody, "UTF-8");
                    }

                    break;
            }

            // fail reports whichever error the reporter now holds, whether set in this step or
            // earlier.
            if (bRet == false) {
                fail(SocketErrorReporter.getInstance().getError(), "");
            }
        } catch (Exception e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Socket Service Run.
     * (Key-Handshaking-Body sending/receiving)
     * RequestType에 의해 분기(key/handShake/Body)
     */
    public final void execute() {
        try {
            String str;
            // key-Handshaking
            SocketErrorReporter.getInstance().setError(IF_WIFIGW_SOCKET_ERROR.AE_INIT);

            this.step = 1;    //Key
            socket.setRequestType(this.step);
            // Loaded before connecting, because the key step passes its reply to
            // CertManager.signData.
            CertManager.getInstance().loadCert(host);
            boolean bRet = socket.connect(HostConfig.HOST);

            str = "[WIFI G/W][CONNECT]is Socket Connect result(true/false) : " + String.valueOf(bRet);


            if (!bRet) {
                fail(SocketErrorReporter.getInstance().getError(), "");
            }

            // Each step sets the request type before sending, because sendRequest builds its
            // packet from it and processResponse reads step.
            sendRequest();
            processResponse();

            this.step = 2;    //shakeHand
            socket.setRequestType(this.step);
            sendRequest();
            processResponse();

            this.step = 3;    //Body
            socket.setRequestType(this.step);
            sendRequest();
            processResponse();

        } catch (Exception e) {
            throw e;
        } finally {
            socket.close();
        }
    }

    public final byte[] getResponseBody() {
        return responseBody;
    }

    public final String getResponseText() {
        String resultText = "";
        try {
            // If responseBody is null or cannot be decoded, the exception is printed and "" is
            // returned.
            resultText = new String(this.responseBody, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultText;
    }

    /**
     * Throws the given exception without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

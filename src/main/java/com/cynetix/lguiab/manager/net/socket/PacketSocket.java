/*
 * Wraps one TCP connection to the server and moves packets over it. connect must succeed first,
 * because it opens the socket and its streams. setRequestType then picks which request sendRequest
 * builds and writes, and receiveResponse or readStream reads the reply into a Frame. Replies read
 * by receiveResponse are a 24-byte header whose last four bytes give the body length. Errors are
 * recorded in the shared SocketErrorReporter; the method then either returns a null frame or
 * rethrows the cause unchecked.
 */
package com.cynetix.lguiab.manager.net.socket;

import android.util.Log;

import com.cynetix.lguiab.common.Defines.IF_WIFIGW_SOCKET_ERROR;
import com.cynetix.lguiab.manager.net.socket.error.SocketErrorReporter;
import com.cynetix.lguiab.manager.net.socket.request.BodyRequest;
import com.cynetix.lguiab.manager.net.socket.request.HandshakeRequest;
import com.cynetix.lguiab.manager.net.socket.request.KeyRequest;
import com.cynetix.lguiab.net.PacketUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * <p/>
 * Packet Socket Class
 */
public final class PacketSocket {
    final class Frame {
        public byte[] header = null;
        public byte[] body = null;
    }


    /**
     * Static, so every PacketSocket instance shares this connection, and each connect replaces it.
     */
    private static Socket socket = null;	/* Socket */

    private InputStream  input   = null;	/* Stream - Input */
    private OutputStream output  = null;	/* Stream - Output */

    /**
     * The branches in sendRequest use 1 for key, 2 for handshake and 3 for body. Any other value
     * leaves the request null, so the write fails and is reported as a send error.
     */
    private int requestType 	   	= -1;

    PacketSocket() {
    }

    /**
     * Set Request Type(Key/HandShake/Body)
     * @param requestType - The Request Type
     */
    public final void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    /**
     *  Send Packet
     */
    public final boolean sendRequest() {

        byte []request = null;

        boolean bRet = false;

        /*Key, ShakeHand, Body 타입별 Request Packet을 생성*/
        if (requestType == 1){			// keyEx
            request = new KeyRequest().build();
        } else if (requestType == 2){	// shake
            request = new HandshakeRequest().build();
        } else if (requestType == 3){	// body
            byte []temp = new BodyRequest().buildPacket();
            // The copy is the same size as temp, so the zeroing loop and the arraycopy leave an
            // exact copy of the body packet.
            request = new byte[temp.length];

            for (int i=0;i<request.length;i++) {
                request[i] = 0;
            }

            System.arraycopy(temp, 0, request, 0, temp.length);

            String strlog = "[WIFI G/W][REQUEST]Request Print(Body/Total) byte length : " + String.valueOf(temp.length) + "/" + String.valueOf(request.length);

            strlog = "[WIFI G/W][REQUEST]Request *Body* Print(body.length) : " + String.valueOf(temp.length);
            if (SocketSession.debug)
                PacketUtil.dumpPacket(temp, temp.length);
        }

        try {	// 서비스 전문 요청 및 결과 응답
            // The flush pushes the packet out before the caller waits for a reply. True is
            // returned only after a successful write, since any failure is thrown.
            output.write(request, 0, request.length);
            output.flush();

        } catch (Exception e){
            SocketErrorReporter.getInstance().setError(IF_WIFIGW_SOCKET_ERROR.ERR_SEND_WRITE_FAIL);
            // Lets a checked IOException leave a method that declares none; the throw keyword
            // tells the compiler this path ends here.
            throw rethrowUnchecked(e);
        }

        bRet = true;

        return bRet;
    }

    /**
     * Connect Socket Server
     * @param hostname	- The Connect Server Name
     */
    public final boolean connect(String hostname) {

        boolean bRet = false;

        try{
            socket = new Socket();

            // Uses fixed port 7788 and a 5000 ms connect timeout. A timeout or a refused
            // connection throws and is reported as a connect exception.
            socket.connect(new InetSocketAddress(hostname, 7788), 5000);

            if(!socket.isConnected()) {
                String strlog = "[WIFI G/W][CONNECT]ERROR: is connect result(true/false) : " + socket.isConnected();
                SocketErrorReporter.getInstance().setError(IF_WIFIGW_SOCKET_ERROR.ERR_CONNECT_ARREDY_FAIL);
                bRet = false;
            } else {
                // The streams are kept in fields because sendRequest, receiveResponse and
                // readStream read them, so those calls need a successful connect first.
                input  = socket.getInputStream();
                output = socket.getOutputStream();

                bRet = socket.isConnected();
            }
        } catch(Exception e) {
            SocketErrorReporter.getInstance().setError(IF_WIFIGW_SOCKET_ERROR.ERR_CONNECT_EXCEPTION_FAIL);
            throw rethrowUnchecked(e);
        }

        return bRet;
    }

    /**
     * Socket Server Response
     */
    public final Frame receiveResponse() {
        try {

            Frame responseFrame = null;

            int tmpReadByte = 0;

            int nResponseIndex = 0;

            byte[] bTempHeader = new byte[24];
            byte[] bTempBody = null;

            byte[] bTotalResponseBody = null;

            /**### HEADER 24 Byte ###**/
            while(nResponseIndex < 24) {
                // read may return fewer bytes than asked, so the loop fills from nResponseIndex
                // until all 24 bytes are in. A -1 means the peer closed early, and a null frame is
                // returned.
                tmpReadByte = input.read(bTempHeader, nResponseIndex, bTempHeader.length - nResponseIndex);
                if(tmpReadByte == -1) {
                    SocketErrorReporter.getInstance().setError(IF_WIFIGW_SOCKET_ERROR.ERR_RECV_HEADER_READ_FAIL);
                    return responseFrame;
                }
                nResponseIndex += tmpReadByte;
            }

            String strlog = "[WIFI G/W][RESPONSE]Response *Header* Print(header.length) : " + String.valueOf(bTempHeader.length);

            if (SocketSession.debug)
                PacketUtil.dumpPacket(bTempHeader, bTempHeader.length);

            // Header byte 1 equal to 0x02 is recorded as a server error code, but reading goes on
            // and the body is still read. SocketSession's handshake step checks this recorded
            // error.
            if (bTempHeader[1] == 0x02) {
                Log.e("IAB_SDK", "[WIFI G/W][RESPONSE]Header == 0x02 [ERROR]");
                SocketErrorReporter.getInstance().setError(IF_WIFIGW_SOCKET_ERROR.ERR_RECV_HEADER_ERROR_CODE);
            }

            /**### LENGTH 4 Byte ###**/
            byte[] bDataLength = new byte[4];
            System.arraycopy(bTempHeader, 20, bDataLength, 0, bDataLength.length);
            int nBodyLength = 0;

            /**### Read BODY_LENGTH VALUE ###**/
            try{
                ByteBuffer intBuffer = ByteBuffer.allocate(4);
                intBuffer = ByteBuffer.wrap(bDataLength);
                intBuffer.order(ByteOrder.BIG_ENDIAN);

                // The four bytes copied from header offsets 20 to 23 are read as one big-endian
                // int. For example, 00 00 01 2C gives 300, and a first byte of 0x80 or more gives
                // a negative value.
                nBodyLength = intBuffer.getInt();

                // A zero length returns a header-only frame without reading further. A negative
                // length records an error and returns null.
                if(nBodyLength == 0) {
                    byte[] bTempBodyLength = new byte[bTempHeader.length];
                    System.arraycopy(bTempHeader, 0, bTempBodyLength, 0, bTempBodyLength.length);

                    responseFrame = new Frame();
                    responseFrame.header = bTempHeader;

                    return responseFrame;
                } else if(nBodyLength < 0) {
                    SocketErrorReporter.getInstance().setError(IF_WIFIGW_SOCKET_ERROR.ERR_RECV_DATA_LENGTH_NOTINT_FAIL);
                    return responseFrame;
                }

            } catch (Exception e){

                String str = "[WIFI G/W][RESPONSE]While Read BODY_LENGTH [ERROR]:" + e.toString();

                SocketErrorReporter.getInstance().setError(IF_WIFIGW_SOCKET_ERROR.ERR_RECV_DATA_LENGTH_EXCEPTION_FAIL);

                return responseFrame;
            }

            String str = "[WIFI G/W][RESPONSE]Response Data Length: " + nBodyLength;

            /**### BODY ###**/
            nResponseIndex = 0;
            ByteArrayOutputStream bodyStream = new ByteArrayOutputStream();
            // The buffer holds at most 8192 bytes and never more than the body. A 300-byte body
            // uses a 300-byte buffer, while a 20000-byte body takes at least three reads.
            byte[] bChunk = new byte[Math.min(nBodyLength, 8192)];
            while(nResponseIndex < nBodyLength) {
                // Each read asks only for what remains of the body, so bytes past nBodyLength are
                // never taken from the stream. A -1 before the full length means the stream closed
                // mid-body.
                tmpReadByte = input.read(bChunk, 0, Math.min(bChunk.length, nBodyLength - nResponseIndex));
                if(tmpReadByte == -1) {
                    SocketErrorReporter.getInstance().setError(IF_WIFIGW_SOCKET_ERROR.ERR_RECV_BODY_READ_FAIL);
                    return responseFrame;
                }
                bodyStream.write(bChunk, 0, tmpReadByte);
                nResponseIndex += tmpReadByte;
            }
            bTempBody = bodyStream.toByteArray();

            bTotalResponseBody = new byte[bTempHeader.length + bTempBody.length];
            System.arraycopy(bTempHeader, 0, bTotalResponseBody, 0, bTempHeader.length);
            System.arraycopy(bTempBody, 0, bTotalResponseBody, bTempHeader.length, Math.max(0, bTempBody.length-1));

            str = "[WIFI G/W][RESPONSE]Response Print(Header/Body) byte length : " + String.valueOf(bTempHeader.length) + "/" + String.valueOf(bTempBody.length) + "/" + String.valueOf(bTotalResponseBody.length);

            strlog = "[WIFI G/W][RESPONSE]Response *Body* Print(body.length) : " + String.valueOf(bTempBody.length);

            if (SocketSession.debug)
                PacketUtil.dumpPacket(bTempBody, bTempBody.length);

            responseFrame = new Frame();
            responseFrame.header = bTempHeader;
            responseFrame.body   = bTempBody;

            return responseFrame;
        } catch (IOException e) {
            throw rethrowUnchecked(e);
        }
    }


    public final Frame readStream() throws UnsupportedEncodingException {
        // Reads the reply with PacketUtil.readHttpResponse instead of the header and length
        // framing, so the frame has a body and a null header.
        byte[] bTempBody = PacketUtil.readHttpResponse(input);

        Frame f = new Frame();
        f.body = bTempBody;
        return f;
    }

    /**
     * Socket Close
     */
    public final int close() {

        // Each close has its own try, so one failing stream does not stop the rest from closing.
        // The fields are nulled afterwards, and the method always returns 0.
        try {
            if (input != null)  input.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        input = null;

        try {
            if (output != null) output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        output = null;

        try {
            if (socket != null) socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        socket = null;

        return 0;
    }

    /**
     * Throws the given exception without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Generic erasure makes this cast unchecked at runtime, so the original exception, checked
        // or not, is thrown unchanged. At the call sites T is inferred as RuntimeException, so no
        // throws clause is needed.
        throw (T) thrown;
    }
}

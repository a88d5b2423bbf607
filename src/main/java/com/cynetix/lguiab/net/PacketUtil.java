package com.cynetix.lguiab.net;

import com.cynetix.lguiab.common.Defines;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * 패킷 메시지 처리를 위한 유틸 Class
 */
public final class PacketUtil {

    /**
	 * 
	 * <pre>
	 * 패킷 정보를 HEX 문자열로 만든다
	 * 
	 * @param packet
	 *            - Hexa 값으로 변환시킬 패킷의 byte[]배열
	 * @param length
	 *            - Hexa 값으로 변환시킬 패킷의 byte[]배열의 길이
	 * </pre>
	 */
	public static void dumpPacket(byte[] packet, int length) {
		String result = "############ Packet ############\n";
		for (int j = 0; j < length; j += 16) {
			result += Integer.toHexString((j >> 4) & 0xf) + 0 + ":";
			for (int i = 0; i < Math.min(length - j, 16); i++) {
				result += " ";
				result += ((packet[j + i] & 0xff) < 16 ? "0" : "");
				result += Integer.toHexString(packet[j + i] & 0xff);
			}
			result += " ";
			for (int i = 0; i < Math.min(length - j, 16); i++) {
				byte tmp = (byte) (packet[j + i] & 0xff);
				result += (tmp > 32 && tmp < 123) ? (char) tmp : '.';
			}
			result += "\r\n";
		}
		result += "\n#################################";
	}

	/**
	 * <pre>
	 * Integer -> 
     * 네트워크 전송을 위한 byte 배열 처리 부분 바이트 배열로 표시
	 * 
	 * @param v
	 *            - 변환하고자 하는 Integer 데이터
	 * @return 변환된 byte배열
	 * </pre>
	 */
	public static byte[] intToBytes(int v) {
		byte[] b = new byte[4];
		b[0] = (byte) ((v >> 24) & 0xFF); // 최상위 byte 추출
		b[1] = (byte) ((v >> 16) & 0xFF);
		b[2] = (byte) ((v >> 8) & 0xFF);
		b[3] = (byte) (v & 0xFF); // 최하위 byte 추출
		return b;
	}
    
    /**
     * <pre>
     * 요청 메시지 송신을 위해  byte[] 메시지를 생성하는 메소드
     * header(12) + 'G' + "IAP01.00" + 'A' + cpCode(12) + assignCpCode(11)
     * + [len(1) + sDatabuf(n) + sequence](sDatabuf != null) + iabCategory(12) + 통신사코드(2) + ETX(1)
     * 
     * @param korTelecomCode - 사용자 유심을 통해 구분한 통신사 정보가 전달됨
     * @param cpCode - 필수
     * @param assignCpCode
     * @param sDatabuf - 실제 패킷 Body부분
     * @param sequence - 어느 단계인지 판단하는 순번
     * @param iabCategory - 12바이트가 복사됨
     * @return 요청 메시지 byte[]
     * </pre>
     */
	public static byte[] buildRequest(
			Defines.KOR_TELECOM_INFO korTelecomCode, String cpCode,
			String assignCpCode, byte[] sDatabuf, int sequence, String iabCategory) {
		// (1)패킷 전송 길이를 결정한다.
		int Dbodylen = 38 + 8; // Defalt Value
		if (sDatabuf != null)
			Dbodylen = sDatabuf.length + Dbodylen;
		Dbodylen = Dbodylen + 7; // sequence
		int packetLen = Dbodylen + 12 + 2 + 1;
		byte[] Dbody = new byte[packetLen];

		// (2)전문을 NULL 값으로 초기화한다.
		for (int i = 0; i < packetLen; i++) {
			Dbody[i] = (byte) 0x00;
		}

		// 전문 길이(헤더 12바이트 제외)를 세팅한다.
		byte[] dataWithHeader = makeHeader("IP", packetLen - 12);

		// (3)세팅한 값을 전문으 복사한다.
		int D1 = 0;

		//(3.1) Header Data TypeCode(2)와 LEN(10) = 12byte
		System.arraycopy(dataWithHeader, 0, Dbody, 0, dataWithHeader.length);

		//(3.2) 'G'
		Dbody[D1 + 12] = 0x47;

		//(3.3) IAP Version "IAP01.00"
		System.arraycopy("IAP01.00".getBytes(), 0, Dbody, D1 + 13, 8);

		//(3.4) KRNID13 [1] - "A"
		Dbody[D1 + 21] = 0x41;

		//(3.5) CPCODE (최대 12바이트)
		System.arraycopy(cpCode.getBytes(), 0, Dbody, D1 + 22, Math
				.min(cpCode.getBytes().length, 12));

		//(3.6) JID (최대 11바이트)
		System.arraycopy(assignCpCode.getBytes(), 0, Dbody, D1 + 34, Math
				.min(assignCpCode.getBytes().length, 11));

		//(3.7) Option length
		int start_pos;
		if (sDatabuf != null) {
			Dbody[D1 + 45] = (byte) sDatabuf.length;
			start_pos = D1 + 46;
		} else {
			start_pos = D1 + 45;
		}

		//(3.8) option body data + sequence
		if (sDatabuf != null) {
			System.arraycopy(sDatabuf, 0, Dbody, start_pos,
					sDatabuf.length);
			start_pos += sDatabuf.length;

			byte[] temp = String.valueOf(sequence).getBytes();
			System.arraycopy(temp, 0, Dbody, start_pos, temp.length);
		}
		start_pos += 7;

		//(3.9) iabCategory [12]
		System.arraycopy(iabCategory.getBytes(), 0, Dbody, start_pos, 12);
		int codePos = start_pos + 12;

		//(4) 통신사 코드
		switch (korTelecomCode)
		{
		case LG_TELECOM:
			System.arraycopy("13".getBytes(), 0, Dbody, codePos,
					2); // LG
			break;
		case KT_TELECOM:
			System.arraycopy("12".getBytes(), 0, Dbody, codePos,
					2); // KT
			break;
		case SK_TELECOM:
			System.arraycopy("11".getBytes(), 0, Dbody, codePos,
					2); // SKT
			break;
		default:
			break;
		}

		//(5) 마지막에는 반드시 전문종료를 알리는 ETX (0x17)를 붙여준다.
		Dbody[Dbody.length - 1] = 0x17;

		return Dbody;
	}

	/**
	 * 헤더와 본문이 모두 수신된 경우에 본문 부분만 반환
	 * @param stream 전문
	 * @return 실제 메시지 수신 부분
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] readHttpResponse(InputStream stream) throws UnsupportedEncodingException {
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			
			byte bodyBuffer[] = new byte[100000];
			String line = null;
			// 전송 메시지 헤더에 메시지 타입(일반/Chunked)이 포함됨
			boolean isChunked = false; // Chuncked 데이타인지
			boolean bHeader = false;
			int chunkTotalLen = 0;
			int chunkLen = 0;
			int bufLen = 0;
			int ContentLength = -1;
			// (1) 헤더(응답값)를 수신한다
			while ((line = readLine(stream)) != null) {
				// 내용의 길이를 추출
				if (bHeader == false && line.indexOf("Content-Length:") >= 0) {
					// TAG값인 "Content-Length:" 의 길이 +1한 위치부터 구한다.
					int tagStart = line.indexOf("Content-Length:") + "Content-Length:".length() + 1;
					ContentLength = Integer.valueOf(line.substring(tagStart));
					if (ContentLength < 0)
						throw new IOException("invalid Content-Length");
					bHeader = true;
				}
				if ((bHeader || !isChunked) && line.length() == 0) {
					break;
				}
				if (isChunked == false && line.indexOf("chunked") >= 0) {
					// 청크 전송인경우 헤더 수신후 Body부분 처리를 위해 두줄을 버퍼에서 읽는다
					readLine(stream);
					line = readLine(stream);
					isChunked = true;
				}
				if (isChunked) { // 청크데이터 형태로 수신된다면
					try {
						if (line.toString().equalsIgnoreCase("0")) {
							outputStream.flush();
							break;
						}
						chunkLen = Integer.valueOf(line, 16);
						chunkTotalLen += chunkLen;
					} catch (Exception nfe) {
						// 청크 길이가 아닌 줄은 본문 버퍼에 쌓는다
						byte[] lineBytes = line.getBytes("euc-kr");
						if (lineBytes.length > bodyBuffer.length - bufLen)
							throw new IOException("chunked body exceeds buffer size");
						System.arraycopy(lineBytes, 0, bodyBuffer, bufLen, lineBytes.length);
						bufLen += lineBytes.length;
						continue;
					}
					// 청크 길이만큼 본문을 읽고 뒤따르는 줄바꿈을 버린다
					byte[] chunkBytes = readFully(stream, chunkLen);
					if (chunkBytes.length > bodyBuffer.length - bufLen)
						throw new IOException("chunked body exceeds buffer size");
					System.arraycopy(chunkBytes, 0, bodyBuffer, bufLen, chunkBytes.length);
					bufLen += chunkBytes.length;
					readLine(stream);
				}
			} // end of while ~ Header data receive

			if (line == null)
				throw new Exception("unexcepted header data format");

			byte[] body = bodyBuffer;  // response message buffer
			// (2) body 처리 부분
			if (isChunked) {
				String log = "total chunked length :" + chunkTotalLen;
				body = Arrays.copyOf(bodyBuffer, bufLen);
			} else if (ContentLength != -1) {
				body = readFully(stream, ContentLength);
			} else {
				int length = -1;
				String s1 = readLine(stream); // 16진수 길이
				if (s1 == null)
					throw new Exception("there is no HTTP body data");
				try {
					length = Integer.valueOf(s1.trim(), 16);
				} catch (Exception e) {
					// do nothing
				}
				if (length != -1) {
					body = readFully(stream, length);
				} else {
					body = readToEnd(stream);
				}
			}
			return body;
		} catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}

	// 스트림이 끝날 때(EOF)까지 모두 읽는다
	private static byte[] readToEnd(InputStream stream) throws IOException {

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[2048];// (2048 byte)
		int zeroByteReadCount = 0;
		while (true) {
			int bytes = stream.read(buffer);
			if (bytes == -1) { // socket connection closed , 더이상 읽을 데이타가 없슴
				break;
			}
			if (bytes == 0) {
				if (++zeroByteReadCount == 10) {
					throw new IOException("inputstream-read-retry-count( " + zeroByteReadCount + ") exceed !");
				}
			}
			if (bytes != 0) {
				outputStream.write(buffer, 0, bytes);
			}
		}// while(all) 버퍼를 다 읽는다
		outputStream.flush();
		return outputStream.toByteArray();
	}
	
	/**
	* 네트워크 inputstream에서 지정된 건수 만큼(intent : ContentLength) 데이타를 읽는다
	* 
	* @param stream
	*            소켓 인풋 스트림
	* @param byteCountToRead
	*            읽어야 하는 byte 갯수
	* @return 메모리로 read한 바이트 배열이 반환된다
	* @throws IOException
	*/
	private static byte[] readFully(InputStream stream, int byteCountToRead) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[2048];// (2048 byte)
		int totalBytesRead = 0;
		int zeroReadTryCount = 0;//하나도 읽지 못한 횟수
		while (totalBytesRead < byteCountToRead) {
			// read() : 블로킹 되는 binding , 읽어야 하는 데이터가 mobile device network으로 전달되기를 기다린다
			int bytesRead = stream.read(buffer, 0, byteCountToRead - totalBytesRead < buffer.length ? byteCountToRead - totalBytesRead : buffer.length);
			if (bytesRead == -1) { // EOF, socket connection closed
				throw new IOException("inputstream has returned an unexpected EOF");
			}
			if (bytesRead == 0) {
				if (++zeroReadTryCount == 10)
					throw new IOException("inputstream-read-retry-count( " + zeroReadTryCount + ") exceed !");
			}
			if (bytesRead != 0) {
				outputStream.write(buffer, 0, bytesRead);
				totalBytesRead += bytesRead;
			}
		}// while(all) 버퍼를 다 읽는다
		outputStream.flush();
		String data = "[WIFI G/W][RESPONSE]While Read SCKET Buffer[HEADER/BODY] END readed : " + totalBytesRead;
		return outputStream.toByteArray();
	}

	private static String readLine(InputStream stream) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		boolean eofReached = false;
		while (true) {
			int lineDelimiter = stream.read();
			if (lineDelimiter == -1) {
				eofReached = true;
				break;
			}
			if (lineDelimiter != '\r' && lineDelimiter != '\n') {
				outputStream.write((byte)lineDelimiter);
			}
			if (lineDelimiter == '\n') {
				break;
			}
		}// while()
		outputStream.flush();
		if (eofReached && outputStream.size() == 0){
			return null;
		}else{
			return outputStream.toString("euc-kr");
		}
	}

	/**
	 * <pre>
	 * 전문 헤더를 만드는 함수
	 * 
	 * @param type - 패킷 구분('DP', 'IP')
	 * @param Hed - 전문 길이
	 * @return 12바이트 헤더
	 * </pre>
	 */
	private static byte[] makeHeader(String type,int Hed) {
		byte[] Header = new byte[12];
		for(int i=0;i<12;i++){
			Header[i] = 0x00;
		}
		//(1) 패킷 구분('DP', 'IP')
		System.arraycopy(type.getBytes(), 0, Header, 0, 2);

		//(2) Len[10]
		byte[] temp_Hed= String.valueOf(Hed).getBytes();
		System.arraycopy(temp_Hed, 0, Header, 2, temp_Hed.length);	

		return Header;
	}

	/**
	 * <pre>
	 * datapacket 전송을 위해  byte[] 메시지를 생성하는 메소드
	 * 
	 * @param sDatabuf
	 *            - 송신할 명령문에 대한 byte 배열변수
	 * @return 조합된 datapacket byte[] 배열
	 * </pre>
	 */
	public static byte[] wrapDpPacket(byte[] sDatabuf) {
		byte[] Dbody;
		int Dbodylen;
		int D1;
		// (1) 길이를 추출한다
		Dbodylen = sDatabuf.length + 13;
		Dbody = new byte[Dbodylen];

		// (2) 0으로 초기화한다
		for (int i = 0; i < Dbodylen; i++) {
			Dbody[i] = 0x00;
		}

		//전문 길이를 Body세팅한다.,
		int Hed = Dbodylen - 12;

		byte[] dataWithHeader = makeHeader("DP",Hed);
		// (3) typeCode("DP"+Len[10]) : 12
		System.arraycopy(dataWithHeader, 0, Dbody, 0, dataWithHeader.length);
		// (4) Message
		D1 = 12; // 헤더 길이
		if (sDatabuf != null)
			System.arraycopy(sDatabuf, 0, Dbody, D1, sDatabuf.length);

		// (5) 마지막에는 반드시 전문종료를 알리는 ETX (0x17)를 붙여준다.
		Dbody[Dbody.length-1] = 0x17;
		return Dbody;
	}

	// 선언되지 않은 checked 예외를 그대로 던진다
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

package com.cynetix.lguiab.net;

public class PacketHeader {
	/*
	 *  TypeCode[2] + Sequence[10] + Command[1]
	 */
	 public final int headerSize = 12;
	 private byte    command;         // 명령
	 private int     sequence;        // 순번
	 private byte[]  typeCode = new byte[2]; // 패킷 구분
	
	 public byte getCommand() {
	  return command;
	 }
	
	 public void setCommand(byte command) {
	  this.command = command;
	 }
	
	 /**
	  * 헤더의 내용을 파싱한다.
	  */
	 protected void parseHeader(byte[] header) {
	  //(1) 패킷 구분
	  System.arraycopy(header, 0, typeCode, 0, 2);
	
	  //(2) 현재의 시퀀스를 가져온다
	  byte[] seq = new byte[10];
	  System.arraycopy(header, 2, seq, 0, 10);
	  sequence = Integer.parseInt(new String(seq).trim()) - 1;
	  
	  //(3) 커맨드를 설정한다.
	  setCommand(header[12]); // without option 
	 }
}

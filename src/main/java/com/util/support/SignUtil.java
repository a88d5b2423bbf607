/*
 * Builds and checks MD5-based request signatures. The signed text is every POST value joined in
 * ascending key order, followed by login_sig. sign hashes that text and appends it as a signature
 * parameter after the URL-encoded GET pairs, while verify recomputes the same hash and compares
 * it. md5 renders a digest as 32 lowercase hex digits, and on failure it returns a fixed error
 * text instead of throwing.
 */
package com.util.support;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SignUtil {

  public static String md5(String s) {
    new StringBuffer();
    StringBuffer buffer;
    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      // getBytes() uses the platform default charset, so the hash of non-ASCII input depends on
      // that charset.
      md.update(s.getBytes());
      byte tmp[] = md.digest(); // MD5 的计算结果是一个 128 位的长整数 用字节表示
      buffer = new StringBuffer("");
      for (int k = 0; k < tmp.length; k++) {
        int byte0 = tmp[k]; // 取第 k 个字节
        // Java bytes are signed, so adding 256 maps -1 to 255 ("ff"); values under 16 get a
        // leading zero, so 10 becomes "0a" and every byte takes two digits.
        if (byte0 < 0) {
          byte0 += 256;
        }
        if (byte0 < 16) {
          buffer.append("0");
        }
        buffer.append(Integer.toHexString(byte0));
      }
    } catch (Exception ex) {
      return "MD5加密失败";
    }
    return buffer.toString(); // 返回经过加密后的字符串
  }

	/**
	 * 内部使用，得到待检查签名的字符串。
   * 
   * @param postData (KEY, VALUE)形式的POST MAP数据
   * @param login_sig 追加在末尾的sig
   * @return 按键排序后拼接的签名串
   */
  private static String getSignatureStr(Map postData, String login_sig){
    // Only the values are signed, not the keys: {b="2", a="1"} with login_sig "s" gives "12s".
    // Keys and values are cast as Strings.
    List<Map.Entry<String,String>> mappingList = 
    		new ArrayList<Map.Entry<String,String>>(postData.entrySet());
    // 通过ArrayList构造函数把map.entrySet()转换成list
    Collections.sort(mappingList, new EntryKeyComparator());
    // 通过比较器实现比较排序

    StringBuffer signStrb = new StringBuffer();
    for (int i = 0; i < mappingList.size(); i++) {
      Map.Entry<String, String> mappingEntry = mappingList.get(i);
      // A null value is appended as the text "null".
      signStrb.append(mappingEntry.getValue());
    }
    signStrb.append(login_sig);
    return signStrb.toString();
  }

  /**
   * 根据签名内容，计算待传送的签名串
   * 
   * @param postData POST数据，(KEY, VALUE)形式的POST MAP数据
   * @param getData GET数据，(KEY, VALUE)形式的GET MAP数据
   * @param login_sig 追加在末尾的sig
   * @return GET参数加上signature字段的串
   */
  public static String sign(Map postData, Map getData, String login_sig) {

    String signStr = SignUtil.getSignatureStr(postData, login_sig);
    DebugLog.log( "=== signature String ==", signStr);
    StringBuffer signatureStrb = new StringBuffer();
    String signature = "The signature is error";
    try {
      // GET pairs follow the map's own iteration order as key=encodedValue&, then signature=hash
      // is added, so {id="7"} gives "id=7&signature=" plus 32 hex digits.
      Set<Map.Entry<String,String>> getSet = getData.entrySet();
      for (Iterator iter = getSet.iterator(); iter.hasNext();)
      {
        Map.Entry getMapEntry = (Map.Entry) iter.next();
        signatureStrb.append((String) getMapEntry.getKey() + "=" + URLEncoder.encode((String)getMapEntry.getValue(), "utf-8") + "&");
      }
      signatureStrb.append("signature=" + md5(signStr)); 
    } catch (Exception E) {
      // Any failure, such as a null GET value making URLEncoder throw, returns the fixed error
      // sentence instead of a partial string.
      return signature;
    }
    // verify runs here only to log its result, and that result does not affect what sign returns.
    DebugLog.log( "=== signature String ==",  
        "=="+SignUtil.verify(postData, login_sig, md5(signStr)));
    signature = signatureStrb.toString();
    return signature;
  }

  /**
   * 通过协议post中内容验证签名
   * 
   * @param postData POST数据，(KEY, VALUE)形式的POST MAP数据
   * @param login_sig 追加在末尾的sig
   * @return 验证结果，true 通过， false失败
   */
  public static boolean verify(Map postData, String login_sig, String signature){
    String sStr = SignUtil.getSignatureStr(postData, login_sig);
    DebugLog.log( "=== verify getSignatureStr ==", sStr);
    String mysig = md5(sStr);
    DebugLog.log( "=== verify Signature ==",  mysig+"=="+signature);
    // Makes an exact, case-sensitive match against the lowercase hex digest; a null signature
    // gives false.
    if (mysig.equals(signature)) {
      return true;
    } else {
      return false;
    }
  }
}

/*
 * Collects device identifiers once into static fields and packs them, with a randomized token,
 * into a JSON object. initDeviceInfo must run first with a Context; before that, getDeviceInfo
 * reports the field defaults of empty strings and API level 0. Initialization reads the telephony
 * service, secure settings, system properties, Build and the default Locale, and replaces blank
 * values with a fifteen-zero placeholder. addHeaders is a separate helper that copies headers onto
 * an HTTP request.
 */
package com.util.support;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;

/**
 * 获取机器信息
 */
public final class DeviceInfo2 {
  private static String imei = "";// 电话的imei
  private static String imsi = "";// 电话的imsi
  private static String phoneId = "";// 手机型号
  private static String androidId = "";// ANDROID号
  private static String serialNo = "";// 得到配置序列号
  private static int apiLevel = 0;// API版本号
  private static String language = "en";// 移动设备语言
  private static String country = "US";// 获取设备的国家代码
  /**
   * Once true, initDeviceInfo returns immediately, so the stored values are those read on the
   * first successful call.
   */
  private static boolean initialized = false;// 是否已经初始化设备信息
  private static final String EMPTYIMEI = "000000000000000";// 当获取不到的时候的默认值

  public static JSONObject getDeviceInfo(){
	final String temp = "637600reading4231669mol052725payment8688Shift9181462988lpnt424249526appme066280564929aNN30428VF172OL01506ZP3189286ali5093043ment98384k618c2k8i60v39e462n3657800j2o300o91688LKH0813081LU3146746ADT922085Android500906TOU094838708tt873480115name4943670060681005";
    JSONObject jo = new JSONObject();
    // Any exception below is swallowed, so the caller may receive an object holding only the keys
    // put before the failure.
    try{
	    jo.put("sdk", "MSAS1.0.3");
	    jo.put("phoneId", phoneId);
	    jo.put("imei", imei);
	    jo.put("androidId", androidId);
	    jo.put("serialNo", serialNo);
	    jo.put("imsi", imsi);
	    jo.put("androidAPILevel", apiLevel);
	
	    Random r = new Random();
	    // The offset runs from 0 to 238, and eight chars are taken from there; the token is the
	    // offset in hex plus the last eight hex digits of the MD5 of those chars and the SDK
	    // label, so offset 26 gives a token starting with "1a".
	    int offset = r.nextInt(239);
	    String oriStr = temp.substring(offset, offset + 8);
	    String md5Str = SignUtil.md5(oriStr + "MSAS1.0.3");
	    jo.put("token", Integer.toHexString(offset) + md5Str.substring(md5Str.length()-8));
    }catch (Exception e) {
    }
    return jo;
  }
  
  public static void addHeaders(HttpUriRequest mReq, 
      Header[] header){
    // A null or empty header array leaves the request untouched.
    if (header == null || header.length <= 0){
      return;
    }
    for (Header headerItem:header){
      mReq.addHeader(headerItem);
    }
  }
  
  /**
   * 初始化设备信息
   * 
   * @return 是否正常初始化
   */
  public static boolean initDeviceInfo(Context mContext) {
    if (initialized) {
      return initialized;
    }
    // 获取系统服务
    TelephonyManager mTelephonyManager = (TelephonyManager) mContext
        .getSystemService(Context.TELEPHONY_SERVICE);
    // 手机型号
    phoneId = getModel();
    // 设备ID，超过18位时截断
    String deviceID = mTelephonyManager.getDeviceId();
    // A device ID longer than 18 chars is cut to its first 18, and a null or empty one becomes the
    // placeholder.
    if (null != deviceID && !"".equals(deviceID)) {
      if (deviceID.length() > 18) {
    	  deviceID = deviceID.substring(0, 18);

      }
    } else {
    	deviceID = EMPTYIMEI;
    }
    imei = deviceID;
    // 返回唯一的用户ID；就是这张卡的编号
    imsi = mTelephonyManager.getSubscriberId();
    // ANDROID号
    String androidIdTemp = Settings.Secure.getString(
        mContext.getContentResolver(), 
        Settings.Secure.ANDROID_ID);
    if (TextUtils.isEmpty(androidIdTemp)) {
      androidIdTemp = EMPTYIMEI;
    }
    androidId = androidIdTemp;
    serialNo = getSerialNo();
    // A blank subscriber ID is replaced by the same placeholder as the device ID.
    if (TextUtils.isEmpty(imsi)) {
      imsi = EMPTYIMEI;
    }
    apiLevel = android.os.Build.VERSION.SDK_INT;
    country = Locale.getDefault().getCountry();
    language = Locale.getDefault().getLanguage();
    initialized = true;
    return initialized;
  }

  /**
   * Calls the hidden SystemProperties.get(key, default) by reflection to read ro.serialno; any
   * reflection failure keeps the placeholder.
   */
  private static String getSerialNo() {
    String ret = EMPTYIMEI;
    try {
      Class<?> c = Class.forName("android.os.SystemProperties");
      Method get = c.getMethod("get", String.class, String.class);
      ret = (String) get.invoke(c, "ro.serialno", "000000000000000");
    } catch (Exception ignored) {
    }
    return ret;
  }

  private static String getModel() {
    String model = "";
    try {
      Field f = Build.class.getField("MODEL");
      // The model is read reflectively, and its spaces become underscores, so "Model X 2" becomes
      // "Model_X_2"; a null, empty or failed read gives "unknown".
      model = (String) f.get(new Build());
      if(model != null) {
        model = model.replaceAll(" ", "_");
      }
    } catch(Exception ignored) {
    }
    if (TextUtils.isEmpty(model)) {
      model = "unknown";
    }
    return model;
  }
}

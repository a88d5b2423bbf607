/*
 * Builds a GET request whose parameters come from a SettingConfig and a checksum. It sends the
 * request on a NetworkThread and parses the JSON reply into a result code, the raw text of the
 * "result" value and a key/value map, which it hands to OnGetGMC2Callback. The constructor builds
 * the parameter map once. send() starts the thread, and its onReceive calls parseResult, which
 * fills the resCode, result and consts fields before the callback reads them.
 */
package net.zalvovan.m.gmc2.network.request;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.gmc2.network.NetworkCallback;
import net.zalvovan.m.gmc2.network.NetworkEnvironment;
import net.zalvovan.m.gmc2.network.NetworkThread;
import net.zalvovan.m.gmc2.network.callback.OnGetGMC2Callback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGMC2Request {

  /**
   * Possible resCode values: 2 means the server reports no change, 0 means new constants follow in
   * the result array, and -1 marks any failure, including a missing resCode.
   */
  public final static int NO_NEED_CHANGE_CONSTS = 2;
  public final static int NEED_CHANGE_CONST = 0;
  public final static int ERROR_OCCURE = -1;
  
  public final static String PARAM_SERVICE = "serviceCode";
  public final static String PARAM_LOCALE = "localeCode";
  public final static String PARAM_VERSION = "version";
  public final static String PARAM_ZONE = "zone";
  public final static String PARAM_CHECKSUM = "checksum";
  
  
  public final static String PARAM_RESCODE = "resCode";
  public final static String PARAM_RESULT = "result";
  
  public final static String PARAM_KEY = "key";
  public final static String PARAM_VALUE = "value";

  
  OnGetGMC2Callback callback;
  

  private String url;
  private Map<String, String> content;
  
  
  
  /**
   * Starts as ERROR_OCCURE and is overwritten by every parseResult call that gets past JSON
   * parsing.
   */
  int resCode = ERROR_OCCURE;
  Map<String,String> consts = null;
  /**
   * Stays null unless parseResult reaches the substring step, which happens only for a code other
   * than -1 and 2.
   */
  String result = null;
  
  
  public GetGMC2Request(String url, SettingConfig config, String checksum, OnGetGMC2Callback callback) {
    this.url = url;
    this.callback = callback;
    makeContent(config, checksum);
  }
  
  
  private void makeContent(SettingConfig config, String checksum) {
    
    content = new HashMap<String,String>();
    
    content.put(PARAM_SERVICE, config.service);
    content.put(PARAM_LOCALE, config.locale);
    content.put(PARAM_VERSION, config.version);
    content.put(PARAM_ZONE, config.zone);
    content.put(PARAM_CHECKSUM, checksum);
    
  }
  
  
  /**
   * Returns true for code 2 without touching consts or result. Any code other than -1 and 2 goes
   * on to the array, and true then needs a non-empty array.
   */
  protected boolean parseResult(String responseString) {
    
    if (responseString == null) return false;

    try {
      JSONObject resultObject = new JSONObject(responseString);
      
      resCode = resultObject.optInt(PARAM_RESCODE, ERROR_OCCURE);
      
      if(resCode == ERROR_OCCURE) return false;
      if(resCode == NO_NEED_CHANGE_CONSTS) return true;

      consts = new HashMap<String,String>();
      
      JSONArray jsonArray = resultObject.optJSONArray(PARAM_RESULT);
        
      // raw text of the "result" value, up to the closing brace of the response
      int startIndex = responseString.indexOf("\"result\":");
      // The offset 9 is the length of "result": including both quotes. Dropping the last character
      // removes the response's closing brace, so the raw text of the value is kept.
      result = responseString.substring(startIndex+9,responseString.length()-1 );
      
      // result is already set here, so a failure for an empty array still passes the raw text to
      // the callback with ERROR_OCCURE.
      if (jsonArray == null || jsonArray.length() == 0) {
        return false;
      }

      for (int index = 0; jsonArray.length() > index; index++) {
        JSONObject jObject = jsonArray.getJSONObject(index);

        // Entries with a missing or empty key are skipped; a missing value is stored as an empty
        // string.
        String key = jObject.optString(PARAM_KEY,"");
        if (key.length() == 0) {
          continue;
        }
        
        String value = jObject.optString(PARAM_VALUE,"");
        // If a key repeats, the later entry's value replaces the earlier one.
        consts.put(key, value);
        
      }  // end of for
      
      return true;
      
    } catch (JSONException e) {
      e.printStackTrace();
    }
    
    return false;
    
  }
  
  
  public boolean send() {
    
    return send( null );
  }
  
  /**
   * Returns false only when there is no callback. True means the thread was started, not that the
   * request succeeded, and the outcome arrives through the callback.
   */
  public boolean send( ThreadPoolExecutor executor ) {
    
    if(callback == null) return false;
    
    NetworkEnvironment environment = new NetworkEnvironment(url, "GET");

    
    NetworkThread networkThread = new NetworkThread(environment, executor, new NetworkCallback() {

      @Override
      public void onReceive(int resultCode, String responseData) {
        // A non-zero network result code is reported as ERROR_OCCURE, together with whatever
        // result held before.
        if(resultCode != 0){
          callback.onGetGMC2(ERROR_OCCURE, result, null);
          return;
        }
        
        if(!parseResult(responseData)) {
          callback.onGetGMC2(ERROR_OCCURE, result, null);
          return;
        }
          // For code 2 on a fresh request, consts is still null, so the callback gets a null map.
          callback.onGetGMC2(resCode, result, consts);
      }
    });
    
    networkThread.start(content);
     

    return true;
  }
  
}

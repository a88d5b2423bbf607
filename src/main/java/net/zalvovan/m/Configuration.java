/*
 * Loads SDK settings (zone, game code, market, locale, signing type, service versions, logging and
 * timing limits) into one object, either from a JSON object or from a bundled XML resource, and
 * then lets a debuggable build overwrite them from an XML file on external storage. Both
 * initialize overloads follow the same order: parse the primary source, apply the file override,
 * mark the object initialized only when the primary parse returned 0, then read the app's version
 * name. XML from either place goes through loadXml, which fills fields as it meets their tags and
 * ends with checkConfiguration deciding success. Parse failures come back as the code 86017 rather
 * than being thrown.
 */
package net.zalvovan.m;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

class Configuration {
    /**
     * These defaults are in the units of the config keys, so the timeout is in seconds, while the
     * httpTimeOutSec field stores milliseconds, hence its 15000 initial value.
     */
    public static final int DEFAULT_HTTP_TIMEOUT = 15;
    public static final int DEFAULT_MAXGAMELOGDATACOUNT = 50;
    public static final int DEFAULT_SENDGAMELOGDATAINTERVALMIN = 1;
    private static final String TAG = "Zalvovan.Configuration";
    private String appVersion;
    private String gameCode;
    private int httpTimeOutSec = 15000;
    /**
     * Set only after a primary parse returns 0; once true, both initialize overloads return 0 at
     * once without reloading anything.
     */
    private boolean isInit = false;
    private boolean isLogging;
    private boolean isUseHeartBeat = true;
    private String locale;
    private String market;
    private int maxGameLogDataCount = 50;
    /**
     * Maps service name to version; cleared at the start of every JSON or XML load, so entries
     * from an earlier load never survive it.
     */
    private Map<String, String> service = new HashMap();
    private String sdkVersion;
    private int sendGameLogDataIntervalMin = 1;
    private String signType;
    private String zone;

    Configuration() {
    }

    /**
     * Zone, game code and market are required in both XML formats. The primary format passes
     * without sign, locale or services and has its locale forced to ko_kr, overwriting any locale
     * tag it carried; the older format must also supply sign, locale and at least one service.
     */
    private boolean checkConfiguration(boolean isZalvovanConfigXml) {
        if (this.zone == null || this.gameCode == null || this.market == null) {
            return false;
        }
        if (!isZalvovanConfigXml) {
            if (this.signType == null || this.locale == null || this.service == null || this.service.isEmpty()) {
                return false;
            }
        } else {
            this.locale = "ko_kr";
        }
        return true;
    }

    // In debuggable builds, overrides settings with a configuration file on external storage, if one exists.
    private void initWithFile(Context context) {
        String packageName = context.getPackageName();
        // The folder name keeps the leading dot: for package com.example.game the path ends in
        // /Zalvovan/.game. The folder is created before the debuggable check runs.
        String savePath = Environment.getExternalStorageDirectory() + "/Zalvovan/" + packageName.substring(packageName.lastIndexOf("."));
        new File(savePath).mkdirs();
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 && Environment.getExternalStorageState().equals("mounted")) {
            String fileNameWithPathForZalvovanConfig = savePath + "/.netmarbleconfiguration.xml";
            String fileNameWithPathForOldConfig = savePath + "/.configuration.xml";
            File configFile = new File(fileNameWithPathForZalvovanConfig);
            // The primary-format file takes precedence: when it exists it is parsed and the method
            // returns whether or not parsing succeeded, so the older-format file is then never
            // read.
            if (configFile.exists()) {
                BufferedReader reader = null;
                try {
                    FileInputStream is = new FileInputStream(configFile);
                    reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder builder = new StringBuilder();
                    String line = reader.readLine();
                    while (line != null) {
                        // Lines are trimmed and joined with no separator, so indentation between
                        // tags yields no text events; this matters because loadXml stores text
                        // under currentTag, which still names a tag that was just closed.
                        builder.append(line.trim());
                        line = reader.readLine();
                    }
                    reader.close();
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    XmlPullParser xpp = factory.newPullParser();
                    xpp.setInput(new StringReader(builder.toString()));
                    // loadXml clears the service map first, so the file's services replace those
                    // of the primary source; its boolean result is not used here, so fields read
                    // before a failed check stay overwritten.
                    loadXml(xpp, true);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                } finally {
                    closeQuietly(reader);
                }
            }
            configFile = new File(fileNameWithPathForOldConfig);
            if (configFile.exists()) {
                BufferedReader reader2 = null;
                try {
                    FileInputStream is2 = new FileInputStream(configFile);
                    reader2 = new BufferedReader(new InputStreamReader(is2));
                    StringBuilder builder2 = new StringBuilder();
                    String line2 = reader2.readLine();
                    while (line2 != null) {
                        builder2.append(line2.trim());
                        line2 = reader2.readLine();
                    }
                    reader2.close();
                    XmlPullParserFactory factory2 = XmlPullParserFactory.newInstance();
                    factory2.setNamespaceAware(true);
                    XmlPullParser xpp2 = factory2.newPullParser();
                    xpp2.setInput(new StringReader(builder2.toString()));
                    loadXml(xpp2, false);
                } catch (Exception e2) {
                    e2.printStackTrace();
                } finally {
                    closeQuietly(reader2);
                }
            }
        }
    }

    /**
     * Closes a reader that may be null and prints instead of throwing any IOException; in
     * initWithFile it runs in finally so the reader is released even when an exception skipped the
     * explicit close.
     */
    private static void closeQuietly(BufferedReader reader) {
        if (reader == null) {
            return;
        }
        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Required keys (service, locale, zone, gameCode, market, log, sign) use get methods that
     * throw when a key is missing or mistyped, giving 86017; the other keys fall back to the class
     * defaults. No checkConfiguration pass runs on this path, and a failure partway leaves the
     * fields read so far already changed.
     */
    private int initWithJson(JSONObject json) {
        this.service.clear();
        try {
            // Expects an array of objects with name and version, e.g.
            // [{"name":"a","version":"1.0"}] maps a to 1.0; a repeated name keeps its last
            // version.
            JSONArray arr = json.getJSONArray("service");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                this.service.put(obj.getString("name"), obj.getString("version"));
            }
            this.locale = json.getString("locale");
            this.zone = json.getString("zone");
            this.gameCode = json.getString("gameCode");
            this.market = json.getString("market");
            this.isLogging = json.getBoolean("log");
            this.signType = json.getString("sign");
            // Seconds become milliseconds: 30 is stored as 30000, and a missing key gives 15 *
            // 1000 = 15000.
            this.httpTimeOutSec = json.optInt("httpTimeOutSec", 15) * 1000;
            this.maxGameLogDataCount = json.optInt("maxGameLogDataCount", 50);
            this.sendGameLogDataIntervalMin = json.optInt("sendGameLogDataIntervalMin", 1);
            this.isUseHeartBeat = json.optBoolean("useHeartBeat", true);
            return 0;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "configuration is wrong json format.");
            return 86017;
        }
    }

    private int initWithXml(Context context) {
        boolean isZalvovanConfigXml = true;
        // getIdentifier returns 0 when no resource has that name; the primary name is tried first
        // and the older one only as a fallback, which also switches the validation rule in
        // checkConfiguration.
        int xmlResId = context.getResources().getIdentifier("netmarbleconfiguration", "xml", context.getPackageName());
        if (xmlResId == 0) {
            xmlResId = context.getResources().getIdentifier("configuration", "xml", context.getPackageName());
            isZalvovanConfigXml = false;
        }
        return initWithXml(context, xmlResId, isZalvovanConfigXml);
    }

    private int initWithXml(Context context, int resId, boolean isZalvovanConfigXml) {
        // resId is 0 when neither resource name exists.
        if (resId == 0) {
            Log.e(TAG, "configuration.xml file not found.");
            return 86017;
        }
        Resources res = context.getResources();
        XmlResourceParser xrp = res.getXml(resId);
        try {
            if (loadXml(xrp, isZalvovanConfigXml)) {
                return 0;
            }
            Log.e(TAG, "configuration.xml is wrong xml format.");
            return 86017;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "configuration.xml is wrong xml format.");
            return 86017;
        } finally {
            // Runs in finally so the parser is released on success, on a failed check and on an
            // exception.
            xrp.close();
        }
    }

    /**
     * Walks pull-parser events: 2 is START_TAG, recording the tag name and whether a service
     * element is open; 4 is TEXT, storing the text into the field matching currentTag; 3 is
     * END_TAG, closing a service entry; 1 is END_DOCUMENT and ends the loop. Tag names match
     * case-insensitively. Returns false for a null parser, otherwise the checkConfiguration
     * verdict.
     */
    private boolean loadXml(XmlPullParser xpp, boolean isZalvovanConfigXml) throws IOException, XmlPullParserException {
        this.service.clear();
        if (xpp == null) {
            return false;
        }
        boolean isService = false;
        int eventType = xpp.getEventType();
        String currentTag = null;
        String serviceName = null;
        String version = null;
        while (eventType != 1) {
            String string;
            if (eventType == 2) {
                string = xpp.getName();
                currentTag = string;
                if (string.equalsIgnoreCase("service")) {
                    isService = true;
                }
            } else if (eventType == 4) {
                // name and version count as service fields only inside a service element;
                // elsewhere they match none of the settings below and their text is skipped.
                if (isService && currentTag.equalsIgnoreCase("name")) {
                    serviceName = xpp.getText();
                } else if (isService && currentTag.equalsIgnoreCase("version")) {
                    version = xpp.getText();
                } else if (currentTag.equalsIgnoreCase("locale")) {
                    this.locale = xpp.getText();
                } else if (currentTag.equalsIgnoreCase("gameCode")) {
                    this.gameCode = xpp.getText();
                } else if (currentTag.equalsIgnoreCase("zone")) {
                    this.zone = xpp.getText();
                } else if (currentTag.equalsIgnoreCase("market")) {
                    this.market = xpp.getText();
                } else if (currentTag.equalsIgnoreCase("log")) {
                    this.isLogging = Boolean.parseBoolean(xpp.getText());
                } else if (currentTag.equalsIgnoreCase("sign")) {
                    this.signType = xpp.getText();
                } else if (currentTag.equalsIgnoreCase("httpTimeOutSec")) {
                    // Integer tags throw NumberFormatException on non-numeric text, which both
                    // callers catch; the timeout is scaled to milliseconds as in initWithJson.
                    this.httpTimeOutSec = Integer.parseInt(xpp.getText()) * 1000;
                } else if (currentTag.equalsIgnoreCase("maxGameLogDataCount")) {
                    this.maxGameLogDataCount = Integer.parseInt(xpp.getText());
                } else if (currentTag.equalsIgnoreCase("sendGameLogDataIntervalMin")) {
                    this.sendGameLogDataIntervalMin = Integer.parseInt(xpp.getText());
                } else if (currentTag.equalsIgnoreCase("useHeartBeat")) {
                    this.isUseHeartBeat = Boolean.parseBoolean(xpp.getText());
                }
            } else if (eventType == 3) {
                string = xpp.getName();
                currentTag = string;
                if (string.equalsIgnoreCase("service")) {
                    // An entry is added only when both parts were seen, e.g.
                    // <service><name>a</name><version>1.0</version></service> adds a to 1.0; the
                    // pair is then reset so a half-filled service cannot carry into the next one.
                    if (!(serviceName == null || version == null)) {
                        this.service.put(serviceName, version);
                    }
                    serviceName = null;
                    version = null;
                    isService = false;
                }
            }
            eventType = xpp.next();
        }
        return checkConfiguration(isZalvovanConfigXml);
    }

    String getAppVersion() {
        return this.appVersion;
    }

    /**
     * Stores the installed package's versionName, or null when the package lookup throws
     * NameNotFoundException.
     */
    public void getAppVersion(Context activity) {
        String packageName = null;
        try {
            packageName = activity.getApplicationContext().getPackageManager().getPackageInfo(activity.getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        this.appVersion = packageName;
    }

    String getGameCode() {
        return this.gameCode;
    }

    int getHttpTimeOutSec() {
        return this.httpTimeOutSec;
    }

    boolean getIsLogging() {
        return this.isLogging;
    }

    String getLocale() {
        return this.locale;
    }

    String getMarket() {
        return this.market;
    }

    int getMaxGameLogDataCount() {
        return this.maxGameLogDataCount;
    }

    int getSendGameLogDataIntervalMin() {
        return this.sendGameLogDataIntervalMin;
    }

    /**
     * Returns the live map, so changes made by callers alter this configuration.
     */
    Map<String, String> getService() {
        return this.service;
    }

    String getSignType() {
        return this.signType;
    }

    String getZone() {
        return this.zone;
    }

    /**
     * Order matters: the storage file is applied after the resource so its values override, yet
     * only the resource result decides the return value and isInit. A failed call leaves isInit
     * false, so a later call runs the whole load again.
     */
    int initialize(Context context) {
        if (this.isInit) {
            return 0;
        }
        int ret = initWithXml(context);
        initWithFile(context);
        if (ret == 0) {
            this.isInit = true;
        }
        getAppVersion(context);
        return ret;
    }

    /**
     * Same sequence as the resource overload but with the JSON object as primary source; the file
     * override can still replace its values.
     */
    int initialize(Context context, JSONObject json) {
        if (this.isInit) {
            return 0;
        }
        int ret = initWithJson(json);
        initWithFile(context);
        if (ret == 0) {
            this.isInit = true;
        }
        getAppVersion(context);
        return ret;
    }

    boolean isUseHeartBeat() {
        return this.isUseHeartBeat;
    }

    /**
     * Takes the stored unit, milliseconds, without conversion, unlike the config keys, which are
     * in seconds.
     */
    void setHttpTimeOutSec(int httpTimeOutSec) {
        this.httpTimeOutSec = httpTimeOutSec;
    }

    void setIsUseHeartBeat(boolean isUseHeartBeat) {
        this.isUseHeartBeat = isUseHeartBeat;
    }

    void setMaxGameLogDataCount(int maxGameLogDataCount) {
        this.maxGameLogDataCount = maxGameLogDataCount;
    }

    /**
     * Writes under a fixed key in the service map; because every load clears that map, a value set
     * before a successful initialize is wiped by the load.
     */
    public void setSDKVersionInfo(String version) {
        this.service.put("netmarbles", version);
    }

    void setSendGameLogDataIntervalMin(int sendGameLogDataIntervalMin) {
        this.sendGameLogDataIntervalMin = sendGameLogDataIntervalMin;
    }

    @Override
    public String toString() {
        // Leaves out the services, the timeout and the game-log limits.
        return "Configuration{gameCode=" + this.gameCode + ", signType=" + this.signType + ", zone=" + this.zone + ", locale=" + this.locale + ", market=" + this.market + ", isLogging=" + (this.isLogging ? "true" : "false") + "}";
    }
}

package net.zalvovan.m;

import android.content.Context;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.zalvovan.m.common.CookieHelper;
import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.platform.api.Log;
import net.zalvovan.m.platform.api.Result;

import org.json.JSONObject;

/**
 * This class provides configuration data and service controlling methods.
 */
public final class Session {
    static final String TAG = "Zalvovan.Session";

    /**
     * Each thread caches the shared singleton here, so later calls skip the lock; every thread
     * gets the same theInstance.
     */
    static final ThreadLocal<Session> perThreadInstance = new ThreadLocal<Session>();
    static Session theInstance;
    static final Object lock = new Object();

    /**
     * @interface StatusCallback
     * Class to define method that is to inform changing of session status.
     */
    public interface StatusCallback {
        /**
         * onChanged method is used to know when initialize finished.
         * @param result Result code of the initialization.
         * @param session The current session status.
         */
        void onChanged(int result, int session);
    }

    /**
     * initialize method loads the configuration and requests the constants of the configured services.
     * @param context This is used to access the apk package and components.
     * If it is null, the callback is informed with an error code.
     * @param statusCallback This is a callback method for checking initialize status.
     * It has an errorCode and the session status.
     */
    public static void initialize(Context context, Session.StatusCallback statusCallback) {
        // Once constants are loaded (status above CONFIGURATION), success is reported with the
        // current status and nothing is requested again.
        if (Session.CONFIGURATION < Session.getSessionStatus()) {
            statusCallback.onChanged(0, Session.getSessionStatus());
            return;
        }
        // A null context is reported through the callback rather than thrown. statusCallback
        // itself must not be null.
        if(context == null) {
            statusCallback.onChanged(86018, Session.getSessionStatus());
            Log.e(Session.TAG, "Context is null");
            return;
        }

        // The configuration is read only from NONE. A call made while in CONFIGURATION, e.g. after
        // an earlier constants failure, goes straight to requesting constants again.
        if(Session.getSessionStatus() == Session.NONE) {
            getInstance().applicationContext = context.getApplicationContext();
            CookieHelper.start(context);

            int result = getInstance().configuration.initialize(context);
            if(result != 0) {
                statusCallback.onChanged(result, Session.getSessionStatus());
                return;

            } else {
                getInstance().status = Session.CONFIGURATION;
                Log.i(Session.TAG, getInstance().configuration.toString());
            }
        }

        // The callback may run synchronously, when every service is already in memory, or later,
        // on an HTTP reply thread.
        getInstance().constantsManager.requestConstants(context, getInstance().configuration, new ConstantsManager.ConstantsCallback() {
            @Override
            public void onReceive(Result result) {
                if (result.isSuccess()) {
                    // The status must reach CONSTANTS first, because getConstants() returns null
                    // below CONSTANTS and setConfiguration() reads from it.
                    Session.setSessionStatus(Session.CONSTANTS);
                    Session.setConfiguration();
                }
                Log.i(Session.TAG, "Session status=" + Session.getSessionStatus());

                if (!result.isSuccess())
                    Log.e(Session.TAG, "GMC2 Request failed. Result:" + result);

                // Called on both success and failure; after a failure the status stays at
                // CONFIGURATION, so initialize can be called again.
                statusCallback.onChanged(result.getResponse(), Session.getSessionStatus());
            }
        });
    }

    /**
     * clear method resets the session to its uninitialized state.
     */
    public static void clear() {
        // The new manager drops the in-memory constants and resets its first-request flag.
        // Constants cached in shared preferences and the thread pool are kept.
        getInstance().configuration = new Configuration();
        getInstance().constantsManager = new ConstantsManager();
        getInstance().status = Session.NONE;
        getInstance().cipherOption = null;
        CookieHelper.stop();
    }

    /**
     * The instance is created once under lock; the per-thread slot is filled afterwards, so later
     * calls on this thread need no locking.
     */
    static Session getInstance() {
        Session session = perThreadInstance.get();
        if(session == null){
            synchronized (lock) {
                session = theInstance;
                if (session == null) {
                    session = new Session();
                    theInstance = session;
                }
            }
            perThreadInstance.set(session);
        }
        return session;
    }

    private Session() {
        queue = new ArrayBlockingQueue<Runnable>(128);
        // 2 core threads and at most 32; idle extra threads end after 20 s. With a bounded queue
        // of 128, threads beyond the core start only once the queue is full.
        threadPool = new ThreadPoolExecutor(2, 32, 20, TimeUnit.SECONDS, queue);
        configuration = new Configuration();
        constantsManager= new ConstantsManager();
        status = Session.NONE;
    }

    int status = NONE;

    public static final int ShutDown        = -1;
    public static final int NONE            = 0;            /**< Session for not initialized status */
    public static final int CONFIGURATION   = 1;            /**< Session for initialized status */
    public static final int CONSTANTS       = 2;            /**< Session for configuration data used status */
    public static final int SIGN            = 3;

    private ThreadPoolExecutor threadPool = null;
    private ArrayBlockingQueue<Runnable> queue = null;
    private Configuration configuration = null;
    private ConstantsManager constantsManager = null;
    private CipherOption cipherOption = null;


    private Context applicationContext = null;


    /**
     * This method returns the application context stored during initialization.
     * @return  The application context of using object.
     */
    public static Context getApplicationContext() {
        return getInstance().applicationContext;
    }

    public static int getSessionStatus() {
        return getInstance().status;
    }

    public static void setSessionStatus(int status) {
        Session session = getInstance();
        session.status = status;
    }

    /**
     * getThreadPool method gets ThreadPool instance for controlling asynchronous work.
     * @return This job creates or gets the ThreadPool instance.
     */
    public static ThreadPoolExecutor getThreadPool() {
        ThreadPoolExecutor threadPool = getInstance().threadPool;
        // A shut-down pool is replaced by a new one on the same queue, so callers always get a
        // usable executor.
        if (threadPool.isShutdown()) {
            getInstance().threadPool = null;
            getInstance().threadPool = new ThreadPoolExecutor(2, 32, 20, TimeUnit.SECONDS, getInstance().queue);
            threadPool = getInstance().threadPool;
        }
        return threadPool;
    }

    /**
     * getMarket method gets the market name from using device.
     * @return The market name.
     */
    public static String getMarket() {
        String value = null;
        if (getInstance().status > Session.NONE)
            value = getInstance().configuration.getMarket();
        return value;
    }
    /**
     * getLocale method gets the locale name form using device.
     * @return The locale name.
     */
    public static String getLocale() {
        String value = null;
        if (getInstance().status > Session.NONE)
            value = getInstance().configuration.getLocale();
        return value;
    }

    /**
     * getZone method gets the zone name form using device.
     * @return The zone name.
     */
    public static String getZone() {
        String value = null;
        if (getInstance().status > Session.NONE)
            value = getInstance().configuration.getZone();
        return value;
    }

    /**
     * getGameCode method gets the gameCode.
     * @return The gameCode.
     */
    public static String getGameCode() {
        String value = null;
        if (getInstance().status > Session.NONE)
            value = getInstance().configuration.getGameCode();
        return value;
    }

    /**
     * getAppVersion method gets the application version.
     * @return The application version.
     */
    public static String getAppVersion() {
        String value = null;
        if (getInstance().status > Session.NONE)
            value = getInstance().configuration.getAppVersion();
        return value;
    }

    /**
     * getServiceVersion method gets the version of a service in Constants format.
     * @param serviceName The name of the service.
     * @return The version of the service.
     */
    public static String getServiceVersion(String serviceName) {
        String value = null;
        if (getInstance().status > Session.NONE)
            value = getInstance().configuration.getService().get(serviceName);
        return value;
    }

    /**
     * getConstants method returns the Constants key, and value in Map<String, String> format.
     * @return Return Constants Collection
     */
    public static Map<String, String> getConstants() {
        // Returns only the "netmarbles" service's map; null before CONSTANTS or when that service
        // has no map.
        if (getInstance().status < Session.CONSTANTS) return null;
        Map<String,String> map = getInstance().constantsManager.getConstants("netmarbles");
        return map;
    }

    /**
     * getConstants method returns the value of using key in global, such as all services.
     * @param key The key of using Constants.
     * @return The Constants value by the key.
     */
    public static String getConstants(String key) {
        String result = null;
        if (getInstance().status < Session.CONSTANTS) return result;

        // Searches services in HashMap order. When two services share a key, which value is
        // returned is not fixed.
        Set<String> serviceNames = getInstance().constantsManager.getServiceNames();
        for (String serviceName : serviceNames) {
            result = getInstance().constantsManager.getConstants(serviceName).get(key);
            if (result != null) {
                return result;
            }
        }

        return result;
    }

    /**
     * getConstants method returns the value of using serviceName, and key.
     * @param serviceName The name of the service.
     * @param key The key of using Constants.
     * @return The Constants value by the key.
     */
    public static String getConstants(String serviceName, String key) {
        String result = null;
        if (getInstance().status < Session.CONSTANTS) return result;

        Map<String, String> serviceMap = getInstance().constantsManager.getConstants(serviceName);
        // Falls back to the "netmarbles" map when the named service is absent or empty.
        if (serviceMap == null || serviceMap.size() == 0) {
            serviceMap = getInstance().constantsManager.getConstants("netmarbles");
        }

        if(serviceMap != null)
            result = serviceMap.get(key);
        return result;
    }

    /**
     * getSignType method returns the last type of using login.
     * @return Sign type.
     */
    public static String getSignType() {
        String value = null;
        if (getInstance().status > Session.NONE)
            value = getInstance().configuration.getSignType();
        return value;
    }

    /**
     * isLogging method returns the boolean of flag value whether log output is enabled.
     * @return Boolean of flag value whether log output is enabled.
     */
    public static boolean isLogging() {
        boolean value = false;
        if (getInstance().status > Session.NONE)
            value = getInstance().configuration.getIsLogging();
        return value;
    }



    /**
     * This method is to get constant value about Security.
     * @return This returns Cipher instance that you can encryption/decryption data as you want.
     */
    public static CipherOption getCipherOption() {
        CipherOption result = null;
        if (getInstance().status < Session.CONSTANTS) return result;
        // Built once from the security service's "key" and "iv" and cached until clear(). Returns
        // null while either value is missing or empty.
        if (getInstance().cipherOption != null) {
            result = getInstance().cipherOption;
        } else {
            Map<String, String> map = getInstance().constantsManager.getConstants(ConstantsManager.SECURITY_SERVICE_NAME);
            if (map == null) return result;
            String key = map.get("key");
            String iv = map.get("iv");
            if (iv == null || iv.length() == 0) return result;
            if (key == null || key.length() == 0) return result;
            getInstance().cipherOption = new CipherOption("AES/CBC/PKCS7Padding", key, iv);
            result = getInstance().cipherOption;
        }
        return result;
    }

    /**
     * This method is to get the timeOut value of HTTP.
     * @return This returns the timeOut value of HTTP.
     */
    public static int getHttpTimeout() {
        // Before configuration the timeout defaults to 15 seconds, in milliseconds like the
        // configured value.
        return (getInstance().status <= Session.NONE) ? Configuration.DEFAULT_HTTP_TIMEOUT * 1000 : getInstance().configuration.getHttpTimeOutSec();
    }

    /**
     * This method is to get the stored country code.
     * @return This returns the stored country code.
     */
    public static String getCountryCode() {
        return (getInstance().status < Session.CONSTANTS) ? null : getInstance().constantsManager.getCountryCode(getApplicationContext());
    }

    /**
     * This method is to set the timeOut value of HTTP
     * @param httpTimeoutSec is the http timeout value.
     */
    public static void setHttpTimeoutSec(int httpTimeoutSec) {
        // The configuration keeps milliseconds, as read from the XML.
        getInstance().configuration.setHttpTimeOutSec(httpTimeoutSec * 1000);
    }

    /**
     * This method is to get max game log data count before sending to server
     * @return  Maxcount of game log data
     */
    public static int getMaxGameLogDataCount() {
        // Before configuration the limit defaults to 50 entries.
        return (getInstance().status <= Session.NONE) ? 50 : getInstance().configuration.getMaxGameLogDataCount();
    }

    /**
     * This method is to set max game log data count before sending to server
     * @param count max count of game log data
     */
    public static void setMaxGameLogDataCount(int count) {
        getInstance().configuration.setMaxGameLogDataCount(count);
    }

    /**
     * This method is to get interval of sending game log data to server
     * @return  Interval of game log data (time : minute)
     */
    public static int getSendGameLogDataIntervalMin() {
        // Before configuration the interval defaults to 1 minute.
        return (getInstance().status <= Session.NONE) ? 1 : getInstance().configuration.getSendGameLogDataIntervalMin();
    }

    /**
     * This method is to set interval of sending game log data to server
     * @param interval interval of game log data (time : minute)
     */
    public static void setSendGameLogDataIntervalMin(int interval) {
        getInstance().configuration.setSendGameLogDataIntervalMin(interval);
    }

    static final String KEY_HTTP_TIME_OUT_SEC       = "httpTimeOutSec";
    static final String KEY_MAX_GAME_LOG_DATA_COUNT = "maxGameLogDataCount";
    static final String KEY_SEND_GAME_LOG_DATA_INTERVAL_MIN = "sendGameLogDataIntervalMin";

    /**
     * Applies overrides from the "netmarbles" map to the configuration. It needs status CONSTANTS,
     * since getConstants() returns null otherwise. Values that are not integers leave the current
     * setting unchanged.
     */
    static void setConfiguration() {
        Map<String, String> map = getConstants();
        Log.d(Session.TAG, KEY_HTTP_TIME_OUT_SEC+": " + map.get(KEY_HTTP_TIME_OUT_SEC));
        Log.d(Session.TAG, KEY_MAX_GAME_LOG_DATA_COUNT+": " + map.get(KEY_MAX_GAME_LOG_DATA_COUNT));
        Log.d(Session.TAG,  KEY_SEND_GAME_LOG_DATA_INTERVAL_MIN+": " + map.get( KEY_SEND_GAME_LOG_DATA_INTERVAL_MIN));

        if (map.containsKey(KEY_HTTP_TIME_OUT_SEC)) {
            String value = map.get(KEY_HTTP_TIME_OUT_SEC);
            if (value != null) {
                try {
                    Session.setHttpTimeoutSec(Integer.valueOf(value));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        if (map.containsKey(KEY_MAX_GAME_LOG_DATA_COUNT)) {
            String value = map.get(KEY_MAX_GAME_LOG_DATA_COUNT);
            if (value != null) {
                try {
                    Session.setMaxGameLogDataCount(Integer.valueOf(value));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        if (map.containsKey(KEY_SEND_GAME_LOG_DATA_INTERVAL_MIN)) {
            String value = map.get(KEY_SEND_GAME_LOG_DATA_INTERVAL_MIN);
            if (value != null) {
                try {
                    Session.setSendGameLogDataIntervalMin(Integer.valueOf(value));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * This method is to configuration the default values about the devices and applications that be used to initialize.
     * @param context is the application's context.
     * @param configuration is JSONObject that has key-value information.
     * @return  The result code of the configuration.
     */
    public static int setConfiguration(Context context, JSONObject configuration) {
        return getInstance().configuration.initialize(context, configuration);
    }

    public static void setSDKVersionInfo(String version) {
        getInstance().configuration.setSDKVersionInfo(version);
    }

    public static boolean isUseHeartBeat() {
        return getInstance().configuration.isUseHeartBeat();
    }
    public static void setUseHeartBeat(boolean b) {
        getInstance().configuration.setIsUseHeartBeat(b);
    }

}

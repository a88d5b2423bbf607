/*
 * Stand-in for the nmss anti-tamper library (nmss.app.NmssSa), which no registry serves:
 * the members the game calls. It can vouch for no installation, so every integrity check
 * reports a failure to the registered callback; it sends no logs anywhere.
 */
package nmss.app;

import android.app.Activity;
import android.util.Log;

public class NmssSa {

    public interface DetectCallBack {
        void onDetectNotify(int code, String message);
    }

    /** Code reported when the integrity of the package cannot be verified. */
    public static final int APK_INTEGRITY_UNVERIFIED = 1;

    private static NmssSa instance;

    private DetectCallBack callBack;

    public static synchronized NmssSa getInstObj() {
        if (instance == null) {
            instance = new NmssSa();
        }
        return instance;
    }

    public void init(Activity activity, DetectCallBack callBack) {
        this.callBack = callBack;
    }

    public void detectApkIntgError(boolean checkSignature, boolean checkFiles) {
        if (callBack != null) {
            callBack.onDetectNotify(APK_INTEGRITY_UNVERIFIED, "package integrity cannot be verified");
        }
    }

    public void sendLogApkIntgError() {
        Log.w("NMSS", "apk integrity error (not sent: no nmss server)");
    }
}

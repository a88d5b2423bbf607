/*
 * Permission-check callback that gates an execute request. It holds the activity, function code,
 * parameters, extra info and listener captured by Manager. On a successful Result it posts a
 * Manager$36$1 runnable to the activity's UI thread with those values. On a failed check it never
 * runs the request, and instead reports the Result's response and message to the ExecuteListener
 * as a JSON object.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;
import android.os.Bundle;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.ExecuteListener;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;

import org.json.JSONException;
import org.json.JSONObject;

class Manager$36 implements IsAccessPermissionListener {

    final Manager manager;

    private final Activity activity;
    private final ExecuteListener listener;
    private final String functionCode;
    private final Bundle parameters;
    private final Object extraInfo;


    Manager$36(Manager manager, Activity activity, ExecuteListener listener, String functionCode, Bundle parameters, Object extraInfo) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
        this.functionCode = functionCode;
        this.parameters = parameters;
        this.extraInfo = extraInfo;
    }

    @Override
    public void onCompleted(Result result) {
        if (result.isSuccess()) {
            activity.runOnUiThread(new Manager$36$1(this, this.activity, this.functionCode, this.parameters, this.extraInfo, this.listener));
        } else {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("response", result.getResponse());
                jsonObj.put("message", result.getMessage());
                this.listener.onCompleted(jsonObj);
            } catch (JSONException e) {
                e.printStackTrace();
                // If building the JSON fails, the listener still gets exactly one callback, with
                // null.
                this.listener.onCompleted(null);
            }
        }
    }
}

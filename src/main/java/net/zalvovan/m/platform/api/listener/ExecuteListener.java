package net.zalvovan.m.platform.api.listener;

import org.json.JSONObject;

public interface ExecuteListener {
    public void onCompleted(JSONObject json);
}

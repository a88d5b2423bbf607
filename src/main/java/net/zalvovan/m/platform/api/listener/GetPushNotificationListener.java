package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

public interface GetPushNotificationListener {
    public void onGetPushNotification(Result result, boolean enable);
}

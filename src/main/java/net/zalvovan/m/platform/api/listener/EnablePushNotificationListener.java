package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

public interface EnablePushNotificationListener {
    public void onEnablePushNotification(Result result);
}

package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.talk.ActivationList;

public interface OnGetPushActivateCallback {
    void onReceive(int result, ActivationList activationList);
}

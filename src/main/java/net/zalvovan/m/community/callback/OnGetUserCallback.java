package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.profile.User;

public interface OnGetUserCallback {
    void onReceive(int result, User user);
}

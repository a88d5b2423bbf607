package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.profile.Profile;

public interface OnGetProfileCallback {
    void onReceive(int result, Profile profile);
}

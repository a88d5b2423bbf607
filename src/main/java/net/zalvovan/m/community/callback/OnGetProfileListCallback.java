package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.profile.ProfileList;

public interface OnGetProfileListCallback {
    void onReceive(int result, ProfileList profileList);
}

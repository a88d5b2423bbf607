package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.talk.FixedGroupList;

public interface OnGetFixedGroupListCallback {
    void onReceive(int result, FixedGroupList fixedGroupList);
}

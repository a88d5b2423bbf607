package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.talk.GroupList;

public interface OnGetGroupListCallback {
    void onReceive(int result, GroupList groupList);
}

package net.zalvovan.m.community.callback;

public interface OnGetBuddyNumCallback {
    void onReceive(int result, int buddyNum);
}

/*
 * Gives OnNotificationEventCallback just a result code: 0 for status 200, 9985 for status 500, and
 * the status itself otherwise. The reply body plays no part.
 */
package net.zalvovan.m.community.impl;

import net.zalvovan.m.community.callback.OnNotificationEventCallback;
import net.zalvovan.m.community.impl.network.DukeCallback;

class CommunityImplNotificationEvent3 implements DukeCallback {

    final CommunityImpl community;
    private final OnNotificationEventCallback callback;

    CommunityImplNotificationEvent3(CommunityImpl community, OnNotificationEventCallback callback){
        this.community = community;
        this.callback = callback;
    }

    @Override
    public void onReceive(int status_code, String message) {
        if ( 200 == status_code ) {
            callback.onReceive(0);
        } else if ( 500 == status_code ) {
            callback.onReceive(9985);
        } else {
            callback.onReceive(status_code);
        }
    }
}

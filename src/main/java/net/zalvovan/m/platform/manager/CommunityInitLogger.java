/*
 * Community initialisation callback that prints the numeric result to standard output only when it
 * is nonzero.
 */
package net.zalvovan.m.platform.manager;

import net.zalvovan.m.community.callback.OnInitializeCallback;

class CommunityInitLogger implements OnInitializeCallback {
    CommunityInitLogger() {
    }

    @Override
    public void onReceive(int result) {
        if (result != 0) {
            System.out.println("community init failure : " + result);
        }
    }
}

/*
 * The host name is fixed once, when the class is initialized, from SessionConfig.initialized.
 */
package com.cynetix.lguiab.manager.net.cert;

import com.cynetix.lguiab.data.SessionConfig;

public final class HostConfig {


    /**
     * | Host 명
     */
    public static final String HOST = SessionConfig.initialized ? "gw.example" : "gw-dev.example";
}

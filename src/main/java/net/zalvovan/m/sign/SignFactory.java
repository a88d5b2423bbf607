package net.zalvovan.m.sign;

import net.zalvovan.m.sign.controller.SignController;
import net.zalvovan.m.sign.impl.SignControllerImpl;

/**
 * Creates the Sign for a sign type and the controller SignActivity hosts.
 */
public class SignFactory {

    /**
     * "facebook" gives the Facebook sign; every other type ("netmarbles", "netmarblepc", ...) the
     * Zalvovan account sign.
     */
    public static Sign createSign(String signType) {
        if (Sign.FACEBOOK.equals(signType)) {
            return new net.zalvovan.m.sign.facebook.impl.SignImpl();
        }
        return new net.zalvovan.m.sign.impl.SignImpl();
    }

    /**
     * Every channel, and a launch intent with no channel name, uses the web sign controller.
     */
    public static SignController createSignController(String channelName) {
        return new SignControllerImpl();
    }
}

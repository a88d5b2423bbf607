package net.zalvovan.m.billing.raven.helper;

/**
 * raven's name for the payment page listener, which pluto's WvHelperListener holds with its
 * WvHelperResponse codes.
 */
public interface WvHelperListener extends net.zalvovan.m.billing.pluto.helper.WvHelperListener {
}

package net.zalvovan.m.billing.raven.helper;

/**
 * raven's name for pluto's SMS listener.
 */
public interface SmsReceiverListener extends net.zalvovan.m.billing.pluto.helper.SmsReceiverListener {
}

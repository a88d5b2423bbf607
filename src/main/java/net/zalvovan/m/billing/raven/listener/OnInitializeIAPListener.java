package net.zalvovan.m.billing.raven.listener;

/**
 * The initialize listener that NativeIAP hands to IAP.initialize.
 */
public interface OnInitializeIAPListener extends OnInitializeListener {
}

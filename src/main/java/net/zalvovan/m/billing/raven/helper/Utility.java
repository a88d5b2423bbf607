package net.zalvovan.m.billing.raven.helper;

/**
 * raven's name for the billing helper utilities, which pluto's Utility holds.
 */
public class Utility extends net.zalvovan.m.billing.pluto.helper.Utility {
}

package net.zalvovan.m.billing.neptune.refer;

/**
 * neptune's name for pluto's API result.
 */
public interface NMResult extends net.zalvovan.m.billing.pluto.refer.NMResult {
}

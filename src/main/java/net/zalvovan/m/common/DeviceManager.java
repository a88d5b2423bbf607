package net.zalvovan.m.common;

/**
 * The device key (SHA-256 of the Wi-Fi MAC address with a fixed suffix) and the MAC lookup the
 * platform modules use. The same helper already stands in billing's pluto package; this name
 * joins it, so both keep one implementation.
 */
public class DeviceManager extends net.zalvovan.m.billing.pluto.helper.DeviceManager {
}

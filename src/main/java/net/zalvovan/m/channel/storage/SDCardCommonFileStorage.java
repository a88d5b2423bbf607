package net.zalvovan.m.channel.storage;

/**
 * The platform's shared store on the external storage; the channel reads the channel code the
 * sign module keeps there.
 */
public class SDCardCommonFileStorage extends net.zalvovan.m.sign.storage.SDCardCommonFileStorage {
}

package net.zalvovan.m.channel;

/**
 * Creates the Channel for a sign type: "facebook" and "kakao" have one, any other type gets null.
 */
public class ChannelFactory {
    public static Channel createChannel(String signType) {
        if (Channel.FACEBOOK.equals(signType))
            return new net.zalvovan.m.channel.facebook.impl.ChannelImpl();
        if (Channel.KAKAO.equals(signType))
            return new net.zalvovan.m.channel.kakao.impl.ChannelImpl();
        return null;
    }
}

package net.zalvovan.m.channel.model;

public class ChannelUser {
    public String channelUserKey;
    public String cn;
    public String nickname;
    public String profileImageUrl;
    public String mobileNumber;
}

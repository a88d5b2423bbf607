package net.zalvovan.m.channel.model;

public class ChannelBuddy {
    public String channelUserKey;
    public String cn;
    public String nickname;
    public String profileImageUrl;
    public String mobileNumber;
}

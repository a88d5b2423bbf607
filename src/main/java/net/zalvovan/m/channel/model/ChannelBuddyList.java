package net.zalvovan.m.channel.model;

import java.util.ArrayList;
import java.util.List;

public class ChannelBuddyList {
    public List<ChannelBuddy> playedList = new ArrayList<ChannelBuddy>();
    public List<ChannelBuddy> unplayedList = new ArrayList<ChannelBuddy>();
}

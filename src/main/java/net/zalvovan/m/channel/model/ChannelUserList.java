package net.zalvovan.m.channel.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelUserList {
    public List<ChannelUser> infos = new ArrayList<ChannelUser>();

    /**
     * Appends the (channelUserKey, cn) pairs of a profile server reply {"users":[{"channelUserKey","cn"}]}.
     * A reply that is not such JSON adds nothing.
     */
    public void addJSON(String json) {
        try {
            JSONArray users = new JSONObject(json).optJSONArray("users");
            for (int i = 0; users != null && i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                ChannelUser info = new ChannelUser();
                info.channelUserKey = user.optString("channelUserKey");
                info.cn = user.optString("cn");
                infos.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Stand-in for the profile server's channel-user lookup (GET profile_url/v2-1/users with
 * channelCode and a comma-joined channelUserKey), part of StandInServer. It answers the
 * {"users":[{"channelUserKey","cn"}]} of the keys whose channel account signed in to the sign
 * server: a Facebook (channelCode 1) sign-in is kept by its access token, whose user the
 * server asks Facebook (the Facebook stand-in) for, as the real server does.
 */
package standin;

import com.facebook.StandInFacebook;

import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelEndpoints implements StandInServer.Endpoints {

    @Override
    public void register(final StandInServer server) {
        String profile = URI.create(PlatformEndpoints.url("netmarbles", "profile_url")).getPath();
        server.handle(profile + "/v2-1/users", request -> {
            String channelCode = request.query.get("channelCode");
            String keys = request.query.get("channelUserKey");
            if (channelCode == null || keys == null) {
                return new StandInServer.Reply(400, "text/plain", "channelCode and channelUserKey are required");
            }
            List<String> wanted = Arrays.asList(keys.split(","));
            JSONArray users = new JSONArray();
            @SuppressWarnings("unchecked")
            Map<String, SignEndpoints.User> accounts = (Map<String, SignEndpoints.User>) server.store.get("sign.users");
            String prefix = "channel" + channelCode + ":";
            for (Map.Entry<String, SignEndpoints.User> account : accounts.entrySet()) {
                String key = account.getKey();
                String channelUserKey = key.startsWith(prefix) && channelCode.equals("1")
                        ? StandInFacebook.userOfToken(key.substring(prefix.length())) : null;
                if (channelUserKey != null && wanted.contains(channelUserKey)) {
                    users.put(new JSONObject().put("channelUserKey", channelUserKey).put("cn", account.getValue().cn));
                }
            }
            return StandInServer.Reply.json(new JSONObject().put("users", users));
        });
    }
}

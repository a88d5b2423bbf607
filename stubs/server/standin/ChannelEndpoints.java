/*
 * Stand-in for the profile server's channel-user lookup (GET profile_url/v2-1/users with
 * channelCode and a comma-joined channelUserKey), part of StandInServer. It answers the
 * {"users":[{"channelUserKey","cn"}]} of the Facebook ids (channelCode 1) whose account signed in
 * to the sign stand-in.
 */
package standin;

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
            for (SignEndpoints.User account : accounts.values()) {
                if (channelCode.equals("1") && wanted.contains(account.facebookId)) {
                    users.put(new JSONObject().put("channelUserKey", account.facebookId).put("cn", account.cn));
                }
            }
            return StandInServer.Reply.json(new JSONObject().put("users", users));
        });
    }
}

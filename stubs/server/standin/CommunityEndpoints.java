/*
 * Stand-in for the community servers the community client calls: the profile server
 * (profile_url: access, users, profiles, play history), the buddy server (community_url: buddies,
 * blocks, push activation), the talk server (talk_url: groups, talks, notification events) and the
 * game information server (game_info_url: the game list). Bodies, encrypted queries and cns in
 * paths are AES/CBC hex as the client sends them, with the key and iv the GMC2 security service
 * hands out; replies are encrypted the same way, except those the client reads as plain JSON
 * (access, profile update, play history, game list, one group's new-talk count, talk events).
 * A cn in a reply is Base62 text, as the client decodes it, except in the buddies' played games
 * and the push activations, whose client classes keep the cn as it arrives. The caller is the account of the sign
 * stand-in whose public token its PublicToken cookie holds. Buddies, blocks, groups, talks, read
 * marks, profile fields, accesses and talk events are kept, so later calls answer from them.
 *
 * The key and iv are the platform stand-in's (PlatformEndpoints.encrypt/decrypt). The paths are
 * those of the "netmarbles" GMC2 URL constants (profile_url, community_url, talk_url,
 * game_info_url, set_profile_url and set_profile_complete_url); profile_url is shared with the
 * sign stand-in's /device calls and the channel stand-in's /v2-1/users.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.zalvovan.m.common.Base62;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityEndpoints implements StandInServer.Endpoints {

    /** Base paths of the four services on this server. */
    static final String PROFILE = "/netmarbles/profile";
    static final String COMMUNITY = "/netmarbles/community";
    static final String TALK = "/netmarbles/talk";
    static final String GAME_INFO = "/netmarbles/game_info";
    static final String SET_PROFILE = "/netmarbles/set_profile";

    /** Server error strings the client maps to its own codes (sent with status 510). */
    static final String BUDDY_ALREADY_EXIST = "BUDDY_0001";
    static final String BUDDY_SELF_ID = "BUDDY_0003";
    static final String BUDDY_BLOCK_ALREADY_EXIST = "BUDDY_0004";
    static final String TALK_NO_MEMBER = "TALK_0005";
    static final String PROFILE_NO_USER = "PROFILE_0001";

    private final Map<String, JSONObject> profiles = new LinkedHashMap<String, JSONObject>();
    private final Map<String, Map<String, Long>> buddies = new HashMap<String, Map<String, Long>>();
    private final Map<String, Map<String, Long>> blocks = new HashMap<String, Map<String, Long>>();
    private final Map<String, Set<String>> deleted = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> pushOff = new HashMap<String, Set<String>>();
    /** cn, then game code, then the last access time. */
    private final Map<String, Map<String, String>> accesses = new HashMap<String, Map<String, String>>();
    private final Map<Long, Group> groups = new LinkedHashMap<Long, Group>();
    private final List<Map<String, String>> events = new ArrayList<Map<String, String>>();
    private long lastSeq = 0;
    private Map<String, SignEndpoints.User> users;

    static class Group {
        long seq;
        String name;
        String fixed;
        String created;
        /** Member cn, then "N" while in the group or "Y" once it left. */
        final Map<String, String> members = new LinkedHashMap<String, String>();
        final List<JSONObject> talks = new ArrayList<JSONObject>();
        /** Member cn, then the last talkSeq it read. */
        final Map<String, Long> read = new HashMap<String, Long>();
    }

    private interface Route {
        StandInServer.Reply answer(StandInServer.Request request, String caller, Matcher path) throws Exception;
    }

    private final Map<Pattern, Route> routes = new LinkedHashMap<Pattern, Route>();

    @Override
    @SuppressWarnings("unchecked")
    public void register(StandInServer server) {
        users = (Map<String, SignEndpoints.User>) server.store.computeIfAbsent("sign.users", k -> new ConcurrentHashMap<String, SignEndpoints.User>());
        routeProfiles();
        routeBuddies();
        routeTalks();
        for (String prefix : new String[] {PROFILE + "/v2-", COMMUNITY, TALK, GAME_INFO, SET_PROFILE}) {
            server.handle(prefix, this::serve);
        }
    }

    private synchronized StandInServer.Reply serve(StandInServer.Request request) throws Exception {
        String path = request.method + " " + request.path;
        for (Map.Entry<Pattern, Route> route : routes.entrySet()) {
            Matcher matcher = route.getKey().matcher(path);
            if (matcher.matches()) {
                String caller = caller(request);
                if (caller == null && !path.contains(GAME_INFO)) {
                    return new StandInServer.Reply(401, "text/plain", "no PublicToken cookie");
                }
                return route.getValue().answer(request, caller, matcher);
            }
        }
        return new StandInServer.Reply(404, "text/plain", path);
    }

    private void route(String method, String path, Route route) {
        routes.put(Pattern.compile(method + " " + path), route);
    }

    // ---------------------------------------------------------------- profile_url

    private void routeProfiles() {
        route("PUT", PROFILE + "/v2-2/access/([^/]+)", (request, caller, path) -> {
            JSONObject profile = profile(caller);
            accesses.computeIfAbsent(caller, k -> new LinkedHashMap<String, String>()).put(path.group(1), now());
            JSONObject reply = new JSONObject().put("cn", Base62.toBase62String(utf8(caller)));
            if (profile.has("nickname")) {
                reply.put("nickname", profile.getString("nickname"));
            }
            return StandInServer.Reply.json(reply);
        });
        route("GET", PROFILE + "/v2-2/users/([^/]+)", (request, caller, path) -> {
            JSONObject profile = accounts().get(decrypt(path.group(1)));
            if (profile == null) {
                return error(PROFILE_NO_USER);
            }
            return encrypted(coded(profile, "cn", "userId", "mobileNumber"));
        });
        route("GET", PROFILE + "/v2-2/profiles", (request, caller, path) -> {
            JSONArray found = new JSONArray();
            for (Map.Entry<String, String> query : request.query.entrySet()) {
                String field = "mobileNumbers".equals(query.getKey()) ? "mobileNumber" : "facebookIds".equals(query.getKey()) ? "facebookId" : query.getKey();
                for (String value : decrypt(query.getValue()).split(",")) {
                    for (JSONObject profile : accounts().values()) {
                        if (value.equals(profile.optString(field, null))) {
                            found.put(coded(profile, profile.keySet().toArray(new String[0])));
                        }
                    }
                }
            }
            return encrypted(new JSONObject().put("profiles", found));
        });
        route("PUT", PROFILE + "/v2-2/profile", (request, caller, path) -> {
            JSONObject profile = profile(caller);
            for (Map.Entry<String, String> field : request.form().entrySet()) {
                profile.put(field.getKey(), decrypt(field.getValue()));
            }
            return StandInServer.Reply.json(new JSONObject().put("result", true));
        });
        route("GET", PROFILE + "/v2-1/access/last-login", (request, caller, path) -> {
            String gameCode = request.query.get("gameCode");
            JSONArray infos = new JSONArray();
            for (Map.Entry<String, String> access : played(Base62.fromBase62String(request.query.get("cn"))).entrySet()) {
                if (gameCode == null || gameCode.equals(access.getKey())) {
                    infos.put(new JSONObject().put("gameCode", access.getKey()).put("lastLoginDate", access.getValue()));
                }
            }
            return StandInServer.Reply.json(new JSONObject().put("gameAccessInfos", infos));
        });
        route("GET", PROFILE + "/v2-1/access/recent-play", (request, caller, path) -> {
            JSONObject recent = new JSONObject();
            for (Map.Entry<String, String> access : played(Base62.fromBase62String(request.query.get("cn"))).entrySet()) {
                if (access.getValue().compareTo(recent.optString("lastLoginDate")) >= 0) {
                    recent.put("gameCode", access.getKey()).put("lastLoginDate", access.getValue());
                }
            }
            return StandInServer.Reply.json(recent);
        });
        route("GET", GAME_INFO + "(/v2-1/extend)?", (request, caller, path) -> {
            Set<String> games = new LinkedHashSet<String>();
            for (Map<String, String> played : accesses.values()) {
                games.addAll(played.keySet());
            }
            JSONArray list = new JSONArray();
            for (String game : games) {
                list.put(new JSONObject().put("gameCode", game).put("gameName", game).put("priority", list.length() + 1)
                        .put("appStores", new JSONArray()));
            }
            return StandInServer.Reply.json(new JSONObject().put("games", list));
        });
    }

    // ---------------------------------------------------------------- community_url

    private void routeBuddies() {
        route("(GET|POST)", SET_PROFILE, (request, caller, path) -> {
            if ("GET".equals(path.group(1))) {
                return new StandInServer.Reply(200, "text/html; charset=utf-8", "<html><body><form method=\"post\">"
                        + "<input name=\"nickname\"/><input type=\"submit\" value=\"OK\"/></form></body></html>");
            }
            profile(caller).put("nickname", request.form().get("nickname"));
            return new StandInServer.Reply(302, "text/html", "").header("Location", SET_PROFILE + "_complete");
        });
        route("GET", SET_PROFILE + "_complete", (request, caller, path) ->
                new StandInServer.Reply(200, "text/html; charset=utf-8", "<html><body>OK</body></html>"));
        route("GET", COMMUNITY + "/v2-3/buddies", (request, caller, path) ->
                encrypted(new JSONObject().put("buddies", people(list(buddies, caller)))));
        route("GET", COMMUNITY + "/v2-3/buddies/count", (request, caller, path) ->
                encrypted(new JSONObject().put("buddyNum", list(buddies, caller).size())));
        route("POST", COMMUNITY + "/v2-3/buddies(/block)?", (request, caller, path) -> {
            boolean block = path.group(1) != null;
            Map<String, Long> list = list(block ? blocks : buddies, caller);
            JSONArray cns = new JSONObject(decrypt(request.body)).getJSONArray("cn");
            for (int i = 0; i < cns.length(); i++) {
                if (cns.getString(i).equals(caller)) {
                    return error(BUDDY_SELF_ID);
                }
                if (list.containsKey(cns.getString(i))) {
                    return error(block ? BUDDY_BLOCK_ALREADY_EXIST : BUDDY_ALREADY_EXIST);
                }
            }
            for (int i = 0; i < cns.length(); i++) {
                list.put(cns.getString(i), ++lastSeq);
                if (block) {
                    list(buddies, caller).remove(cns.getString(i));
                } else {
                    set(deleted, caller).remove(cns.getString(i));
                }
            }
            return encrypted(new JSONObject().put(block ? "blockSeq" : "buddySeq", lastSeq));
        });
        route("DELETE", COMMUNITY + "/v2-3/buddies/([^/]+)(/block)?", (request, caller, path) -> {
            String cn = decrypt(path.group(1));
            boolean removed = list(path.group(2) != null ? blocks : buddies, caller).remove(cn) != null;
            if (removed && path.group(2) == null) {
                set(deleted, caller).add(cn);
            }
            return encrypted(new JSONObject().put("result", removed));
        });
        route("GET", COMMUNITY + "/v2-3/buddies/block", (request, caller, path) ->
                encrypted(new JSONObject().put("buddies", people(list(blocks, caller)))));
        route("GET", COMMUNITY + "/v2-3/buddies/deletion", (request, caller, path) -> {
            Map<String, Long> gone = new LinkedHashMap<String, Long>();
            for (String cn : set(deleted, caller)) {
                gone.put(cn, 0L);
            }
            return encrypted(new JSONObject().put("buddies", people(gone)));
        });
        route("GET", COMMUNITY + "/v2-3/buddies/play-games", (request, caller, path) -> {
            String serviceCode = StandInServer.Request.parse(decrypt(rawQuery(request))).get("serviceCode");
            JSONArray list = new JSONArray();
            for (String cn : list(buddies, caller).keySet()) {
                JSONArray games = new JSONArray();
                for (String game : played(cn).keySet()) {
                    if (serviceCode == null || serviceCode.equals(game)) {
                        games.put(game);
                    }
                }
                // Asked for one service, only the buddies who play it are listed.
                if (serviceCode == null || games.length() > 0) {
                    list.put(new JSONObject().put("cn", cn).put("playGames", games));
                }
            }
            return encrypted(new JSONObject().put("buddies", list));
        });
        route("GET", COMMUNITY + "/v2-3/application/activate", (request, caller, path) -> {
            Map<String, String> query = StandInServer.Request.parse(decrypt(rawQuery(request)));
            JSONArray list = new JSONArray();
            for (String cn : query.get("cn").split(",")) {
                if (!set(pushOff, cn).contains(query.get("serviceCode"))) {
                    list.put(new JSONObject().put("cn", cn));
                }
            }
            return encrypted(new JSONObject().put("activations", list));
        });
        route("(POST|DELETE)", COMMUNITY + "/v2-3/application/activate/?", (request, caller, path) -> {
            if ("POST".equals(path.group(1))) {
                set(pushOff, caller).add(new JSONObject(decrypt(request.body)).getString("serviceCode"));
            } else {
                set(pushOff, caller).remove(StandInServer.Request.parse(decrypt(rawQuery(request))).get("serviceCode"));
            }
            return encrypted(new JSONObject().put("result", true));
        });
    }

    // ---------------------------------------------------------------- talk_url

    private void routeTalks() {
        route("POST", TALK + "/v2-3/groups", (request, caller, path) -> {
            JSONObject body = new JSONObject(decrypt(request.body));
            Group group = new Group();
            group.seq = ++lastSeq;
            group.name = body.optString("groupName", "");
            group.fixed = body.optString("fixedGroupFlag", "N");
            group.created = now();
            group.members.put(caller, "N");
            JSONArray cns = body.optJSONArray("buddiesCn");
            for (int i = 0; cns != null && i < cns.length(); i++) {
                group.members.put(cns.getString(i), "N");
            }
            groups.put(group.seq, group);
            return encrypted(new JSONObject().put("groupSeq", group.seq).put("description", group.name));
        });
        route("GET", TALK + "/v2-3/groups(/fixed)?", (request, caller, path) -> {
            JSONArray list = new JSONArray();
            for (Group group : groups.values()) {
                if (!"N".equals(group.members.get(caller)) || (path.group(1) != null && !"Y".equals(group.fixed))) {
                    continue;
                }
                JSONObject item = new JSONObject().put("groupSeq", group.seq).put("groupName", group.name)
                        .put("fixedGroupFlag", group.fixed).put("creationDate", group.created).put("groupPushFlag", "Y")
                        .put("joinCount", joined(group)).put("noReadCount", unread(group, caller));
                JSONArray users = new JSONArray();
                for (String cn : group.members.keySet()) {
                    users.put(new JSONObject().put("cn", Base62.toBase62String(utf8(cn))).put("nickname", profile(cn).optString("nickname")));
                }
                item.put("users", users);
                if (!group.talks.isEmpty()) {
                    JSONObject last = group.talks.get(group.talks.size() - 1);
                    item.put("talkSeq", last.getLong("talkSeq")).put("senderCn", last.getString("senderCn")).put("content", last.getString("content"));
                }
                list.put(item);
            }
            return encrypted(new JSONObject().put(path.group(1) != null ? "fixedGroups" : "groups", list));
        });
        route("DELETE", TALK + "/v2-3/groups/(\\d+)(/fixed)?", (request, caller, path) -> {
            Group group = member(path, caller);
            if (group == null) {
                return error(TALK_NO_MEMBER);
            }
            if (path.group(2) != null) {
                group.fixed = "N";
            } else {
                group.members.put(caller, "Y");
            }
            return encrypted(new JSONObject().put("result", true));
        });
        route("POST", TALK + "/v2-3/groups/(\\d+)/invite", (request, caller, path) -> {
            Group group = member(path, caller);
            if (group == null) {
                return error(TALK_NO_MEMBER);
            }
            JSONArray cns = new JSONObject(decrypt(request.body)).getJSONArray("buddiesCn");
            for (int i = 0; i < cns.length(); i++) {
                group.members.put(cns.getString(i), "N");
            }
            return encrypted(new JSONObject().put("result", true));
        });
        route("GET", TALK + "/v2-3/groups/(\\d+)/profiles", (request, caller, path) -> {
            Group group = member(path, caller);
            if (group == null) {
                return error(TALK_NO_MEMBER);
            }
            JSONArray list = new JSONArray();
            for (Map.Entry<String, String> member : group.members.entrySet()) {
                JSONObject profile = coded(profile(member.getKey()), "cn", "nickname", "profileImage", "thumbnailImage", "introduceText");
                list.put(profile.put("delFlag", member.getValue()).put("groupPushFlag", "Y"));
            }
            return encrypted(new JSONObject().put("talkGroupProfiles", list));
        });
        route("(GET|POST)", TALK + "/v2-3/groups/(\\d+)/talks", (request, caller, path) -> {
            Group group = groups.get(Long.valueOf(path.group(2)));
            if (group == null || !"N".equals(group.members.get(caller))) {
                return error(TALK_NO_MEMBER);
            }
            if ("POST".equals(path.group(1))) {
                JSONObject body = new JSONObject(decrypt(request.body));
                return encrypted(new JSONObject().put("talkSeq", talk(group, caller, body.optString("content"), body.optString("contentType")).getLong("talkSeq")));
            }
            Map<String, String> query = StandInServer.Request.parse(decrypt(rawQuery(request)));
            int limit = Integer.parseInt(query.get("limit"));
            long from = query.containsKey("talkSeq") ? Long.parseLong(query.get("talkSeq")) : 0;
            boolean before = "B".equals(query.get("loadType"));
            List<JSONObject> talks = new ArrayList<JSONObject>();
            for (JSONObject talk : group.talks) {
                long seq = talk.getLong("talkSeq");
                if (from <= 0 || (before ? seq < from : seq > from)) {
                    talks.add(talk);
                }
            }
            talks = before ? talks.subList(Math.max(0, talks.size() - limit), talks.size()) : talks.subList(0, Math.min(limit, talks.size()));
            if (!talks.isEmpty()) {
                group.read.merge(caller, talks.get(talks.size() - 1).getLong("talkSeq"), Math::max);
            }
            return encrypted(new JSONObject().put("talks", new JSONArray(talks)));
        });
        route("GET", TALK + "(/v2-3)?/groups/(\\d+)/talks/(new-count|last-seq|readed)", (request, caller, path) -> {
            Group group = groups.get(Long.valueOf(path.group(2)));
            if (group == null || !group.members.containsKey(caller)) {
                return error(TALK_NO_MEMBER);
            }
            if ("new-count".equals(path.group(3))) {
                return StandInServer.Reply.json(new JSONObject().put("talkNum", unread(group, caller)));
            }
            if ("last-seq".equals(path.group(3))) {
                return encrypted(new JSONObject().put("talkSeq", group.talks.isEmpty() ? 0 : group.talks.get(group.talks.size() - 1).getLong("talkSeq")));
            }
            JSONArray list = new JSONArray();
            for (String cn : group.members.keySet()) {
                if (!"CN".equals(request.query.get("searchType")) || cn.equals(caller)) {
                    list.put(new JSONObject().put("cn", Base62.toBase62String(utf8(cn))).put("talkSeq", group.read.getOrDefault(cn, 0L)));
                }
            }
            return encrypted(new JSONObject().put("talkGroupAccounts", list));
        });
        route("GET", TALK + "/v2-3/groups/talks/new-count", (request, caller, path) -> {
            JSONArray list = new JSONArray();
            for (Group group : groups.values()) {
                if ("N".equals(group.members.get(caller))) {
                    list.put(new JSONObject().put("groupSeq", group.seq).put("talkNum", unread(group, caller))
                            .put("talkSeq", group.talks.isEmpty() ? 0 : group.talks.get(group.talks.size() - 1).getLong("talkSeq")));
                }
            }
            return encrypted(new JSONObject().put("talkGroupsNewCount", list));
        });
        route("POST", TALK + "/talk/(goin|goout|v2/read|v2/write|v3/write)", (request, caller, path) -> {
            Map<String, String> event = new LinkedHashMap<String, String>(request.form());
            event.put("event", path.group(1));
            event.put("cn", caller);
            events.add(event);
            if (!path.group(1).endsWith("write")) {
                return StandInServer.Reply.json(new JSONObject());
            }
            Group group = groups.get(Long.valueOf(event.get("groupSeq")));
            JSONObject talk = new JSONObject().put("talkSeq", event.containsKey("talkNo") ? Long.parseLong(event.get("talkNo")) : 0L)
                    .put("content", event.getOrDefault("content", "")).put("contentType", event.getOrDefault("contentType", ""));
            if (group != null && "v3/write".equals(path.group(1))) {
                talk = talk(group, caller, event.get("content"), event.get("contentType"));
            }
            return encrypted(new JSONObject().put("lastTalkNo", talk.getLong("talkSeq")).put("owner", caller)
                    .put("content", talk.getString("content")).put("contentType", talk.getString("contentType")).put("creationDate", now()));
        });
    }

    // ---------------------------------------------------------------- state

    /** The cn of the signed-in account whose public token the PublicToken cookie holds. */
    private String caller(StandInServer.Request request) {
        return SignEndpoints.signedInCn(users, request);
    }

    /** The profile fields kept for cn (set through updateProfile). */
    private JSONObject profile(String cn) throws Exception {
        JSONObject profile = profiles.get(cn);
        if (profile == null) {
            profile = new JSONObject().put("cn", cn);
            profiles.put(cn, profile);
        }
        return profile;
    }

    /** Every account the sign stand-in knows, with its account and profile fields, by cn. */
    private Map<String, JSONObject> accounts() throws Exception {
        Map<String, JSONObject> accounts = new LinkedHashMap<String, JSONObject>();
        for (SignEndpoints.User user : users.values()) {
            JSONObject account = new JSONObject(profile(user.cn).toString()).put("displayCn", user.displayCn)
                    .putOpt("userId", user.emailId).putOpt("mobileNumber", user.mobileNumber).putOpt("facebookId", user.facebookId);
            accounts.put(user.cn, account);
        }
        return accounts;
    }

    /** A copy of the given fields, the cn written as Base62. */
    private JSONObject coded(JSONObject profile, String... fields) throws Exception {
        JSONObject copy = new JSONObject();
        for (String field : fields) {
            if (profile.has(field)) {
                copy.put(field, "cn".equals(field) ? Base62.toBase62String(utf8(profile.getString("cn"))) : profile.get(field));
            }
        }
        return copy;
    }

    /** Buddy entries (seq, cn and the known profile fields) for cn to seq. */
    private JSONArray people(Map<String, Long> cns) throws Exception {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Long> entry : cns.entrySet()) {
            JSONObject profile = profiles.containsKey(entry.getKey()) ? profiles.get(entry.getKey()) : new JSONObject().put("cn", entry.getKey());
            list.put(coded(profile, profile.keySet().toArray(new String[0])).put("seq", entry.getValue()));
        }
        return list;
    }

    private static Map<String, Long> list(Map<String, Map<String, Long>> lists, String owner) {
        return lists.computeIfAbsent(owner, k -> new LinkedHashMap<String, Long>());
    }

    private static Set<String> set(Map<String, Set<String>> sets, String owner) {
        return sets.computeIfAbsent(owner, k -> new LinkedHashSet<String>());
    }

    private Map<String, String> played(String cn) {
        Map<String, String> played = accesses.get(cn);
        return played != null ? played : new HashMap<String, String>();
    }

    private Group member(Matcher path, String caller) {
        Group group = groups.get(Long.valueOf(path.group(1)));
        return group != null && "N".equals(group.members.get(caller)) ? group : null;
    }

    private JSONObject talk(Group group, String sender, String content, String contentType) throws Exception {
        JSONObject talk = new JSONObject().put("talkSeq", ++lastSeq).put("senderCn", Base62.toBase62String(utf8(sender)))
                .put("content", content).put("contentType", contentType).put("creationDate", now());
        group.talks.add(talk);
        group.read.put(sender, lastSeq);
        return talk;
    }

    private static int joined(Group group) {
        int count = 0;
        for (String state : group.members.values()) {
            count += "N".equals(state) ? 1 : 0;
        }
        return count;
    }

    private static int unread(Group group, String cn) throws Exception {
        int count = 0;
        for (JSONObject talk : group.talks) {
            count += talk.getLong("talkSeq") > group.read.getOrDefault(cn, 0L) ? 1 : 0;
        }
        return count;
    }

    // ---------------------------------------------------------------- wire format

    private static StandInServer.Reply encrypted(JSONObject json) throws Exception {
        return StandInServer.Reply.text(PlatformEndpoints.encrypt(json.toString()));
    }

    private static StandInServer.Reply error(String msg) throws Exception {
        return new StandInServer.Reply(510, "application/json; charset=utf-8", new JSONObject().put("msg", msg).toString());
    }

    /** The query of a request whose whole query string is one encrypted value. */
    private static String rawQuery(StandInServer.Request request) {
        return request.query.isEmpty() ? "" : request.query.keySet().iterator().next();
    }


    /** Decrypts hex text; text that is not (the client sends it plain when it cannot encrypt) stays. */
    private static String decrypt(String text) {
        if (text == null || text.isEmpty() || text.length() % 32 != 0 || !text.matches("[0-9a-fA-F]+")) {
            return text;
        }
        try {
            return PlatformEndpoints.decrypt(text);
        } catch (Exception e) {
            return text;
        }
    }


    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}

/*
 * Stand-in for the sign server and the profile server's /device calls. Accounts are kept in
 * memory: a device key signs in (and on first use signs up) a device account; the persistent,
 * public and secure tokens it hands out sign the same account in again, refresh, or name it in a
 * Cookie header. A Facebook channel sign-in finds the account of the Facebook user whose token it
 * is (asking StandInFacebook, as the real server asks Facebook), on first use the device's account
 * if it has no Facebook id yet; a PC channel sign-in names an account by a public token.
 *
 * The URLs are the ones PlatformEndpoints hands out in the "netmarbles" GMC2 constants
 * (/netmarbles/<key without _url>); the encrypted fields use its security key and iv. The web
 * pages the sign activity opens answer a plain page with their name; the sign-up pages
 * (agreement?type=signUp, ssign_up) and the email sign-in page (slogin) have a plain form whose
 * POST creates the account (email and password) or finds it by email and password (a wrong one is
 * refused), sets the session cookies SignActivity reads (UserNumber, DisplayCn, PublicToken,
 * SecureToken, PersistentToken, UserToken, MobileVerification) and goes on to slogin_complete.
 * The account-edit pages (modify_id, modify_password, modify_phone_number) change the account
 * their PublicToken cookie names and go on to their _complete page. The sign server's own URLs
 * are also kept in store under "constants.netmarbles" (a Map), and the accounts under "sign.users".
 */
package standin;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

import com.facebook.StandInFacebook;

import org.json.JSONObject;

public class SignEndpoints implements StandInServer.Endpoints {

    /** errorCode of a sign reply whose token is unknown or no longer valid. */
    static final int INVALID_TOKEN = -1001;
    /** errorCode of a sign request without a field it needs. */
    static final int BAD_REQUEST = -1;

    /** The web pages SignActivity opens (URL constants whose key ends in _url). */
    private static final String[] PAGES = { "slogin", "slogin_result", "slogin_complete", "ssend_mail_form", "ssign_up",
            "sign_up_complete", "add_info", "add_info_complete", "find_id", "find_password", "find_no", "modify_password",
            "modify_phone_number", "modify_id", "modify_password_complete", "modify_phone_number_complete",
            "modify_id_complete", "mobile_self_auth", "mobile_auth", "mobile_confirm", "nation_list", "policy", "stipulation",
            "agreement", "fb_signin_catch", "pc_signin", "pc_signin_catch", "adult_mobile_self_auth_in_client",
            "adult_mobile_self_auth_in_client_complete", "adult_mobile_self_auth", "pc_ssign_up", "pc_agreement",
            "pc_sign_up_complete", "pc_find_id", "pc_find_password", "pc_create_account", "pc_policy", "pc_stipulation",
            "pc_common_auth" };

    /** The pages served with a form (below), not as a plain page. */
    private static final Set<String> FORM_PAGES = new HashSet<String>(Arrays.asList("agreement", "ssign_up", "slogin", "modify_id",
            "modify_password", "modify_phone_number"));

    /** One account. */
    public static class User {
        public final String cn;
        public final String displayCn;
        public volatile String emailId;
        /** The password of an account signed up through the sign-up page. */
        volatile String password;
        public volatile String facebookId;
        public volatile String mobileNumber;
        public volatile String publicToken;
        public volatile String secureToken;
        public volatile String persistentSignToken;
        /** The token for the game's own servers, handed over in "servers" at each sign-in. */
        public volatile String userToken;
        /** Device keys (as the client sends them, encrypted) signed in to this account. */
        public final List<String> devices = new CopyOnWriteArrayList<String>();

        User(String cn, String displayCn) {
            this.cn = cn;
            this.displayCn = displayCn;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final AtomicLong nextCn = new AtomicLong(100000001L);
    private final Map<String, User> users = new ConcurrentHashMap<String, User>();

    @Override
    public void register(StandInServer server) {
        server.store.put("sign.users", users);
        // The sign URLs, as the GMC2 constants hand them out, for callers of the sign server itself.
        @SuppressWarnings("unchecked")
        Map<String, String> urls = (Map<String, String>) server.store.computeIfAbsent("constants.netmarbles",
                k -> new ConcurrentHashMap<String, String>());
        for (String key : new String[] { "device_signin_url", "signin_url", "channel_signin_url", "device_channel_signin_url",
                "refresh_token_url", "profile_url" }) {
            urls.putIfAbsent(key, PlatformEndpoints.url("netmarbles", key));
        }
        for (final String page : PAGES) {
            if (FORM_PAGES.contains(page)) {
                continue;
            }
            server.handle("/netmarbles/" + page, request -> new StandInServer.Reply(200, "text/html; charset=utf-8",
                    "<html><body><h1>" + page + "</h1></body></html>"));
        }
        // The pages whose form signs up, signs in or edits an account; the others stay plain pages.
        server.handle("/netmarbles/agreement", request -> "signUp".equals(request.query.get("type"))
                ? form("ssign_up", "", "email", "password") : form("agreement", "", (String[]) null));
        server.handle("/netmarbles/ssign_up", request -> {
            Map<String, String> form = request.form();
            if (!"POST".equals(request.method)) {
                return form("ssign_up", "", "email", "password");
            }
            if (empty(form.get("email")) || empty(form.get("password")) || byEmail(form.get("email")) != null) {
                return form("ssign_up", "This email can't be used.", "email", "password");
            }
            User user = newUser();
            user.emailId = form.get("email");
            user.password = form.get("password");
            return pageSignedIn(user);
        });
        server.handle("/netmarbles/slogin", request -> {
            Map<String, String> form = request.form();
            if (!"POST".equals(request.method)) {
                return form("slogin", "", "email", "password");
            }
            User user = byEmail(form.get("email"));
            if (user == null || user.password == null || !user.password.equals(form.get("password"))) {
                return form("slogin", "Wrong email or password.", "email", "password");
            }
            return pageSignedIn(user);
        });
        for (final String edit : new String[] { "modify_id", "modify_password", "modify_phone_number" }) {
            server.handle("/netmarbles/" + edit, request -> {
                String[] fields = edit.equals("modify_id") ? new String[] { "email" }
                        : edit.equals("modify_password") ? new String[] { "password", "newPassword" } : new String[] { "mobileNumber" };
                User user = byPublicToken(cookie(request.header("Cookie"), "PublicToken"));
                Map<String, String> form = request.form();
                if (!"POST".equals(request.method) || user == null) {
                    return form(edit, user == null ? "Sign in first." : "", fields);
                }
                String value = form.get(fields[fields.length - 1]);
                if (empty(value) || (edit.equals("modify_id") && byEmail(value) != null)
                        || (edit.equals("modify_password") && (user.password == null || !user.password.equals(form.get("password"))))) {
                    return form(edit, "Not changed.", fields);
                }
                if (edit.equals("modify_id")) {
                    user.emailId = value;
                } else if (edit.equals("modify_password")) {
                    user.password = value;
                } else {
                    user.mobileNumber = value;
                }
                return new StandInServer.Reply(302, "text/html", "").header("Location", PlatformEndpoints.url("netmarbles", edit + "_complete_url"));
            });
        }

        server.handle("/netmarbles/device_signin", request -> {
            String deviceKey = request.form().get("encryptedDeviceKey");
            if (deviceKey == null || deviceKey.isEmpty()) {
                return signError(BAD_REQUEST, "encryptedDeviceKey is required");
            }
            User user = byDevice(deviceKey);
            if (user == null) {
                user = newUser();
                user.devices.add(deviceKey);
            }
            return signedIn(user);
        });
        server.handle("/netmarbles/signin", request -> {
            User user = byPersistentToken(request.form().get("persistentSignToken"));
            return user == null ? signError(INVALID_TOKEN, "invalid persistent sign token") : signedIn(user);
        });
        server.handle("/netmarbles/channel_signin", request -> channelSignIn(request.form(), null));
        server.handle("/netmarbles/device_channel_signin", request -> {
            Map<String, String> form = request.form();
            String deviceKey = form.get("encryptedDeviceKey");
            if (deviceKey == null || deviceKey.isEmpty()) {
                return signError(BAD_REQUEST, "encryptedDeviceKey is required");
            }
            return channelSignIn(form, deviceKey);
        });
        server.handle("/netmarbles/refresh_token", request -> {
            User user = byPublicToken(request.query.get("publicToken"));
            JSONObject refresh = new JSONObject();
            if (user == null || (user.secureToken != null && !user.secureToken.equals(request.query.get("secureToken")))) {
                refresh.put("resultCode", "INVALID_TOKEN");
            } else {
                user.publicToken = hex(20);
                user.secureToken = hex(20);
                refresh.put("resultCode", "SUCCESS").put("publicToken", user.publicToken).put("secureToken", user.secureToken);
            }
            return StandInServer.Reply.json(new JSONObject().put("refreshToken", refresh));
        });
        server.handle("/netmarbles/profile/device/", request -> {
            String path = request.path.substring("/netmarbles/profile/device/".length());
            User cookieUser = byPublicToken(cookie(request.header("Cookie"), "PublicToken"));
            if (path.equals("count")) {
                return cookieUser == null ? notSigned() : StandInServer.Reply.json(new JSONObject().put("deviceCount", cookieUser.devices.size()));
            }
            if (path.equals("disconnect")) {
                if (cookieUser == null) {
                    return notSigned();
                }
                boolean removed = cookieUser.devices.remove(request.form().get("encryptedDeviceKey"));
                return result(removed, removed ? "success" : "FAIL_NOT_CONNECTED_DEVICE");
            }
            if (path.equals("user/disconnect/facebook")) {
                if (cookieUser == null) {
                    return notSigned();
                }
                boolean linked = cookieUser.facebookId != null;
                cookieUser.facebookId = null;
                return StandInServer.Reply.json(new JSONObject().put("result", String.valueOf(linked)).put("msg", linked ? "" : "FAIL_NOT_CONNECTED_FACEBOOK"));
            }
            if (path.equals("user")) {
                if (cookieUser == null) {
                    return notSigned();
                }
                if ("PUT".equals(request.method)) {
                    String facebookId = decrypt(request.form().get("encryptedFacebookId"));
                    User owner = byFacebookId(facebookId);
                    if (owner != null && owner != cookieUser) {
                        return result(false, "FAIL_ALREADYUSED_ANOTHERACCOUNT");
                    }
                    cookieUser.facebookId = facebookId;
                    return result(true, "success");
                }
                return profile(cookieUser);
            }
            if (path.startsWith("user/facebook/")) {
                return profile(byFacebookId(decrypt(path.substring("user/facebook/".length()))));
            }
            if (path.startsWith("user/")) {
                return profile(byDevice(path.substring("user/".length())));
            }
            return new StandInServer.Reply(404, "text/plain", "not found");
        });
    }

    /** Signs in the account of a Facebook access token (channelCode 1) or a PC token (channelCode 4). */
    private StandInServer.Reply channelSignIn(Map<String, String> form, String deviceKey) throws Exception {
        String accessToken = form.get("accessToken");
        String channelCode = form.get("channelCode");
        if (accessToken == null || accessToken.isEmpty() || channelCode == null) {
            return signError(BAD_REQUEST, "accessToken and channelCode are required");
        }
        User user;
        if (channelCode.equals("4")) {
            user = byPublicToken(accessToken);
        } else {
            // Asks Facebook whose token it is, as the real server does.
            String facebookId = StandInFacebook.userOf(accessToken);
            user = facebookId == null ? null : byFacebookId(facebookId);
            if (user == null && facebookId != null) {
                user = deviceKey == null ? null : byDevice(deviceKey);
                if (user == null || user.facebookId != null) {
                    user = newUser();
                }
                user.facebookId = facebookId;
            }
        }
        if (user == null) {
            return signError(INVALID_TOKEN, "invalid access token");
        }
        if (deviceKey != null && !user.devices.contains(deviceKey)) {
            User previous = byDevice(deviceKey);
            if (previous != null) {
                previous.devices.remove(deviceKey);
            }
            user.devices.add(deviceKey);
        }
        return signedIn(user);
    }

    private User newUser() {
        long number = nextCn.getAndIncrement();
        User user = new User(String.valueOf(number), "PIN" + Long.toString(number, 36).toUpperCase());
        users.put(user.cn, user);
        return user;
    }

    /** Gives user fresh session tokens (and a persistent token once). */
    private void renew(User user) {
        user.publicToken = hex(20);
        user.secureToken = hex(20);
        user.userToken = hex(20);
        if (user.persistentSignToken == null) {
            user.persistentSignToken = hex(24);
        }
    }

    /** A sign page's answer once user is signed in: the session in cookies, then on to the sign-in's exit page. */
    private StandInServer.Reply pageSignedIn(User user) {
        renew(user);
        return new StandInServer.Reply(302, "text/html", "").header("Location", PlatformEndpoints.url("netmarbles", "slogin_complete_url"))
                .cookie("UserNumber", user.cn).cookie("DisplayCn", user.displayCn).cookie("PublicToken", user.publicToken)
                .cookie("SecureToken", user.secureToken).cookie("PersistentToken", user.persistentSignToken)
                .cookie("UserToken", user.userToken).cookie("MobileVerification", String.valueOf(user.mobileNumber != null));
    }

    /** A plain page named page, with a message and (unless fields is null) a form of those fields that posts to page. */
    private static StandInServer.Reply form(String page, String message, String... fields) {
        StringBuilder html = new StringBuilder("<html><body><h1>" + page + "</h1>");
        if (fields != null) {
            html.append("<p>").append(message).append("</p><form method=\"post\" action=\"")
                    .append(PlatformEndpoints.url("netmarbles", page + "_url")).append("\">");
            for (String field : fields) {
                html.append("<input name=\"").append(field).append("\"").append(field.toLowerCase().contains("password") ? " type=\"password\"" : "").append("/>");
            }
            html.append("<input type=\"submit\" value=\"OK\"/></form>");
        }
        return new StandInServer.Reply(200, "text/html; charset=utf-8", html.append("</body></html>").toString());
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }

    /** A sign reply with fresh session tokens for user. */
    private StandInServer.Reply signedIn(User user) throws Exception {
        renew(user);
        JSONObject response = new JSONObject();
        response.put("errorCode", 0).put("errorMessage", "success");
        response.put("servers", new JSONObject().put("userToken", user.userToken));
        response.put("cookies", new JSONObject().put("PublicToken", user.publicToken)
                .put("SecureToken", new JSONObject().put("$", user.secureToken)));
        response.put("clients", new JSONObject().put("cn", user.cn).put("DisplayCn", user.displayCn)
                .put("MobileVerification", user.mobileNumber != null).put("PersistentSignToken", user.persistentSignToken));
        return StandInServer.Reply.json(new JSONObject().put("response", response));
    }

    private static StandInServer.Reply signError(int code, String message) throws Exception {
        return StandInServer.Reply.json(new JSONObject().put("response", new JSONObject().put("errorCode", code).put("errorMessage", message)));
    }

    private StandInServer.Reply profile(User user) throws Exception {
        if (user == null) {
            return new StandInServer.Reply(404, "application/json; charset=utf-8", "{\"msg\":\"NOT_FOUND_USER\"}");
        }
        JSONObject json = new JSONObject();
        json.put("encryptedCn", encrypt(user.cn));
        json.put("encryptedEmailId", encrypt(user.emailId));
        json.put("encryptedFacebookId", encrypt(user.facebookId));
        json.put("encryptedMobileNumber", encrypt(user.mobileNumber));
        json.put("emailIdSettingFlag", user.emailId != null);
        json.put("facebookIdSettingFlag", user.facebookId != null);
        json.put("mobileNumberSettingFlag", user.mobileNumber != null);
        return StandInServer.Reply.json(json);
    }

    private static StandInServer.Reply result(boolean result, String msg) throws Exception {
        return StandInServer.Reply.json(new JSONObject().put("result", result).put("msg", msg));
    }

    private static StandInServer.Reply notSigned() {
        return new StandInServer.Reply(401, "application/json; charset=utf-8", "{\"msg\":\"INVALID_TOKEN\"}");
    }

    private User find(Predicate<User> test) {
        return find(users, test);
    }

    private static User find(Map<String, User> users, Predicate<User> test) {
        for (User user : users.values()) {
            if (test.test(user)) {
                return user;
            }
        }
        return null;
    }

    private User byDevice(String deviceKey) {
        return find(user -> user.devices.contains(deviceKey));
    }

    private User byEmail(String email) {
        return email == null ? null : find(user -> email.equals(user.emailId));
    }

    private User byPublicToken(String token) {
        return token == null ? null : find(user -> token.equals(user.publicToken));
    }

    private User byPersistentToken(String token) {
        return token == null ? null : find(user -> token.equals(user.persistentSignToken));
    }

    private User byFacebookId(String facebookId) {
        return facebookId == null ? null : find(user -> facebookId.equals(user.facebookId));
    }

    /** The cn of the account in users whose public token the request's PublicToken cookie holds, or null. */
    static String signedInCn(Map<String, User> users, StandInServer.Request request) {
        String token = cookie(request.header("Cookie"), "PublicToken");
        User user = token == null || users == null ? null : find(users, account -> token.equals(account.publicToken));
        return user == null ? null : user.cn;
    }

    /** The value of cookie name in a Cookie header ("a=1; b=2; "). */
    static String cookie(String header, String name) {
        if (header != null) {
            for (String part : header.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0 && part.substring(0, eq).trim().equals(name)) {
                    return part.substring(eq + 1).trim();
                }
            }
        }
        return null;
    }

    private String hex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder text = new StringBuilder();
        for (byte b : data) {
            text.append(String.format("%02x", b & 0xff));
        }
        return text.toString();
    }

    private static String encrypt(String text) throws Exception {
        return text == null ? "" : PlatformEndpoints.encrypt(text);
    }

    private static String decrypt(String hex) throws Exception {
        return hex == null || hex.isEmpty() ? null : PlatformEndpoints.decrypt(hex);
    }
}

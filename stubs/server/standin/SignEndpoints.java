/*
 * Stand-in for the sign server and the profile server's /device calls. Accounts are kept in
 * memory: a device key signs in (and on first use signs up) a device account; the persistent,
 * public and secure tokens it hands out sign the same account in again, refresh, or name it in a
 * Cookie header. Facebook channel sign-ins are keyed by their access token.
 *
 * The "netmarbles" GMC2 constants that point the client here (the sign URLs of SignImpl.URLS,
 * profile_url and domain) are put in store under "constants.netmarbles" (a Map), and the AES
 * key/iv the encrypted fields use are read from, or first put in, "constants.security".
 */
package standin;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class SignEndpoints implements StandInServer.Endpoints {

    /** errorCode of a sign reply whose token is unknown or no longer valid. */
    static final int INVALID_TOKEN = -1001;
    /** errorCode of a sign request without a field it needs. */
    static final int BAD_REQUEST = -1;

    private static final String[] PAGES = { "slogin_url", "slogin_result_url", "slogin_complete_url", "ssend_mail_form_url",
            "ssign_up_url", "sign_up_complete_url", "add_info_url", "add_info_complete_url", "find_id_url", "find_password_url",
            "find_no_url", "modify_password_url", "modify_phone_number_url", "modify_id_url", "modify_password_complete_url",
            "modify_phone_number_complete_url", "modify_id_complete_url", "mobile_self_auth_url", "mobile_auth_url",
            "mobile_confirm_url", "nation_list_url", "policy_url", "stipulation_url", "agreement_url", "fb_signin_catch_url",
            "pc_signin_url", "pc_signin_catch_url", "adult_mobile_self_auth_in_client_url",
            "adult_mobile_self_auth_in_client_complete_url", "adult_mobile_self_auth_url", "pc_ssign_up_url", "pc_agreement_url",
            "pc_sign_up_complete_url", "pc_find_id_url", "pc_find_password_url", "pc_create_account_url", "pc_policy_url",
            "pc_stipulation_url", "pc_common_auth_url" };

    /** One account. */
    public static class User {
        public final String cn;
        public final String displayCn;
        public volatile String emailId;
        public volatile String facebookId;
        public volatile String mobileNumber;
        public volatile String publicToken;
        public volatile String secureToken;
        public volatile String persistentSignToken;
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
    private Map<String, String> security;

    @Override
    @SuppressWarnings("unchecked")
    public void register(StandInServer server) {
        server.store.put("sign.users", users);
        security = (Map<String, String>) server.store.computeIfAbsent("constants.security", k -> new ConcurrentHashMap<String, String>());
        security.putIfAbsent("key", hex(16));
        security.putIfAbsent("iv", hex(16));
        Map<String, String> constants = (Map<String, String>) server.store.computeIfAbsent("constants.netmarbles", k -> new ConcurrentHashMap<String, String>());
        String base = server.url();
        constants.put("device_signin_url", base + "/sign/device_signin");
        constants.put("signin_url", base + "/sign/signin");
        constants.put("channel_signin_url", base + "/sign/channel_signin");
        constants.put("device_channel_signin_url", base + "/sign/device_channel_signin");
        constants.put("refresh_token_url", base + "/sign/refresh_token");
        constants.put("profile_url", base + "/profile");
        constants.put("domain", server.address());
        for (String page : PAGES) {
            constants.put(page, base + "/sign/page/" + page.substring(0, page.length() - "_url".length()));
        }

        server.handle("/sign/device_signin", request -> {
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
        server.handle("/sign/signin", request -> {
            User user = byPersistentToken(request.form().get("persistentSignToken"));
            return user == null ? signError(INVALID_TOKEN, "invalid persistent sign token") : signedIn(user);
        });
        server.handle("/sign/channel_signin", request -> channelSignIn(request.form(), null));
        server.handle("/sign/device_channel_signin", request -> {
            Map<String, String> form = request.form();
            String deviceKey = form.get("encryptedDeviceKey");
            if (deviceKey == null || deviceKey.isEmpty()) {
                return signError(BAD_REQUEST, "encryptedDeviceKey is required");
            }
            return channelSignIn(form, deviceKey);
        });
        server.handle("/sign/refresh_token", request -> {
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
        server.handle("/sign/page/", request -> new StandInServer.Reply(200, "text/html; charset=utf-8",
                "<html><body><h1>" + request.path.substring("/sign/page/".length()) + "</h1></body></html>"));

        server.handle("/profile/device/", request -> {
            String path = request.path.substring("/profile/device/".length());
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
            if (user == null) {
                return signError(INVALID_TOKEN, "invalid access token");
            }
        } else {
            String key = "channel" + channelCode + ":" + accessToken;
            user = users.get(key);
            if (user == null) {
                user = deviceKey == null ? null : byDevice(deviceKey);
                if (user == null) {
                    user = newUser();
                }
                users.put(key, user);
            }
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
        users.put("cn:" + user.cn, user);
        return user;
    }

    /** A sign reply with fresh session tokens for user. */
    private StandInServer.Reply signedIn(User user) throws Exception {
        user.publicToken = hex(20);
        user.secureToken = hex(20);
        if (user.persistentSignToken == null) {
            user.persistentSignToken = hex(24);
        }
        JSONObject response = new JSONObject();
        response.put("errorCode", 0).put("errorMessage", "success");
        response.put("servers", new JSONObject());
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

    private User byDevice(String deviceKey) {
        for (User user : users.values()) {
            if (user.devices.contains(deviceKey)) {
                return user;
            }
        }
        return null;
    }

    private User byPublicToken(String token) {
        for (User user : users.values()) {
            if (token != null && token.equals(user.publicToken)) {
                return user;
            }
        }
        return null;
    }

    private User byPersistentToken(String token) {
        for (User user : users.values()) {
            if (token != null && token.equals(user.persistentSignToken)) {
                return user;
            }
        }
        return null;
    }

    private User byFacebookId(String facebookId) {
        for (User user : users.values()) {
            if (facebookId != null && facebookId.equals(user.facebookId)) {
                return user;
            }
        }
        return null;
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
        return toHex(data);
    }

    private static String toHex(byte[] data) {
        StringBuilder text = new StringBuilder();
        for (byte b : data) {
            text.append(String.format("%02x", b & 0xff));
        }
        return text.toString();
    }

    private static byte[] fromHex(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }

    /** The profile fields' cipher: AES/CBC with the security service's key and iv, hex text. */
    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(fromHex(security.get("key")), "AES"), new IvParameterSpec(fromHex(security.get("iv"))));
        return cipher;
    }

    private String encrypt(String text) throws Exception {
        return text == null ? "" : toHex(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")));
    }

    private String decrypt(String hex) throws Exception {
        return hex == null || hex.isEmpty() ? null : new String(cipher(Cipher.DECRYPT_MODE).doFinal(fromHex(hex)), "UTF-8");
    }
}

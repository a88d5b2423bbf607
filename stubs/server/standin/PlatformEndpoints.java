/*
 * Stand-in for the platform's own servers: the GMC2 constants service (GET /v2/commonCs/getKey)
 * and the game-log collector. Part of StandInServer.
 *
 * GMC2 answers, per configured service, that service's constants, and as geoLocation the country
 * this machine stands for (the JVM property COUNTRY, "KR" if unset). Every URL constant points at
 * this server under the host API_HOST, at the path "/<service>/<key without _url>" (for example
 * netmarbles' profile_url is http://api.gamesdk.example/netmarbles/profile), so each area serves
 * its module's pages there. The "security" service hands out the AES key and iv that encrypt()
 * and decrypt() use, so that other endpoints can answer the client's encrypted fields. Each
 * service's constants are kept in store under "constants.<service>" (a Map); values an area put
 * there before are served as they are.
 *
 * The customer-support device log (CheckInfo) asks the "account" service at mobileapi.example for
 * its key and posts to log.example; both hosts are served here, the log going with the game logs.
 *
 * The game-log collector takes a gzip-compressed form whose field "body" holds the log as JSON,
 * keeps each body in store under GAME_LOGS and answers "OK" as a JSON string.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PlatformEndpoints implements StandInServer.Endpoints {

    /** The domain the manifest's net.zalvovan.m.gmc2.domain names. */
    public static final String DOMAIN = ".gamesdk.example";
    /** The host every URL constant points at. */
    public static final String API_HOST = "api" + DOMAIN;
    /** The setting (JVM property) naming the country this machine stands for, GMC2's geoLocation; "KR" if unset. */
    public static final String COUNTRY = "standin.country";
    /** Where the received game logs are kept (a List of JSON texts). */
    public static final String GAME_LOGS = "platform.gameLogs";

    private static final String SECURITY_KEY = "6a1f3c9e0b4d7a2f8c5e1b9d3a7f0c4e";
    private static final String SECURITY_IV = "0f1e2d3c4b5a69788796a5b4c3d2e1f0";

    /** The constants per service; values that end in "_url" keys become URLs at API_HOST. */
    static final Map<String, Map<String, String>> SERVICES = new LinkedHashMap<String, Map<String, String>>();

    static {
        service("netmarbles", "device_signin_url", "device_channel_signin_url", "signin_url", "slogin_url",
                "slogin_result_url", "slogin_complete_url", "ssend_mail_form_url", "ssign_up_url",
                "sign_up_complete_url", "add_info_url", "add_info_complete_url", "find_id_url", "find_password_url",
                "find_no_url", "modify_password_url", "modify_phone_number_url", "modify_id_url",
                "modify_password_complete_url", "modify_phone_number_complete_url", "modify_id_complete_url",
                "mobile_self_auth_url", "mobile_auth_url", "mobile_confirm_url", "nation_list_url",
                "refresh_token_url", "policy_url", "stipulation_url", "agreement_url", "fb_signin_catch_url",
                "pc_signin_url", "pc_signin_catch_url", "channel_signin_url", "adult_mobile_self_auth_in_client_url",
                "adult_mobile_self_auth_in_client_complete_url", "adult_mobile_self_auth_url", "pc_ssign_up_url",
                "pc_agreement_url", "pc_sign_up_complete_url", "pc_find_id_url", "pc_find_password_url",
                "pc_create_account_url", "pc_policy_url", "pc_stipulation_url", "pc_common_auth_url", "profile_url",
                "community_url", "talk_url", "game_info_url", "set_profile_url", "set_profile_complete_url",
                "game_log_url");
        SERVICES.get("netmarbles").put("domain", DOMAIN);
        service("security");
        SERVICES.get("security").put("key", SECURITY_KEY);
        SERVICES.get("security").put("iv", SECURITY_IV);
        service("marblePop", "marblepop_url", "notice_url", "webview_url", "game_info_url");
        service("coupon", "coupon_url");
        service("achievement", "achievement_url", "game_info_url", "task_statement_url");
        service("customerSupport", "consult_url", "consult_home_url", "review_info_url", "review_url");
        SERVICES.get("customerSupport").put("domain", DOMAIN);
        service("banner", "banner_url", "game_info_url");
        service("marblepush", "push_url");
        service("account");
        SERVICES.get("account").put("open", "true");
        SERVICES.get("account").put("key", SECURITY_KEY);
        SERVICES.get("account").put("iv", SECURITY_IV);
    }

    private static void service(String name, String... urlKeys) {
        Map<String, String> constants = new LinkedHashMap<String, String>();
        for (String key : urlKeys) {
            constants.put(key, url(name, key));
        }
        SERVICES.put(name, constants);
    }

    /** The URL a service's URL constant points at. */
    public static String url(String service, String key) {
        return "http://" + API_HOST + "/" + service + "/" + key.replaceAll("_url$", "");
    }

    @Override
    public void register(final StandInServer server) {
        server.host("mmobileapi" + DOMAIN);
        server.host("smobileapi" + DOMAIN);
        server.host("mobileapi" + DOMAIN);
        server.host(API_HOST);
        server.host("mobileapi.example");
        server.host("log.example");
        for (Map.Entry<String, Map<String, String>> service : SERVICES.entrySet()) {
            Map<String, String> constants = constants(server, service.getKey());
            for (Map.Entry<String, String> constant : service.getValue().entrySet()) {
                constants.putIfAbsent(constant.getKey(), constant.getValue());
            }
        }
        server.handle("/v2/commonCs/getKey", request -> constants(server, request));
        server.store.put(GAME_LOGS, Collections.synchronizedList(new ArrayList<String>()));
        server.handle("/netmarbles/game_log", request -> keepLog(server, request, new StandInServer.Reply(400, "text/plain", "no body")));
        // the customer-support device log posts to log.example's root
        server.handle("/", request -> {
            StandInServer.Reply notFound = new StandInServer.Reply(404, "text/plain", "not found");
            return "/".equals(request.path) ? keepLog(server, request, notFound) : notFound;
        });
    }

    /** Keeps the body field of a posted log and answers "OK"; a request without one gets refusal. */
    private static StandInServer.Reply keepLog(StandInServer server, StandInServer.Request request, StandInServer.Reply refusal) {
        String body = request.form().get("body");
        if (!"POST".equals(request.method) || body == null) {
            return refusal;
        }
        gameLogs(server).add(body);
        return StandInServer.Reply.json("\"OK\"");
    }

    @SuppressWarnings("unchecked")
    public static List<String> gameLogs(StandInServer server) {
        return (List<String>) server.store.get(GAME_LOGS);
    }

    /** Waits up to 20 seconds for a game log that contains text; null if none came. */
    public static String awaitGameLog(StandInServer server, String text) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            for (String body : new ArrayList<String>(gameLogs(server))) {
                if (body.contains(text)) {
                    return body;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> constants(StandInServer server, String service) {
        return (Map<String, String>) server.store.computeIfAbsent("constants." + service, k -> new ConcurrentHashMap<String, String>());
    }

    /**
     * {resCode, geoLocation, latency_send_log_percent, result}: result stays the last member, as
     * the client keeps the text after it as its cache. A checksum that matches the current result
     * gets resCode 2 (unchanged) and no result; an unknown service gets resCode 1.
     */
    @SuppressWarnings("unchecked")
    private StandInServer.Reply constants(StandInServer server, StandInServer.Request request) throws Exception {
        Map<String, String> constants = (Map<String, String>) server.store.get("constants." + request.query.get("serviceCode"));
        if (constants == null) {
            return StandInServer.Reply.json("{\"resCode\":1}");
        }
        StringBuilder result = new StringBuilder("[");
        for (Map.Entry<String, String> entry : constants.entrySet()) {
            result.append(result.length() > 1 ? "," : "").append("{\"key\":").append(quote(entry.getKey()))
                    .append(",\"value\":").append(quote(entry.getValue())).append('}');
        }
        result.append(']');
        if (checksum(result.toString()).equals(request.query.get("checksum"))) {
            return StandInServer.Reply.json("{\"resCode\":2}");
        }
        return StandInServer.Reply.json("{\"resCode\":0,\"geoLocation\":" + quote(System.getProperty(COUNTRY, "KR"))
                + ",\"latency_send_log_percent\":100,\"result\":" + result + "}");
    }

    private static String checksum(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((text + "CheckSumGenerate").getBytes(StandardCharsets.UTF_8));
        return hex(digest);
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** AES/CBC with the security key and iv, as hex, the way the client's SimpleCrypto reads it. */
    public static String encrypt(String text) throws Exception {
        return hex(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String hex) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(unhex(hex)), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        Map<String, String> security = constants(StandInServer.start(), "security");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(unhex(security.get("key")), "AES"), new IvParameterSpec(unhex(security.get("iv"))));
        return cipher;
    }

    private static byte[] unhex(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}

/*
 * Stand-in for the MOL (Zenpay) wallet payment server: the wallet login (auth), the wallet
 * payment and the payment query, signed the way com.util.support.SignUtil checks (md5 of the
 * values sorted by key, then the application's secret key). Applications are registered in
 * store under "mol.app.<applicationCode>" = secret key, accounts under
 * "mol.account.<email>" = {"hashedPassword", "wallets":[...]}. It answers unpaid: a wallet
 * payment is refused unless store holds "mol.paid" = true (which only a test sets).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class MolEndpoints implements StandInServer.Endpoints {

    @Override
    public void register(final StandInServer server) {
        server.host("api.zenpay.example");
        server.host("sandbox.api.zenpay.example");
        server.handle("/payout/payments", request -> {
            Map<String, String> params = "GET".equals(request.method) ? request.query : request.form();
            String secret = (String) server.store.get("mol.app." + params.get("applicationCode"));
            if (secret == null || !sign(params, secret).equals(params.get("signature"))) {
                return error(401, "40103", "Invalid signature.");
            }
            if (request.path.endsWith("/molpoints/auth")) {
                return auth(server, params, secret);
            }
            if (request.path.endsWith("/molpoints/wallet")) {
                return pay(server, params, secret);
            }
            return query(server, params, secret);
        });
    }

    private StandInServer.Reply auth(StandInServer server, Map<String, String> params, String secret) throws Exception {
        Object account = server.store.get("mol.account." + params.get("username"));
        if (account == null || !new JSONObject((String) account).getString("hashedPassword").equals(params.get("hashedPassword"))) {
            return error(401, "40105", "Invalid email or password.");
        }
        String authToken = UUID.randomUUID().toString();
        server.store.put("mol.auth." + authToken, new JSONObject(params).put("wallets", new JSONObject((String) account).getJSONArray("wallets")).toString());
        Map<String, String> signed = base(params);
        signed.put("amount", params.get("amount"));
        signed.put("customerId", params.get("customerId"));
        signed.put("authToken", authToken);
        signed.put("username", params.get("username"));
        signed.put("currencyCode", params.get("currencyCode"));
        signed.values().removeIf(value -> value == null || value.isEmpty());
        JSONObject reply = signedReply(signed, secret);
        reply.put("amount", Integer.parseInt(params.get("amount")));
        reply.put("wallets", new JSONObject((String) account).getJSONArray("wallets"));
        return StandInServer.Reply.json(reply);
    }

    private StandInServer.Reply pay(StandInServer server, Map<String, String> params, String secret) throws Exception {
        Object auth = server.store.get("mol.auth." + params.get("authToken"));
        if (auth == null) {
            return error(401, "40104", "Invalid auth token.");
        }
        if (!Boolean.TRUE.equals(server.store.get("mol.paid"))) {
            return error(400, "40106", "The payment was not authorised.");
        }
        JSONObject login = new JSONObject((String) auth);
        JSONObject wallet = null;
        JSONArray wallets = login.getJSONArray("wallets");
        for (int i = 0; i < wallets.length(); i++) {
            if (wallets.getJSONObject(i).getString("regionId").equals(params.get("walletRegionId"))) {
                wallet = wallets.getJSONObject(i);
            }
        }
        if (wallet == null) {
            return error(404, "40107", "Unknown wallet.");
        }
        int amount = Integer.parseInt(login.getString("amount"));
        int points = wallet.getInt("payablePoints");
        wallet.put("paidAmount", amount).put("paidPoints", points)
                .put("pointsBalance", wallet.getInt("pointsBalance") - points)
                .put("amountBalance", wallet.getInt("amountBalance") - amount);
        Map<String, String> signed = base(params);
        signed.put("paymentId", UUID.randomUUID().toString());
        signed.put("amount", login.getString("amount"));
        signed.put("currencyCode", login.getString("currencyCode"));
        signed.put("paymentStatusCode", "00");
        signed.put("paymentStatusDate", String.valueOf(System.currentTimeMillis()));
        signed.put("customerId", login.getString("customerId"));
        signed.put("username", login.getString("username"));
        server.store.put("mol.payment." + params.get("referenceId"), new JSONObject(signed).toString());
        JSONObject reply = signedReply(signed, secret);
        reply.put("amount", amount).put("wallet", wallet);
        return StandInServer.Reply.json(reply);
    }

    private StandInServer.Reply query(StandInServer server, Map<String, String> params, String secret) throws Exception {
        Object payment = server.store.get("mol.payment." + params.get("referenceId"));
        if (payment == null) {
            return error(404, "40401", "Payment not found.");
        }
        JSONObject paid = new JSONObject((String) payment);
        Map<String, String> signed = base(params);
        for (String key : new String[] {"paymentId", "currencyCode", "amount", "paymentStatusCode", "paymentStatusDate", "customerId"}) {
            signed.put(key, paid.getString(key));
        }
        signed.put("channelId", "0");
        JSONObject reply = signedReply(signed, secret);
        reply.put("amount", Integer.parseInt(paid.getString("amount")));
        return StandInServer.Reply.json(reply);
    }

    private static Map<String, String> base(Map<String, String> params) {
        Map<String, String> map = new TreeMap<String, String>();
        map.put("applicationCode", params.get("applicationCode"));
        map.put("referenceId", params.get("referenceId"));
        map.put("version", params.get("version"));
        return map;
    }

    private static JSONObject signedReply(Map<String, String> signed, String secret) throws Exception {
        JSONObject reply = new JSONObject(signed);
        reply.put("signature", sign(signed, secret));
        return reply;
    }

    private static StandInServer.Reply error(int status, String code, String text) {
        return new StandInServer.Reply(status, "application/json", new JSONObject(Map.of("message", "(" + code + ") " + text)).toString());
    }

    /** md5 of the values sorted by key (the signature itself left out), then the secret. */
    static String sign(Map<String, String> params, String secret) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> param : new TreeMap<String, String>(params).entrySet()) {
            if (!param.getKey().equals("signature")) {
                text.append(param.getValue());
            }
        }
        text.append(secret);
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}

/*
 * Stand-in for the billing servers: raven's SKU server, the web stores' payment pages (TrueMoney,
 * FET), and MarbleStore's (pluto) profile, environment-check and SKU APIs with the payment pages
 * (and a notice) that pluto and neptune open. The code's own hosts are named with host(); the
 * profile's fields are encrypted with the GMC2 "security" key and iv that PlatformEndpoints hands
 * out.
 *
 * Every store here answers unpaid: a payment page never reaches its success URL, it closes itself
 * through the page's bridge (RAVEN or NMIAP closePaymentBrowser) with MARKET_ERROR (3) and the
 * message NOT_PAID, or, for FET, ends on the FETFail page whose body is that message.
 */
package standin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillingEndpoints implements StandInServer.Endpoints {

    /** What every payment page answers. */
    public static final String NOT_PAID = "No payment was made.";
    /** The SKU catalogue per game code (a List of product rows), in store. */
    public static final String SKUS = "billing.skus";
    /** Its version, as product_update_check answers it. */
    public static final String SKU_VERSION = "billing.skuVersion";

    private static final String[] HOSTS = { "sku-dev.example", "sku-rel.example", "sku-aka.example", "mbill.example",
            "alpha-mbill.example", "payments.example", "login.fetnet.net", "mmobileapi.zalvovan.net", "smobileapi.zalvovan.net",
            "profile.example", "alpha.profile.example", "storeapi.paystore-corp.example", "alpha-storeapi.paystore.example",
            "dev-storeapi.paystore-corp.example", "storepay.paystore.example", "storesandbox.paystore.example",
            "alpha-storepay.paystore.example", "alpha-storesandbox.paystore.example", "dev-storepay.paystore-corp.example",
            "dev-storesandbox.paystore-corp.example", "msapi-dev.paystore.example", "payment.example", "payment-dev.example",
            "payment-alpha.example" };

    @Override
    public void register(StandInServer server) {
        for (String host : HOSTS) {
            server.host(host);
        }
        Map<String, JSONArray> skus = new ConcurrentHashMap<String, JSONArray>();
        skus.put("com.prilevio.EnterCity", new JSONArray()
                .put(product("entercity.gold.100", "GOLD_100", "100 Gold", "A pouch of gold", "1000"))
                .put(product("entercity.gold.550", "GOLD_550", "550 Gold", "A chest of gold", "5000")));
        server.store.put(SKUS, skus);
        server.store.put(SKU_VERSION, "20140401000000");

        // raven's SKU server: the version of a game's catalogue, then the catalogue.
        server.handle("/product/product_update_check", request -> {
            if (!skus.containsKey(request.form().get("gameCode"))) {
                return StandInServer.Reply.json(new JSONObject().put("RESULTCODE", "404"));
            }
            return StandInServer.Reply.json(new JSONObject().put("RESULTCODE", "0").put("LASTUPDATE", server.store.get(SKU_VERSION)));
        });
        server.handle("/product/product_list_select", request -> {
            JSONArray rows = skus.get(request.form().get("gameCode"));
            if (rows == null) {
                return StandInServer.Reply.json(new JSONObject().put("RESULTCODE", "404"));
            }
            return StandInServer.Reply.json(new JSONObject().put("RESULTCODE", "0").put("DATA", rows.toString()));
        });

        // pluto's SKU list: /product/list/<nation>, the products of the app in query appId.
        server.handle("/product/list/", request -> {
            JSONArray rows = new JSONArray();
            JSONArray game = skus.get(request.query.get("appId"));
            for (int i = 0; game != null && i < game.length(); i++) {
                JSONObject row = game.getJSONObject(i);
                rows.put(new JSONObject().put("TOTALROWS", game.length()).put("CP_SUPPLY_PRODUCT_NO", row.get("CP_SUPPLY_BINDING_PRODUCT_NO"))
                        .put("PRODUCT_DISP_NAME", row.get("PRODUCT_NAME")).put("PRODUCT_DISP_NOTE", row.get("PRODUCT_NOTE"))
                        .put("PRODUCT_PRICE", row.get("AMT")).put("CURRENCY_CD", row.get("CURRENCY_UNIT_CD"))
                        .put("CURRENCY_SYMBOL", row.get("CURRENCY_SYMBOL_CVALUE")).put("CHARGE_TYPE_CD", "P"));
            }
            return StandInServer.Reply.json(new JSONObject().put("RESULTCODE", "0").put("DATA", rows.toString()));
        });

        // TrueMoney and pluto/neptune payment pages: the page closes itself unpaid.
        server.handle("/Payment/TrueMoney/Main.aspx", request -> closingPage("RAVEN"));
        server.handle("/Service/Payment/Main.aspx", request -> closingPage("NMIAP"));
        server.handle("/Service/Payment/AutoTransferPayment.aspx", request -> closingPage("NMIAP"));
        // A notice the payment pages open (NMNoticeActivity); it closes itself.
        server.handle("/Service/Notice.aspx", request -> new StandInServer.Reply(200, "text/html; charset=utf-8",
                "<html><body>Notice<script>window.NMNOTICE.closeNoticeBrowser();</script></body></html>"));

        // FET: the trade ends on FETFail, whose body is the url-encoded message.
        server.handle("/MPay/CrossTradeStart", request -> new StandInServer.Reply(302, "text/html", "")
                .header("Location", "https://payments.example/MPay/FETFail"));
        server.handle("/MPay/FETFail", request -> new StandInServer.Reply(200, "text/html; charset=utf-8",
                "<html><head></head><body>" + URLEncoder.encode(NOT_PAID, StandardCharsets.UTF_8) + "</body></html>"));

        // MarbleStore profile: the device key (encrypted, hex) names an account, one per device.
        server.handle("/device/user/", request -> {
            String deviceKey = PlatformEndpoints.decrypt(request.path.substring("/device/user/".length()));
            String cn = String.valueOf(Math.abs((long) deviceKey.hashCode()));
            return StandInServer.Reply.json(new JSONObject().put("encryptedCn", PlatformEndpoints.encrypt(cn))
                    .put("encryptedEmailId", PlatformEndpoints.encrypt("user" + cn + "@example")).put("emailIdSettingFlag", true));
        });

        // MarbleStore environment check: /testers/<accountSeq>/Check, an app on sale in the public zone.
        server.handle("/testers/", request -> StandInServer.Reply.json(new JSONObject().put("resultCode", 0)
                .put("zoneCd", "P").put("appStatusCde", "S").put("apkStatusCde", "A").put("sandBoxPayFlag", "N")
                .put("sellerCn", "0").put("cn", request.path.split("/")[2])));
    }

    private static JSONObject product(String id, String marketId, String name, String note, String amount) {
        try {
            return new JSONObject().put("CP_SUPPLY_BINDING_PRODUCT_NO", id).put("STORE_PRODUCT_NO", marketId).put("PRODUCT_NAME", name)
                .put("PRODUCT_NOTE", note).put("AMT", amount).put("CURRENCY_UNIT_CD", "KRW").put("CURRENCY_SYMBOL_CVALUE", "W");
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static StandInServer.Reply closingPage(String bridge) {
        return new StandInServer.Reply(200, "text/html; charset=utf-8", "<html><body><script>window." + bridge
                + ".closePaymentBrowser('3', '" + NOT_PAID + "');</script></body></html>");
    }
}

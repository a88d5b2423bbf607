/*
 * Stand-in for the LG U+ in-app purchase server (iap.lguplus.example): it reads the request XML
 * that com.cynetix.lguiab.net.RequestXmlBuilder writes and answers in the XML that
 * NetworkClient parses. Products are registered in store under "lgu.product.<appid>.<pid>" =
 * {"name", "price", "type", "period"}; the app's purchases are kept under "lgu.purchases.<appid>".
 * It answers unpaid: a BuyConfirm is refused unless store holds "lgu.paid" = true (which only a
 * test sets). It also answers the device's address lookup (www.google.com:80) that the request
 * builder makes on the mobile network.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LguEndpoints implements StandInServer.Endpoints {

    @Override
    public void register(final StandInServer server) {
        server.host("iap.lguplus.example");
        server.host("www.google.com");
        server.handle("/iab/", request -> {
            String service = tag(request.body, "service_name");
            String appId = tag(request.body, "appid");
            String pid = tag(request.body, "pid");
            Object product = server.store.get("lgu.product." + appId + "." + pid);
            JSONArray purchases = new JSONArray((String) server.store.getOrDefault("lgu.purchases." + appId, "[]"));
            if ("AuthAll".equals(service)) {
                StringBuilder items = new StringBuilder();
                for (int i = 0; i < purchases.length(); i++) {
                    items.append(item(appId, purchases.getJSONObject(i)));
                }
                return reply(0, "", items.toString());
            }
            if (product == null) {
                return reply(3, "등록되지 않은 상품입니다.", "");
            }
            JSONObject item = new JSONObject((String) product);
            if ("BuyConfirm".equals(service) || "FeeCharging".equals(service)) {
                if (!Boolean.TRUE.equals(server.store.get("lgu.paid"))) {
                    return reply(4, "결제가 승인되지 않았습니다.", "");
                }
                String tid = UUID.randomUUID().toString();
                purchases.put(new JSONObject(item.toString()).put("pid", pid).put("tid", tid)
                        .put("buy_date", String.valueOf(System.currentTimeMillis())));
                server.store.put("lgu.purchases." + appId, purchases.toString());
                return reply(0, "결제가 완료되었습니다.", "<tid>" + tid + "</tid><signature>" + tid.hashCode() + "</signature>" + item(appId, item));
            }
            return reply(0, "", item(appId, item));
        });
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1).trim() : null;
    }

    private static String item(String appId, JSONObject item) {
        return "<item><appid>" + appId + "</appid><name>" + item.optString("name") + "</name><type>" + item.optString("type")
                + "</type><price>" + item.optString("price") + "</price><period>" + item.optString("period") + "</period><buy_date>"
                + item.optString("buy_date") + "</buy_date><expire_date>" + item.optString("expire_date") + "</expire_date></item>";
    }

    private static StandInServer.Reply reply(int resultCode, String message, String content) {
        return new StandInServer.Reply(200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><result_code>"
                + resultCode + "</result_code><error_code>" + (resultCode == 0 ? 0 : 2) + "</error_code><message>" + message + "</message>"
                + content + "</response>");
    }
}

/*
 * Stand-in for KT's olleh in-app API server (inapp.olleh.example): each function code the
 * payment client sends, answered in the XML its ApiResult classes read. Items are registered in
 * store under "kt.item.<app_id>.<di_id>" = {"name", "price"}; the payment PIN set with SetPin is
 * kept under "kt.pin.<app_id>". checkShowId answers Y for an app with items registered. It answers
 * unpaid: buyDi is refused (E001) unless store holds "kt.paid" = true (which only a test sets); a
 * wrong PIN answers B011 with the count of wrong PINs. getIntegratedBuyDi opens an order (kept
 * under "kt.order.<orderNo>") and names its web payment page (/webpay/pay), which reads the order
 * from the posted orderNo and sessionId and ends in the close call the client reads:
 * mbf://wn_closePayment/1 (not paid), or /0 with the trade id when "kt.paid" is true.
 */
package standin;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

public class KtEndpoints implements StandInServer.Endpoints {

    @Override
    public void register(final StandInServer server) {
        server.host("inapp.olleh.example");
        server.handle("/inapp/", request -> {
            String fcode = request.path.substring("/inapp/".length());
            Map<String, String> params = request.form();
            String app = params.get("app_id");
            String pinKey = "kt.pin." + app;
            switch (fcode) {
            case "checkShowId": {
                boolean shown = server.store.keySet().stream().anyMatch(key -> key.startsWith("kt.item." + app + "."));
                return reply("0", "", "<show_id>" + (shown ? "Y" : "N") + "</show_id>");
            }
            case "getDiDetail": {
                Object item = server.store.get("kt.item." + app + "." + params.get("di_id"));
                if (item == null) {
                    return reply("E404", "판매하지 않는 상품입니다.", "");
                }
                JSONObject detail = new JSONObject((String) item);
                return reply("0", "", "<di_name>" + detail.getString("name") + "</di_name><price>" + detail.getString("price")
                        + "</price><default_mode_value>1</default_mode_value><other_mode_value>2</other_mode_value>");
            }
            case "CheckPin":
                return reply("0", "", "<pin_set>" + (server.store.containsKey(pinKey) ? "Y" : "N") + "</pin_set>");
            case "SetPin":
                server.store.put(pinKey, params.get("pin"));
                return reply("0", "", "<pin_set_ret>Y</pin_set_ret>");
            case "getIntegratedBuyDi": {
                Object item = server.store.get("kt.item." + app + "." + params.get("di_id"));
                if (item == null) {
                    return reply("E404", "판매하지 않는 상품입니다.", "");
                }
                JSONObject detail = new JSONObject((String) item);
                String orderNo = String.valueOf(server.store.merge("kt.orders", 1001, (a, b) -> (Integer) a + 1));
                JSONObject order = new JSONObject().put("app", app).put("di", params.get("di_id")).put("price", detail.getString("price"))
                        .put("session", UUID.randomUUID().toString()).put("trade", UUID.randomUUID().toString());
                server.store.put("kt.order." + orderNo, order.toString());
                return reply("0", "", "<result_value>" + order.getString("trade") + "</result_value><trade_id>" + order.getString("trade")
                        + "</trade_id><order_id>" + orderNo + "</order_id><url>http://inapp.olleh.example/webpay/pay</url><payStoreId>" + app
                        + "</payStoreId><orderNo>" + orderNo + "</orderNo><sessionId>" + order.getString("session") + "</sessionId><payAmount>"
                        + order.getString("price") + "</payAmount><payName>" + detail.getString("name") + "</payName>");
            }
            case "buyDi": {
                Object pin = server.store.get(pinKey);
                if (pin != null && !pin.equals(params.get("pin"))) {
                    int wrong = (Integer) server.store.merge("kt.wrongPins." + app, 1, (a, b) -> (Integer) a + (Integer) b);
                    return reply("B011", String.valueOf(wrong), "");
                }
                if (!Boolean.TRUE.equals(server.store.get("kt.paid"))) {
                    return reply("E001", "결제가 승인되지 않았습니다.", "");
                }
                String purchase = UUID.randomUUID().toString();
                return reply("0", "", "<result_value>" + purchase + "</result_value><trade_id>" + purchase + "</trade_id><order_id>"
                        + params.get("di_id") + "</order_id>");
            }
            default:
                return reply("E400", "unknown function " + fcode, "");
            }
        });
        server.handle("/webpay/pay", request -> {
            Map<String, String> form = request.form();
            Object kept = server.store.get("kt.order." + form.get("orderNo"));
            if (kept == null || !new JSONObject((String) kept).getString("session").equals(form.get("sessionId"))) {
                return new StandInServer.Reply(404, "text/plain; charset=utf-8", "unknown order");
            }
            JSONObject order = new JSONObject((String) kept);
            String close = "mbf://wn_closePayment/1";
            if (Boolean.TRUE.equals(server.store.get("kt.paid"))) {
                server.store.put("kt.order." + form.get("orderNo"), order.put("paid", true).toString());
                close = "mbf://wn_closePayment/0?tr_id=" + order.getString("trade") + "&pub_coupon=N&pub_coupon_msg=&payAmount="
                        + order.getString("price") + "&paySale=0&payResultInfo=OK";
            }
            return new StandInServer.Reply(200, "text/html; charset=utf-8", "<html><body><p>" + form.get("payName") + " "
                    + order.getString("price") + "원</p><script>location.href='" + close + "';</script></body></html>");
        });
    }

    private static StandInServer.Reply reply(String code, String message, String fields) {
        return new StandInServer.Reply(200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><result_code>"
                + code + "</result_code><result_msg>" + message + "</result_msg>" + fields + "</response>");
    }
}

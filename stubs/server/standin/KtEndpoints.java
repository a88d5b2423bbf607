/*
 * Stand-in for KT's olleh in-app API server (inapp.olleh.example): each function code the
 * payment client sends, answered in the XML its ApiResult classes read. Items are registered in
 * store under "kt.item.<app_id>.<di_id>" = {"name", "price"}; the payment PIN set with SetPin is
 * kept under "kt.pin.<app_id>". It answers unpaid: buyDi and getIntegratedBuyDi are refused
 * (E001) unless store holds "kt.paid" = true (which only a test sets); a wrong PIN answers B011
 * with the count of wrong PINs.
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
            case "checkShowId":
                return reply("0", "", "<show_id>Y</show_id>");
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
            case "buyDi":
            case "getIntegratedBuyDi": {
                Object pin = server.store.get(pinKey);
                if (pin != null && "buyDi".equals(fcode) && !pin.equals(params.get("pin"))) {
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
    }

    private static StandInServer.Reply reply(String code, String message, String fields) {
        return new StandInServer.Reply(200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><result_code>"
                + code + "</result_code><result_msg>" + message + "</result_msg>" + fields + "</response>");
    }
}

/*
 * Stand-in for the LG U+ in-app purchase server (iap.lguplus.example): it reads the request XML
 * that com.cynetix.lguiab.net.RequestXmlBuilder writes and answers in the XML that
 * NetworkClient parses. Products are registered in store under "lgu.product.<appid>.<pid>" =
 * {"name", "price", "type", "period"}; the app's purchases are kept under "lgu.purchases.<appid>".
 * It answers unpaid: a BuyConfirm is refused unless store holds "lgu.paid" = true (which only a
 * test sets). A purchase is kept with its transaction id, its buy date and the end of its period
 * (yyyyMMddHHmm); BuyVerify, ProductInfo and UseItem answer success only for what it sold
 * (otherwise 32, 9 and 10), and UseItem uses up one purchase. It also answers the device's address lookup (www.google.com:80) that the request
 * builder makes on the mobile network, and stands in for the Wi-Fi gateway (gw.example:7788),
 * which takes the app's certificate, answers a key, takes the handshake and then forwards the
 * HTTP request it is sent to the server above.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LguEndpoints implements StandInServer.Endpoints {

    @Override
    public void register(final StandInServer server) {
        server.host("iap.lguplus.example");
        server.host("www.google.com");
        server.host("gw.example");
        server.host("gw-dev.example");
        server.handle("/iab/", request -> answer(server, request.body));
        server.tcp(7788, connection -> gateway(server, connection));
    }

    private static StandInServer.Reply answer(StandInServer server, String body) throws Exception {
        {
            String service = tag(body, "service_name");
            String appId = tag(body, "appid");
            String pid = tag(body, "pid");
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
            if ("BuyVerify".equals(service)) {
                String txid = tag(body, "txid");
                for (int i = 0; i < purchases.length(); i++) {
                    if (pid.equals(purchases.getJSONObject(i).optString("pid")) && purchases.getJSONObject(i).optString("tid").equals(txid)) {
                        return reply(0, "", "<tid>" + txid + "</tid><signature>" + txid.hashCode() + "</signature>");
                    }
                }
                return reply(32, "구매 내역이 없는 영수증입니다.", "");
            }
            if ("ProductInfo".equals(service) || "UseItem".equals(service)) {
                JSONObject owned = null;
                int left = 0;
                for (int i = 0; i < purchases.length(); i++) {
                    if (pid.equals(purchases.getJSONObject(i).optString("pid")) && !purchases.getJSONObject(i).optBoolean("used")) {
                        owned = owned == null ? purchases.getJSONObject(i) : owned;
                        left++;
                    }
                }
                if (owned == null) {
                    return "UseItem".equals(service) ? reply(10, "사용할 수 있는 아이템이 없습니다.", "") : reply(9, "구매하지 않은 아이템입니다.", "");
                }
                if ("ProductInfo".equals(service)) {
                    return reply(0, "", item(appId, owned));
                }
                owned.put("used", true);
                server.store.put("lgu.purchases." + appId, purchases.toString());
                return reply(0, "", "<use_count>1</use_count><remain_count>" + (left - 1) + "</remain_count>" + item(appId, owned));
            }
            if ("BuyConfirm".equals(service) || "FeeCharging".equals(service)) {
                if (!Boolean.TRUE.equals(server.store.get("lgu.paid"))) {
                    return reply(4, "결제가 승인되지 않았습니다.", "");
                }
                String tid = UUID.randomUUID().toString();
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
                Calendar date = Calendar.getInstance();
                String bought = format.format(date.getTime());
                String period = item.optString("period");
                // a day, week or month item runs out at the end of its period; others never do
                String expires = "999912312359";
                if (period.matches("IAK00[345]")) {
                    date.add("IAK005".equals(period) ? Calendar.MONTH : Calendar.DATE, "IAK004".equals(period) ? 7 : 1);
                    expires = format.format(date.getTime());
                }
                purchases.put(new JSONObject(item.toString()).put("pid", pid).put("tid", tid).put("buy_date", bought).put("expire_date", expires));
                server.store.put("lgu.purchases." + appId, purchases.toString());
                return reply(0, "결제가 완료되었습니다.", "<tid>" + tid + "</tid><signature>" + tid.hashCode() + "</signature>" + item(appId, item));
            }
            return reply(0, "", item(appId, item));
        }
    }

    /** The gateway session: key exchange, handshake, then one forwarded HTTP request. */
    private static void gateway(StandInServer server, Socket connection) throws Exception {
        DataInputStream in = new DataInputStream(connection.getInputStream());
        OutputStream out = connection.getOutputStream();
        byte[] certificate = readFrame(in);
        if (certificate.length == 0) {
            out.write(frame((byte) 0x02, "4001 no certificate".getBytes(StandardCharsets.UTF_8)));
            return;
        }
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        out.write(frame((byte) 0x01, key));
        readFrame(in);
        out.write(frame((byte) 0x01, new byte[0]));
        String request = new String(readFrame(in), StandardCharsets.UTF_8);
        StandInServer.Reply reply = answer(server, request.substring(request.indexOf("\r\n\r\n") + 4));
        out.write(("HTTP/1.1 " + reply.status + " OK\r\nContent-Type: " + reply.contentType + "\r\nContent-Length: "
                + reply.body.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(reply.body);
        out.flush();
    }

    private static byte[] readFrame(DataInputStream in) throws Exception {
        byte[] header = new byte[24];
        in.readFully(header);
        byte[] body = new byte[ByteBuffer.wrap(header, 20, 4).getInt()];
        in.readFully(body);
        return body;
    }

    private static byte[] frame(byte status, byte[] body) {
        ByteBuffer frame = ByteBuffer.allocate(24 + body.length);
        frame.put(0, (byte) 'L');
        frame.put(1, status);
        frame.putInt(20, body.length);
        frame.position(24);
        frame.put(body);
        return frame.array();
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

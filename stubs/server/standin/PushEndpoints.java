/*
 * Stand-in for the push server (marblepush): device registration under <push_url>/v2/devices and
 * in-game messages under <push_url>/messages/ingame, where push_url is the GMC2 constant
 * marblepush/push_url that PlatformEndpoints hands out. Registrations are kept by service code and device key, so a
 * later GET answers with what was posted; messages are kept in the order received. A registration's user is the
 * body's userKey or else, as the client then sends its sign-in cookies, the account of the sign stand-in whose
 * public token the PublicToken cookie holds.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushEndpoints implements StandInServer.Endpoints {

    /** The path of the GMC2 constant marblepush/push_url. */
    static final String PUSH_PATH = "/marblepush/push";
    /** errorCode for a device that was never registered or has been deleted. */
    static final int DEVICE_NOT_FOUND = 404;
    /** errorCode for a request without its required fields. */
    static final int BAD_REQUEST = 400;

    @Override
    public void register(StandInServer server) {
        final Map<String, JSONObject> devices = new ConcurrentHashMap<String, JSONObject>();
        final List<JSONObject> messages = new ArrayList<JSONObject>();
        server.store.put("push.devices", devices);
        server.store.put("push.messages", messages);

        server.handle(PUSH_PATH + "/v2/devices", request -> {
            if ("GET".equals(request.method)) {
                JSONObject device = devices.get(key(request.query.get("serviceCode"), request.query.get("deviceKey")));
                if (device == null) {
                    return StandInServer.Reply.json(error(DEVICE_NOT_FOUND, "device not found"));
                }
                return StandInServer.Reply.json(new JSONObject().put("errorCode", 0).put("device", device));
            }
            JSONObject info = new JSONObject(request.body).optJSONObject("pushInformation");
            if (info == null || info.optString("serviceCode").isEmpty() || info.optString("deviceKey").isEmpty()) {
                return StandInServer.Reply.json(error(BAD_REQUEST, "pushInformation.serviceCode and deviceKey are required"));
            }
            String key = key(info.getString("serviceCode"), info.getString("deviceKey"));
            if ("DELETE".equals(request.method)) {
                if (devices.remove(key) == null) {
                    return StandInServer.Reply.json(error(DEVICE_NOT_FOUND, "device not found"));
                }
                return StandInServer.Reply.json(new JSONObject().put("errorCode", 0));
            }
            if (!"POST".equals(request.method)) {
                return new StandInServer.Reply(405, "text/plain", request.method);
            }
            JSONObject device = new JSONObject();
            device.put("ServiceCode", info.getString("serviceCode"));
            device.put("DeviceKey", info.getString("deviceKey"));
            device.put("PushServiceType", info.optInt("pushServiceType"));
            device.put("PushAllowFlag", info.optInt("pushAllowFlag", 1));
            device.put("PushRegistrationID", info.optString("pushRegistrationID"));
            // Without a userKey in the body the client names its user by the sign-in cookie.
            device.put("UserKey", info.has("userKey") ? info.getString("userKey") : signedIn(server, request));
            devices.put(key, device);
            return StandInServer.Reply.json(new JSONObject().put("errorCode", 0));
        });

        server.handle(PUSH_PATH + "/messages/ingame", request -> {
            JSONObject message = new JSONObject(request.body);
            JSONArray targets = message.optJSONArray("targetUserList");
            if (message.optString("serviceCode").isEmpty() || targets == null || targets.length() == 0) {
                return StandInServer.Reply.json(error(BAD_REQUEST, "serviceCode and targetUserList are required"));
            }
            synchronized (messages) {
                messages.add(message);
            }
            return StandInServer.Reply.json(new JSONObject().put("errorCode", 0));
        });
    }

    /** The cn of the sign stand-in's account whose public token the PublicToken cookie holds, or "". */
    @SuppressWarnings("unchecked")
    private static String signedIn(StandInServer server, StandInServer.Request request) {
        String cn = SignEndpoints.signedInCn((Map<String, SignEndpoints.User>) server.store.get("sign.users"), request);
        return cn == null ? "" : cn;
    }

    private static String key(String serviceCode, String deviceKey) {
        return serviceCode + "/" + deviceKey;
    }

    private static JSONObject error(int code, String message) throws Exception {
        return new JSONObject().put("errorCode", code).put("errorMessage", message);
    }
}

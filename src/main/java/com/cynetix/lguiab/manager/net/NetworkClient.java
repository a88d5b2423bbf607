package com.cynetix.lguiab.manager.net;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.cynetix.lguiab.common.Defines;
import com.cynetix.lguiab.data.FeeChargingResult;
import com.cynetix.lguiab.data.ItemAuthResult;
import com.cynetix.lguiab.data.ItemInfo;
import com.cynetix.lguiab.data.ItemInfoResult;
import com.cynetix.lguiab.data.ItemUseResult;
import com.cynetix.lguiab.data.PlainResponse;
import com.cynetix.lguiab.data.ResponseBase;
import com.cynetix.lguiab.data.WholeQueryResult;
import com.cynetix.lguiab.manager.net.socket.SocketSession;
import com.cynetix.lguiab.manager.net.socket.request.BodyRequest;
import com.cynetix.lguiab.net.ConfirmMessage;
import com.cynetix.lguiab.net.DeviceInfo2;
import com.cynetix.lguiab.net.PacketUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends the request XML of one IAP service and reads its reply into the service's response
 * class. On the mobile network the request goes to the IAP server over HTTP; on Wi-Fi it goes
 * through the Wi-Fi gateway session. A request that can't be sent answers result code 9001 (no
 * connection) or 9002 (no reply).
 */
public final class NetworkClient {

	private static final int TIMEOUT = 30000;

	public static ResponseBase sendRequest(Context context, Defines.IAP_URI uri, String requestXml) {
		String reply;
		try {
			if (DeviceInfo2.isWifiConnected(context)) {
				BodyRequest.prepare(uri.getUrl(), requestXml);
				SocketSession session = new SocketSession(context.getPackageName());
				session.execute();
				reply = session.getResponseText();
			} else {
				reply = post(uri.getUrl(), requestXml);
			}
		} catch (java.io.IOException e) {
			Log.e("LGU_IAB", "[NetworkClient] no connection: " + e.toString());
			return failure(uri, 9001);
		} catch (Exception e) {
			Log.e("LGU_IAB", "[NetworkClient] no reply: " + e.toString());
			return failure(uri, 9002);
		}
		try {
			return parse(uri, reply);
		} catch (Exception e) {
			Log.e("LGU_IAB", "[NetworkClient] bad reply: " + e.toString());
			return failure(uri, 9002);
		}
	}

	private static String post(String url, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
		OutputStream out = connection.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IllegalStateException("HTTP " + connection.getResponseCode());
		}
		return new String(readAll(connection.getInputStream()), "UTF-8");
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static ResponseBase newResponse(Defines.IAP_URI uri) {
		switch (uri) {
		case AUTH_ALL:
			return new WholeQueryResult();
		case BUY_CHECK:
			return new ItemInfoResult();
		case PRODUCT_INFO:
			return new ItemAuthResult();
		case FEE_CHARGING:
			return new FeeChargingResult();
		case USE_ITEM:
			return new ItemUseResult();
		default:
			return new PlainResponse();
		}
	}

	private static ResponseBase failure(Defines.IAP_URI uri, int resultCode) {
		ResponseBase response = newResponse(uri);
		response.setResultCode(resultCode);
		response.setErrorCode(1);
		response.setMessage("network error");
		return response;
	}

	/**
	 * Reads the reply: result_code, error_code, message, tid, signature, pid, userid, the items
	 * (item) and, for an item use, use_count and remain_count. ItemInfo holds each item value
	 * under the accessor its dialogs read it through: the name under price, the price under
	 * expireDate, the period code under itemId, the purchase date under productName and the
	 * expiry date under description.
	 */
	private static ResponseBase parse(Defines.IAP_URI uri, String reply) throws Exception {
		ResponseBase response = newResponse(uri);
		List<ItemInfo> items = new ArrayList<ItemInfo>();
		ItemInfo item = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(reply));
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.END_TAG && "item".equals(parser.getName())) {
				items.add(item);
				item = null;
			}
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = parser.getName();
			if ("item".equals(tag)) {
				item = new ItemInfo();
				continue;
			}
			if ("response".equals(tag)) {
				continue;
			}
			String text = parser.nextText();
			if (item != null) {
				if ("appid".equals(tag)) item.setAppId(text);
				else if ("name".equals(tag)) { item.setItemName(text); item.setPrice(text); }
				else if ("type".equals(tag)) item.setItemType(text);
				else if ("price".equals(tag)) item.setExpireDate(text);
				else if ("period".equals(tag)) item.setItemId(text);
				else if ("buy_date".equals(tag)) { item.setPurchaseDate(text); item.setProductName(text); }
				else if ("expire_date".equals(tag)) item.setDescription(text);
			} else if ("result_code".equals(tag)) response.setResultCode(Integer.parseInt(text));
			else if ("error_code".equals(tag)) response.setErrorCode(Integer.parseInt(text));
			else if ("message".equals(tag)) response.setMessage(text);
			else if ("tid".equals(tag)) response.setTransactionId(text);
			else if ("signature".equals(tag)) response.setSignature(text);
			else if ("pid".equals(tag)) response.setProductId(text);
			else if ("userid".equals(tag)) response.setUserId(text);
			else if ("requestid".equals(tag)) response.setRequestId(text);
			else if (response instanceof ItemUseResult && "use_count".equals(tag)) ((ItemUseResult) response).setUseCount(text);
			else if (response instanceof ItemUseResult && "remain_count".equals(tag)) ((ItemUseResult) response).setRemainCount(text);
		}
		if (response instanceof WholeQueryResult) {
			((WholeQueryResult) response).setItems(items);
			((WholeQueryResult) response).setTotalCount(items.size());
		} else if (!items.isEmpty()) {
			if (response instanceof ItemInfoResult) ((ItemInfoResult) response).setItemInfo(items.get(0));
			else if (response instanceof ItemAuthResult) ((ItemAuthResult) response).setItemInfo(items.get(0));
			else if (response instanceof FeeChargingResult) ((FeeChargingResult) response).setItemInfo(items.get(0));
			else if (response instanceof ItemUseResult) ((ItemUseResult) response).setItemId(items.get(0).getItemId());
		}
		return response;
	}

	/**
	 * Sends the BP data packet for the product to the application's server and reads its
	 * confirmation; null when the server can't be reached.
	 */
	public static Object requestBpData(String userId, Context context, Defines.KOR_TELECOM_INFO telecom, String appId,
			String number, String serverIp, int serverPort, String productId) {
		byte[] data = userId == null ? null : userId.getBytes();
		byte[] packet = PacketUtil.buildRequest(telecom, appId, number, data, 1, productId);
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(serverIp, serverPort), 5000);
			socket.setSoTimeout(TIMEOUT);
			socket.getOutputStream().write(packet);
			socket.getOutputStream().flush();
			byte[] reply = readAll(socket.getInputStream());
			ConfirmMessage confirm = new ConfirmMessage();
			confirm.parseHeader(reply);
			confirm.setMessage(new String(confirm.getBody(), "UTF-8"));
			return confirm;
		} catch (Exception e) {
			Log.e("LGU_IAB", "[NetworkClient] BP data: " + e.toString());
			return null;
		} finally {
			try {
				socket.close();
			} catch (java.io.IOException e) {
			}
		}
	}
}

/*
 * Builds the XML bodies for seven kinds of request, each returned as a String: every public
 * builder writes a request root holding service_name, a request_time from Timestamps and an empty
 * reponse_time, then caller ids and values read from DeviceInfo2. Six builders share one field set
 * with comtype, deviceip, networktype, ctn, sdkversion and a mac filled only for phone numbers
 * starting 070; BuyVerify swaps those for devflag, ukey and txid. No state is kept between calls,
 * each builds its own serializer, and any exception during a build is logged and turns the result
 * into null.
 */
package com.cynetix.lguiab.net;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.cynetix.lguiab.common.Defines;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * The six builders with a mac element read the phone number twice, once inside getCtn and once for
 * the mac test, as two separate calls to DeviceInfo2.loadPhoneNumber.
 */
public final class RequestXmlBuilder {

	// Encrypted phone number; empty when encryption fails
	private static String getCtn(Context ctx) {
		// Starting from an empty string means a throw from either the phone lookup or
		// Crypto.encrypt leaves ctn written empty instead of aborting the whole document.
		String msisdn = "";

		try {
            // The number is read fresh on each call and passed with the literal key to
            // Crypto.encrypt; whatever that returns becomes the ctn element text.
            msisdn = Crypto.encrypt("CTN_KEY_16_BYTES", DeviceInfo2.loadPhoneNumber(ctx));
        } catch (Exception e) {
            // The failure only reaches the stack trace, not the LGU_IAB log, and the caller sees
            // just an empty ctn.
            e.printStackTrace();
        }

		return msisdn;
	}

	/**
	 * Builds the AuthAll request, the only builder taking an app id without a product id; returns
	 * the indented XML text, or null if any step throws.
	 */
	public static String buildAuthAllXml(Context ctx, String appid) {
		String usexml = null;
		// A new serializer and writer per call keep the builders independent, so nothing in this
		// class is shared between calls.
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {
			xmlSerializer.setOutput(writer);
			// A null encoding leaves the encoding attribute out of the XML declaration and true
			// adds standalone='yes'; this must come before any tag is started.
			xmlSerializer.startDocument(null, Boolean.valueOf(true));
			// Indentation only changes whitespace in the output; if the serializer does not
			// support the feature, setFeature throws and the method returns null.
			xmlSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

			// ------------------------------------------------------------------------------------------
			xmlSerializer.startTag(null, "request");
			{

				// service_name carries the request kind as a fixed string and is always the first
				// child, ahead of the two time fields.
				xmlSerializer.startTag(null, "service_name");
				xmlSerializer.text("AuthAll");
				xmlSerializer.endTag(null, "service_name");

				xmlSerializer.startTag(null, "request_time");
				// Local time as fourteen digits, year through seconds, taken at the moment this
				// element is written.
				xmlSerializer.text(Timestamps.currentTimestamp());
				xmlSerializer.endTag(null, "request_time");

				// Requests always leave this element empty; every builder writes it with no text.
				xmlSerializer.startTag(null, "reponse_time");
				xmlSerializer.text("");
				xmlSerializer.endTag(null, "reponse_time");

				// appid is written as given by the caller, with the serializer escaping any XML
				// special characters.
				xmlSerializer.startTag(null, "appid");
				xmlSerializer.text(appid);
                xmlSerializer.endTag(null, "appid");

                xmlSerializer.startTag(null, "comtype");
                // comtype, deviceip and networktype are looked up from DeviceInfo2 at build time,
                // so the document reflects the device state at the moment of this call.
                xmlSerializer.text(DeviceInfo2.getTelecomCode(ctx));
                xmlSerializer.endTag(null, "comtype");

                xmlSerializer.startTag(null, "deviceip");
                xmlSerializer.text(DeviceInfo2.getIpAddress2(ctx));
                xmlSerializer.endTag(null, "deviceip");

                xmlSerializer.startTag(null, "networktype");
                xmlSerializer.text(DeviceInfo2.getNetworkType2(ctx));
                xmlSerializer.endTag(null, "networktype");

                xmlSerializer.startTag(null, "ctn");
                // ctn gets the encrypted number from getCtn, or empty text when encryption failed.
                xmlSerializer.text(getCtn(ctx));
                xmlSerializer.endTag(null, "ctn");

                xmlSerializer.startTag(null, "sdkversion");
                // sdkversion comes from Defines.a, the same source in every builder that writes
                // it.
                xmlSerializer.text(Defines.a);
                xmlSerializer.endTag(null, "sdkversion");

                xmlSerializer.startTag(null, "mac");
                // mac is filled only when the phone number begins with 070, e.g. a number starting
                // 0701 gets the MAC and one starting 0101 gets an empty mac; a number under three
                // characters makes substring throw, which the outer catch turns into a null
                // result.
                if (DeviceInfo2.loadPhoneNumber(ctx).substring(0, 3).equals("070")) {
                    xmlSerializer.text(DeviceInfo2.getMacAddress(ctx));
                } else {
                    // Writing empty text still emits the mac element, so the set of tags stays the
                    // same whichever branch runs.
                    xmlSerializer.text("");
                }
                xmlSerializer.endTag(null, "mac");
			}
			// Closing the root here balances the startTag above; endDocument would also close any
			// tag still left open.
			xmlSerializer.endTag(null, "request");
			// ------------------------------------------------------------------------------------------

			xmlSerializer.endDocument();

			String strLog = "[Request XML(AuthAll)]\n" + writer.toString();

			// writer is read only after endDocument has flushed everything, and usexml is assigned
			// only on success, so a half-written document is never returned.
			usexml = writer.toString();
		} catch(Exception ex) {
			// Failure is logged under LGU_IAB with the request kind, and the method falls through
			// to return null; callers must check for it.
			Log.e("LGU_IAB", "Creating xml file error : " + "AUTHALL, " + ex.toString());
		}

		return usexml;
	}

	/**
	 * Builds the BuyCheck request: the AuthAll fields plus pid, written before appid; the
	 * parameters come as (appid, pid), the reverse of BuyConfirm's order.
	 */
	public static String buildBuyCheckXml(Context ctx, String appid, String pid) {
		String usexml = null;
		String strLog = null;
		strLog = "pId: " + pid + ", appId: " + appid;

		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {
			xmlSerializer.setOutput(writer);
			xmlSerializer.startDocument(null, Boolean.valueOf(true));
			xmlSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

			// ------------------------------------------------------------------------------------------
			xmlSerializer.startTag(null, "request");
			{

				xmlSerializer.startTag(null, "service_name");
				xmlSerializer.text("BuyCheck");
				xmlSerializer.endTag(null, "service_name");

				xmlSerializer.startTag(null, "request_time");
				xmlSerializer.text(Timestamps.currentTimestamp());
				xmlSerializer.endTag(null, "request_time");

				xmlSerializer.startTag(null, "reponse_time");
				xmlSerializer.text("");
				xmlSerializer.endTag(null, "reponse_time");

				// pid precedes appid here; the serializer writes elements in call order, so moving
				// these calls changes the document.
				xmlSerializer.startTag(null, "pid");
				xmlSerializer.text(pid);
				xmlSerializer.endTag(null, "pid");

				xmlSerializer.startTag(null, "appid");
				xmlSerializer.text(appid);
				xmlSerializer.endTag(null, "appid");

                xmlSerializer.startTag(null, "comtype");
                xmlSerializer.text(DeviceInfo2.getTelecomCode(ctx));
                xmlSerializer.endTag(null, "comtype");

                xmlSerializer.startTag(null, "deviceip");
                xmlSerializer.text(DeviceInfo2.getIpAddress2(ctx));
                xmlSerializer.endTag(null, "deviceip");

                xmlSerializer.startTag(null, "networktype");
                xmlSerializer.text(DeviceInfo2.getNetworkType2(ctx));
                xmlSerializer.endTag(null, "networktype");

                xmlSerializer.startTag(null, "ctn");
                xmlSerializer.text(getCtn(ctx));
                xmlSerializer.endTag(null, "ctn");

                xmlSerializer.startTag(null, "sdkversion");
                xmlSerializer.text(Defines.a);
                xmlSerializer.endTag(null, "sdkversion");

                xmlSerializer.startTag(null, "mac");
                // Same 070 test as AuthAll, so a phone number shorter than three characters also
                // makes this builder return null.
                if (DeviceInfo2.loadPhoneNumber(ctx).substring(0, 3).equals("070")) {
                    xmlSerializer.text(DeviceInfo2.getMacAddress(ctx));
                } else {
                    xmlSerializer.text("");
                }
                xmlSerializer.endTag(null, "mac");
			}
			xmlSerializer.endTag(null, "request");
			// ------------------------------------------------------------------------------------------

			xmlSerializer.endDocument();

			strLog = "[Request XML(BuyCheck)]\n" + writer.toString();

			usexml = writer.toString();
		} catch(Exception ex) {
			// The label BUYCHECK names which builder failed; the null result is the only signal to
			// the caller.
			Log.e("LGU_IAB", "Creating xml file error : " + "BUYCHECK, " + ex.toString());
		}

		return usexml;
	}

	/**
	 * Builds the BuyConfirm request; its XML has exactly the element set and order of BuyCheck,
	 * with service_name BuyConfirm and parameters ordered (pid, appId).
	 */
	public static String buildBuyConfirmXml(Context ctx, String pid, String appId, String bpIP, int bpPort, String bpURL, String bpParams) {
		String usexml = null;
		String strLog = null;
		strLog = "pId: " + pid + ", appId: " + appId + ", bpIp: " + bpIP;
		strLog = "bpPort: " + bpPort + ", bpUri: " + bpURL + ", bpData: " + bpParams;

		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {
			xmlSerializer.setOutput(writer);
			xmlSerializer.startDocument(null, Boolean.valueOf(true));
			xmlSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

			// ------------------------------------------------------------------------------------------
			xmlSerializer.startTag(null, "request");
			{

				xmlSerializer.startTag(null, "service_name");
				xmlSerializer.text("BuyConfirm");
				xmlSerializer.endTag(null, "service_name");

				xmlSerializer.startTag(null, "request_time");
				xmlSerializer.text(Timestamps.currentTimestamp());
				xmlSerializer.endTag(null, "request_time");

				xmlSerializer.startTag(null, "reponse_time");
				xmlSerializer.text("");
				xmlSerializer.endTag(null, "reponse_time");

				xmlSerializer.startTag(null, "pid");
				xmlSerializer.text(pid);
				xmlSerializer.endTag(null, "pid");

				xmlSerializer.startTag(null, "appid");
				xmlSerializer.text(appId);
				xmlSerializer.endTag(null, "appid");

                xmlSerializer.startTag(null, "comtype");
                xmlSerializer.text(DeviceInfo2.getTelecomCode(ctx));
                xmlSerializer.endTag(null, "comtype");

                xmlSerializer.startTag(null, "deviceip");
                xmlSerializer.text(DeviceInfo2.getIpAddress2(ctx));
                xmlSerializer.endTag(null, "deviceip");

                xmlSerializer.startTag(null, "networktype");
                xmlSerializer.text(DeviceInfo2.getNetworkType2(ctx));
                xmlSerializer.endTag(null, "networktype");

                xmlSerializer.startTag(null, "ctn");
                xmlSerializer.text(getCtn(ctx));
                xmlSerializer.endTag(null, "ctn");

                xmlSerializer.startTag(null, "sdkversion");
                xmlSerializer.text(Defines.a);
                xmlSerializer.endTag(null, "sdkversion");

                xmlSerializer.startTag(null, "mac");
                if (DeviceInfo2.loadPhoneNumber(ctx).substring(0, 3).equals("070")) {
                    xmlSerializer.text(DeviceInfo2.getMacAddress(ctx));
                } else {
                    xmlSerializer.text("");
                }
                xmlSerializer.endTag(null, "mac");
			}
			xmlSerializer.endTag(null, "request");
			// ------------------------------------------------------------------------------------------

			xmlSerializer.endDocument();

			strLog = "[Request XML(BuyConfirm)]\n" + writer.toString();

			// As in the other builders, the string is taken only after the document has been
			// completed.
			usexml = writer.toString();
		} catch(Exception ex) {
			Log.e("LGU_IAB", "Creating xml file error : " + "BUYCONFIRM, " + ex.toString());
		}

		return usexml;
	}

	/**
	 * Builds the BuyVerify request, which carries the caller's ukey and txId and leaves out
	 * comtype, deviceip, networktype, sdkversion and mac.
	 */
	public static String buildBuyVerifyXml(Context ctx, String pid, String appId, String ukey, String txId) {
		String usexml = null;
		String strLog = null;

		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {
			xmlSerializer.setOutput(writer);
			xmlSerializer.startDocument(null, Boolean.valueOf(true));
			xmlSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

			// ------------------------------------------------------------------------------------------
			xmlSerializer.startTag(null, "request");
			{
				xmlSerializer.startTag(null, "service_name");
				xmlSerializer.text("BuyVerify");
				xmlSerializer.endTag(null, "service_name");

				xmlSerializer.startTag(null, "request_time");
				xmlSerializer.text(Timestamps.currentTimestamp());
				xmlSerializer.endTag(null, "request_time");

				xmlSerializer.startTag(null, "reponse_time");
				xmlSerializer.text("");
				xmlSerializer.endTag(null, "reponse_time");

				xmlSerializer.startTag(null, "pid");
				xmlSerializer.text(pid);
				xmlSerializer.endTag(null, "pid");

				xmlSerializer.startTag(null, "appid");
				xmlSerializer.text(appId);
				xmlSerializer.endTag(null, "appid");

                // ctn comes after pid and appid here; with no mac test, the phone number is read
                // only inside getCtn, whose catch absorbs any failure, so a short or unreadable
                // number cannot make this builder return null.
                xmlSerializer.startTag(null, "ctn");
                xmlSerializer.text(getCtn(ctx));
                xmlSerializer.endTag(null, "ctn");

				// devflag is always the literal SDK, the one fixed marker this request adds.
				xmlSerializer.startTag(null, "devflag");
				xmlSerializer.text("SDK");
				xmlSerializer.endTag(null, "devflag");

				// ukey and txid are copied from the caller's arguments and form the document's
				// last two elements.
				xmlSerializer.startTag(null, "ukey");
				xmlSerializer.text(ukey);
				xmlSerializer.endTag(null, "ukey");

				xmlSerializer.startTag(null, "txid");
				xmlSerializer.text(txId);
				xmlSerializer.endTag(null, "txid");
			}
			xmlSerializer.endTag(null, "request");
			// ------------------------------------------------------------------------------------------

			xmlSerializer.endDocument();

			strLog = "[Request XML(BuyVerify)]\n" + writer.toString();
			usexml = writer.toString();
		} catch(Exception ex) {
			// Logged with the label BuyVerify; like the others, the method then returns null.
			Log.e("LGU_IAB", "Creating xml file error : " + "BuyVerify, " + ex.toString());
		}

		return usexml;
	}

	/**
	 * Builds the FeeCharging request; its elements and their order match BuyConfirm's, only the
	 * service_name text differs.
	 */
	public static String buildFeeChargingXml(Context ctx, String pid, String appId) {
		String usexml = null;
		String strLog = null;

		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {
			xmlSerializer.setOutput(writer);
			xmlSerializer.startDocument(null, Boolean.valueOf(true));
			xmlSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

			// ------------------------------------------------------------------------------------------
			xmlSerializer.startTag(null, "request");
			{
				xmlSerializer.startTag(null, "service_name");
				xmlSerializer.text("FeeCharging");
				xmlSerializer.endTag(null, "service_name");

				xmlSerializer.startTag(null, "request_time");
				xmlSerializer.text(Timestamps.currentTimestamp());
				xmlSerializer.endTag(null, "request_time");

				xmlSerializer.startTag(null, "reponse_time");
				xmlSerializer.text("");
				xmlSerializer.endTag(null, "reponse_time");

				xmlSerializer.startTag(null, "pid");
				xmlSerializer.text(pid);
				xmlSerializer.endTag(null, "pid");

				xmlSerializer.startTag(null, "appid");
				xmlSerializer.text(appId);
				xmlSerializer.endTag(null, "appid");

                xmlSerializer.startTag(null, "comtype");
                xmlSerializer.text(DeviceInfo2.getTelecomCode(ctx));
                xmlSerializer.endTag(null, "comtype");

                xmlSerializer.startTag(null, "deviceip");
                xmlSerializer.text(DeviceInfo2.getIpAddress2(ctx));
                xmlSerializer.endTag(null, "deviceip");

                xmlSerializer.startTag(null, "networktype");
                xmlSerializer.text(DeviceInfo2.getNetworkType2(ctx));
                xmlSerializer.endTag(null, "networktype");

                xmlSerializer.startTag(null, "ctn");
                xmlSerializer.text(getCtn(ctx));
                xmlSerializer.endTag(null, "ctn");

                xmlSerializer.startTag(null, "sdkversion");
                xmlSerializer.text(Defines.a);
                xmlSerializer.endTag(null, "sdkversion");

                xmlSerializer.startTag(null, "mac");
                // The 070 test again decides whether the MAC is sent, and a phone number shorter
                // than three characters ends the build with null.
                if (DeviceInfo2.loadPhoneNumber(ctx).substring(0, 3).equals("070")) {
                    xmlSerializer.text(DeviceInfo2.getMacAddress(ctx));
                } else {
                    xmlSerializer.text("");
                }
                xmlSerializer.endTag(null, "mac");
			}
			xmlSerializer.endTag(null, "request");
			// ------------------------------------------------------------------------------------------

			xmlSerializer.endDocument();

			strLog = "[Request XML(FeeCharging)]\n" + writer.toString();
			usexml = writer.toString();
		} catch(Exception ex) {
			Log.e("LGU_IAB", "Creating xml file error : " + "FREECHARGING, " + ex.toString());
		}

		return usexml;
	}

	/**
	 * Builds the ProductInfo request; parameters are (appId, pid) and it is the only builder that
	 * writes appid ahead of pid.
	 */
	public static String buildProductInfoXml(Context ctx, String appId, String pid) {
		String usexml = null;
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {
			xmlSerializer.setOutput(writer);
			xmlSerializer.startDocument(null, Boolean.valueOf(true));
			xmlSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

			// ------------------------------------------------------------------------------------------
			xmlSerializer.startTag(null, "request");
			{
				xmlSerializer.startTag(null, "service_name");
				xmlSerializer.text("ProductInfo");
				xmlSerializer.endTag(null, "service_name");

				xmlSerializer.startTag(null, "request_time");
				xmlSerializer.text(Timestamps.currentTimestamp());
				xmlSerializer.endTag(null, "request_time");

				xmlSerializer.startTag(null, "reponse_time");
				xmlSerializer.text("");
				xmlSerializer.endTag(null, "reponse_time");

				xmlSerializer.startTag(null, "appid");
				xmlSerializer.text(appId);
				xmlSerializer.endTag(null, "appid");

				xmlSerializer.startTag(null, "pid");
				xmlSerializer.text(pid);
				xmlSerializer.endTag(null, "pid");

                xmlSerializer.startTag(null, "comtype");
                xmlSerializer.text(DeviceInfo2.getTelecomCode(ctx));
                xmlSerializer.endTag(null, "comtype");

                xmlSerializer.startTag(null, "deviceip");
                xmlSerializer.text(DeviceInfo2.getIpAddress2(ctx));
                xmlSerializer.endTag(null, "deviceip");

                xmlSerializer.startTag(null, "networktype");
                xmlSerializer.text(DeviceInfo2.getNetworkType2(ctx));
                xmlSerializer.endTag(null, "networktype");

                xmlSerializer.startTag(null, "ctn");
                xmlSerializer.text(getCtn(ctx));
                xmlSerializer.endTag(null, "ctn");

                xmlSerializer.startTag(null, "sdkversion");
                xmlSerializer.text(Defines.a);
                xmlSerializer.endTag(null, "sdkversion");

                xmlSerializer.startTag(null, "mac");
                if (DeviceInfo2.loadPhoneNumber(ctx).substring(0, 3).equals("070")) {
                    xmlSerializer.text(DeviceInfo2.getMacAddress(ctx));
                } else {
                    xmlSerializer.text("");
                }
                xmlSerializer.endTag(null, "mac");
			}
			xmlSerializer.endTag(null, "request");
			// ------------------------------------------------------------------------------------------

			xmlSerializer.endDocument();

			String strLog = "[Request XML(ProductInfo)]\n" + writer.toString();

			// Set only once the document is complete; on any exception usexml keeps its initial
			// null.
			usexml = writer.toString();
		} catch(Exception ex) {
			Log.e("LGU_IAB", "Creating xml file error : " + "PRODUCTINFO " + ex.toString());
		}

		return usexml;
	}

	/**
	 * Builds the UseItem request; it writes the same elements as FeeCharging but in a different
	 * order, with ctn and comtype ahead of pid and appid.
	 */
	public static String buildUseItemXml(Context ctx, String pid, String appId) {
		String usexml = null;
		String strLog = null;

		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {
			xmlSerializer.setOutput(writer);
			xmlSerializer.startDocument(null, Boolean.valueOf(true));
			xmlSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

			// ------------------------------------------------------------------------------------------
			xmlSerializer.startTag(null, "request");
			{
				xmlSerializer.startTag(null, "service_name");
				xmlSerializer.text("UseItem");
				xmlSerializer.endTag(null, "service_name");

				xmlSerializer.startTag(null, "request_time");
				xmlSerializer.text(Timestamps.currentTimestamp());
				xmlSerializer.endTag(null, "request_time");

				xmlSerializer.startTag(null, "reponse_time");
				xmlSerializer.text("");
				xmlSerializer.endTag(null, "reponse_time");

				// Because elements appear in call order, this block places ctn and comtype right
				// after the time fields; reordering these calls changes the emitted XML.
				xmlSerializer.startTag(null, "ctn");
				xmlSerializer.text(getCtn(ctx));
				xmlSerializer.endTag(null, "ctn");

				xmlSerializer.startTag(null, "comtype");
				xmlSerializer.text(DeviceInfo2.getTelecomCode(ctx));
				xmlSerializer.endTag(null, "comtype");

				xmlSerializer.startTag(null, "pid");
				xmlSerializer.text(pid);
				xmlSerializer.endTag(null, "pid");

				xmlSerializer.startTag(null, "appid");
				xmlSerializer.text(appId);
				xmlSerializer.endTag(null, "appid");

                xmlSerializer.startTag(null, "deviceip");
                xmlSerializer.text(DeviceInfo2.getIpAddress2(ctx));
                xmlSerializer.endTag(null, "deviceip");

                xmlSerializer.startTag(null, "networktype");
                xmlSerializer.text(DeviceInfo2.getNetworkType2(ctx));
                xmlSerializer.endTag(null, "networktype");

                xmlSerializer.startTag(null, "sdkversion");
                xmlSerializer.text(Defines.a);
                xmlSerializer.endTag(null, "sdkversion");

                xmlSerializer.startTag(null, "mac");
                // Same mac rule as elsewhere: a number starting 070 sends the MAC, any other sends
                // an empty element, and one under three characters throws into the catch below.
                if (DeviceInfo2.loadPhoneNumber(ctx).substring(0, 3).equals("070")) {
                    xmlSerializer.text(DeviceInfo2.getMacAddress(ctx));
                } else {
                    xmlSerializer.text("");
                }
                xmlSerializer.endTag(null, "mac");
			}
			xmlSerializer.endTag(null, "request");
			// ------------------------------------------------------------------------------------------

			xmlSerializer.endDocument();

			strLog = "[Request XML(UseItem)]\n" + writer.toString();
			usexml = writer.toString();
		} catch(Exception ex) {
			Log.e("LGU_IAB", "Creating xml file error : " + "USEITEM, " + ex.toString());
		}

		// null here means the build failed and the error is in the LGU_IAB log.
		return usexml;
	}
}

/*
 * Turns each incoming GCM message into a scheduled or cancelled alarm, a status-bar notification,
 * a popup service start, or nothing, depending on the message extras and on settings held by the
 * PushImpl singleton. onMessage hands the intent to startGCMIntentService, which decodes the
 * fields, resolves a sound URI, and then either arms or cancels an AlarmManager broadcast for
 * reserved pushes, or runs the quiet-hour check, logs receipt, forwards the intent to an
 * app-declared service, and calls sendNotification and startPushService. The image variants
 * download a bitmap through Network.getBitmap with one retry before they act. onRegistered and
 * onUnregistered store the registration id, report once to the pending InitializeListener and then
 * reset it to the default. mNotificationManager is the only instance state, and it is fetched
 * again just before each notify.
 */
package net.zalvovan.m.push.gcm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Locale;

import net.zalvovan.m.Session;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.push.gcm.impl.AlarmWakeLock;
import net.zalvovan.m.push.gcm.impl.GetBitmapListener;
import net.zalvovan.m.push.gcm.impl.ZalvovanLog;
import net.zalvovan.m.push.gcm.impl.Network;
import net.zalvovan.m.push.gcm.impl.PushImpl;
import net.zalvovan.m.push.gcm.impl.SharedPreferencesStorage;
import net.zalvovan.m.push.gcm.impl.Utils;
import net.zalvovan.m.push.listener.InitializeListener;
import net.zalvovan.m.push.listener.UpdatePushListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

	// customize notification
	public static final int NOTICE_NOTIFICATION_ID = 20140625;
	/**
	 * Used for pushes without a pushId. Pushes with a pushId use NOTICE_NOTIFICATION_ID. Because
	 * each id is fixed, a new push of the same kind replaces the earlier status-bar entry, and
	 * with FLAG_UPDATE_CURRENT it also replaces the extras of that entry's PendingIntent.
	 */
	public final static int NOTIFICATION_ID = 20140626;
	/**
	 * Manifest meta-data keys that decide, in startGCMIntentService, whether a push without a
	 * pushId is shown or dropped.
	 */
	private static final String KEY_CUSTOM_PUSH_SERVICE = "net.zalvovan.m.custom.push";
	private static final String KEY_CUSTOM_PUSH_IS_NOTIFY = "net.zalvovan.m.custom.push.notify";

	/**
	 * Assigned in notifiyImageNotification and sendNotification right before notify, so no
	 * lifecycle setup is needed.
	 */
	private NotificationManager mNotificationManager;

	public GCMIntentService() {
		// GCMBaseIntentService needs the sender id at construction, so PushImpl must already hold
		// it when the system creates this service.
		super(PushImpl.getInstance().getSendderId());
	}

	/**
	 * URL-decodes the given text; returns it unchanged if decoding fails.
	 */
	private String decodeString(String confirmMessage) {
		// Starts from the raw text so the original comes back when decoding throws. A null input
		// also comes back as null, because the exception is swallowed. '+' becomes a space, so
		// "Hello+World%21" decodes to "Hello World!".
		String regString = confirmMessage;
		try {
			regString = URLDecoder.decode(confirmMessage, "UTF-8");
		} catch (Exception e) {
		}
		return regString;
	}
	
	private int getDrawableId(Context context, String name) {
		// getIdentifier returns 0 when the package has no drawable with that name. Callers treat 0
		// as the signal to fall back.
		return context.getResources().getIdentifier(name,"drawable",context.getPackageName());
	}

	private int getIcon() {
		int _icon;
		int resourceID = Utils.getResourceId(getApplicationContext(), "drawable", "app_icon");
		
		final PackageManager packageManager = getPackageManager();
		try {
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			_icon = applicationInfo.icon;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// The launcher drawable is used only when the package lookup itself fails.
			_icon = Utils.getResourceId(getApplicationContext(), "drawable", "ic_launcher");
		}
		
		return _icon;
	}

	private int getIconResourceID(Context context){
		// The manifest icon of the application, used as the small icon when no "push_icon"
		// drawable exists.
		return context.getApplicationContext().getApplicationInfo().icon;
	}

	/**
	 * Returns true (show) when either hour is 0, which is treated as unset. Otherwise it returns
	 * true only when the current hour is strictly below the start and strictly above the end. For
	 * example, with start 22 and end 8: at hour 15 the push shows (22>15 and 8<15); at hour 23 or
	 * hour 8 it is suppressed.
	 */
	private boolean isShowPush() {
		PushImpl impl = PushImpl.getInstance();

		int ignoreStartHour = impl.getIgnoreStartHour();
		int ignoreEndHour = impl.getIgnoreEndHour();
		
		// default settings
		if (ignoreStartHour == 0 || ignoreEndHour == 0)
			return true;

		Calendar calandar = Calendar.getInstance(Locale.getDefault());
		// HOUR_OF_DAY is 0–23 in the device's default time zone.
		int currentHour = calandar.get(Calendar.HOUR_OF_DAY);
		if (ignoreStartHour > currentHour && ignoreEndHour < currentHour) {
			return true;
		}

		if (Session.isLogging()) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("Set ignore time");
			buffer.append("\n");
			buffer.append("ignoreStartHour : ");
			buffer.append(ignoreStartHour);
			buffer.append("\n");
			buffer.append("ignoreEndHour : ");
			buffer.append(ignoreEndHour);
			buffer.append("\n");
			buffer.append("currentHour : ");
			buffer.append(currentHour);
			buffer.append("\n");
			buffer.append("don't show popup");
			buffer.toString();
		}

		return false;
	}
	
	/**
	 * A tap starts GCMPopupService with the original extras, plus notificationID and
	 * isShowPopup=false. The notification id doubles as the PendingIntent request code, so a later
	 * push with the same id overwrites these extras.
	 */
	final void notifiyImageNotification(Bundle bundle, final String title, final String message, final Bitmap bitmap, final String soundUri, final int notification_id) {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		Intent intent = new Intent(getApplicationContext(), GCMPopupService.class);
		intent.putExtras(bundle);
		intent.putExtra("notificationID", notification_id);
		intent.putExtra("isShowPopup", false);
		PendingIntent contentIntent = PendingIntent.getService(getApplicationContext(), notification_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// Prefers an app drawable named "push_icon" and falls back to the application icon.
		int resourceID = getDrawableId(getApplicationContext(), "push_icon");
		if (resourceID == 0) {
			resourceID = getIconResourceID(getApplicationContext());
		}		
		
		// Title and message are parsed as HTML. When expanded, BigPictureStyle shows the bitmap
		// and repeats the message as summary and the title as big title.
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext()).setSmallIcon(resourceID)
				.setContentTitle(Html.fromHtml(title)).setContentText(Html.fromHtml(message)).setAutoCancel(true)
				.setPriority(Notification.PRIORITY_MAX).setContentIntent(contentIntent)
				.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
				.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(Html.fromHtml(message))
				.setBigContentTitle(Html.fromHtml(title)));

		// Empty or "default" adds the system sound to vibrate and lights. "noSound" keeps only the
		// earlier vibrate and lights defaults. Any other value is used as a sound URI, as resolved
		// by startGCMIntentService.
		if (TextUtils.isEmpty(soundUri)) {
			notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE
					| Notification.DEFAULT_LIGHTS);
		} else if (soundUri.equals("default")) {
			notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
		} else if (soundUri.equals("noSound")) {
			// no sound
		} else {
			notificationBuilder.setSound(Uri.parse(soundUri));
		}

		mNotificationManager.notify(notification_id, notificationBuilder.build());
		
	}
	
	/**
	 * listener2 handles the first download. On a non-zero result it requests the same URL once
	 * more with listener, which posts only on success. So two failed downloads mean no
	 * notification at all, not even a text-only one.
	 */
	private void sendImageNotification(final Bundle bundle, final String title, final String message, final String imageUrl, final String soundUri, final int notificationID) {
		final GetBitmapListener listener = new GetBitmapListener() {
			@Override
			public void onGetGMC2(int resultCode, Bitmap bitmap) {
				if (resultCode == 0) {
					notifiyImageNotification(bundle, title, message, bitmap, soundUri, notificationID);
				}
			}
		};
		
		GetBitmapListener listener2 = new GetBitmapListener() {
			@Override
			public void onGetGMC2(int resultCode, Bitmap bitmap) {
				if (resultCode == 0) {
					notifiyImageNotification(bundle, title, message, bitmap, soundUri, notificationID);
				} else {
					// retry once with the same image
					Network.getBitmap(getApplicationContext(), imageUrl, listener);
				}
			}
		};
		
		Network.getBitmap(getApplicationContext(), imageUrl, listener2);
	}
	
	private void sendNotification(Bundle bundle, String title, String message, String imageUrl, String soundUri, String url, int notificationID) {
		// Without an image URL, a text notification is built here using the same tap intent, icon
		// and sound rules as notifiyImageNotification. Otherwise the work is delegated to the
		// download path.
		if (TextUtils.isEmpty(imageUrl)) {
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			
			Intent intent = new Intent(getApplicationContext(), GCMPopupService.class);
			intent.putExtras(bundle);
			intent.putExtra("isShowPopup", false);
			intent.putExtra("notificationID", notificationID);
			PendingIntent contentIntent = PendingIntent.getService(getApplicationContext(), notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			int resourceID = getDrawableId(getApplicationContext(), "push_icon");
			if (resourceID == 0) {
				resourceID = getIconResourceID(getApplicationContext());
			}
			
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext()).setSmallIcon(resourceID)
					.setContentTitle(Html.fromHtml(title)).setContentText(Html.fromHtml(message)).setContentIntent(contentIntent)
					.setPriority(Notification.PRIORITY_MAX)
					.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
					.setAutoCancel(true);

			if (TextUtils.isEmpty(soundUri)) {
				notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE
						| Notification.DEFAULT_LIGHTS);
			} else if (soundUri.equals("default")) {
				notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
			} else if (soundUri.equals("noSound")) {
				// no sound
			} else {
				notificationBuilder.setSound(Uri.parse(soundUri));
			}
			// Posted synchronously, whereas the image path posts later from the bitmap callback.
			mNotificationManager.notify(notificationID, notificationBuilder.build());
		} else {
			sendImageNotification(bundle, title, message, imageUrl, soundUri, notificationID);
		}
	}

	private void startGCMIntentService(Intent intent) {
		// handle push data
		Bundle bundle = intent.getExtras();
		if (Session.isLogging()) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("Push data : ");
			buffer.append(bundle.toString());
			for (String key : bundle.keySet()) {
				buffer.append("\n");
				buffer.append(key);
				buffer.append(" : ");
				buffer.append(bundle.get(key));
			}
			buffer.toString();
		}

		// pushId, reserveType and reservedDate together mark a reserved push, which is scheduled
		// rather than shown.
		String pushId = bundle.getString("pushId");
		String RESERVETYPE = bundle.getString("reserveType");
		String RESERVEDATE = bundle.getString("reservedDate");
		String title = bundle.getString("title");
		String alert = bundle.getString("alert");
        String url = bundle.getString("url");

		// -1 marks a missing segment id. All three stay -1 when segmentInfo is absent or not valid
		// JSON, and each key falls back on its own. For example, {"csId":3} gives csId 3, hId -1
		// and sId -1.
		int csId = -1;
		long hId = -1;
		long sId = -1;

		String segmentInfoStr = bundle.getString("segmentInfo");

		if (!TextUtils.isEmpty(segmentInfoStr)) {
			try {
				JSONObject segmentInfo = new JSONObject(segmentInfoStr);
				csId = segmentInfo.optInt("csId", -1);
				hId = segmentInfo.optLong("hId", -1);
				sId = segmentInfo.optLong("sId", -1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		title = decodeString(title);
		alert = decodeString(alert);

		String sound = bundle.getString("sound");
		String pushImageFilePath = bundle.getString("pushImageFilePath");
		String popupType = bundle.getString("popupType");
		String pushPopupImageFilePath = bundle.getString("pushPopupImageFilePath");

		// resolved sound uri for the notification; the raw value is kept for reserved pushes
		String soundUri = sound;
		if (!TextUtils.isEmpty(sound)) {
			String[] soundInfo = sound.split("\\.");
			String pathName = "android.resource://" + getApplicationContext().getPackageName() + "/raw/";
			soundUri = pathName + soundInfo[0];
			int resourceID = Utils.getResourceId(getApplicationContext(), "raw", soundInfo[0]);
			if (resourceID == 0) {
				Session.isLogging();
				soundUri = "default";
			}
		}

		// Title and alert are filled in after decoding, so a decoded empty title falls back to the
		// application name and a missing alert becomes "".
		if (TextUtils.isEmpty(title)) {
			title = Utils.getApplicationName(getApplicationContext());
		}

		if (alert == null) {
			alert = "";
		}
		
		if (pushId != null && RESERVETYPE != null && RESERVEDATE != null) {
			// Utils.getTime turns reservedDate into the trigger time passed to AlarmManager with
			// RTC_WAKEUP.
			long triggerAt = Utils.getTime(RESERVEDATE);

			// The broadcast carries the decoded fields and reservedPush=true to
			// PushBroadcastReceiver when the alarm fires. It carries no pushId or reserve fields,
			// so on arrival it does not take the reserved branch again.
			Intent receiverIntent = new Intent(getApplicationContext(), PushBroadcastReceiver.class);
			receiverIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
			receiverIntent.putExtra("reservedPush", true);
			receiverIntent.putExtra("title", title);
			receiverIntent.putExtra("alert", alert);
			receiverIntent.putExtra("sound", sound);
			receiverIntent.putExtra("pushImageFilePath", pushImageFilePath);
			receiverIntent.putExtra("popupType", popupType);
			receiverIntent.putExtra("pushPopupImageFilePath", pushPopupImageFilePath);
            receiverIntent.putExtra("url", url);

			// The request code is pushId parsed as an int. A "D" message with the same pushId
			// therefore builds a matching PendingIntent, and cancel finds the alarm set by "C". A
			// non-numeric pushId throws NumberFormatException here.
			PendingIntent sender = PendingIntent
					.getBroadcast(getApplicationContext(), Integer.valueOf(pushId), receiverIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);

			// "C" arms the alarm, "D" cancels it, and any other type changes nothing.
			if (RESERVETYPE.equals("C")) { // C == create
				// Get the AlarmManager service
				AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				am.set(AlarmManager.RTC_WAKEUP, triggerAt, sender);
			} else if (RESERVETYPE.equals("D")) { // D == delete
				AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				am.cancel(sender);
			} else { // unknown reserve type
				Session.isLogging();
			}
		} else {
			if (isShowPush()) {
				// SET PUSH LOG
				long id = 0;
				// A numeric pushId is used as the log id under NOTICE_NOTIFICATION_ID. Without a
				// pushId the push is shown under NOTIFICATION_ID only if no custom service path is
				// set or the notify flag is true. Otherwise the method returns before logging,
				// forwarding, notifying or showing a popup.
				int notification_id = NOTICE_NOTIFICATION_ID;
				if (!TextUtils.isEmpty(pushId)) {
					id = Long.valueOf(pushId);
				} else {
					String servicePath = Utils.getMetaDataString(this, KEY_CUSTOM_PUSH_SERVICE);
                    boolean isNotify = Utils.getMetaDataBoolean(this, KEY_CUSTOM_PUSH_IS_NOTIFY);

					if (servicePath == null || servicePath.length() <= 0 || isNotify) {
						notification_id = NOTIFICATION_ID;
					} else {
						return;
					}
				}

				SharedPreferencesStorage storage = new SharedPreferencesStorage(getApplicationContext());
				String userKey = storage.loadUserKey();
				// Receipt is logged with game code, stored user key, push id (0 when there is no
				// pushId) and segment ids.
				ZalvovanLog.receivePush(getApplicationContext(), Session.getGameCode(), userKey, id, (int) csId, (long) hId,
						(long) sId);

				// start user push service
				startUserPushService(intent);

				// start push
				PushImpl impl = PushImpl.getInstance();

				boolean isUseNotification = impl.getIsUseNotification();
				if (Session.isLogging()) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("isUseNotification : ");
					buffer.append(isUseNotification);
					buffer.toString();
				}

				// The notification and the popup are decided independently, so one push can
				// produce both.
				if (isUseNotification) {
					sendNotification(bundle, title, alert, pushImageFilePath, soundUri, url, notification_id);
				}

				// A popup needs a popupType other than empty or "none", and PushImpl must allow
				// popups.
				if (!TextUtils.isEmpty(popupType) && !popupType.equals("none")) {
					boolean isUsePopup = impl.getIsUsePopup();
					if (Session.isLogging()) {
						StringBuffer buffer = new StringBuffer();
						buffer.append("isUsePopup : ");
						buffer.append(isUsePopup);
						buffer.toString();
					}

					if (isUsePopup) {
						// start push popup
						startPushService(title, alert, pushPopupImageFilePath, url, id, csId, hId,
								sId);
					}
				}
			}
		}
	}
	
	final void startGCMPopService(String title, String message, String imageUrl, String url, long id, int csId, long hId, long sId) {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The popup runs only while the screen is off. In that case a wake lock is taken through
		// AlarmWakeLock before GCMPopupService starts with isShowPopup=true and the push fields.
		if (pm != null && pm.isScreenOn()) {
			if (Session.isLogging()) {
				StringBuffer buffer = new StringBuffer();
				buffer.append("ScreenOn  : ");
				buffer.append(pm.isScreenOn());
				buffer.append("\n");
				buffer.append("don't show popup");
				buffer.toString();
			}
			return;
		} else {
			// call wakelock
			AlarmWakeLock.wakeLock(getApplicationContext());

			Intent intent = new Intent(getApplicationContext(), GCMPopupService.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("isShowPopup", true);
			intent.putExtra("title", title);
			intent.putExtra("message", message);
			// Only the URL is passed on, not the downloaded bitmap, so the popup service receives
			// the URL.
			intent.putExtra("imageUrl", imageUrl);
			intent.putExtra("url", url);
			intent.putExtra("pushId", id);
			intent.putExtra("csId", (int) csId);
			intent.putExtra("hId", (long) hId);
			intent.putExtra("sId", (long) sId);

			startService(intent);
		}		
	}
	
	private void startImagePushService(final String title, final String message, final String imageUrl, final String url, final long pushId, final int csId, final long hId,
			final long sId) {

		// Same one-retry pattern as sendImageNotification. The downloaded bitmap serves only to
		// confirm the image is reachable; the popup starts only if one of the two attempts returns
		// 0.
		final GetBitmapListener listener = new GetBitmapListener() {
			@Override
			public void onGetGMC2(int resultCode, Bitmap bitmap) {
				if (resultCode == 0) {
					startGCMPopService(title, message, imageUrl, url, pushId, csId, hId, sId);
				}
			}
		};
		
		GetBitmapListener listener2 = new GetBitmapListener() {
			@Override
			public void onGetGMC2(int resultCode, Bitmap bitmap) {
				if (resultCode == 0) {
					startGCMPopService(title, message, imageUrl, url, pushId, csId, hId, sId);
				} else {
					// retry once with the same image
					Network.getBitmap(getApplicationContext(), imageUrl, listener);
				}
			}
		};
		
		Network.getBitmap(getApplicationContext(), imageUrl, listener2);

	}

	private void startPushService(String title, String message, String imageUrl, String url, long id, int csId, long hId,
			long sId) {
		// With no popup image, the popup starts directly without any download.
		if (!TextUtils.isEmpty(imageUrl)) {
			startImagePushService(title, message, imageUrl, url, id, csId, hId, sId);
		} else {
			startGCMPopService(title, message, imageUrl, url, id, csId, hId, sId);
		}
	}
	
	private void startUserPushService(Intent intent) {
		String packagename = getPackageName();
		// Forwarding requires the app to hold "<package>.permission.CUSTOM_PUSH_SERVICE". The
		// target class name comes from the "net.zalvovan.m.push.service" meta-data entry.
		String permissionName = packagename + ".permission.CUSTOM_PUSH_SERVICE";
		if (Utils.checkPermission(getApplicationContext(), permissionName)) {
			if (Session.isLogging()) {
				StringBuffer buffer = new StringBuffer();
				buffer.append(packagename);
				buffer.append(".permission.CUSTOM_PUSH_SERVICE");
				buffer.append(" is granted");
				buffer.toString();
			}

			try {
				ApplicationInfo ai = getApplicationContext().getPackageManager().getApplicationInfo(
						getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
				// When the manifest has no meta-data block, metaData is null and the resulting
				// exception is caught below, so forwarding is simply skipped.
				String pushServiceName = ai.metaData.getString("net.zalvovan.m.push.service");

				if (TextUtils.isEmpty(pushServiceName)) {
					StringBuffer errorBuffer = new StringBuffer();
					errorBuffer.append("You are not setting meta-data\n");
					errorBuffer.append("please check your AndroidManifest.xml\n");
					errorBuffer.append("<meta-data\n");
					errorBuffer.append("android:name=\"");
					errorBuffer.append("net.zalvovan.m.push.service");
					errorBuffer.append("\"\n");
					errorBuffer.append("android:value=\"Your class name\" />\n");
					String errorMessage = errorBuffer.toString();
					Log.e("ZalvovanS.Push", errorMessage);
				} else {
					// The component is set on the received intent itself, so the custom service
					// receives every original extra.
					startService(intent.setComponent(new ComponentName(getApplicationContext().getPackageName(), pushServiceName)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isInGamePush(Intent intent) {
		// True when pushId is missing or empty, the same test startGCMIntentService uses to choose
		// the NOTIFICATION_ID path.
		Bundle bundle = intent.getExtras();
		String pushId = bundle.getString("pushId");
		return TextUtils.isEmpty(pushId);
	}

	/**
	 * Method called on device registered
	 */
	@Override
	protected void onRegistered(Context context, String registrationId) {
		if (Session.isLogging()) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("onRegistered. ");
			buffer.append("registrationId : ");
			buffer.append(registrationId);
			buffer.toString();
		}

		// The new id is stored before the listener is told of success.
		PushImpl pushImpl = PushImpl.getInstance();
		pushImpl.setRegistrationId(registrationId);

		InitializeListener listener = pushImpl.getInitializeListener();
		// The app's listener is called at most once. It is then swapped for the default, so later
		// registrations do not report to it again.
		if (listener != null) {
			Result result = new Result("NETMARBLES_SDK", 0, "Success");
			listener.onInitialized(result);
			// setting default InitializeListener.
			pushImpl.setDefaultInitializeListener();
		}

		SharedPreferencesStorage storage = new SharedPreferencesStorage(context);
		// A stored value of 1 means pushes are allowed. updatePushInfo receives the negation as
		// its fourth argument, and its result is only logged.
		boolean pushAllowFlag = 1 == storage.loadPushAllowFlag();

		String userKey = pushImpl.getSavedUserKey(context);
		pushImpl.updatePushInfo(context, null, userKey, !pushAllowFlag, new UpdatePushListener() {
			@Override
			public void onUpdated(Result result) {
				if (Session.isLogging()) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("push update : ");
					buffer.append(result.getMessage());
					buffer.toString();
				}
			}
		});
	}

	/**
	 * Method called on device un registred
	 */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		if (Session.isLogging()) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("onUnregistered. ");
			buffer.append("registrationId : ");
			buffer.append(registrationId);
			buffer.toString();
		}
		// save regitrationID
		PushImpl pushImpl = PushImpl.getInstance();
		// The id passed in is stored, and the pending listener receives a failure Result once
		// before being reset to the default.
		pushImpl.setRegistrationId(registrationId);
		InitializeListener listener = pushImpl.getInitializeListener();
		if (listener != null) {
			Result result = new Result("NETMARBLES_SDK", 65538, "RegistrationId unregistered");
			listener.onInitialized(result);
			// setting default InitializeListener.
			pushImpl.setDefaultInitializeListener();
		}
	}

	/**
	 * Method called on receiving a push notification
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {
		Session.isLogging();
		
		// Every received message goes through startGCMIntentService, which runs on the
		// IntentService worker thread of GCMBaseIntentService.
		startGCMIntentService(intent);

	}

	/**
	 * Method called on push error
	 */
	@Override
	protected void onError(Context context, String errorId) {
		// Errors are only logged when logging is on. No listener is notified and no retry is made
		// here.
		if (Session.isLogging()) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("onError. ");
			buffer.append("errorId : ");
			buffer.append(errorId);
			buffer.toString();
		}
	}

}

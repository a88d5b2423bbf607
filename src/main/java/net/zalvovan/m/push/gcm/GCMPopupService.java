/*
 * Shows an incoming push message as a window floating over other apps, or acts at once as if it
 * were tapped when the sender turned the popup off. onStartCommand copies the text, image URL,
 * target URL and push ids from the intent extras into fields, then inflates a layout found by
 * resource name, fills it and adds it through WindowManager. Touching run leads to
 * startActivity(int), which sends a click log, cancels the notification and opens the URL or the
 * app.
 */
package net.zalvovan.m.push.gcm;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.zalvovan.m.push.gcm.impl.AlarmWakeLock;
import net.zalvovan.m.push.gcm.impl.GetBitmapListener;
import net.zalvovan.m.push.gcm.impl.ZalvovanLog;
import net.zalvovan.m.push.gcm.impl.Network;
import net.zalvovan.m.push.gcm.impl.SharedPreferencesStorage;
import net.zalvovan.m.push.gcm.impl.Utils;

import org.xmlpull.v1.XmlPullParser;

// 팝업 푸시 서비스
public class GCMPopupService extends Service {
	private static final String TAG = "net.zalvovan.push.GCMPopupService";

	private WindowManager mWindowManager;
	/**
	 * Static so that the popup added by one start can still be removed by a later start or a
	 * button touch after this instance stops; null while nothing is shown.
	 */
	private static View mPushLayout;

	private String mTitle;
	private String mMessage;
	private String mImageUrl;
	private String mUrl;
	private long mPushId;
	private long mCSId;
	private long mHId;
	private long mSId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no message, so the service stops without showing anything.
		if (intent == null) {
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}

		AlarmWakeLock.releaseWakeLock();

		// Must be assigned before removePushLayout, which takes the previous popup off screen
		// through it, so a new message replaces rather than stacks on the old one.
		mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		removePushLayout();

		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			mTitle = bundle.getString("title");
			mMessage = bundle.getString("message");
			mImageUrl = bundle.getString("imageUrl");
			mUrl = bundle.getString("url");
			mPushId = bundle.getLong("pushId", 0);
			mCSId = bundle.getInt("csId", -1);
			mHId = bundle.getLong("hId", -1);
			mSId = bundle.getLong("sId", -1);

			// Defaults to true, so an intent without the flag shows the popup; false sends the
			// click log and opens the target right away, cancelling the notification whose id is
			// in notificationID (0 when absent).
			boolean isShowPopup = bundle.getBoolean("isShowPopup", true);
			if (!isShowPopup) {
				startActivity(bundle.getInt("notificationID"));
				stopSelf();
				return super.onStartCommand(intent, flags, startId);
			}
		}

		if (!Utils.checkPermission(this, "android.permission.SYSTEM_ALERT_WINDOW")) {
			stopSelf();
			Log.e(TAG, "'android.permission.SYSTEM_ALERT_WINDOW' permission is not defined. Can not use pop-up push notification.");
			return super.onStartCommand(intent, flags, startId);
		}

		// Looking resources up by name lets the host app supply the layout; a result of 0 is
		// treated as missing.
		int layoutId = Utils.getResourceId(getApplicationContext(), "layout", "nm_push_layout");
		if (0 == layoutId) {
			Log.e("ZalvovanS.Push", "Layout not found : nm_push_layout.xml");
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}

		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		mPushLayout = inflater.inflate(layoutId, null);

		int id = Utils.getResourceId(getApplicationContext(), "id", "nm_push_close");
		Button closeButton = (Button) mPushLayout.findViewById(id);
		// Returns true only for ACTION_UP, so only the release is consumed, and only the release
		// removes the popup.
		closeButton.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean isUp = MotionEvent.ACTION_UP == event.getAction();
				if (isUp) {
					removePushLayout();
					stopSelf();
				} else {
					stopSelf();
				}
				return isUp;
			}
		});

		id = Utils.getResourceId(getApplicationContext(), "id", "nm_push_run");
		Button runButton = (Button) mPushLayout.findViewById(id);
		runButton.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean isUp = MotionEvent.ACTION_UP == event.getAction();
				if (isUp) {
					removePushLayout();
					// The popup path always passes this fixed value as the notification id that
					// startActivity(int) cancels.
					startActivity(20140625);
					stopSelf();
				} else {
					stopSelf();
				}

				return isUp;
			}
		});

		id = Utils.getResourceId(getApplicationContext(), "id", "nm_push_title");
		TextView titleTextView = (TextView) mPushLayout.findViewById(id);
		// Title and message are rendered as HTML markup; an empty or null value hides its view
		// instead.
		if (TextUtils.isEmpty(mTitle)) {
			titleTextView.setVisibility(View.GONE);
		} else {
			titleTextView.setText(Html.fromHtml(mTitle));
		}

		id = Utils.getResourceId(getApplicationContext(), "id", "nm_push_message");
		TextView messageTextView = (TextView) mPushLayout.findViewById(id);
		if (TextUtils.isEmpty(mMessage)) {
			messageTextView.setVisibility(View.GONE);
		} else {
			messageTextView.setText(Html.fromHtml(mMessage));
		}

		id = Utils.getResourceId(getApplicationContext(), "id", "nm_push_image");
		final ImageView imageView = (ImageView) mPushLayout.findViewById(id);
		// An image replaces the text: with an image URL both text views are hidden, and the
		// listener shows the bitmap when errorCode is 0 or otherwise hides the image view too.
		if (TextUtils.isEmpty(mImageUrl)) {
			imageView.setVisibility(View.GONE);
		} else {
			titleTextView.setVisibility(View.GONE);
			messageTextView.setVisibility(View.GONE);
			Network.getBitmap(getApplicationContext(), mImageUrl, new GetBitmapListener() {
				@Override
				public void onGetGMC2(int errorCode, Bitmap bitmap) {
					if (0 == errorCode) {
						imageView.setImageBitmap(bitmap);
					} else {
						imageView.setVisibility(View.GONE);
					}
				}
			});
		}

		setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.addView(mPushLayout, params);
		// The service stops right after adding the view; the window stays reachable through the
		// static mPushLayout for later removal.
		stopSelf();

		return super.onStartCommand(intent, flags, startId);
	}

	// 푸시 팝업창을 화면에서 제거한다.
	final void removePushLayout() {
		// Null before the first layout is inflated and after it has been removed.
		if (mPushLayout != null) {
			mWindowManager.removeView(mPushLayout);
			mPushLayout = null;
		}
	}

	// [run] 버튼 클릭 시 수행할 동작
	private void startActivity(int notificationID) {
		// 메시지 클릭 로그를 서버로 전송한다.
		int nmmkID = getResources().getIdentifier("netmarbleconfiguration", "xml", getPackageName());
		// The same two names Configuration reads, the newer first.
		if (0 == nmmkID) nmmkID = getResources().getIdentifier("configuration", "xml", getPackageName());

		// Without a configuration resource the click log is skipped, but the link below is still
		// opened.
		if (0 == nmmkID) {
			Log.w("net.zalvovan.push.GCMPopupService", "nmconfiguration.xml file is not found.");
		} else {
			// The click log carries the game code from the XML, the user key saved in shared
			// preferences and the four push ids.
			XmlPullParser configuration = getResources().getXml(nmmkID);
			String gameCode = loadGameCode(configuration);
			SharedPreferencesStorage ps = new SharedPreferencesStorage(getApplicationContext());
			String userKey = ps.loadUserKey();
			ZalvovanLog.receivedPushExecute(getApplicationContext(), gameCode, userKey, mPushId, mCSId, mHId, mSId);
		}

		// 설정된 URL로 연결한다.
		Intent linkIntent;
		// An empty URL opens the app's own launch activity; FLAG_ACTIVITY_NEW_TASK is required
		// when starting an activity from a Service, and SINGLE_TOP reuses the activity when it is
		// already on top.
		if (TextUtils.isEmpty(mUrl)) {
			String packName = getPackageName();
			linkIntent = getPackageManager().getLaunchIntentForPackage(packName);
			linkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		} else {
			Uri uri = Uri.parse(mUrl);
			linkIntent = new Intent(Intent.ACTION_VIEW, uri);
			linkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		NotificationManager notiMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Removes the status-bar notification for this push so it is not left behind once the
		// message has been acted on.
		notiMgr.cancel(notificationID);
		stopSelf();
		startActivity(linkIntent);
	}

	// nmconfiguration.xml 파일에 정의된 gameCode를 파싱한다.
	private String loadGameCode(XmlPullParser parser) {
		// Stays empty when no gameCode element is read, including when parsing throws first, since
		// the catch below returns the value found so far.
		String gameCode = "";
		try {
			String strPrevTag = null;

			// Each TEXT event whose latest start tag is gameCode, in any letter case, overwrites
			// the result, so <config><gameCode>A1</gameCode></config> yields A1.
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					strPrevTag = parser.getName();
				} else if (event == XmlPullParser.TEXT) {
					if (strPrevTag.equalsIgnoreCase("gameCode")) {
						gameCode = parser.getText();
					}
				}
				event = parser.next();
			}
		} catch (Exception e) {
			Log.w(TAG, "nmconfiguration.xml file parsing fail. Send log with no gameCode.");
			e.printStackTrace();
		}

		return gameCode;
	}
}

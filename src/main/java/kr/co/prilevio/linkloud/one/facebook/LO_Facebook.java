/*
 * Wraps a Facebook Session for one Activity: login and logout, profile and friends reads,
 * app-request dialogs, and a deferred feed post. Requests are built here and run on the UI thread
 * through small Runnables. Their listeners parse the JSON and post results back through the
 * inherited Handler to a ResponseCallback. Session state changes reach SessionStateListener, which
 * notifies SessionEvents, whose static lists pass them to SessionEventHandler and on to the
 * ConnectionListener. initialize should run before the other methods, which use Session.i()
 * directly.
 */
package kr.co.prilevio.linkloud.one.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.k;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import kr.co.prilevio.linkloud.one.ConnectionListener;
import kr.co.prilevio.linkloud.one.ResponseCallback;
import kr.co.prilevio.linkloud.one.base.LOObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LO_Facebook extends LOObject {
	private static final List<String> permissions = Arrays
			.asList("publish_actions");
	private SessionEventHandler authListener;
	/**
	 * A single shared instance, so removeSessionListener passes the same object that login and
	 * addSessionListener handed over.
	 */
	private Session.e sessionCallback = new SessionStateListener();
	/**
	 * Read only by SessionStateListener on a token update; initialize resets it to NONE.
	 */
	private PendingAction pendingAction = PendingAction.FACEBOOK_ACTION_NONE;
	private Bundle pendingParams = null;
	/**
	 * Package-visible so that FeedPostCallback can report a feed post result through it.
	 */
	ResponseCallback pendingCallback = null;

	public LO_Facebook(Activity activity) {
		super(activity);
		log.a((Object) "LO_Facebook : creator");
	}

	public final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Activity parentActivity = getActivity();
		Session.i().a(parentActivity, requestCode, resultCode,
				data);
	}

	/**
	 * Builds a Session only when Session.i() is null. It restores one from savedInstanceState when
	 * a bundle is given and Session.a returns non-null, and otherwise creates new
	 * Session(activity), then passes the result to Session.a. Each call adds another
	 * SessionEventHandler to the static SessionEvents lists, so calling it twice makes every later
	 * event reach the ConnectionListener twice. Always returns true.
	 */
	public final boolean initialize(Bundle savedInstanceState) {
		log.a((Object) "InitializeFaceBook [START]");
		pendingAction = PendingAction.FACEBOOK_ACTION_NONE;

		Activity activity = getActivity();
		Session session = Session.i();
		if (session == null) {
			if (savedInstanceState != null) {
				session = Session.a(activity, sessionCallback,
						savedInstanceState);
			}
			Session.a(session == null ? new Session(activity) : session);
		}

		authListener = new SessionEventHandler();
		SessionEvents.addAuthListener(authListener);
		SessionEvents.addLogoutListener(authListener);
		log.a((Object) "InitializeFaceBook [END]");
		return true;
	}

	@SuppressWarnings("deprecation")
	public static void saveSession(Bundle bndParameter)
	{
		Session.a(
				Session.i(), bndParameter);
	}

	private static boolean hasPublishPermission() {
		Session session = Session.i();
		return session != null && session.f().contains("publish_actions");
	}

	public final void requestMe(Bundle params,
			ResponseCallback i_callback) {
		log.a((Object) "Me [START]");
		
		// The profile needs only the read session that login opens, as the friends list does.
		Session session = Session.i();
		// When session.c().a() is false, nothing is queued and i_callback receives no call at all.
		if (session.c().a()) {
			Request request = Request.a(session,
					new MeListener(i_callback));
			request.a(params);
			Activity activity = getActivity();
			// Queued with runOnUiThread so that request.h() runs on the UI thread; MeListener
			// later posts its result through the Handler.
			activity.runOnUiThread(new MeRequestRunnable(this, request));
		}
	}

	public final void requestFriends(Bundle bndParameter,
			ResponseCallback i_callback) {
		log.a((Object) "Friends [START]");

		Session session = Session.i();
		
		// Same rule as requestMe: with session.c().a() false, nothing runs and the callback is
		// never called.
		if (session.c().a()) {
			Request request = Request.a(
					session, new FriendsListener(i_callback));
			request.a(bndParameter);

			Activity activity = getActivity();
			activity.runOnUiThread(new FriendsRequestRunnable(this, request));
		}
	}

	public final void sendAppRequest(Bundle params,
			ResponseCallback i_callback) {
		log.a((Object) "AppRequest [START]");
		Activity activity = getActivity();

		// When offline, no dialog is built and only the ConnectionListener hears of it, so one
		// must be set beforehand; i_callback is not called.
		if (isNetworkConnected()) {
			for (String strKey : params.keySet()) {
				String strValue = params.getString(strKey);
				log.b("strKey = " + strKey + " ||||| strValue = " + strValue);
			}

			log.b("call facebook app request method for getting permission to access friends' account with Bundle");
			// The dialog is built from the activity, Session.i() and params, with
			// AppRequestListener attached before a() builds it and show() displays it.
			k.f webDialog = new k.f(
					activity, Session.i(), params);
			webDialog.a(new AppRequestListener(i_callback));
			k conSdkRequestDialog = webDialog.a();
			conSdkRequestDialog.show();
		} else {
			getConnectionListener().onNetworkUnavailable();
			log.a((Object) "AppRequest : network connection is not established [END]");
		}
	}

	public final boolean isSessionValid() {
		boolean result = Session.i().a();
		log.b("session is valid : " + result);

		return result;
	}

	@SuppressWarnings("deprecation")
	public final void login() {
		log.a((Object) "Login [START]");

		// As in sendAppRequest, the offline path needs a ConnectionListener to have been set.
		if (!isNetworkConnected()) {
			getConnectionListener().onNetworkUnavailable();
			log.a((Object) "Login : network connection is not established [END]");
		} else {
			Session session = Session.i();
			Activity activity = getActivity();
			// With both a() and b() false, the session gets an OpenRequest carrying
			// sessionCallback; if either is true, the static Session.a is called with the activity
			// and the same callback.
			if (!session.a() && !session.b()) {
				session.a(new Session.OpenRequest(activity)
						.b(sessionCallback));
			} else {
				Session.a(activity, sessionCallback);
			}
			log.a((Object) "Login [END]");
		}
	}

	public final void logout() {
		log.a((Object) "Logout [START]");

		Session session = Session.i();
		// logout itself notifies no listener; ConnectionListener.onLogout is reached only through
		// SessionStateListener's CLOSED branch.
		if (!session.b()) {
			session.h();
		}

		log.a((Object) "Logout [END]");
	}

	/**
	 * Wraps the profile JSON in a one-element JSONArray, so the callback receives it in the same
	 * form as the friends list. A null callback drops the result silently. A null i_om.b(), an
	 * "error" key or a JSONException each call onFailure directly, while success is posted to the
	 * Handler through FacebookArrayRunnable.
	 */
	final class MeListener implements Request.c {
		ResponseCallback callback = null;

		public MeListener(ResponseCallback i_callback) {
			this.callback = i_callback;
		}

		@Override
		public final void onCompleted(GraphUser user, Response i_om) {
			log.b("onComplete");
			log.b("||||| response = " + i_om);

			if (callback == null) {
				return;
			}

			if (i_om.b() == null) {
				callback.onFailure();
				return;
			}

			try {
				JSONObject json = i_om.b()
						.getInnerJSONObject();
				if (json.has("error")) {
					JSONObject error = json.getJSONObject("error");
					log.b(error);
					callback.onFailure();
				} else {
					JSONArray datas = new JSONArray();
					datas.put(json);

					getHandler().post(new FacebookArrayRunnable(this, datas));
				}

			} catch (JSONException e) {
				log.a("JSONException", e);

				if (callback != null) {
					callback.onFailure();
				}
			}
		}

	}

	/**
	 * Hands the "data" array of a friends response to the callback through FriendsResultRunnable
	 * on the Handler. JSON without "data" makes getJSONArray throw JSONException, which ends in
	 * onFailure, as a null i_om.b() or an "error" key does.
	 */
	final class FriendsListener implements Request.d {
		ResponseCallback callback = null;

		public FriendsListener(ResponseCallback i_callback) {
			this.callback = i_callback;
		}

		@Override
		public final void a(final List<GraphUser> resultUsers, Response i_om) {
			log.b("onComplete");
			log.b("||||| users\t = " + resultUsers);
			log.b("||||| response = " + i_om);

			if (callback == null) {
				return;
			}

			if (i_om.b() == null) {
				callback.onFailure();
				return;
			}

			try {

				JSONObject json = i_om.b()
						.getInnerJSONObject();
				if (json.has("error")) {
					JSONObject error = json.getJSONObject("error");
					log.a(error);
					callback.onFailure();
				} else {
					JSONArray datas = json.getJSONArray("data");

					getHandler().post(new FriendsResultRunnable(this, datas));
				}

			} catch (JSONException e) {
				log.a("JSONException", e);

				if (callback != null) {
					callback.onFailure();
				}
			}
		}
	}

	enum PendingAction {
		FACEBOOK_ACTION_NONE, FACEBOOK_ACTION_POSTING
	}

	/**
	 * Bridges SessionEvents to the ConnectionListener, checking for null each time because a
	 * listener may never have been set.
	 */
	private final class SessionEventHandler implements
			SessionEvents.AuthListener, SessionEvents.LogoutListener {
		@Override
		public final void onAuthSucceed() {
			log.b("onAuthSucceed");

			ConnectionListener listener = getConnectionListener();
			if (listener != null) {
				listener.onLoginSucceeded();
			}
		}

		@Override
		public final void onAuthFail(String error) {
			log.b("onAuthFail" + error);
			ConnectionListener listener = getConnectionListener();
			if (listener != null) {
				listener.onLoginFailed();
			}
		}

		@Override
		public final void onLogout() {
			log.b("onLogoutFinish");

			Context context = getContext();
			ConnectionListener listener = getConnectionListener();
			// Saved session preferences are cleared before onLogout runs, so the listener already
			// finds them gone.
			SessionPrefs.clearSavedSession(context);

			if (listener != null) {
				listener.onLogout();
			}
		}
	}

	private final class SessionStateListener implements Session.e {

		@Override
		public final void call(Session session, SessionState state, Exception exception) {
			Session currentSession = Session.i();
			SessionState currState = currentSession.c();

			if (currState.equals(SessionState.CREATED)) {
				log.b("Session State = CREATED");
			} else if (currState.equals(SessionState.CREATED_TOKEN_LOADED)) {
				log.b("Session State = CREATED_TOKEN_LOADED");
			} else if (currState.equals(SessionState.OPENING)) {
				log.b("Session State = OPENING");
			} else if (currState.equals(SessionState.OPENED)) {
				log.b("Session State = OPENED");
				log.a((Object) "FaceBook Login!!");
				SessionEvents.notifyAuthSucceeded();
			} else if (currState.equals(SessionState.OPENED_TOKEN_UPDATED)) {
				log.b("Session State = OPENED_TOKEN_UPDATED");

				// Takes a snapshot and then resets, so a queued post runs at most once per token
				// update; only the branch without publish permission restores POSTING, to try
				// again on the next update.
				PendingAction previouslyPendingAction = pendingAction;
				pendingAction = PendingAction.FACEBOOK_ACTION_NONE;

				switch (previouslyPendingAction) {
				case FACEBOOK_ACTION_POSTING: {
					// With null pendingParams the posting action is dropped, because pendingAction
					// is already NONE.
					if (pendingParams != null) {
						if (hasPublishPermission()) {
							Session currSession = Session.i();
							// POSTs pendingParams to me/feed, and FeedPostCallback reports the
							// result through pendingCallback.
							Request newRequest = new Request(
									currSession,
									"me/feed",
									pendingParams,
									HttpMethod.POST,
									new FeedPostCallback(LO_Facebook.this));

							Activity activity = getActivity();
							activity.runOnUiThread(new PostRequestRunnable(
									LO_Facebook.this, newRequest));
						} else {
							pendingAction = PendingAction.FACEBOOK_ACTION_POSTING;
						}
					}
					break;
				}
				default:
					break;
				}
			} else if (currState.equals(SessionState.CLOSED)) {
				log.b("Session State = CLOSED");
				log.a((Object) "FaceBook Logout!!");
				SessionEvents.notifyLogout();
			} else if (currState.equals(SessionState.CLOSED_LOGIN_FAILED)) {
				log.b("Session State = CREACLOSED_LOGIN_FAILEDTED");
				SessionEvents.notifyAuthFailed(exception.toString());
			}
		}

	}

	/**
	 * Any error, whether a cancel or not, calls onFailure. With no error, a non-null "request"
	 * value logs every entry and calls onSuccess(null), and a missing one is treated as a cancel.
	 * callback is used without a null check, so sendAppRequest needs a non-null callback.
	 */
	private final class AppRequestListener implements k.e {
		ResponseCallback callback = null;

		public AppRequestListener(ResponseCallback i_callback) {
			this.callback = i_callback;
		}

		@Override
		public final void onComplete(Bundle values, FacebookException error) {
			log.b("onComplete");

			if (error != null) {
				if (error instanceof FacebookOperationCanceledException) {
					log.b("Request cancelled");
				} else {
					log.b("Network Error");
				}
				callback.onFailure();
			} else {
				final String requestId = values.getString("request");
				if (requestId != null) {
					Set<String> strKeys = values.keySet();
					if (strKeys.size() > 0) {
						for (String strKey : strKeys) {
							String strValue = values.getString(strKey);
							log.b("||||| strKey = " + strKey
									+ " ||||| strValue = " + strValue);
						}
					}

					callback.onSuccess(null);
				} else {
					log.b("Request cancelled");
					callback.onFailure();
				}
			}
		}
	}

	/**
	 * Both methods pass the one sessionCallback instance to the session from Session.i(), through
	 * a() here and b() in removeSessionListener.
	 */
	public final void addSessionListener() {
		Session session = Session.i();
		session.a(sessionCallback);
	}

	public final void removeSessionListener() {
		Session session = Session.i();
		session.b(sessionCallback);
	}
}

/*
 * Wraps one Kakao client object and exposes static operations for login, restoring a saved
 * sign-in, token refresh, friends, profile, link messages, story posting, logout and unregister.
 * Each operation makes one SDK call and turns the handler's success or error into a single
 * JSONObject passed to an ExecuteCallback. initialize must run first: it reads the client id and
 * secret from manifest meta-data, builds the client, creates the shared login handler on the UI
 * thread and restores saved tokens. signIn and persistedSignIn store the login callback that this
 * shared handler later calls, and onActivityResult sends login results to the same handler.
 */
package net.zalvovan.m.channel.kakao.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.kakao.api.Kakao;
import com.kakao.api.KakaoResponseHandler;

import java.util.Map;

import net.zalvovan.m.channel.callback.ExecuteCallback;
import net.zalvovan.m.platform.api.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * kakao 연동 담당 어댑터
 */

public class KakaoAdapter {

    /** 싱글톤 */
    static KakaoAdapter theInstance;
    static final Object lock = new Object();
    /**
     * Per-thread cache of the shared instance, so later calls on a thread skip the lock; every
     * thread ends up holding the same object.
     */
    static final ThreadLocal<KakaoAdapter> perThreadInstance = new ThreadLocal<KakaoAdapter>();

    private static final String TAG = "KakaoAdapter";

    /**
     * Name of the private SharedPreferences file that holds the access_token and refresh_token
     * entries.
     */
    public static final String PREF_KEY = "channel.kakao";

    /**
     * Null until initialize succeeds; every method except refreshToken calls into it without
     * checking.
     */
    private Kakao kakao;

    ExecuteCallback postStoryCallback;
    /**
     * Set by signIn and persistedSignIn and read by the shared login handler when a login
     * finishes; the most recent caller's callback is the one invoked.
     */
    ExecuteCallback loginCallback;


    /**
     * Assigned inside a runnable posted to the UI thread by initialize, so it stays null until
     * that runnable has run.
     */
    KakaoResponseHandler loginResponseHandler;


    private String postStoryExecuteURLString;
    private String postStoryMessage;

    SharedPreferences pref;

    /**
     * Static and read from the manifest; refreshToken checks it to tell whether initialize got as
     * far as loading credentials.
     */
    private static String clientId = null;

    private KakaoAdapter() {}

    static String getAccessToken() {
        // pref is set by initialize and updated by the token listener, so this reflects the last
        // pair the SDK reported.
        return getInstance().pref.getString("access_token", null);
    }

    /**
     * Follows the envelope shared by most handlers here: success gets response 0 and message
     * "Success", and both paths add the HTTP and SDK status codes.
     */
    public static void getBuddyList(Context context, final ExecuteCallback callback) {
        getInstance().kakao.friends(new KakaoResponseHandler(context) {

            @Override
            protected void onComplete(int httpStatus, int i, JSONObject jsonObject) {
                try {
                    // Fields are added to the SDK's own JSON; a JSONException is only printed, so
                    // the callback below still fires with whatever was added.
                    jsonObject.put("response", 0);
                    jsonObject.put("message", "Success");
                    jsonObject.put("httpStatus", httpStatus);
                    jsonObject.put("kakaoStatus", i);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onCompleted(jsonObject);

            }

            @Override
            protected void onError(int httpStatus, int i, JSONObject jsonObject) {
                try {
                    // Copies the error body's own "status" into response and falls back to 65537
                    // when it is absent; for example, a body with status 401 reports response 401.
                    jsonObject.put("response", jsonObject.optInt("status", 65537));
                    // Rewrites message from itself so the key is present even when the SDK's error
                    // JSON lacked one.
                    jsonObject.put("message", jsonObject.optString("message"));
                    jsonObject.put("httpStatus", httpStatus);
                    jsonObject.put("kakaoStatus", i);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onCompleted(jsonObject);
            }
        });
    }

    /**
     * Makes no SDK call; reports response 81921 to the callback when one is given and returns null
     * to the caller.
     */
    public static String getExecuteUri(ExecuteCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("response", 81921);

        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        if(callback != null)
            callback.onCompleted(jsonObject);

        return null;
    }


    static KakaoAdapter getInstance() {

        // Fast path: a thread that has already fetched the instance returns its cached reference
        // without locking.
        KakaoAdapter instance = perThreadInstance.get();
        if (instance == null) {

            synchronized (lock) {
                // Checked under the lock so that threads racing on first use create only one
                // instance.
                if (theInstance == null) {
                    theInstance = new KakaoAdapter();
                }

                instance = theInstance;
            }

            perThreadInstance.set(instance);
        }

        return instance;
    }


    static Kakao getKakao() {
        return getInstance().kakao;
    }

    static String getPostStoryExecuteString() {
        // Null until shareSns stores a value.
        return getInstance().postStoryExecuteURLString;
    }

    static String getPostStoryMessage() {
        return getInstance().postStoryMessage;
    }

    static String getRefreshToken() {
        return getInstance().pref.getString("refresh_token", null);
    }

    public static void getUser(Context context, final ExecuteCallback callback) {
        getInstance().kakao.localUser(new KakaoResponseHandler(context) {

            @Override
            protected void onComplete(int httpStatus, int i, JSONObject jsonObject) {
                try {
                    jsonObject.put("response", 0);
                    jsonObject.put("message", "Success");
                    jsonObject.put("httpStatus", httpStatus);
                    jsonObject.put("kakaoStatus", i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onCompleted(jsonObject);

			}

			@Override
			protected void onError(int httpStatus, int i, JSONObject jsonObject) {
				try {
					jsonObject.put("response", jsonObject.optInt("status", 65537));
					jsonObject.put("message", jsonObject.optString("message"));
					jsonObject.put("httpStatus", httpStatus);
					jsonObject.put("kakaoStatus", i);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				callback.onCompleted(jsonObject);
			}
		});
	}

	static String getVersion() {
		return "1.2.9";
	}


    /**
     * 초기화.
     */
    public static boolean initialize(final Activity activity, boolean debug) {
        // Calling getInstance first ensures the shared object exists before its fields are filled
        // in.
        KakaoAdapter instance = getInstance();

        ApplicationInfo info = null;
        try {
            // Reads the manifest meta-data. If the package lookup fails, info stays null and the
            // method returns false below.
            info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                                                                   PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (info == null) {
            return false;
        }

        if (info.metaData == null) {
            return false;
        }

        // clientId is stored before the emptiness check, so it can keep a value even when
        // initialize returns false, for example when the id is present but the secret is missing.
        clientId = info.metaData.getString("kakao.client.id");
        String clientSecret = info.metaData.getString("kakao.client.secret");
        String redirectUri = "kakao" + clientId + "://exec";

        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(clientSecret)) {
            if (debug) System.out.println("kakao clientId or clientSecret is empty");
            return false;
        }

        try {
            // If the constructor throws, initialize returns false and kakao keeps its previous
            // value, which is null on the first call.
            instance.kakao = new Kakao(activity, clientId, clientSecret, redirectUri);
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // 로그인 응답 핸들러는 UI 스레드에서 생성한다.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // runOnUiThread runs at once when initialize is already on the UI thread and is
                // queued otherwise, so this handler exists before initialize returns only in the
                // first case.
                getInstance().loginResponseHandler = new KakaoResponseHandler(activity) {
                    // The login JSON itself is not forwarded. Success instead triggers getUser, so
                    // loginCallback receives the profile JSON with response 0. The callback is
                    // read again inside the posted runnable.
                    @Override protected void onComplete(int i, int i1, JSONObject jsonObject) {
                        if (getInstance().loginCallback != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    KakaoAdapter adapter = getInstance();
                                    getUser(activity, adapter.loginCallback);
                                }
                            });

                        }
                    }

                    @Override protected void onError(int httpStatus, int kakaoStatus, JSONObject jsonObject) {
                        KakaoAdapter instance = getInstance();
                        if (instance.loginCallback != null) {
                            try {
                                // Unlike the other error handlers, response here is the SDK status
                                // code rather than the body's "status" field.
                                jsonObject.put("response", kakaoStatus);
                                jsonObject.put("httpStatus", httpStatus);
                                jsonObject.put("kakaoStatus", kakaoStatus);
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                            instance.loginCallback.onCompleted(jsonObject);
                        }
                    }
                };
            }
        });

        if (debug) {
            instance.kakao.setLogLevel(Kakao.LogLevel.Debug);
        }
        else {
            instance.kakao.setLogLevel(Kakao.LogLevel.Release);
        }

        // Opened before the token listener is installed and before saved tokens are read, because
        // both use pref.
        instance.pref = activity.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);

        instance.kakao.setTokenListener(new Kakao.KakaoTokenListener() {

            @Override
            public void onSetTokens(String accessToken, String refreshToken) {
                // Logs only whether each token is empty; the token values themselves are masked.
                Log.e("test", "accessToken : " + (TextUtils.isEmpty(accessToken) ? "empty" : "***"));
                Log.e("test", "refreshToken : " + (TextUtils.isEmpty(refreshToken) ? "empty" : "***"));

                KakaoAdapter adapter = getInstance();
                // If either token is empty, both keys are removed, so storage never keeps half a
                // pair. commit writes synchronously before returning.
                if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(refreshToken)) {
                    adapter.pref.edit().remove("access_token").remove("refresh_token").commit();
                }
                else {
                    adapter.pref.edit().putString("access_token", accessToken).putString("refresh_token", refreshToken)
                            .commit();
                }
            }
        });

        String access = instance.pref.getString("access_token", null);
        String refresh = instance.pref.getString("refresh_token", null);
        // Restores the saved pair into the client; both values are null on a first run or after
        // the listener cleared them.
        instance.kakao.setTokens(access, refresh);
        return true;
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		KakaoAdapter instance = getInstance();
		Kakao kakao = instance.kakao;

		// Passes the login activity result to the shared handler, whose callbacks report the login
		// to loginCallback.
		kakao.onActivityResult(requestCode, resultCode, data, activity, instance.loginResponseHandler);

		// 토큰을 받지 못했으면 로그인 요청을 다시 보낸다.
		if (!kakao.hasTokens()) {
			// If the result still left the client without tokens, authorization is requested again
			// with the same handler, so its result also reaches loginCallback.
			kakao.authorize(instance.loginResponseHandler);
		}
	}

    public static void persistedSignIn(Context context, final ExecuteCallback loginCallback) {
        KakaoAdapter instance = getInstance();
        Kakao kakao = instance.kakao;

        // Stored even on the no-token path, so a later login through the shared handler reports to
        // this callback.
        instance.loginCallback = loginCallback;

        if (kakao.hasTokens()) {
            // Uses its own handler rather than getUser, so the result carries response and message
            // but no httpStatus or kakaoStatus.
            kakao.localUser(new KakaoResponseHandler(context) {

                @Override
                protected void onComplete(int httpStatus, int i, JSONObject jsonObject) {
                    try {
                        jsonObject.put("response", 0);
                        jsonObject.put("message", "Success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    loginCallback.onCompleted(jsonObject);

                }

                @Override
                protected void onError(int httpStatus, int i, JSONObject jsonObject) {
                    try {
                        jsonObject.put("response", jsonObject.optInt("status", 65537));
                        jsonObject.put("message", jsonObject.optString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    loginCallback.onCompleted(jsonObject);
                }
            });
        }
        else {
            // Without saved tokens, no request is made and the callback is answered at once, on
            // the calling thread, with response 77825.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("response", 77825);
                jsonObject.put("message", "not found kakao access token");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            loginCallback.onCompleted(jsonObject);
        }
    }

    public static void refreshToken(Context context) {
        Log.e(TAG, "refreshToken");
        // Does nothing unless credentials were loaded, pref and kakao are set, and a refresh token
        // is stored; the short-circuit order keeps getRefreshToken from reading a null pref.
        if (!TextUtils.isEmpty(clientId) && getInstance().pref != null && getInstance().kakao != null
                && !TextUtils.isEmpty(getRefreshToken())) {
            Kakao kakao = getInstance().kakao;
            Log.e(TAG, "kakao.hasTokens() " + kakao.hasTokens());
            // The localUser result is only logged; nothing is reported back to the caller.
            kakao.localUser(new KakaoResponseHandler(context) {

                @Override
                protected void onComplete(int httpStatus, int i, JSONObject jsonObject) {
                    Log.e(TAG, "kakao refreshToken complete");
                }

                @Override
                protected void onError(int httpStatus, int i, JSONObject jsonObject) {
                    Log.e(
                            TAG, "kakao refreshToken error: " + (jsonObject != null ? jsonObject.toString() : "null"));
                }
            });

        }
    }


    public static void sendLinkMessage(Context context, String templateType, String templateId, Map<String, Object> templateArgs, final ExecuteCallback callback) {
        // A null or empty templateId is rejected before any SDK call, and the callback runs at
        // once.
        if (templateId == null || templateId.length() == 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                // The object is brand new and has no "status" key, so optInt returns its default
                // and response is 86017.
                jsonObject.put("response", jsonObject.optInt("status", 86017));
                jsonObject.put("message", "templateId is required.");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onCompleted(jsonObject);
            return;
        }

        KakaoAdapter adapter = getInstance();
        // The handler goes before the template arguments in this SDK call; the arguments are
        // passed through unchanged.
        adapter.kakao.sendLinkMessage(context, new KakaoResponseHandler(context) {

            @Override
            protected void onComplete(int httpStatus, int i, JSONObject jsonObject) {
                try {
                    jsonObject.put("response", 0);
                    jsonObject.put("message", "Success");
                    jsonObject.put("httpStatus", httpStatus);
                    jsonObject.put("kakaoStatus", i);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onCompleted(jsonObject);

            }

            @Override
            protected void onError(int httpStatus, int i, JSONObject jsonObject) {
                try {
                    jsonObject.put("response", jsonObject.optInt("status", 65537));
                    jsonObject.put("message", jsonObject.optString("message"));
                    jsonObject.put("httpStatus", httpStatus);
                    jsonObject.put("kakaoStatus", i);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onCompleted(jsonObject);
            }

        }, templateType, templateId, templateArgs);
    }


    /**
     * SNS 공유하기.
     */
    public static void shareSns(Activity activity, Bitmap postData, String executeUrlString, String comment,
                                                  final ExecuteCallback postStoryCallback) {
        // The callback, URL and comment are stored on the shared instance before the story
        // activity starts, so the getters return them while posting is under way; a later call
        // overwrites them.
        KakaoAdapter instance = getInstance();
        Kakao kakao = instance.kakao;

        instance.postStoryCallback = postStoryCallback;
        instance.postStoryExecuteURLString = executeUrlString;
        instance.postStoryMessage = comment;

        // Starts the story flow with ThirdPartyPostStoryActivity as the activity class, along with
        // the bitmap and comment; the result arrives in this handler, not through
        // postStoryCallback's stored field.
        kakao.startPostStoryActivity(new KakaoResponseHandler(activity) {

            @Override
            protected void onComplete(int httpStatus, int i, JSONObject jsonObject) {
                try {
                    jsonObject.put("response", 0);
                    jsonObject.put("message", "Success");
                    jsonObject.put("httpStatus", httpStatus);
                    jsonObject.put("kakaoStatus", i);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                postStoryCallback.onCompleted(jsonObject);

            }

            @Override
            protected void onError(int httpStatus, int i, JSONObject jsonObject) {
                try {
                    jsonObject.put("response", jsonObject.optInt("status", 65537));
                    jsonObject.put("message", jsonObject.optString("message"));
                    jsonObject.put("httpStatus", httpStatus);
                    jsonObject.put("kakaoStatus", i);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                postStoryCallback.onCompleted(jsonObject);
            }
        }, activity, ThirdPartyPostStoryActivity.class, postData, comment);
    }

    /**
     * 로그인.
     */
    public static void signIn(Activity activity, ExecuteCallback loginCallback) {
        // loginCallback is set before login starts, so the shared handler finds it when the result
        // arrives through onActivityResult.
        KakaoAdapter instance = getInstance();
        Kakao kakao = instance.kakao;

        instance.loginCallback = loginCallback;
        kakao.login(activity, instance.loginResponseHandler);
    }

    public static void signOut(Context context, final ExecuteCallback callback) {
        // Uses the same success and error envelope as getBuddyList; the stored tokens change only
        // if the SDK reports new ones to the token listener.
        getInstance().kakao.logout(new KakaoResponseHandler(context) {

            @Override
            protected void onComplete(int httpStatus, int i, JSONObject jsonObject) {
                try {
                    jsonObject.put("response", 0);
                    jsonObject.put("message", "Success");
                    jsonObject.put("httpStatus", httpStatus);
                    jsonObject.put("kakaoStatus", i);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onCompleted(jsonObject);

            }

            @Override
            protected void onError(int httpStatus, int i, JSONObject jsonObject) {
                try {
                    jsonObject.put("response", jsonObject.optInt("status", 65537));
                    jsonObject.put("message", jsonObject.optString("message"));
                    jsonObject.put("httpStatus", httpStatus);
                    jsonObject.put("kakaoStatus", i);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onCompleted(jsonObject);
            }
        });
    }


    public static void unregister(Context context, final ExecuteCallback callback) {
        // Same envelope as signOut; the callback is invoked on both paths.
        getInstance().kakao.unregister(new KakaoResponseHandler(context) {

            @Override
            protected void onComplete(int httpStatus, int i, JSONObject jsonObject) {
                try {
                    jsonObject.put("response", 0);
                    jsonObject.put("message", "Success");
                    jsonObject.put("httpStatus", httpStatus);
                    jsonObject.put("kakaoStatus", i);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onCompleted(jsonObject);

            }

            @Override
            protected void onError(int httpStatus, int i, JSONObject jsonObject) {
                try {
                    jsonObject.put("response", jsonObject.optInt("status", 65537));
                    jsonObject.put("message", jsonObject.optString("message"));
                    jsonObject.put("httpStatus", httpStatus);
                    jsonObject.put("kakaoStatus", i);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onCompleted(jsonObject);
            }

        });
    }

}

/*
 * Connects a Facebook session and a profile web service to the Channel interface. initialize reads
 * the profile URL, logging flag and game code from the zalvovan Session, and waits for its status
 * callback when the status is below 2. execute opens one of two Facebook web dialogs and turns the
 * outcome into a JSON object with "response" and "message" fields. getChannelBuddies fetches
 * /me/friends, splits the friends into played and unplayed lists, and passes their keys to
 * getChannelUserList. getChannelUserList sends the keys in batches of up to 99 through
 * getChannelUsers, which answers from the channelUser cache where it can and asks the profile
 * service for the rest. initialize must run before any lookup, because it creates the cache and
 * sets profileUrl.
 */
package net.zalvovan.m.channel.facebook.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookServiceException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.ap;
import com.facebook.widget.k;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import net.zalvovan.m.channel.Channel;
import net.zalvovan.m.channel.callback.ExecuteCallback;
import net.zalvovan.m.channel.callback.GetChannelBuddyListCallback;
import net.zalvovan.m.channel.callback.GetChannelUserCallback;
import net.zalvovan.m.channel.callback.GetChannelUserListCallback;
import net.zalvovan.m.channel.callback.InitializeCallback;
import net.zalvovan.m.community.impl.network.DukeCallback;
import net.zalvovan.m.channel.facebook.impl.network.DukeThread;
import net.zalvovan.m.community.impl.network.NetworkEnvironment;
import net.zalvovan.m.channel.model.ChannelBuddy;
import net.zalvovan.m.channel.model.ChannelBuddyList;
import net.zalvovan.m.channel.model.ChannelUser;
import net.zalvovan.m.channel.model.ChannelUserList;
import net.zalvovan.m.platform.api.Result;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook-backed Channel that also looks up zalvovan profiles. It keeps a cache in channelUser
 * from each Facebook user key to its cn, shared by getChannelUsers and getChannelBuddies.
 */
public class ChannelImpl extends Channel {
	static final String VERSION = "1.1.1_r3";
	static final String URL_PROFILE = "profile_url";
	String gameCode = null;
	boolean isLogging = false;
	/**
	 * Compared with the error code inside a FacebookServiceException in both dialog callbacks. A
	 * match is reported as a cancellation (69635), not as a network error.
	 */
	static final int FACEBOOK_CANCELED = 4201;
	String profileUrl = null;
	/**
	 * Cache from Facebook user key to cn. It stays null until initialize runs, gets entries only
	 * from successful profile-service replies, and destroy leaves it in place.
	 */
	Map<String, String> channelUser = null;
	
	@Override
	public String getVersion() {
		return VERSION;
	}

	@Override
	public String getChannelVersion() {
		return ap.f();
	}
	
	@Override
	public void initialize(Activity activity, final InitializeCallback callback) {
		// session status 2 or above means the zalvovan session is ready
		if( 2 <= net.zalvovan.m.Session.getSessionStatus() ) {
			profileUrl = net.zalvovan.m.Session.getConstants("netmarbles", URL_PROFILE);
			isLogging = net.zalvovan.m.Session.isLogging();
			gameCode = net.zalvovan.m.Session.getGameCode();
			// The profile URL is read from the "netmarbles" constants under "profile_url". When it
			// is missing, 65537 is reported, but gameCode and isLogging have still been set.
			if (profileUrl == null) {
				Result result = new Result("NETMARBLES_SDK", 65537, "Profile URL is null");
				callback.onInitialized(result);
			} else {
				Result result = new Result("NETMARBLES_SDK", 0, "Success");
				callback.onInitialized(result);
			}
		}

		else {
			// Asynchronous path: onInitialized fires only from this status callback. A status
			// below 2 forwards the session's own resultCode.
			net.zalvovan.m.Session.initialize(activity, new net.zalvovan.m.Session.StatusCallback() {
				@Override
				public void onChanged(int resultCode, int status) {
					if ( 2 <= status ) {
						profileUrl = net.zalvovan.m.Session.getConstants("netmarbles", URL_PROFILE);
						isLogging = net.zalvovan.m.Session.isLogging();
						gameCode = net.zalvovan.m.Session.getGameCode();
						if (profileUrl == null) {
							Result result = new Result("NETMARBLES_SDK", 65537, "Profile URL is null");
							callback.onInitialized(result);
						} else {
							Result result = new Result("NETMARBLES_SDK", 0, "Success");
							callback.onInitialized(result);
						}
					}

					else {
						Result result = new Result("NETMARBLES_SDK", resultCode, "Initializing session failed");
						callback.onInitialized(result);
					}
				}
			});
		}
		
		// Runs on both paths, so every initialize call replaces the map and drops all earlier
		// cached cn values. On the ready path, onInitialized has already been called by the time
		// this line runs.
		channelUser = new HashMap<String, String>();
	}
	
	@Override
	public void destroy(Context context) {
		gameCode = null;
		isLogging = false;
		// Only these three fields are reset; channelData and the channelUser cache keep their
		// values.
		profileUrl = null;
	}
	
	/**
	 * Holds the last JSON passed to execute, getChannelBuddies or getChannelUser, and is returned
	 * as is by getChannelData.
	 */
	private JSONObject channelData = null;
	
	@Override
	public JSONObject getChannelData() {
		return channelData;
	}
	
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}
	
	@Override
	public void execute(List<String> cookie, final Activity activity, final String apiName, Bundle executeParams, Object userInfo, JSONObject channelData, final ExecuteCallback callback) {
		// A null Bundle is answered at once with 86018, before channelData is stored or the
		// Facebook session is checked.
		if( null == executeParams ) {
			JSONObject json = new JSONObject();
			try {
				json.put("response", 86018);
				json.put("message", "null param");
				callback.onCompleted(json);
			} catch (JSONException e) {
				// In every branch of this class, a JSONException while building the reply makes
				// the callback receive null instead of a JSON object.
				e.printStackTrace();
				callback.onCompleted(null);
			}
			return;
		}
		this.channelData = channelData;
		
		final Bundle params = executeParams;
		
		// Both dialogs need a Facebook session that is non-null and passes its a() check.
		// Otherwise the caller gets 65541, whatever apiName was given.
		final com.facebook.Session session = com.facebook.Session.i();
		if (session != null && session.a()) {
			// apiName is matched without regard to case, and the caller's Bundle is passed
			// unchanged to the dialog builder as its parameters.
			if(apiName.equalsIgnoreCase("send_message")) {
				
				k.f mWebDialog = new k.f(activity, session, params);
		        mWebDialog.a(new k.e() {
		            @Override
		            public void onComplete(Bundle values, FacebookException error) {
		            	JSONObject json = new JSONObject();
		            	try {
			            	// The error is mapped in this order: a cancellation exception gives
			            	// 69635; a service exception gives 69635 only for code 4201 and 65539
			            	// for any other code; every other exception gives 65539.
			            	if( null != error ) {
			            		if( error instanceof FacebookOperationCanceledException ) {
			            			json.put("response", 69635);
			            			json.put("message", "Request cancelled");
			            		}
			            		else if (error instanceof FacebookServiceException) {
			            			// error code 4201 from the server is treated as a cancellation
			            			if( ((FacebookServiceException) error).a().b() == FACEBOOK_CANCELED ) {
			            				json.put("response", 69635);
				            			json.put("message", "Request cancelled");
			            			}
			            			else {
			            				json.put("response", 65539);
		            					json.put("message", "Network Error");
			            			}
			            		} else {
			            			json.put("response", 65539);
			            			json.put("message", "Network Error");
			            		}
			            	} else {
			            		// When there is no error, success depends on the returned
			            		// "request" value. If it is absent, the dialog is treated as
			            		// cancelled even though no exception was raised.
			            		String reqId = values.getString("request");
			            		if(reqId != null) {
			            			json.put("response", 0);
			            			json.put("message", "Request sent");
									Set<String> keySet = values.keySet();
									
									// Each returned Bundle entry is copied into the JSON object
									// next to response and message, so the caller sees the
									// dialog's own output fields.
									for (String key : keySet) {
										json.put(key, values.getString(key));
									}
			        			} else {
			        				json.put("response", 69635);
			            			json.put("message", "Request cancelled");
			        			}
			            		
			            	}
							callback.onCompleted(json);
		            	} catch (JSONException e) {
		            		e.printStackTrace();
		            		callback.onCompleted(null);
		            	}
		            }
		        });

		        // The listener is attached before the dialog is built and shown, so the outcome
		        // reaches the ExecuteCallback exactly through onComplete.
		        Dialog mDialog = mWebDialog.a();
		        mDialog.show();
			}
			else if(apiName.equalsIgnoreCase("share_sns")) {
				// share_sns uses the same error mapping as send_message. Success here is decided
				// by "post_id", and the dialog's Bundle values are not copied into the reply.
				k.d mWebDialog = new k.d(activity, session, params);
		        mWebDialog.a(new k.e() {
		            @Override
		            public void onComplete(Bundle values, FacebookException error) {
		            	JSONObject json = new JSONObject();
		            	try {
	            			if( null != error ) {
			            		if( error instanceof FacebookOperationCanceledException ) {
			            			json.put("response", 69635);
			            			json.put("message", "Request cancelled");
			            		}
		            			else if (error instanceof FacebookServiceException) {
			            			if( ((FacebookServiceException) error).a().b() == FACEBOOK_CANCELED ) {
			            				json.put("response", 69635);
			            				json.put("message", "Request cancelled");
			            			}
			            			else {
			            				json.put("response", 65539);
			            				json.put("message", "Network Error");
			            			}
			            		} else {
			            			json.put("response", 65539);
			            			json.put("message", "Network Error");
			            		}
	            			} else {
	            				String postId = values.getString("post_id");
			            		if(postId != null) {
			            			json.put("response", 0);
			            			json.put("message", "Request sent");
			        			} else {
									json.put("response", 69635);
			            			json.put("message", "Request cancelled");
			        			}
	            			}
							callback.onCompleted(json);
		            	} catch (JSONException e) {
		            		e.printStackTrace();
		            		callback.onCompleted(null);
		            	}
		            }
		        });

		        Dialog mDialog = mWebDialog.a();
		        mDialog.show();
			} else {
				// Any other apiName is refused with 81921, and no dialog is opened.
				JSONObject json = new JSONObject();
				try {
					json.put("response", 81921);
					json.put("message", "not supported API");
					callback.onCompleted(json);
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onCompleted(null);
				}
			}
		} else {
			JSONObject json = new JSONObject();
			try {
				json.put("response", 65541);
				json.put("message", "facebook session is not opened");
				callback.onCompleted(json);
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onCompleted(null);
			}
		}
	}
	
	/**
	 * Splits the keys into comma-joined batches of at most 99 and sends them one after another.
	 * Each successful reply appends its users and triggers the next batch. For example, 250 keys
	 * go out as 99, 99 and 52, which makes three getChannelUsers calls. The caller gets one
	 * callback holding all the users. Any failed batch ends the chain with a null list, and the
	 * keys still queued are never sent.
	 */
	final void getChannelUserList(final List<String> cookie, List<String> channelUserKeys, final GetChannelUserListCallback callback) {		
		final Queue<String> queue = new LinkedBlockingQueue<String>();
		queue.addAll(channelUserKeys);
		String param = null;
		final int fetchCount = 99;
		int sCount = 0;
		while( true ) {
			String channelUserKey = queue.poll();
			if( null == channelUserKey ) {
				break;
			}
			// The first key starts from an empty string and each later key is preceded by a comma,
			// so keys a, b and c become "a,b,c". An empty list leaves param null, which
			// getChannelUsers answers with 86017.
			param = (null == param) ? new String() : param + ",";
			param += channelUserKey;
			// The pre-increment stops the loop right after the 99th key is appended, and the rest
			// stay in the queue for the chain callback.
			if( ++sCount >= fetchCount ) {
				break;
			}
		}
		final String patam2 = param;
		final ChannelUserList channelUserList = new ChannelUserList();
		final GetChannelUserListCallback chainCallback = new GetChannelUserListCallback() {
			
			@Override
			public void onReceive(Result result, ChannelUserList receivedList) {
				if( result.isSuccess() ) {
					for (ChannelUser cu : receivedList.infos) {
						channelUserList.infos.add(cu);
					}
					String param = null;
					final int fetchCount = 99;
					int sCount = 0;
					while( true ) {
						String channelUserKey = queue.poll();
						if( null == channelUserKey ) {
							break;
						}
						param = (null == param) ? new String() : param + ",";
						param += channelUserKey;
						if( ++sCount >= fetchCount ) {
							break;
						}
					}
					if( null != param ) {
						// Passing this makes the same chain callback handle every batch. The
						// shared queue and channelUserList carry the state from one batch to the
						// next.
						getChannelUsers(cookie, param, this);
					} else {
						// When the queue is empty, the caller receives the last batch's Result
						// together with the list built from all batches.
						callback.onReceive(result, channelUserList);
					}
				} else {
					callback.onReceive(result, null);
				}
			}
		}; 
		getChannelUsers(cookie, patam2, chainCallback);
	}
	
	
	@Override
	public void getChannelUsers(final List<String> cookie, String channelUserKeys, final GetChannelUserListCallback callback) {
		if( null != channelUserKeys ) {
			final ChannelUserList channelUserList = new ChannelUserList();
			String[] split = channelUserKeys.split(",");
			String param = null;
			for (String s : split) {
				String cn = channelUser.get(s);
				if (cn != null && cn.length() != 0) {
					ChannelUser info = new ChannelUser();
					info.channelUserKey = s;
					info.cn = cn;
					channelUserList.infos.add(info);
				} 
				
				else {
					param = (null == param) ? new String() : param + ",";
					param += s;
				}
			}
			
			// When every key is a cache hit, success is reported at once and no network request is
			// made.
			if (param == null) {
				Result result = new Result("NETMARBLES_SDK", 0, "success");
				callback.onReceive(result, channelUserList);
				
				return;
			}
			
			// The misses are requested with channel code "1". The reply is added to the same list
			// that already holds the cache hits.
			getChannelUsers(profileUrl, cookie, "1", param, new DukeCallback() {
				@Override
				public void onReceive(int resscode, String resbody) {
					if (200 == resscode) {
						// After the parsed entries are appended, every entry in the list is
						// written back to the cache, cache hits included, so later calls for these
						// keys skip the network.
						channelUserList.addJSON(resbody);
						for (ChannelUser cu : channelUserList.infos) {
							channelUser.put(cu.channelUserKey, cu.cn);
						}
						
						Result result = new Result("NETMARBLES_SDK", 0, "success");
						callback.onReceive(result, channelUserList);
					} else {
						// A status other than 200 is reported as 69633 with the status code as its
						// message, and the cache hits gathered earlier are discarded.
						Result result = new Result("NETMARBLES_SDK", 69633, Integer.toString(resscode));
						callback.onReceive(result, null);
					}
				}
			});
		} else {
			Result result = new Result("NETMARBLES_SDK", 86017, "channelUserKeys is null");
			callback.onReceive(result, null);
		}
	}
	
	
	@Override
	public void getChannelBuddies(final List<String> cookie, Activity activity, JSONObject channelData, final GetChannelBuddyListCallback callback) {
		this.channelData = channelData;
		final ChannelBuddyList buddyList = new ChannelBuddyList();
		// Runs after getChannelUserList has filled the cache. It copies each buddy's cn from the
		// cache and leaves cn unset when the cache has no non-empty value for that key.
		final GetChannelUserListCallback buddyUserCallback = new GetChannelUserListCallback() {
			@Override
			public void onReceive(Result result, ChannelUserList channelUserList) {
				if (isLogging) {
					System.out.println("buddy played size : " + buddyList.playedList.size());
					System.out.println("buddy unplayed size : " + buddyList.unplayedList.size());
				}
				if( result.isSuccess() ) {
					for (ChannelBuddy ub : buddyList.playedList) {
						String cn = channelUser.get(ub.channelUserKey);
						if (cn == null || cn.length() == 0) {
							continue;
						}
						ub.cn = cn;
					}
					
					for (ChannelBuddy ub : buddyList.unplayedList) {
						String cn = channelUser.get(ub.channelUserKey);
						if (cn == null || cn.length() == 0) {
							continue;
						}
						ub.cn = cn;
					}
					
					callback.onReceive(result, buddyList);
				} else {
					callback.onReceive(result, null);
				}
			}
		};
		
		final com.facebook.Session session = com.facebook.Session.i();
		if (session != null && session.a()) {
			final Request.b buddiesCallback = new Request.b() {
				@Override
				public void onCompleted(Response response) {
					// A response whose b() is null is reported as 65538, the same code used when
					// the reply has no "data" array.
					if (response.b() == null) {
						Result result = new Result("NETMARBLES_SDK", 65538, "No buddy data on facebook.");
						callback.onReceive(result, null);
					} else {
						JSONObject json = response.b().getInnerJSONObject();
						
						JSONArray myFriends = json.optJSONArray("data");
						if (myFriends != null) {
							JSONObject friend = null;
							List<String> channelUserKeys = new ArrayList<String>();
							
							for (int i = 0; i < myFriends.length(); i++) {
								friend = myFriends.optJSONObject(i);
								
								if (friend != null) {
									Log.e("------", "[buddy  " + i + "] facebook user: " + friend.toString());
									
									ChannelBuddy info = new ChannelBuddy();
									info.channelUserKey = friend.optString("id");
									info.nickname = friend.optString("name");
									// The picture URL is built only from the friend's id and needs
									// no extra request.
									info.profileImageUrl = "http://graph.facebook.com/" + info.channelUserKey + "/picture?type=large";
									
									// A friend without an "is_app_user" field counts as played,
									// because the default is true.
									boolean isPlay = friend.optBoolean("is_app_user", true);
									if (isLogging) {
										System.out.println("facebook user : " + friend.toString());
									}
									if (isPlay) {
										buddyList.playedList.add(info);
									} else {
										buddyList.unplayedList.add(info);
									}
									// Every friend's key is collected for lookup, whichever list
									// the friend went into, so cn can be filled in for both lists.
									channelUserKeys.add(info.channelUserKey);
								}
							}
							
							// With no friends, success is reported with the empty lists and no
							// profile lookup is made.
							if (channelUserKeys.size() > 0) {
								ChannelImpl.this.getChannelUserList(cookie, channelUserKeys, buddyUserCallback);
							}
							
							else {
								Result result = new Result("NETMARBLES_SDK", 0, "success");
								callback.onReceive(result, buddyList);
							}
						} else {
							Result result = new Result("NETMARBLES_SDK", 65538, "No buddy data on facebook.");
							callback.onReceive(result, null);
						}
					}
				}
			};
			
		   // The Graph request is built and sent with h() inside a Runnable posted to the
		   // activity's UI thread. Its result arrives later in buddiesCallback.
		   activity.runOnUiThread(new Runnable() {
		    	@Override
		        public void run() {
		    		Bundle parmas = new Bundle();
		            // All friends are requested in one call with limit 5000; this code has no
		            // paging.
		            parmas.putString("limit", "5000");
		            Request request = new Request(session, "/me/friends", parmas, HttpMethod.GET, buddiesCallback);
		            request.h();
		        }
		    });
			
		} else {
			Result result = new Result("NETMARBLES_SDK", 65541, "facebook session is not opened");
			callback.onReceive(result, null);
		}
	}
	
	
	@Override
	public void getChannelUser(List<String> cookie, Activity activity, JSONObject channelData, final GetChannelUserCallback callback) {
		this.channelData = channelData;
		final com.facebook.Session session = com.facebook.Session.i();
		if (session != null && session.a()) {
			// Maps the /me reply's id and name into a ChannelUser. Unlike getChannelBuddies, it
			// does not look up cn in the cache or the profile service.
			final Request.b userCallback = new Request.b() {
				@Override
				public void onCompleted(Response response) {
					if (response.b() == null) {
						Result result = new Result("NETMARBLES_SDK", 65538, "No user data on facebook.");
						callback.onReceive(result, null);
					} else {
						JSONObject json = response.b().getInnerJSONObject();
						Log.e("------", "facebook user: " + json.toString());
						
						ChannelUser cu = new ChannelUser();
						cu.channelUserKey = json.optString("id");
						cu.nickname = json.optString("name");
						cu.profileImageUrl = "http://graph.facebook.com/" + cu.channelUserKey + "/picture?type=large";
						
						Result result = new Result("NETMARBLES_SDK", 0, "success");
						callback.onReceive(result, cu);
					}
				}
			};
		
		    activity.runOnUiThread(new Runnable() {
		    	@Override
		        public void run() {
		            Request request = new Request(session, "/me", null, HttpMethod.GET, userCallback);
		            request.h();
		        }
		    });
			
		} else {
			Result result = new Result("NETMARBLES_SDK", 65541, "facebook session is not opened");
			callback.onReceive(result, null);
		}
	}
		
	@Override
	public String getExecuteUri() {
		return null;
	}
    
	/**
	 * Builds a GET to "<profileUrl>/v2-1/users" with an Accept header for JSON and the caller's
	 * cookies. It passes channelCode and the comma-joined keys as channelUserKey. DukeThread.start
	 * sends the request, and the reply comes back to the callback as a status code and body.
	 */
	public void getChannelUsers(String profileUrl, List<String> cookie, String channelCode, String channelUserKeys, DukeCallback callback) {
		String strUrl = String.format("%s/v2-1/users", profileUrl);
		String strMethod = "GET";
		
		NetworkEnvironment environment = new NetworkEnvironment(strUrl, strMethod);
		DukeThread dukeThread = new DukeThread(environment, null, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", cookie);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("channelCode", channelCode);
		params.put("channelUserKey", channelUserKeys);
		
		dukeThread.start(params);
	}
}

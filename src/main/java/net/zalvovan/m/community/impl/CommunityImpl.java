package net.zalvovan.m.community.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.Session;
import net.zalvovan.m.common.DeviceManager;
import net.zalvovan.m.community.Community;
import net.zalvovan.m.community.CommunityActivity;
import net.zalvovan.m.community.Error;
import net.zalvovan.m.community.callback.OnAccessCallback;
import net.zalvovan.m.community.callback.OnAddBlockBuddyCallback;
import net.zalvovan.m.community.callback.OnAddBuddyCallback;
import net.zalvovan.m.community.callback.OnAddGroupCallback;
import net.zalvovan.m.community.callback.OnGetAllGroupNewTalkNumCallback;
import net.zalvovan.m.community.callback.OnGetBlockBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetBuddyNumCallback;
import net.zalvovan.m.community.callback.OnGetBuddyPlayedGameCallback;
import net.zalvovan.m.community.callback.OnGetDeletionBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetFixedGroupListCallback;
import net.zalvovan.m.community.callback.OnGetGameMasterListCallback;
import net.zalvovan.m.community.callback.OnGetGamePlayHistoryListCallback;
import net.zalvovan.m.community.callback.OnGetGroupListCallback;
import net.zalvovan.m.community.callback.OnGetGroupNewTalkNumCallback;
import net.zalvovan.m.community.callback.OnGetGroupProfileListCallback;
import net.zalvovan.m.community.callback.OnGetGroupTalkListCallback;
import net.zalvovan.m.community.callback.OnGetLastTalkSeqCallback;
import net.zalvovan.m.community.callback.OnGetMyLastReadTalkSeqCallback;
import net.zalvovan.m.community.callback.OnGetProfileCallback;
import net.zalvovan.m.community.callback.OnGetProfileListCallback;
import net.zalvovan.m.community.callback.OnGetPushActivateCallback;
import net.zalvovan.m.community.callback.OnGetRecentGamePlayHistoryCallback;
import net.zalvovan.m.community.callback.OnGetTalkGroupReadSeqListCallback;
import net.zalvovan.m.community.callback.OnGetUserCallback;
import net.zalvovan.m.community.callback.OnInitializeCallback;
import net.zalvovan.m.community.callback.OnInviteGroupCallback;
import net.zalvovan.m.community.callback.OnNotificationEventCallback;
import net.zalvovan.m.community.callback.OnRemoveBlockBuddyCallback;
import net.zalvovan.m.community.callback.OnRemoveBuddyCallback;
import net.zalvovan.m.community.callback.OnRemoveFixedGroupCallback;
import net.zalvovan.m.community.callback.OnRemoveGroupCallback;
import net.zalvovan.m.community.callback.OnSendGroupTalkCallback;
import net.zalvovan.m.community.callback.OnSetNicknameCallback;
import net.zalvovan.m.community.callback.OnSetPushActivateCallback;
import net.zalvovan.m.community.callback.OnUpdateProfileCallback;
import net.zalvovan.m.community.callback.OnWriteNotificationEventCallback;
import net.zalvovan.m.community.data.buddy.BlockBuddyList;
import net.zalvovan.m.community.data.buddy.BuddyList;
import net.zalvovan.m.community.data.buddy.BuddyPlayedGameList;
import net.zalvovan.m.community.data.profile.Profile;
import net.zalvovan.m.community.data.profile.ProfileList;
import net.zalvovan.m.community.data.talk.ActivationList;
import net.zalvovan.m.community.impl.cache.Cache;
import net.zalvovan.m.community.impl.network.DukeCallback;
import net.zalvovan.m.community.impl.network.NetworkManager;
import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.crypto.SimpleCrypto;

/**
 * Community implementation that checks arguments, answers some reads from Cache and sends the rest
 * to NetworkManager. Most request methods return true once a request has been started or a cached
 * value has been delivered. They return false after calling Error.setLastError, and in that case
 * the callback is never called.
 */
public class CommunityImpl extends Community {
    /**
     * Returned as it is by getVersion.
     */
    static final String VERSION 							= "1.1.1_r2";
    
	// 계정 매니저 컨트롤러
    static final int SET_NICKNAME 			               	= 20000;
	
	/**
	 * Intent extra keys that setNickname fills in. The activity that receives the Intent has to
	 * read the same strings.
	 */
	static final String CONTROLLER_TYPE                    	= "controller_type";
	public static final String URL_AGREEMENT               	= "agreement_url";
	public static final String GAME_CODE                   	= "game_code";
	public static final String ENCRYPTED_DEVICE_KEY      	= "encrypted_device_key";
	public static final String URL_PROFILE                 	= "profile_url";
	public static final String URL_COMMUNITY               	= "community_url";
	public static final String URL_GAME_INFO			   	= "game_info_url";
	public static final String URL_TALK					   	= "talk_url";
	public static final String URL_SET_PROFILE             	= "set_profile_url";
	public static final String URL_SET_PROFILE_COMPLETE    	= "set_profile_complete_url";
	public static final String COOKIE                      	= "cookie";
    
    public CipherOption cipherOption = null;
	/**
	 * Null until initialize has built it. Every request method reads a URL from it and expects
	 * initialize to have completed.
	 */
	Environment environment = null;

	/**
	 * Set from Session by initialize. access refuses to run while it is still null.
	 */
	String gameCode = null;
	private String encryptedDeviceKey = null;
	
	NetworkManager networkManager = null;
	private ThreadPoolExecutor threadPool = null;
	private Context context = null;
	
	Cache cache = null;
	
	/**
	 * Holds the single pending nickname callback. onActivityResult clears it after delivering the
	 * result.
	 */
	private OnSetNicknameCallback 				setNicknameCallback = null;
	
	/**
	 * Each field holds the batching handler of the latest call of that kind. The next call of the
	 * same method replaces it.
	 */
	DukeCallback getPushActivateCallback = null;
	DukeCallback addBuddyCallback = null;
    DukeCallback profileListByUserIdCallback = null;
	DukeCallback profileListByNicknameCallback = null;
	DukeCallback profileListByCnCallback = null;
	DukeCallback profileListByFacebookIdCallback = null;
	DukeCallback profileListByMobileNumberCallback = null;
    DukeCallback profileListByPinIdCallback = null;
    
	/**
	 * The thread pool comes from Session and is handed to NetworkManager, so both hold the same
	 * pool. destroy shuts that pool down.
	 */
	public CommunityImpl() {
		this.threadPool = Session.getThreadPool();
		
		this.networkManager = new NetworkManager(this.threadPool);
		this.cache = new Cache();
	}
	
	/**
	 * Builds the Environment from seven URL constants in the "netmarbles" group. Returns null as
	 * soon as any one is missing, so a partly filled Environment is never returned.
	 */
	private Environment getEnvironment(String gameCode, boolean isLogging) {
		Environment environment_ = null;

		String agreementUrl = Session.getConstants("netmarbles", URL_AGREEMENT);
		if (agreementUrl == null) {
			return null;
		}
        
        String profileUrl = Session.getConstants("netmarbles", URL_PROFILE);
        if (profileUrl == null) {
            return null;
        }
        
		String communityUrl = Session.getConstants("netmarbles", URL_COMMUNITY);
		if (communityUrl == null) {
			return null;
		}
		
		String talkUrl = Session.getConstants("netmarbles", URL_TALK);
		if (talkUrl == null) {
			return null;
		}
        
		String gameInfoUrl = Session.getConstants("netmarbles", URL_GAME_INFO);
		if (gameInfoUrl == null) {
			return null;
		}
		
		String setProfileUrl = Session.getConstants("netmarbles", URL_SET_PROFILE);
		if (setProfileUrl == null) {
			return null;
		}
        
		String setProfileCompleteUrl = Session.getConstants("netmarbles", URL_SET_PROFILE_COMPLETE);
		if (setProfileCompleteUrl == null) {
			return null;
		}
	
        environment_ = new Environment();
        environment_.agreementUrl = agreementUrl;
        environment_.profileUrl = profileUrl;
        environment_.communityUrl = communityUrl;
        environment_.talkUrl = talkUrl;
        environment_.gameInfoUrl = gameInfoUrl;
        environment_.setProfileUrl = setProfileUrl;
        environment_.setProfileCompleteUrl = setProfileCompleteUrl;
        environment_.gameCode = gameCode;
        environment_.isLogging = isLogging;
		
		return environment_;
	}
	
	/**
	 * Reads the logging flag, game code and cipher option from Session, derives the encrypted
	 * device key and builds the Environment. The callback is called only when the Environment
	 * cannot be built, with 86017. A successful setup reports nothing here.
	 */
	final void initialize(OnInitializeCallback callback) {
		/* Session 으로 부터 정보들을 가져온다. --- 시작 */
		boolean isLoggin = Session.isLogging();
		this.gameCode = Session.getGameCode();
		this.cipherOption = Session.getCipherOption();
		// Reads this.context, which the Activity overload of initialize sets before calling this
		// method.
		String macAddress = DeviceManager.getMacAddress(this.context);
		String generateDeviceKey = DeviceManager.generateDeviceKey(this.context, macAddress);
		// If encryption throws, encryptedDeviceKey stays null, and setNickname later puts that
		// null under ENCRYPTED_DEVICE_KEY.
		try {
			this.encryptedDeviceKey = SimpleCrypto.encrypt(generateDeviceKey, this.cipherOption);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		// NetworkManager gets the logging flag and cipher option here, before any request method
		// uses it.
		this.networkManager.setIsLogging(isLoggin);
		this.networkManager.setCipherOption(this.cipherOption);
		// A null Environment means at least one Session URL constant was missing.
		this.environment = this.getEnvironment(this.gameCode, isLoggin);
        if (this.environment == null) {
			callback.onReceive(86017);
		}
	}
	
	@Override
	public boolean access(final List<String> cookie, final OnAccessCallback callback) {
		boolean returnValue = false;
		/* 에러 체크 --- 시작 */
		if (callback == null) {
            Error.setLastError(4865);
		} else if (cookie == null) {
            Error.setLastError(4865);
		} else if (this.gameCode == null) {
            Error.setLastError(4865);
		} else {
	        String url = this.environment.profileUrl;
	        
			final OnAccessCallback cb = callback;
			OnAccessCallback wrapperedCallback = new OnAccessCallback() {

				@Override
				public void onReceive(int error, Access access) {
					cb.onReceive(error, access);
				}
				
			};	
	        networkManager.access(url, cookie, gameCode, wrapperedCallback);
			returnValue = true;
			/* 동작 --- 끝 */			
		}		
		
		return returnValue;
	}

	@Override
	public boolean addBlockBuddy(List<String> cookie, List<String> userIdList, final OnAddBlockBuddyCallback callback) {
		boolean returnValue = false;
		/* 에러 체크 --- 시작 */
		if (userIdList == null) {
            Error.setLastError(4865);
		} else if (userIdList.size() == 0) {
            Error.setLastError(4866);
		} else if (callback == null) {
            Error.setLastError(4865);
        } else {
			/* 동작 --- 시작 */	
	        String communityUrl = this.environment.communityUrl;
	        
	        OnAddBlockBuddyCallback wrapperedCallback = new OnAddBlockBuddyCallback() {

				@Override
				public void onReceive(int error) {
					if (error != Error.OK) {
						callback.onReceive(error);
						return;
					}
					
					callback.onReceive(Error.OK);
				}
				
			};
	        
	        this.networkManager.addBlockBuddy(communityUrl, cookie, userIdList, wrapperedCallback);
	        returnValue = true;

			/* 동작 --- 끝 */
		}
		
		return returnValue;
	}
	
	@Override
	public boolean addBuddy(final List<String> cookie, final List<String> userIdList, final OnAddBuddyCallback callback) {
		boolean returnValue = false;

		if (userIdList == null) {
			Error.setLastError(4865);
		} else if (userIdList.size() == 0) {
			Error.setLastError(4866);
		} else if (callback == null) {
			Error.setLastError(4865);
		} else {
			final String communityUrl = this.environment.communityUrl;
			
			// The ids are copied into a queue that this method and the reply handler both drain,
			// so each batch takes the next unsent ids in list order.
			final Queue<String> queue = new LinkedBlockingQueue<String>();
			queue.addAll(userIdList);
			List<String> requestIdList = new ArrayList<String>();
			int count = 0;
			while (true) {
				String id = queue.poll();
				if (id == null) {
					break;
				}
				
				// Empty ids are dropped and do not count toward the 99. A list of 120 ids with 10
				// empty ones gives batches of 99 and 11.
				if (id.length() == 0) {
					continue;
				}
				
				requestIdList.add(id);
				count++;
				if (count >= 99) {
					break;
				}
			}
			
			// Sends at most 99 ids per request; the rest stay in the queue for the following requests
			this.addBuddyCallback = new DukeCallback() {

				@Override
				public void onError(Queue<?> requestQueue, Object object, int error) {
					callback.onReceive(error);
				}

				@Override
				public void onSuccess(Queue<?> requestQueue, Object object, int state) {
					// A positive state returns without calling the caller's callback. Error.OK
					// moves on to the next batch, and any other non-positive state is reported
					// once and ends the chain.
					if (state > 0) {
						return;
					}
					
					if (state != Error.OK) {
						callback.onReceive(state);
						return;
					}
					
					List<String> nextIdList = new ArrayList<String>();
					int count = 0;
					while (true) {
						String nextId = queue.poll();
						if (nextId == null) {
							break;
						}
						
						if (nextId.length() == 0) {
							continue;
						}
						
						nextIdList.add(nextId);
						count++;
						if (count >= 99) {
							break;
						}
					}
					
					// Passing this handler again keeps the chain on the same queue. The caller
					// gets Error.OK only after the reply to the last batch: 250 ids give three
					// requests of 99, 99 and 52. A failure in a later batch is reported after
					// earlier batches were already accepted.
					if (nextIdList.size() > 0) {
						networkManager.addBuddy(communityUrl, cookie, nextIdList, this);
					} else {
						callback.onReceive(Error.OK);
					}
				}
				
			};
            
			// The first batch goes out here. Every later batch is sent from inside onSuccess, one
			// at a time, after the previous reply.
			this.networkManager.addBuddy(communityUrl, cookie, requestIdList, this.addBuddyCallback);
			returnValue = true;
		} 
		
		return returnValue;
	}

	@Override
	public boolean addGroup(List<String> cookie, String name, String userId, String groupId, final OnAddGroupCallback callback) {
		boolean returnValue = false;
		if (callback == null) {
            Error.setLastError(4865);
		} else {
		
			String talkUrl = this.environment.talkUrl;
			
			OnAddGroupCallback wrapperCallback = new OnAddGroupCallback() {

				@Override
				public void onReceive(int error, Group group) {
					if (error != Error.OK) {
						callback.onReceive(error, null);
						return;
					}
					
					callback.onReceive(error, group);
				}
				
			};
			
			this.networkManager.addGroup(talkUrl, cookie, name, userId, groupId, wrapperCallback);
	        returnValue = true;
		}
		
		return returnValue;
	}
	
	@Override
	public void clearCache() {
		// Empties the cache, so the next cached read goes to the network.
		this.cache.clear();
	}

	@Override
	public void destroy(Context context) {
		// Shuts down the Session pool that was also given to NetworkManager. The context argument
		// is not used.
		this.threadPool.shutdown();
	}

	@Override
	public boolean getAllGroupNewTalkNum(List<String> cookie, final OnGetAllGroupNewTalkNumCallback callback) {
		boolean returnValue = false;
		if (callback == null) {
            Error.setLastError(4865);
		} else {
		
			String talkUrl = this.environment.talkUrl;
			
			OnGetAllGroupNewTalkNumCallback wrapperedCallback = new OnGetAllGroupNewTalkNumCallback() {

				@Override
				public void onReceive(int error, List<GroupNewTalkNum> groupNewTalkNumList) {
					if (error != Error.OK) {
						callback.onReceive(error, null);
						return;
					} 
					
					callback.onReceive(error, groupNewTalkNumList);
				}
				
			};
			
			this.networkManager.getAllGroupNewTalkNum(talkUrl, cookie, wrapperedCallback);
	        returnValue = true;
		}
		
		return returnValue;
	}

	@Override
	public boolean getBlockBuddyList(List<String> cookie, final OnGetBlockBuddyListCallback callback) {
		boolean returnValue = false;
		/* 에러 체크 --- 시작 */
		if (callback == null) {
            Error.setLastError(4865);
		} else {
			// A cached block list is delivered with error 0 on the calling thread, before this
			// method returns. Only a cache miss goes to the network, and this method does not
			// store the network result in the cache.
			BlockBuddyList blockList = this.cache.getBlockList();
			if (blockList != null) {
				callback.onReceive(0, blockList);
				
				returnValue = true;
			} else {
				/* 동작 --- 시작 */
		        String communityUrl = this.environment.communityUrl;
		        
		        OnGetBlockBuddyListCallback wrapperedCallback = new OnGetBlockBuddyListCallback() {

					@Override
					public void onReceive(int error, BlockBuddyList blockBuddyList) {
						if (error != Error.OK) {
							callback.onReceive(error, null);
							return;
						} 
						
						callback.onReceive(Error.OK, blockBuddyList);
					}
					
				};
		        
		        this.networkManager.getBlockBuddyList(communityUrl, cookie, wrapperedCallback);
		        returnValue = true;

				/* 동작 --- 끝 */		
			}
		
		}
        
		return returnValue;
	}

	@Override
	public boolean getBuddyList(List<String> cookie, final OnGetBuddyListCallback callback) {
	    boolean returnValue = false;
	    /* 에러 체크 --- 시작 */
	    if (callback == null) {
			Error.setLastError(4865);
		} else {
		
			// A cache hit calls back at once with error 0. A miss fetches from the network without
			// filling the cache here.
			BuddyList allBuddyList = this.cache.getAllBuddyList();
			if (allBuddyList != null) {
				callback.onReceive(0, allBuddyList);
				
				returnValue = true;
			} else {
				/* 동작 --- 시작 */
		        String communityUrl = this.environment.communityUrl;
		        
		        OnGetBuddyListCallback wrapperedCallback = new OnGetBuddyListCallback() {

					@Override
					public void onReceive(int error, BuddyList buddyList) {
						if (error != Error.OK) {
							callback.onReceive(error, null);
							return;
						} 
						
						callback.onReceive(Error.OK, buddyList);
					}
					
				};
		        
		        this.networkManager.getBuddyList(communityUrl, cookie, wrapperedCallback);
		        returnValue = true;

				/* 동작 --- 끝 */		
			}
		
		}
	    
	    return returnValue;
	}
	
	@Override
	public boolean getBuddyList(List<String> cookie, String gameCode, final OnGetBuddyListCallback callback) {
	    boolean returnValue = false;
	    /* 에러 체크 --- 시작 */
	    if (gameCode == null) {
			Error.setLastError(4865);
		} else if (callback == null) {
            Error.setLastError(4865);
		} else {
			// The cache is looked up by the requested game code. A hit calls back at once with
			// error 0.
			BuddyList buddyList = this.cache.getGameBuddyList(gameCode);
			if (buddyList != null) {
				callback.onReceive(0, buddyList);
				
				returnValue = true;
			} else {
				/* 동작 --- 시작 */
		        String communityUrl = this.environment.communityUrl;
		         
		        final String finalGameCode = gameCode;
		        OnGetBuddyListCallback wrapperedCallback = new OnGetBuddyListCallback() {

					@Override
					public void onReceive(int error, BuddyList buddyList) {
						if (error != Error.OK) {
							callback.onReceive(error, null);
							return;
						}
						
						// The returned list is tagged with the requested game code before it is
						// passed on.
						buddyList.gameCode = finalGameCode;
						callback.onReceive(Error.OK, buddyList);
					}
					
				};
		        
		        this.networkManager.getBuddyList(communityUrl, cookie, gameCode, wrapperedCallback);
		        returnValue = true;
	
				/* 동작 --- 끝 */		
			}
		
		}
	    
	    return returnValue;
	}

	@Override
	public boolean getBuddyNum(List<String> cookie, final OnGetBuddyNumCallback callback) {
		boolean returnValue = false;	
		/* 에러 체크 --- 시작 */
		if (callback == null) {
            Error.setLastError(4865);
		} else {
		
		        String communityUrl = this.environment.communityUrl;
		        
		        OnGetBuddyNumCallback wrapperedCallback = new OnGetBuddyNumCallback() {

					@Override
					public void onReceive(int error, int buddyNum) {
						if (error != Error.OK) {
							// On failure the count is reported as 0, so callers have to check the
							// error, not the number.
							callback.onReceive(error, 0);
							return;
						}
						callback.onReceive(Error.OK, buddyNum);
					}
					
				};
	        
	        this.networkManager.getBuddyNum(communityUrl, cookie, wrapperedCallback);
	        returnValue = true;
	        /* 동작 --- 끝 */		
		}
		
		return returnValue;
	}
	
	@Override
	public boolean getBuddyPlayedGames(List<String> cookie, String userId, final OnGetBuddyPlayedGameCallback callback) {
	    boolean returnValue = false;
	    /* 에러 체크 --- 시작 */
	    if (callback == null) {
			Error.setLastError(4865);
		} else if (userId == null) {
			Error.setLastError(4865);
		} else {
			// The cache is looked up by userId. A hit calls back at once with error 0.
			BuddyPlayedGameList buddyPlayedGame = this.cache.getBuddyPlayedGame(userId);
			if (buddyPlayedGame != null) {
				callback.onReceive(0, buddyPlayedGame);
				
				returnValue = true;
			} else {
				/* 동작 --- 시작 */
		        String communityUrl = this.environment.communityUrl;
		        
		        final String finalUserId = userId;
		        OnGetBuddyPlayedGameCallback wrapperedCallback = new OnGetBuddyPlayedGameCallback() {

					@Override
					public void onReceive(int error, BuddyPlayedGameList buddyPlayedGameList) {
						if (error != Error.OK) {
							callback.onReceive(error, null);
							return;
						} 
						
						// The result is tagged with the requested userId before it is passed on.
						buddyPlayedGameList.userId = finalUserId;
						callback.onReceive(Error.OK, buddyPlayedGameList);
					}
					
				};
		        
		        this.networkManager.getBuddyPlayedGames(communityUrl, cookie, userId, wrapperedCallback);
		        returnValue = true;

				/* 동작 --- 끝 */		
			}
		
		} 
	    
	    return returnValue;
	}

	@Override
	public boolean getBuddyPlayedGames(List<String> cookie, final OnGetBuddyPlayedGameCallback callback) {
	    boolean returnValue = false;
	    /* 에러 체크 --- 시작 */
	    if (callback == null) {
			Error.setLastError(4865);
		} else {
			// A cache hit calls back at once with error 0. A miss goes to the network.
			BuddyPlayedGameList buddyPlayedGameList = this.cache.getBuddyPlayedGameList();
			if (buddyPlayedGameList != null) {
				callback.onReceive(0, buddyPlayedGameList);
				
				returnValue = true;
			} else {
				/* 동작 --- 시작 */
		        String communityUrl = this.environment.communityUrl;
		        
		        OnGetBuddyPlayedGameCallback wrapperedCallback = new OnGetBuddyPlayedGameCallback() {

					@Override
					public void onReceive(int error, BuddyPlayedGameList buddyPlayedGameList) {
						if (error != Error.OK) {
							callback.onReceive(error, null);
							return;
						} 
						
						callback.onReceive(Error.OK, buddyPlayedGameList);
					}
					
				};
		        
		        this.networkManager.getBuddyPlayedGames(communityUrl, cookie, wrapperedCallback);
		        returnValue = true;

				/* 동작 --- 끝 */		
			}
		
		} 
	    
	    return returnValue;
	}

	@Override
	public boolean getDeletionBuddyList(List<String> cookie, final OnGetDeletionBuddyListCallback callback) {
		boolean returnValue = false;
		/* 에러 체크 --- 시작 */
		if (callback == null) {
            Error.setLastError(4865);
		} else {
			// A cache hit calls back at once with error 0. A miss goes to the network.
			BuddyList deletionBuddyList = this.cache.getDeletionBuddyList();
			if (deletionBuddyList != null) {
				callback.onReceive(0, deletionBuddyList);
				
				returnValue = true;
			} else {
				/* 동작 --- 시작 */
		        String communityUrl = this.environment.communityUrl;
		        
		        OnGetDeletionBuddyListCallback wrapperedCallback = new OnGetDeletionBuddyListCallback() {

					@Override
					public void onReceive(int error, BuddyList deletionBuddyList) {
						if (error != Error.OK) {
							callback.onReceive(error, null);
							return;
						} 
						
						callback.onReceive(Error.OK, deletionBuddyList);
					}
					
				};
		        
		        this.networkManager.getDeletionBuddyList(communityUrl, cookie, wrapperedCallback);
		        returnValue = true;

				/* 동작 --- 끝 */		
			}
		
		}
		return returnValue;
	}

	@Override
	public boolean getFixedGroupList(List<String> cookie, final OnGetFixedGroupListCallback callback) {
		boolean returnValue = false;
		if (callback == null) {
            Error.setLastError(4865);
		} else {
			String talkUrl = this.environment.talkUrl;
			
			OnGetFixedGroupListCallback wrapperedCallback = new OnGetFixedGroupListCallback() {

				@Override
				public void onReceive(int error, List<FixedGroup> fixedGroupList) {
					if (error != Error.OK) {
						callback.onReceive(error, null);
						return;
					} 
					
					callback.onReceive(error, fixedGroupList);
				}
				
			};
			
			this.networkManager.getFixedGroupList(talkUrl, cookie, wrapperedCallback);
	        returnValue = true;
		}
		
		return returnValue;
	}

	@Override
	public boolean getGameMasterExtendList(final OnGetGameMasterListCallback callback) {
		boolean returnValue = false;	
		/* 에러 체크 --- 시작 */
		if (callback == null) {
            Error.setLastError(4865);
		} else {
		
		        String gameInfoUrl = this.environment.gameInfoUrl;
		        
		        OnGetGameMasterListCallback wrapperedCallback = new OnGetGameMasterListCallback() {

					@Override
					public void onReceive(int error, List<GameMaster> gameMasterList) {
						if (error != Error.OK) {
							callback.onReceive(error, null);
							return;
						}
						callback.onReceive(Error.OK, gameMasterList);
					}
					
				};
	        
	        this.networkManager.getGameMasterExtendList(gameInfoUrl, wrapperedCallback);
	        returnValue = true;
	        /* 동작 --- 끝 */		
		}
		
		return returnValue;
	}

	@Override
	public boolean getGameMasterList(final OnGetGameMasterListCallback callback) {
		boolean returnValue = false;	
		/* 에러 체크 --- 시작 */
		if (callback == null) {
            Error.setLastError(4865);
		} else {
		
		        String gameInfoUrl = this.environment.gameInfoUrl;
		        
		        OnGetGameMasterListCallback wrapperedCallback = new OnGetGameMasterListCallback() {

					@Override
					public void onReceive(int error, List<GameMaster> gameMasterList) {
						if (error != Error.OK) {
							callback.onReceive(error, null);
							return;
						}
						
						callback.onReceive(Error.OK, gameMasterList);
					}
					
				};
	        
	        this.networkManager.getGameMasterList(gameInfoUrl, wrapperedCallback);
	        returnValue = true;
	        /* 동작 --- 끝 */		
		}
		
		return returnValue;
	}

	@Override
	public boolean getGamePlayHistoryList(List<String> cookie, String userId, String gameCode, final OnGetGamePlayHistoryListCallback callback) {
		boolean returnValue = false;
		/* 에러 체크 --- 시작 */
		if (userId == null) {
            Error.setLastError(4865);
		} else if (gameCode == null) {
            Error.setLastError(4865);
		} else if (callback == null) {
            Error.setLastError(4865);
        } else {
			/* 동작 --- 시작 */	
	        String communityUrl = this.environment.profileUrl;
	        
	        final String finalUserId = userId;
	        OnGetGamePlayHistoryListCallback wrapperedCallback = new OnGetGamePlayHistoryListCallback() {

				@Override
				public void onReceive(int error, GamePlayHistoryList gamePlayHistoryList) {
					if (error != Error.OK) {
						callback.onReceive(error, null);
						return;
					}
					
					// The result is tagged with the requested userId.
					gamePlayHistoryList.userId = finalUserId;
					callback.onReceive(Error.OK, gamePlayHistoryList);
				}
				
			};
	        
	        this.networkManager.getGamePlayHistoryList(communityUrl, cookie, userId, gameCode, wrapperedCallback);
	        returnValue = true;

			/* 동작 --- 끝 */
		}
		
		return returnValue;
	}

	@Override
	public boolean getGamePlayHistoryList(List<String> cookie, String userId, final OnGetGamePlayHistoryListCallback callback) {
		boolean returnValue = false;
		/* 에러 체크 --- 시작 */
		if (userId == null) {
            Error.setLastError(4865);
		} else if (callback == null) {
            Error.setLastError(4865);
        } else {
			/* 동작 --- 시작 */	
	        String communityUrl = this.environment.profileUrl;
	        
	        final String finalUserId = userId;
	        OnGetGamePlayHistoryListCallback wrapperedCallback = new OnGetGamePlayHistoryListCallback() {

				@Override
				public void onReceive(int error, GamePlayHistoryList gamePlayHistoryList) {
					if (error != Error.OK) {
						callback.onReceive(error, null);
						return;
					}
					
					gamePlayHistoryList.userId = finalUserId;
					callback.onReceive(Error.OK, gamePlayHistoryList);
				}
				
			};
	        
	        // This overload sends null in place of a game code.
	        this.networkManager.getGamePlayHistoryList(communityUrl, cookie, userId, null, wrapperedCallback);
	        returnValue = true;

			/* 동작 --- 끝 */
		}
		
		return returnValue;
	}

	@Override
	public boolean getGroupList(List<String> cookie, final OnGetGroupListCallback callback) {
		boolean returnValue = false;
		if (callback == null) {
            Error.setLastError(4865);
		} else {
		
			String talkUrl = this.environment.talkUrl;
			
			OnGetGroupListCallback wrapperedCallback = new OnGetGroupListCallback() {

				@Override
				public void onReceive(int error, List<Group> groupList) {
					if (error != Error.OK) {
						callback.onReceive(error, null);
						return;
					} 
					
					callback.onReceive(error, groupList);
				}
				
			};
			
			this.networkManager.getGroupList(talkUrl, cookie, wrapperedCallback);
	        returnValue = true;
		}
		
		return returnValue;
	}
	
	@Override
	public boolean getGroupNewTalkNum(List<String> cookie, long groupId, final OnGetGroupNewTalkNumCallback callback) {
		boolean returnValue = false;
		if (callback == null) {
            Error.setLastError(4865);
		} else {
		
			String talkUrl = this.environment.talkUrl;
			
			OnGetGroupNewTalkNumCallback wrapperedCallback = new OnGetGroupNewTalkNumCallback() {

				@Override
				public void onReceive(int error, GroupNewTalkNum groupNewTalkNum) {
					if (error != Error.OK) {
						callback.onReceive(error, null);
						return;
					}
					
					callback.onReceive(Error.OK, groupNewTalkNum);
				}
				
			};
			
			this.networkManager.getGroupNewTalkNum(talkUrl, cookie, groupId, wrapperedCallback);
	        returnValue = true;
		}
		
		return returnValue;
	}
	

	@Override
	public boolean getGroupProfiles(List<String> cookie, long groupId, final OnGetGroupProfileListCallback callback) {
		boolean returnValue = false;
		if (callback == null) {
            Error.setLastError(4865);
		} else {
		
			String talkUrl = this.environment.talkUrl;
			
			OnGetGroupProfileListCallback wrapperedCallback = new OnGetGroupProfileListCallback() {

				@Override
				public void onReceive(int error, List<GroupProfile> profileList) {
					if (error != Error.OK) {
						callback.onReceive(error, null);
						return;
					} 
					
					callback.onReceive(error, profileList);
				}
				
			};
			
			this.networkManager.getGroupProfiles(talkUrl, cookie, groupId, wrapperedCallback);
	        returnValue = true;
		}
		
		return returnValue;
	}
	
	/**
	 * Fetches a group's talks and filters them before delivery. Only normal, invite, refuse, exit
	 * and game-event talks are kept, up to messageCount of them.
	 */
	@Override
	public boolean getGroupTalkList(List<String> cookie, long groupId, int messageCount, long startSeq, String sortType, final OnGetGroupTalkListCallback callback) {
		boolean returnValue = false;
		// Negative counts set 4866. Zero is accepted, and then any non-empty reply yields an empty
		// list.
		if (messageCount < 0) {
            Error.setLastError(4866);
		} else if (sortType == null) {
            Error.setLastError(4865);
		} else if (callback == null) {
            Error.setLastError(4865);
		} else {
		
			String talkUrl = this.environment.talkUrl;
			
			// max limits the filtered result. The same messageCount is also sent with the request.
			final int max = messageCount;
			OnGetGroupTalkListCallback wrapperedCallback = new OnGetGroupTalkListCallback() {

				@Override
				public void onReceive(int error, List<Talk> talkList) {
					if (error != Error.OK) {
						callback.onReceive(error, null);
						return;
					}
					
					// A null or empty reply is passed through as it is, so the caller can get null
					// together with Error.OK.
					if (talkList == null || talkList.size() == 0) {
						callback.onReceive(Error.OK, talkList);
					} else {
						List<Talk> outValue = new ArrayList<Talk>();
	                    com.google.gson.JsonParser parser = new com.google.gson.JsonParser();
						for (Talk talk : talkList) {
						 	// The limit counts only kept talks, so dropped notification talks do
						 	// not use it up.
						 	if (outValue.size() >= max) {
						 		break;
                            }

                            switch (talk.messageType) {
                                case Talk.TYPE_NORMAL:
                                case Talk.TYPE_INVITE:
                                case Talk.TYPE_REFUSE:
                                case Talk.TYPE_EXIT:
                                    break;
                                case Talk.TYPE_GAME_EVENT:
                                    // A game-event message holds JSON. It is replaced by the JSON
                                    // text of its "message" member, and Gson's toString keeps the
                                    // quotes around a string member. If parsing fails or the
                                    // member is missing, the message stays as it was and the talk
                                    // is still kept.
                                    try {
                                        com.google.gson.JsonObject jsonObject = parser.parse(talk.message).getAsJsonObject();
                                        talk.message = jsonObject.get("message").toString();
                                    } catch (Exception e) {}

                                    break;
                                // TYPE_NOTI talks and any type not listed above are left out of
                                // the result.
                                case Talk.TYPE_NOTI:
                                default:
                                    continue;
                            }

						 	outValue.add(talk);
						}
						
						callback.onReceive(Error.OK, outValue);
						
					}
				}
				
			};
			
			this.networkManager.getGroupTalkList(talkUrl, cookie, groupId, messageCount, startSeq, sortType, wrapperedCallback);
	        returnValue = true;
		}
		
		return returnValue;
	}

	/**
	 * Same filtering and limit as the overload that takes startSeq and sortType, without those two
	 * arguments.
	 */
	@Override
	public boolean getGroupTalkList(List<String> cookie, long groupId, int messageCount, final OnGetGroupTalkListCallback callback) {
		boolean returnValue = false;
		if (messageCount < 0) {
            Error.setLastError(4866);
		} else if (callback == null) {
            Error.setLastError(4865);
		} else {
		
			String talkUrl = this.environment.talkUrl;
			
			final int max = messageCount;
			OnGetGroupTalkListCallback wrapperedCallback = new OnGetGroupTalkListCallback() {

				@Override
				public void onReceive(int error, List<Talk> talkList) {
					if (error != Error.OK) {
						callback.onReceive(error, null);
						return;
					}
					
					// A null or empty reply is passed through unchanged, so null can arrive with
					// Error.OK.
					if (talkList == null || talkList.size() == 0) {
						callback.onReceive(Error.OK, talkList);
					} else {
						List<Talk> outValue = new ArrayList<Talk>();
                        com.google.gson.JsonParser parser = new com.google.gson.JsonParser();
                        for (Talk talk : talkList) {
                            // Only kept talks count toward the limit.
                            if (outValue.size() >= max) {
                                break;
                            }

                            switch (talk.messageType) {
                                case Talk.TYPE_NORMAL:
                                case Talk.TYPE_INVITE:
                                case Talk.TYPE_REFUSE:
                                case Talk.TYPE_EXIT:
                                    break;
                                // The message is replaced by the JSON text of its "message"
                                // member. On any parse failure the original text is kept.
                                case Talk.TYPE_GAME_EVENT:
                                    try {
                                        com.google.gson.JsonObject jsonObject = parser.parse(talk.message).getAsJsonObject();
                                        talk.message = jsonObject.get("message").toString();
                                    } catch (Exception e) {}

                                    break;
                                // Notification talks and unlisted types are dropped.
                                case Talk.TYPE_NOTI:
                                default:
                                    continue;
                            }

                            outValue.add(talk);
                        }

                        callback.onReceive(Error.OK, outValue);
					}
				}
				
			};
			
			this.networkManager.getGroupTalkList(talkUrl, cookie, groupId, messageCount, wrapperedCallback);
	        returnValue = true;
		}
		
		return returnValue;
	}
	
	@Override
	public boolean getLastTalkSeq(List<String> cookie, long groupId, final OnGetLastTalkSeqCallback callback) {
		boolean returnValue = false;
		if (callback == null) {
            Error.setLastError(4865);
		} else {
		
			String talkUrl = this.environment.talkUrl;
			
			OnGetLastTalkSeqCallback wrapperedCallback = new OnGetLastTalkSeqCallback() {

				@Override
				public void onReceive(int error, LastTalkSeq lastTalkSeq) {
					if (error != Error.OK) {
						callback.onReceive(error, null);
						return;
					}
					
					callback.onReceive(Error.OK, lastTalkSeq);
				}
				
			};
			
			this.networkManager.getLastTalkSeq(talkUrl, cookie, groupId, wrapperedCallback);
	        returnValue = true;
		}
		
		return returnValue;
	}

	@Override
	public boolean getMyLastReadTalkSeq(List<String> cookie, long groupId, final OnGetMyLastReadTalkSeqCallback callback) {
		boolean returnValue = false;
		if (callback == null) {
            Error.setLastError(4865);
		} else {
		
			String talkUrl = this.environment.talkUrl;
			
			OnGetMyLastReadTalkSeqCallback wrapperedCallback = new OnGetMyLastReadTalkSeqCallback() {

				@Override
				public void onReceive(int error, MyLastReadTalkSeq myLastReadTalkSeq) {
					if (error != Error.OK) {
						callback.onReceive(error, null);
						return;
					}
					
					callback.onReceive(Error.OK, myLastReadTalkSeq);
				}
				
			};
			
			this.networkManager.getMyLastReadTalkSeq(talkUrl, cookie, groupId, wrapperedCallback);
	        returnValue = true;
		}
		
		return returnValue;
	}

	@Override
	public boolean getProfile(List<String> cookie, String userId, final OnGetProfileCallback callback) {
		boolean returnValue = false;
		/* 에러 체크 --- 시작 */
		if (userId == null) {
            Error.setLastError(4865);
		} else if (callback == null) {
            Error.setLastError(4865);
        } else {
			/* 동작 --- 시작 */	
	        String communityUrl = this.environment.profileUrl;
	        
	        OnGetProfileCallback wrapperedCallback = new OnGetProfileCallback() {

				@Override
				public void onReceive(int error, Profile profile) {
					if (error != Error.OK) {
						callback.onReceive(error, null);
						return;
					} 
					
					callback.onReceive(Error.OK, profile);
				}
				
			};
	        
	        this.networkManager.getProfile(communityUrl, cookie, userId, wrapperedCallback);
	        returnValue = true;

			/* 동작 --- 끝 */
		}
		
		return returnValue;
	}

	@Override
	public boolean getProfileListByCNList(final List<String> cookie, List<String> cnIdList, final OnGetProfileListCallback callback) {
		boolean returnValue = false;
		/* 에러 체크 --- 시작 */
		if (cnIdList == null || cnIdList.size() == 0) {
            Error.setLastError(4865);
		} else if (callback == null) {
            Error.setLastError(4865);
        } else {
			/* 동작 --- 시작 */	
	        final String profileUrl = this.environment.profileUrl;
	        
	        // The queue is shared with the reply handler, which takes the next up to 99 non-empty
	        // ids from it after each reply.
	        final Queue<String> queue = new LinkedBlockingQueue<String>();
	        queue.addAll(cnIdList);
	        String id = null;
	        String listUserIds = null;
	        
	        int count = 0;
	        while (true) {
	        	id = queue.poll();
	        	if (id == null) {
	        		break;
	        	}
	        	
	        	if (id.length() == 0) {
	        		continue;
	        	} 
	        	
	        	// Builds a comma-joined string with no leading or trailing comma: ids a, b, c give
	        	// "a,b,c". Empty ids are skipped and do not count toward the 99.
	        	String delimiter = (listUserIds == null) ? new String() : new StringBuilder().append(listUserIds).append(",").toString();
	        	listUserIds = new StringBuilder().append(delimiter).append(id).toString();
	        	count++;
	        	
	        	if (count >= 99) {
	        		break;
	        	}
	        }
	        
	        // One result list collects the profiles from every batch of this call, in batch order.
	        // The next batch is only requested after the previous reply.
	        final ProfileList profileList = new ProfileList();
		    
	        // Requests at most 99 ids at a time and sends the next batch from the queue after each reply
	        this.profileListByCnCallback = new DukeCallback() {

				@Override
				public void onError(Queue<?> requestQueue, Object object, int error) {
					callback.onReceive(error, null);
				}

				@Override
				public void onSuccess(Queue<?> requestQueue, Object object, int state) {
					// A positive state ends the handler without calling the caller's callback.
					if (state > 0) {
						return;
					}
					
					// A null or non-list reply ends the whole chain with Error.SERVER_INVALID.
					// Profiles already collected from earlier batches are not passed on.
					if (object == null) {
						callback.onReceive(Error.SERVER_INVALID, null);
						return;
					}
					
					if (!(object instanceof List<?>)) {
						callback.onReceive(Error.SERVER_INVALID, null);
						return;
					}
					
					List<?> resultList = (List<?>)object;
					for (Object profile : resultList) {
						// Each element is cast to Profile. An element of any other type throws
						// ClassCastException inside the handler.
						profileList.add((Profile)profile);
					}
					
					int count = 0;
					String nextIds = null;
					while (true) {
						String nextId = queue.poll();
						if (nextId == null) {
							break;
						}
						
						if (nextId.length() == 0) {
							continue;
						} 
						
						String delimiter = (nextIds == null) ? new String() : new StringBuilder().append(nextIds).append(",").toString();
						nextIds = new StringBuilder().append(delimiter).append(nextId).toString();
						count++;
						
						if (count >= 99) {
							break;
						}
					}
					
					// nextIds stays null only when the queue holds no more non-empty ids. That is
					// the point where the accumulated list is delivered with Error.OK.
					if (nextIds != null) {
						networkManager.getProfileListByCNList(profileUrl, cookie, nextIds, this);
					} else {
						callback.onReceive(Error.OK, profileList);
					}
				}
				
			};
	        this.networkManager.getProfileListByCNList(profileUrl, cookie, listUserIds, profileListByCnCallback);
	        returnValue = true;

			/* 동작 --- 끝 */
		}
		
		return returnValue;
	}

	@Override
	public boolean getProfileListByFacebookIdList(final List<String> cookie, List<String> facebookIdList, final OnGetProfileListCallback callback) {
		boolean returnValue = false;
		/* 에러 체크 --- 시작 */
		if (facebookIdList == null || facebookIdList.size() == 0) {
            Error.setLastError(4865);
		} else if (callback == null) {
            Error.setLastError(4865);
        } else {
			/* 동작 --- 시작 */	
	        final String profileUrl = this.environment.profileUrl;
	        
	        final Queue<String> queue = new LinkedBlockingQueue<String>();
	        queue.addAll(facebookIdList);
	        String id = null;
	        String listUserIds = null;
	        
	        int count = 0;
	        while (true) {
	        	id = queue.poll();
	        	if (id == null) {
	        		break;
	        	}
	        	
	        	if (id.length() == 0) {
	        		continue;
	        	} 
	        	
	        	String delimiter = (listUserIds == null) ? new String() : new StringBuilder().append(listUserIds).append(",").toString();
	        	listUserIds = new StringBuilder().append(delimiter).append(id).toString();
	        	count++;
	        	
	        	if (count >= 99) {
	        		break;
	        	}
	        }
	        
	        final ProfileList profileList = new ProfileList();
		    
	        // Requests at most 99 ids at a time and sends the next batch from the queue after each reply
	        this.profileListByFacebookIdCallback = new DukeCallback() {

				@Override
				public void onError(Queue<?> requestQueue, Object object, int error) {
					callback.onReceive(error, null);
				}

				@Override
				public void onSuccess(Queue<?> requestQueue, Object object, int state) {
					if (state > 0) {
						return;
					}
					
					// A null or non-list reply stops the chain with Error.SERVER_INVALID and drops
					// the profiles gathered so far.
					if (object == null) {
						callback.onReceive(Error.SERVER_INVALID, null);
						return;
					}
					
					if (!(object instanceof List<?>)) {
						callback.onReceive(Error.SERVER_INVALID, null);
						return;
					}
					
					List<?> resultList = (List<?>)object;
					for (Object profile : resultList) {
						profileList.add((Profile)profile);
					}
					
					int count = 0;
					String nextIds = null;
					while (true) {
						String nextId = queue.poll();
						if (nextId == null) {
							break;
						}
						
						if (nextId.length() == 0) {
							continue;
						} 
						
						String delimiter = (nextIds == null) ? new String() : new StringBuilder().append(nextIds).append(",").toString();
						nextIds = new StringBuilder().append(delimiter).append(nextId).toString();
						count++;
						
						if (count >= 99) {
							break;
						}
					}
					
					// Continues with the next batch using this same handler, or delivers all
					// profiles once the queue is drained.
					if (nextIds != null) {
						networkManager.getProfileListByFacebookIdList(profileUrl, cookie, nextIds, this);
					} else {
						callback.onReceive(Error.OK, profileList);
					}
				}
				
			};
	        this.networkManager.getProfileListByFacebookIdList(profileUrl, cookie, listUserIds, profileListByFacebookIdCallback);
	        returnValue = true;
			/* 동작 --- 끝 */
		}
		
		return returnValue;
	}

	@Override
	public boolean getProfileListByMobileNumbers(final List<String> cookie, List<String> mobileNumberList, final OnGetProfileListCallback callback) {
		boolean returnValue = false;
		/* 에러 체크 --- 시작 */
		if (mobileNumberList == null || mobileNumberList.size() == 0) {
            Error.setLastError(4865);
		} else if (callback == null) {
            Error.setLastError(4865);
        } else {
			/* 동작 --- 시작 */	
	        final String profileUrl = this.environment.profileUrl;
	        
	        final Queue<String> queue = new LinkedBlockingQueue<String>();
	        queue.addAll(mobileNumberList);
	        String id = null;
	        String listUserIds = null;
	        
	        int count = 0;
	        while (true) {
	        	id = queue.poll();
	        	if (id == null) {
	        		break;
	        	}
	        	
	        	if (id.length() == 0) {
	        		continue;
	        	} 
	        	
	        	String delimiter = (listUserIds == null) ? new String() : new StringBuilder().append(listUserIds).append(",").toString();
	        	listUserIds = new StringBuilder().append(delimiter).append(id).toString();
	        	count++;
	        	
	        	if (count >= 99) {
	        		break;
	        	}
	        }
	        
	        final ProfileList profileList = new ProfileList();
		    
	        // Requests at most 99 numbers at a time and sends the next batch from the queue after each reply
	        this.profileListByMobileNumberCallback = new DukeCallback() {

				@Override
				public void onError(Queue<?> requestQueue, Object object, int error) {
					callback.onReceive(error, null);
				}

				@Override
				public void onSuccess(Queue<?> requestQueue, Object object, int state) {
					if (state > 0) {
						return;
					}
					
					// A null or non-list reply stops the chain with Error.SERVER_INVALID and drops
					// the profiles gathered so far.
					if (object == null) {
						callback.onReceive(Error.SERVER_INVALID, null);
						return;
					}
					
					if (!(object instanceof List<?>)) {
						callback.onReceive(Error.SERVER_INVALID, null);
						return;
					}
					
					List<?> resultList = (List<?>)object;
					for (Object profile : resultList) {
						profileList.add((Profile)profile);
					}
					
					int count = 0;
					String nextIds = null;
					while (true) {
						String nextId = queue.poll();
						if (nextId == null) {
							break;
						}
						
						if (nextId.length() == 0) {
							continue;
						} 
						
						String delimiter = (nextIds == null) ? new String() : new StringBuilder().append(nextIds).append(",").toString();
						nextIds = new StringBuilder().append(delimiter).append(nextId).toString();
						count++;
						
						if (count >= 99) {
							break;
						}
					}
					
					// Continues with the next batch using this same handler, or delivers all
					// profiles once the queue is drained.
					if (nextIds != null) {
						networkManager.getProfileListByMobileNumbers(profileUrl, cookie, nextIds, this);
					} else {
						callback.onReceive(Error.OK, profileList);
					}
				}
				
			};
	        this.networkManager.getProfileListByMobileNumbers(profileUrl, cookie, listUserIds, profileListByMobileNumberCallback);
	        returnValue = true;

			/* 동작 --- 끝 */
		}
		
		return returnValue;
	}

	@Override
	public boolean getProfileListByNickName(final List<String> cookie, List<String> userIdList, final OnGetProfileListCallback callback) {
		boolean returnValue = false;
		/* 에러 체크 --- 시작 */
		if (userIdList == null || userIdList.size() == 0) {
            Error.setLastError(4865);
		} else if (callback == null) {
            Error.setLastError(4865);
        } else {
			/* 동작 --- 시작 */	
	        final String profileUrl = this.environment.profileUrl;
	        
	        final Queue<String> queue = new LinkedBlockingQueue<String>();
	        queue.addAll(userIdList);
	        String userId = null;
	        String listUserIds = null;
	        
	        int count = 0;
	        while (true) {
	        	userId = queue.poll();
	        	if (userId == null) {
	        		break;
	        	}
	        	
	        	if (userId.length() == 0) {
	        		continue;
	        	} 
	        	
	        	String delimiter = (listUserIds == null) ? new String() : new StringBuilder().append(listUserIds).append(",").toString();
	        	listUserIds = new StringBuilder().append(delimiter).append(userId).toString();
	        	count++;
	        	
	        	if (count >= 99) {
	        		break;
	        	}
	        }
	        
	        final ProfileList profileList = new ProfileList();
		    
	        // Requests at most 99 nicknames at a time and sends the next batch from the queue after each reply
	        this.profileListByNicknameCallback = new DukeCallback() {

				@Override
				public void onError(Queue<?> requestQueue, Object object, int error) {
					callback.onReceive(error, null);
				}

				@Override
				public void onSuccess(Queue<?> requestQueue, Object object, int state) {
					if (state > 0) {
						return;
					}
					
					// A null or non-list reply stops the chain with Error.SERVER_INVALID and drops
					// the profiles gathered so far.
					if (object == null) {
						callback.onReceive(Error.SERVER_INVALID, null);
						return;
					}
					
					if (!(object instanceof List<?>)) {
						callback.onReceive(Error.SERVER_INVALID, null);
						return;
					}
					
					List<?> resultList = (List<?>)object;
					for (Object profile : resultList) {
						profileList.add((Profile)profile);
					}
					
					int count = 0;
					String nextIds = null;
					while (true) {
						String nextId = queue.poll();
						if (nextId == null) {
							break;
						}
						
						if (nextId.length() == 0) {
							continue;
						} 
						
						String delimiter = (nextIds == null) ? new String() : new StringBuilder().append(nextIds).append(",").toString();
						nextIds = new StringBuilder().append(delimiter).append(nextId).toString();
						count++;
						
						if (count >= 99) {
							break;
						}
					}
					
					// Continues with the next batch using this same handler, or delivers all
					// profiles once the queue is drained.
					if (nextIds != null) {
						networkManager.getProfileListByNickName(profileUrl, cookie, nextIds, this);
					} else {
						callback.onReceive(Error.OK, profileList);
					}
				}
				
			};
			
	        this.networkManager.getProfileListByNickName(profileUrl, cookie, listUserIds, profileListByNicknameCallback);
	        returnValue = true;

			/* 동작 --- 끝 */
		}
		
		return returnValue;
	}
    
	@Override
	public boolean getProfileListByPinIds(final List<String> cookie, List<String> pinIdList, final OnGetProfileListCallback callback) {
		boolean returnValue = false;
		/* 에러 체크 --- 시작 */
		if (pinIdList == null || pinIdList.size() == 0) {
            Error.setLastError(4865);
		} else if (callback == null) {
            Error.setLastError(4865);
        } else {
			/* 동작 --- 시작 */	
	        final String profileUrl = this.environment.profileUrl;
	        
	        final Queue<String> queue = new LinkedBlockingQueue<String>();
	        queue.addAll(pinIdList);
	        String pinId = null;
	        String listPinIds = null;
	        
	        int count = 0;
	        while (true) {
	        	pinId = queue.poll();
	        	if (pinId == null) {
	        		break;
	        	}
	        	
	        	if (pinId.length() == 0) {
	        		continue;
	        	} 
	        	
	        	String delimiter = (listPinIds == null) ? new String() : new StringBuilder().append(listPinIds).append(",").toString();
	        	listPinIds = new StringBuilder().append(delimiter).append(pinId).toString();
	        	count++;
	        	
	        	if (count >= 99) {
	        		break;
	        	}
	        }
	        
	        final ProfileList profileList = new ProfileList();
		    
	        // Requests at most 99 ids at a time and sends the next batch from the queue after each reply
	        this.profileListByPinIdCallback = new DukeCallback() {

				@Override
				public void onError(Queue<?> requestQueue, Object object, int error) {
					callback.onReceive(error, null);
				}

				@Override
				public void onSuccess(Queue<?> requestQueue, Object object, int state) {
					if (state > 0) {
						return;
					}
					
					// A null or non-list reply stops the chain with Error.SERVER_INVALID and drops
					// the profiles gathered so far.
					if (object == null) {
						callback.onReceive(Error.SERVER_INVALID, null);
						return;
					}
					
					if (!(object instanceof List<?>)) {
						callback.onReceive(Error.SERVER_INVALID, null);
						return;
					}
					
					List<?> resultList = (List<?>)object;
					for (Object profile : resultList) {
						profileList.add((Profile)profile);
					}
					
					int count = 0;
					String nextPinIds = null;
					while (true) {
						String nextPinId = queue.poll();
						if (nextPinId == null) {
							break;
						}
						
						if (nextPinId.length() == 0) {
							continue;
						} 
						
						String delimiter = (nextPinIds == null) ? new String() : new StringBuilder().append(nextPinIds).append(",").toString();
						nextPinIds = new StringBuilder().append(delimiter).append(nextPinId).toString();
						count++;
						
						if (count >= 99) {
							break;
						}
					}
					
					// Continues with the next batch using this same handler, or delivers all
					// profiles once the queue is drained.
					if (nextPinIds != null) {
						networkManager.getProfileListByPinIds(profileUrl, cookie, nextPinIds, this);
					} else {
						callback.onReceive(Error.OK, profileList);
					}
				}
				
			};
	        this.networkManager.getProfileListByPinIds(profileUrl, cookie, listPinIds, profileListByPinIdCallback);
	        returnValue = true;

			/* 동작 --- 끝 */
		}
		
		return returnValue;
	}

	@Override
	public boolean getProfileListByUserIds(final List<String> cookie, List<String> userIdList, final OnGetProfileListCallback callback) {
		boolean returnValue = false;
		/* 에러 체크 --- 시작 */
		if (userIdList == null || userIdList.size() == 0) {
            Error.setLastError(4865);
		} else if (callback == null) {
            Error.setLastError(4865);
        } else {
			/* 동작 --- 시작 */	
	        final String profileUrl = this.environment.profileUrl;
	        
	        final Queue<String> queue = new LinkedBlockingQueue<String>();
	        queue.addAll(userIdList);
	        String userId = null;
	        String listUserIds = null;
	        
	        int count = 0;
	        while (true) {
	        	userId = queue.poll();
	        	if (userId == null) {
	        		break;
	        	}
	        	
	        	if (userId.length() == 0) {
	        		continue;
	        	} 
	        	
	        	String delimiter = (listUserIds == null) ? new String() : new StringBuilder().append(listUserIds).append(",").toString();
	        	listUserIds = new StringBuilder().append(delimiter).append(userId).toString();
	        	count++;
	        	
	        	if (count >= 99) {
	        		break;
	        	}
	        }
	        
	        final ProfileList profileList = new ProfileList();
		    
	        // Requests at most 99 ids at a time and sends the next batch from the queue after each reply
	        this.profileListByUserIdCallback = new DukeCallback() {

				@Override
				public void onError(Queue<?> requestQueue, Object object, int error) {
					callback.onReceive(error, null);
				}

				@Override
				public void onSuccess(Queue<?> requestQueue, Object object, int state) {
					if (state > 0) {
						return;
					}
					
					// A null or non-list reply stops the chain with Error.SERVER_INVALID and drops
					// the profiles gathered so far.
					if (object == null) {
						callback.onReceive(Error.SERVER_INVALID, null);
						return;
					}
					
					if (!(object instanceof List<?>)) {
						callback.onReceive(Error.SERVER_INVALID, null);
						return;
					}
					
					List<?> resultList = (List<?>)object;
					for (Object profile : resultList) {
						profileList.add((Profile)profile);
					}
					
					int count = 0;
					String nextIds = null;
					while (true) {
						String nextId = queue.poll();
						if (nextId == null) {
							break;
						}
						
						if (nextId.length() == 0) {
							continue;
						} 
						
						String delimiter = (nextIds == null) ? new String() : new StringBuilder().append(nextIds).append(",").toString();
						nextIds = new StringBuilder().append(delimiter).append(nextId).toString();
						count++;
						
						if (count >= 99) {
							break;
						}
					}
					
					// Continues with the next batch using this same handler, or delivers all
					// profiles once the queue is drained.
					if (nextIds != null) {
						networkManager.getProfileListByUserIds(profileUrl, cookie, nextIds, this);
					} else {
						callback.onReceive(Error.OK, profileList);
					}
				}
				
			};
	        this.networkManager.getProfileListByUserIds(profileUrl, cookie, listUserIds, profileListByUserIdCallback);
	        returnValue = true;

			/* 동작 --- 끝 */
		}
		
		return returnValue;
	}

	@Override
	public boolean getPushActivate(final List<String> cookie, List<String> userIdList,final OnGetPushActivateCallback callback) {
		boolean returnValue = false;
		/* 에러 체크 --- 시작 */
		if (callback == null) {
            Error.setLastError(4865);
		} else {
			/* 동작 --- 시작 */	
	        final String communityUrl = this.environment.communityUrl;
	        
	        final Queue<String> queue = new LinkedBlockingQueue<String>();
	        queue.addAll(userIdList);
	        String userId = null;
	        String listUserIds = null;
	        
	        int count = 0;
	        while (true) {
	        	userId = queue.poll();
	        	if (userId == null) {
	        		break;
	        	}
	        	
	        	if (userId.length() == 0) {
	        		continue;
	        	} 
	        	
	        	String delimiter = (listUserIds == null) ? new String() : new StringBuilder().append(listUserIds).append(",").toString();
	        	listUserIds = new StringBuilder().append(delimiter).append(userId).toString();
	        	count++;
	        	
	        	if (count >= 99) {
	        		break;
	        	}
	        }
	        
	        // Activation results from every batch collect here and are delivered once, after the
	        // queue is drained.
	        final ActivationList activationList = new ActivationList();
		    
	        // Requests at most 99 ids at a time and sends the next batch from the queue after each reply
	        this.getPushActivateCallback = new DukeCallback() {

				@Override
				public void onError(Queue<?> requestQueue, Object object, int error) {
					callback.onReceive(error, null);
				}

				@Override
				public void onSuccess(Queue<?> requestQueue, Object object, int state) {
					if (state > 0) {
						return;
					}
					
					// A null or non-list reply stops the chain with Error.SERVER_INVALID and drops
					// the activations gathered so far.
					if (object == null) {
						callback.onReceive(Error.SERVER_INVALID, null);
						return;
					}
					
					if (!(object instanceof List<?>)) {
						callback.onReceive(Error.SERVER_INVALID, null);
						return;
					}
					
					List<?> resultList = (List<?>)object;
					for (Object activation : resultList) {
						// Each element is cast to Activation. An element of any other type throws
						// ClassCastException inside the handler.
						activationList.add((Activation)activation);
					}
					
					int count = 0;
					String nextIds = null;
					while (true) {
						String nextId = queue.poll();
						if (nextId == null) {
							break;
						}
						
						if (nextId.length() == 0) {
							continue;
						} 
						
						String delimiter = (nextIds == null) ? new String() : new StringBuilder().append(nextIds).append(",").toString();
						nextIds = new StringBuilder().append(delimiter).append(nextId).toString();
						count++;
						
						if (count >= 99) {
							break;
						}
					}
					
					if (nextIds != null) {
						// Every batch is sent with the gameCode field set by initialize, not a
						// per-call value.
						networkManager.getPushActivate(communityUrl, cookie, gameCode, nextIds, this);
					} else {
						callback.onReceive(Error.OK, activationList);
					}
				}
				
			};
	        this.networkManager.getPushActivate(communityUrl, cookie, gameCode, listUserIds, getPushActivateCallback);
	        returnValue = true;

			/* 동작 --- 끝 */
		}
		
		return returnValue;
	}

	@Override
	public boolean getRecentGamePlayHistory(List<String> cookie, String userId, final OnGetRecentGamePlayHistoryCallback callback) {
		boolean returnValue = false;
		/* 에러 체크 --- 시작 */
		if (userId == null) {
            Error.setLastError(4865);
		} else if (callback == null) {
            Error.setLastError(4865);
        } else {
			/* 동작 --- 시작 */	
	        String communityUrl = this.environment.profileUrl;
	        
	        final String finalUserId = userId;
	        OnGetRecentGamePlayHistoryCallback wrapperedCallback = new OnGetRecentGamePlayHistoryCallback() {

				@Override
				public void onReceive(int error, RecentGamePlayHistoryList recentGamePlayHistoryList) {
					if (error != Error.OK) {
						callback.onReceive(error, null);
						return;
					}
					
					// The result is tagged with the requested userId.
					recentGamePlayHistoryList.userId = finalUserId;
					callback.onReceive(Error.OK, recentGamePlayHistoryList);
				}
				
			};
	        
	        this.networkManager.getRecentGamePlayHistory(communityUrl, cookie, userId, wrapperedCallback);
	        returnValue = true;

			/* 동작 --- 끝 */
		}
		
		return returnValue;
	}

	@Override
	public boolean getTalkGroupReadSeq(List<String> cookie, long groupId, final OnGetTalkGroupReadSeqListCallback callback) {
		boolean returnValue = false;
		if (callback == null) {
            Error.setLastError(4865);
		} else {
		
			String talkUrl = this.environment.talkUrl;
			
			OnGetTalkGroupReadSeqListCallback wrapperedCallback = new OnGetTalkGroupReadSeqListCallback() {

				@Override
				public void onReceive(int error, TalkGroupReadSeqList talkGroupReadSeqList) {
					if (error != Error.OK) {
						callback.onReceive(error, null);
						return;
					}
					
					callback.onReceive(Error.OK, talkGroupReadSeqList);
				}
				
			};
			
			this.networkManager.getTalkGroupReadSeq(talkUrl, cookie, groupId, wrapperedCallback);
	        returnValue = true;
		}
		
		return returnValue;
	}


	@Override
	public boolean getUser(List<String> cookie, String userId, final OnGetUserCallback callback) {
		boolean returnValue = false;
		/* 에러 체크 --- 시작 */
		if (userId == null) {
            Error.setLastError(4865);
		} else if (callback == null) {
            Error.setLastError(4865);
        } else {
			/* 동작 --- 시작 */	
	        String communityUrl = this.environment.profileUrl;
	        
	        OnGetUserCallback wrapperedCallback = new OnGetUserCallback() {

				@Override
				public void onReceive(int error, User user) {
					if (error != Error.OK) {
						callback.onReceive(error, null);
						return;
					} 
					
					callback.onReceive(Error.OK, user);
				}
				
			};
	        
	        this.networkManager.getUser(communityUrl, cookie, userId, wrapperedCallback);
	        returnValue = true;

			/* 동작 --- 끝 */
		}
		
		return returnValue;
	}

	@Override
	public String getVersion() {
		return CommunityImpl.VERSION;
	}

	@Override
	public boolean goInNotificationEvent(List<String> cookie, long notificationId, int eventType, final OnNotificationEventCallback callback) {
		/* 에러 체크 --- 시작 */
		if (callback == null) {
            Error.setLastError(4865);
		} 

		final OnNotificationEventCallback cb = callback; 
		String talkUrl = this.environment.talkUrl;
        OnNotificationEventCallback wrapperedCallback = new OnNotificationEventCallback() {

			@Override
			public void onReceive(int error, NotificationEvent notificationEvent) {
				cb.onReceive(error, notificationEvent);				
			}
			
		};
		this.networkManager.goInNotificationEvent(talkUrl, cookie, notificationId, eventType, wrapperedCallback);
		
		return true;
	}

	@Override
	public boolean goOutNotificationEvent(List<String> cookie, long notificationId, final OnNotificationEventCallback callback) {
		/* 에러 체크 --- 시작 */
		if (callback == null) {
            Error.setLastError(4865);
		} 

		final OnNotificationEventCallback cb = callback; 
		
		String talkUrl = this.environment.talkUrl;
        OnNotificationEventCallback wrapperedCallback = new OnNotificationEventCallback() {

			@Override
			public void onReceive(int error, NotificationEvent notificationEvent) {
				cb.onReceive(error, notificationEvent);				
			}
			
		};
		this.networkManager.goOutNotificationEvent(talkUrl, cookie, notificationId, wrapperedCallback);
		
		return true;
	}

	@Override
	public void initialize(Activity context, final OnInitializeCallback callback) {
		// The context must be stored before initialize(callback) runs, because that method reads
		// it for the MAC address and the device key.
		this.context = context;
		
		int status = Session.getSessionStatus();
		// Session statuses of 2 and above skip Session.initialize and go straight to the community
		// setup.
		if (2 <= status) {
			this.initialize(callback);
		} else {
			Session.initialize(context, new OnInitializeCallback() {

				@Override
				public void onReceive(int error) {
					// A failed Session initialization is passed on to the caller, and the
					// community setup is not run.
					if (error != Error.OK) {
						callback.onReceive(error);
						return;
					}

					initialize(callback);					
				}
				
			});
		}
	}

	@Override
	public boolean inviteGroup(List<String> cookie, long groupId, List<String> userIdList, final OnInviteGroupCallback callback) {
		boolean returnValue = false;
		 // Only null is rejected. An empty userIdList is still sent.
		 if (userIdList == null) {
            Error.setLastError(4865);
		 } else if (callback == null) {
            Error.setLastError(4865);
		} else {	
	        String talkUrl = this.environment.talkUrl;
			final OnInviteGroupCallback cb = callback;
			OnInviteGroupCallback wrapperedCallback = new OnInviteGroupCallback() {

				@Override
				public void onReceive(int error) {
					cb.onReceive(error);
				}
				
			};
	            
			this.networkManager.inviteGroup(talkUrl, cookie, groupId, userIdList, wrapperedCallback);
	        returnValue = true;
		 }
		
		return returnValue;
	}

	@Override
	public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
		// Only SET_NICKNAME results are handled. Other request codes are ignored.
		switch (requestCode) {
		case SET_NICKNAME:
			if (this.setNicknameCallback != null) {
				this.setNicknameCallback.onReceive(resultCode);
				// Cleared so that the callback fires at most once for each setNickname call.
				this.setNicknameCallback = null;
			}

			break;
		}
	}

	@Override
	public boolean readNotificationEvent(List<String> cookie, long notificationId, long notificationReadTalkSeq, String community_msg_id, String payload, final OnNotificationEventCallback callback) {
		/* 에러 체크 --- 시작 */
		if (callback == null) {
            Error.setLastError(4865);
		} 

		final OnNotificationEventCallback cb = callback; 
		String talkUrl = this.environment.talkUrl;
        OnNotificationEventCallback wrapperedCallback = new OnNotificationEventCallback() {

			@Override
			public void onReceive(int error, NotificationEvent notificationEvent) {
				cb.onReceive(error, notificationEvent);				
			}
			
		};
		this.networkManager.readNotificationEvent(talkUrl, cookie, notificationId, notificationReadTalkSeq, community_msg_id, payload, wrapperedCallback);
		
		return true;
	}

	@Override
	public boolean removeBlockBuddy(List<String> cookie, String userId, final OnRemoveBlockBuddyCallback callback) {
		boolean returnValue = false;
		/* 에러 체크 --- 시작 */
		if (callback == null) {
            Error.setLastError(4865);
		} else {	
			/* 동작 --- 시작 */	
	        String communityUrl = this.environment.communityUrl;
	        
	        final OnRemoveBlockBuddyCallback cb = callback;
	        OnRemoveBlockBuddyCallback wrapperedCallback = new OnRemoveBlockBuddyCallback() {

				@Override
				public void onReceive(int error) {
					cb.onReceive(error);
				}
				
			};
	        this.networkManager.removeBlockBuddy(communityUrl, cookie, userId, wrapperedCallback);
	        returnValue = true;
			/* 동작 --- 끝 */			
		}
		
		return returnValue;
	}

	@Override
	public boolean removeBuddy(List<String> cookie, String userId, final OnRemoveBuddyCallback callback) {
		boolean returnValue = false;
		/* 에러 체크 --- 시작 */
		if (callback == null) {
            Error.setLastError(4865);
		} else {
			String communityUrl = this.environment.communityUrl;

			final OnRemoveBuddyCallback cb = callback;
			OnRemoveBuddyCallback wrapperedCallback = new OnRemoveBuddyCallback() {

				@Override
				public void onReceive(int error) {
					cb.onReceive(error);					
				}
				
			};
			
	        this.networkManager.removeBuddy(communityUrl, cookie, userId, wrapperedCallback);
	        returnValue = true;
			/* 동작 --- 끝 */			
		}
		
		return returnValue;
	}

	@Override
	public boolean removeFixedGroup(List<String> cookie, long groupId, final OnRemoveFixedGroupCallback callback) {
		boolean returnValue = false;
		/* 에러 체크 --- 시작 */
		if (callback == null) {
            Error.setLastError(4865);
		} else {

			String talkUrl = this.environment.talkUrl;

			final OnRemoveFixedGroupCallback cb = callback;
			OnRemoveFixedGroupCallback wrapperedCallback = new OnRemoveFixedGroupCallback() {

				@Override
				public void onReceive(int error) {
					cb.onReceive(error);					
				}
				
			};
			
	        this.networkManager.removeFixedGroup(talkUrl, cookie, groupId, wrapperedCallback);
	        returnValue = true;
			/* 동작 --- 끝 */			
		}
		
		return returnValue;
	}

	@Override
	public boolean removeGroup(List<String> cookie, long groupId, final OnRemoveGroupCallback callback) {
		boolean returnValue = false;
		/* 에러 체크 --- 시작 */
		if (callback == null) {
            Error.setLastError(4865);
		} else {

			String talkUrl = this.environment.talkUrl;

			final OnRemoveGroupCallback cb = callback;
			OnRemoveGroupCallback wrapperedCallback = new OnRemoveGroupCallback() {

				@Override
				public void onReceive(int error) {
					cb.onReceive(error);					
				}
				
			};
			
	        this.networkManager.removeGroup(talkUrl, cookie, groupId, wrapperedCallback);
	        returnValue = true;
			/* 동작 --- 끝 */			
		}
		
		return returnValue;
	}
	
	@Override
	public boolean sendGroupTalk(List<String> cookie, String userId, long groupId, String message, int messageType, long messageId, final OnSendGroupTalkCallback callback) {
		boolean returnValue = false;
		// A null message or callback sets 4865. userId is passed on without a check.
		if (message == null) {
            Error.setLastError(4865);
		} else if (callback == null) {
            Error.setLastError(4865);
		} else {	
	        String talkUrl = this.environment.talkUrl;
			final OnSendGroupTalkCallback cb = callback;
			// messageId is not sent to the server. It is only copied onto the SendTalk returned on
			// success.
			final long finalMessageId = messageId;
			OnSendGroupTalkCallback wrapperedCallback = new OnSendGroupTalkCallback() {

				@Override
				public void onReceive(int error, SendTalk sendTalk) {
					if (error != Error.OK) {
						cb.onReceive(error, null);
						return;
					}
					
					sendTalk.messageId = finalMessageId;					
					cb.onReceive(error, sendTalk);
				}
				
			};
	            
			this.networkManager.sendGroupTalk(talkUrl, cookie, userId, groupId, message, messageType, wrapperedCallback);
	        returnValue = true;
		}
		
		return returnValue;
	}

	@Override
	public boolean setDisablePushActivate(List<String> cookie, String userId, final OnSetPushActivateCallback callback) {
	    boolean returnValue = false;
	    /* 에러 체크 --- 시작 */
	    if (callback == null) {
			Error.setLastError(4865);
		} else {
			/* 동작 --- 시작 */	
	        String communityUrl = this.environment.communityUrl;
	        
	        final OnSetPushActivateCallback cb = callback;
	        OnSetPushActivateCallback wrapperedCallback = new OnSetPushActivateCallback() {

				@Override
				public void onReceive(int error) {
					cb.onReceive(error);
				}
				
			};
	        
	        this.networkManager.setDisablePushActivate(communityUrl, cookie, userId, wrapperedCallback);
	        returnValue = true;

			/* 동작 --- 끝 */		
		}
		
		return returnValue;
	}

	@Override
	public boolean setEnablePushActivate(List<String> cookie, String userId, final OnSetPushActivateCallback callback) {
	    boolean returnValue = false;
	    /* 에러 체크 --- 시작 */
	    if (callback == null) {
			Error.setLastError(4865);
		} else {
		
			/* 동작 --- 시작 */	
	        String communityUrl = this.environment.communityUrl;
	        
	        final OnSetPushActivateCallback cb = callback;
	        OnSetPushActivateCallback wrapperedCallback = new OnSetPushActivateCallback() {

				@Override
				public void onReceive(int error) {
					cb.onReceive(error);
				}
				
			};
	        
	        this.networkManager.setEnablePushActivate(communityUrl, cookie, userId, wrapperedCallback);
	        returnValue = true;

			/* 동작 --- 끝 */		
		}
		
		return returnValue;
	}

	@Override
	public void setNickname(Activity context, List<String> cookie, boolean supported, OnSetNicknameCallback callback) {
	    // Replaces any earlier pending callback, so only the latest caller gets the activity
	    // result.
	    this.setNicknameCallback = callback;
	    
		Intent intent = new Intent(context, CommunityActivity.class);
		intent.putExtra(CONTROLLER_TYPE, SET_NICKNAME);
	    if (supported) {
	        // When supported is true, the Intent also carries the agreement URL with
	        // ?type=setProfile appended, the game code and the encrypted device key. The
	        // set-profile URL is sent in both branches.
	        StringBuilder agreement = new StringBuilder().append(this.environment.agreementUrl).append("?type=setProfile");
	        intent.putExtra(URL_AGREEMENT, agreement.toString());	        
	        intent.putExtra(GAME_CODE, this.gameCode);
	        intent.putExtra(ENCRYPTED_DEVICE_KEY, this.encryptedDeviceKey);
	        intent.putExtra(URL_SET_PROFILE, this.environment.setProfileUrl); 
	    } else {
	        intent.putExtra(URL_SET_PROFILE, this.environment.setProfileUrl); 
	    }
		// The completion URL and the cookies are added whatever the value of supported.
		intent.putExtra(URL_SET_PROFILE_COMPLETE, this.environment.setProfileCompleteUrl); 
	    // cookie has to be an ArrayList at runtime. The cast throws ClassCastException for any
	    // other List type.
	    intent.putStringArrayListExtra(COOKIE, (ArrayList<String>)cookie);		
		
	    // The request code is SET_NICKNAME, which is the only code onActivityResult handles.
	    context.startActivityForResult(intent, SET_NICKNAME);
	}

	@Override
	public boolean updateProfile(List<String> cookie, Profile profile, final OnUpdateProfileCallback callback) {
		boolean returnValue = false;
		/* 에러 체크 --- 시작 */
		if (profile == null) {
            Error.setLastError(4865);
		} else if (callback == null) {
            Error.setLastError(4865);
        } else {
			/* 동작 --- 시작 */	
	        String profileUrl = this.environment.profileUrl;
	        
	        OnUpdateProfileCallback wrapperedCallback = new OnUpdateProfileCallback() {

				@Override
				public void onReceive(int error) {
					if (error != Error.OK) {
						callback.onReceive(error);
					} else {
						callback.onReceive(Error.OK);
					}
				}
				
			};
	        
	        this.networkManager.updateProfile(profileUrl, cookie, profile, wrapperedCallback);
	        returnValue = true;

			/* 동작 --- 끝 */
		}
		
		return returnValue;
	}
	
	@Override
	public boolean writeNotificationEvent(List<String> cookie, long notificationId, long notificationReadTalkSeq, String type, final OnWriteNotificationEventCallback callback) {
		/* 에러 체크 --- 시작 */
		if (callback == null) {
            Error.setLastError(4865);
		} 

		final OnWriteNotificationEventCallback cb = callback; 
        
		String talkUrl = this.environment.talkUrl;
        OnWriteNotificationEventCallback wrapperedCallback = new OnWriteNotificationEventCallback() {

			@Override
			public void onReceive(int error) {
				cb.onReceive(error);				
			}
			
		};
		this.networkManager.writeNotificationEvent(talkUrl, cookie, notificationId, notificationReadTalkSeq, type, wrapperedCallback);
		
		return true;
	}

	@Override
	public boolean writeNotificationEvent(List<String> cookie, long notificationId, String type, String title, String payload, String userName, OnWriteNotificationEventCallback callback) {
		/* 에러 체크 --- 시작 */
		if (callback == null) {
            Error.setLastError(4865);
		} 

		final OnWriteNotificationEventCallback cb = callback; 
        
		String talkUrl = this.environment.talkUrl;
        OnWriteNotificationEventCallback wrapperedCallback = new OnWriteNotificationEventCallback() {

			@Override
			public void onReceive(int error) {
				cb.onReceive(error);				
			}

		};
		// This overload also sends the gameCode set by initialize.
		this.networkManager.writeNotificationEvent(talkUrl, cookie, notificationId, type, title, payload, userName, this.gameCode, wrapperedCallback);
		
		return true;
	}
}

/*
 * Implements the community API on top of a NetworkManager. Each request method checks its
 * arguments, picks one of the server URLs read from the session's constants, wraps the caller's
 * callback in a DukeCallback and hands the request off. Each request method returns true once the
 * request is handed off, or false after setting Error's last error, so the result itself arrives
 * only through the callback. initialize must run first, because it fills gameCode, the cipher
 * option, the encrypted device key and environment, and request methods read all of these. Some
 * list reads are served from a shared Cache, and long id lists are split into batches of at most
 * 99 that go out one after another.
 */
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
 * Holds the state that all requests share: one NetworkManager and one Cache built in the
 * constructor, the environment of URLs filled by initialize, and callback fields that batched
 * lookups and the nickname screen keep between calls.
 */
public class CommunityImpl extends Community {
    /**
     * Returned unchanged by getVersion.
     */
    static final String VERSION 							= "1.1.1_r2";
    
	// 계정 매니저 컨트롤러
    static final int SET_NICKNAME 			               	= 20000;
	
	/**
	 * Intent extra name that carries SET_NICKNAME to CommunityActivity in setNickname. The same
	 * SET_NICKNAME value is also the request code that onActivityResult matches.
	 */
	static final String CONTROLLER_TYPE                    	= "controller_type";
	/**
	 * The URL_ keys serve two purposes: getEnvironment looks them up through Session.getConstants,
	 * and setNickname reuses three of them as Intent extra names. Renaming one changes both the
	 * constants lookup and the extras the activity receives.
	 */
	public static final String URL_AGREEMENT               	= "agreement_url";
	/**
	 * GAME_CODE, ENCRYPTED_DEVICE_KEY and COOKIE are used only as Intent extra names in
	 * setNickname. The first two are sent only when its supported flag is true, and COOKIE is
	 * always sent.
	 */
	public static final String GAME_CODE                   	= "game_code";
	public static final String ENCRYPTED_DEVICE_KEY      	= "encrypted_device_key";
	public static final String URL_PROFILE                 	= "profile_url";
	public static final String URL_COMMUNITY               	= "community_url";
	public static final String URL_GAME_INFO			   	= "game_info_url";
	public static final String URL_TALK					   	= "talk_url";
	public static final String URL_SET_PROFILE             	= "set_profile_url";
	public static final String URL_SET_PROFILE_COMPLETE    	= "set_profile_complete_url";
	public static final String COOKIE                      	= "cookie";
    
    /**
     * Copied from Session in initialize and handed to both the network manager and SimpleCrypto.
     * It is null until initialize runs.
     */
    public CipherOption cipherOption = null;
	/**
	 * Built by getEnvironment during initialize, and left null when any URL constant is missing.
	 * Request methods read its URL fields directly, so they assume a successful initialize has
	 * already run.
	 */
	Environment environment = null;

	/**
	 * Taken from Session in initialize. access returns false while it is null, and getPushActivate
	 * and the second writeNotificationEvent send it with their requests.
	 */
	String gameCode = null;
	/**
	 * Device key encrypted with cipherOption in initialize. It stays null if encryption throws,
	 * and only setNickname reads it.
	 */
	private String encryptedDeviceKey = null;
	
	/**
	 * Created in the constructor on the same thread pool this class holds.
	 */
	NetworkManager networkManager = null;
	/**
	 * Obtained from Session.getThreadPool in the constructor and shut down by destroy.
	 */
	private ThreadPoolExecutor threadPool = null;
	/**
	 * Set by the public initialize before the package-private overload runs, because DeviceManager
	 * needs it to read the MAC address and build the device key.
	 */
	private Context context = null;
	
	/**
	 * Backs the cache-first reads. A null return from any of its getters sends that read to the
	 * network instead.
	 */
	Cache cache = null;
	
	/**
	 * Set by setNickname and used once by onActivityResult. A second setNickname before the result
	 * arrives replaces the earlier callback, so only the latest one fires.
	 */
	private OnSetNicknameCallback 				setNicknameCallback = null;
	
	/**
	 * Each of these fields holds the reply handler of the most recent batched request of its kind.
	 * The matching method reassigns the field on every call, and the handler is built with the
	 * queue of ids still waiting to be sent.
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
	 * Builds only the network manager and the cache. No URLs, game code or keys exist until
	 * initialize runs.
	 */
	public CommunityImpl() {
		// The pool must be fetched before NetworkManager is created, because the manager takes the
		// pool as its constructor argument.
		this.threadPool = Session.getThreadPool();
		
		this.networkManager = new NetworkManager(this.threadPool);
		this.cache = new Cache();
	}
	
	/**
	 * Returns null as soon as any of the seven URL constants is missing, so it never returns a
	 * partly filled Environment. initialize turns that null into error 86017. gameCode and
	 * isLogging are copied in unchanged.
	 */
	private Environment getEnvironment(String gameCode, boolean isLogging) {
		Environment environment_ = null;

		// Every lookup uses the same constants group, with the URL_ key strings as the entry
		// names.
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
	
        // Reached only when all seven lookups have returned non-null values.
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
	 * Runs once the session is ready. It pulls the logging flag, game code and cipher option from
	 * Session, derives the encrypted device key, configures the network manager and builds
	 * environment. The callback is invoked here only when environment could not be built, and then
	 * with 86017.
	 */
	final void initialize(OnInitializeCallback callback) {
		/* Session 으로 부터 정보들을 가져온다. --- 시작 */
		boolean isLoggin = Session.isLogging();
		this.gameCode = Session.getGameCode();
		this.cipherOption = Session.getCipherOption();
		// Reads this.context, which the public initialize sets before calling this method. The MAC
		// address is an input to the generated device key.
		String macAddress = DeviceManager.getMacAddress(this.context);
		String generateDeviceKey = DeviceManager.generateDeviceKey(this.context, macAddress);
		// A failure here is printed and swallowed. encryptedDeviceKey stays null and
		// initialization carries on.
		try {
			this.encryptedDeviceKey = SimpleCrypto.encrypt(generateDeviceKey, this.cipherOption);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		// The manager receives the logging flag and cipher option before any request can be sent
		// through it.
		this.networkManager.setIsLogging(isLoggin);
		this.networkManager.setCipherOption(this.cipherOption);
		this.environment = this.getEnvironment(this.gameCode, isLoggin);
        // On this path the network manager is already configured, but environment stays null.
        if (this.environment == null) {
			callback.onReceive(86017);
		}
	}
	
	/**
	 * Checks the callback, cookie and gameCode in that order, and each failure sets 4865 and
	 * returns false. A null gameCode means initialize has not filled it yet. The request goes to
	 * the profile URL, and its outcome reaches the caller through CommunityImpl$2.
	 */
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
	        
			DukeCallback wrapperedCallback = new CommunityImpl$2(this, callback);
	        networkManager.access(url, cookie, gameCode, wrapperedCallback);
			returnValue = true;
			/* 동작 --- 끝 */			
		}		
		
		return returnValue;
	}

	/**
	 * A null list or a null callback sets 4865, while an empty list sets 4866. Unlike addBuddy,
	 * the whole list goes out in one request with no 99-id batching, and empty strings inside it
	 * are not filtered out.
	 */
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
	        
	        DukeCallback wrapperedCallback = new CommunityImpl$18(this, callback);
	        
	        this.networkManager.addBlockBuddy(communityUrl, cookie, userIdList, wrapperedCallback);
	        returnValue = true;

			/* 동작 --- 끝 */
		}
		
		return returnValue;
	}
	
	/**
	 * A null list sets 4865 and an empty one sets 4866. Empty strings are dropped and do not count
	 * toward the batch size. Example: 250 non-empty ids send 99 now and leave 151 in the queue for
	 * the reply handler. A list made only of empty strings passes the size check and sends an
	 * empty first batch.
	 */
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
			
			// The queue is filled from a copy of userIdList, so polling never drains the caller's
			// list. The handler keeps this same queue object and takes the later batches from it.
			final Queue<String> queue = new LinkedBlockingQueue<String>();
			queue.addAll(userIdList);
			List<String> requestIdList = new ArrayList<String>();
			int count = 0;
			// Ends when the queue is empty or when 99 ids have been collected, whichever happens
			// first.
			while (true) {
				String id = queue.poll();
				if (id == null) {
					break;
				}
				
				if (id.length() == 0) {
					continue;
				}
				
				requestIdList.add(id);
				count++;
				// The check runs after each add, so a batch that hits the cap holds exactly 99
				// ids, never 100.
				if (count >= 99) {
					break;
				}
			}
			
			// Sends at most 99 ids per request; the rest stay in the queue for the following requests
			this.addBuddyCallback = new CommunityImpl$16(this, queue, communityUrl, cookie, callback);
            
			// The first batch goes out here. Every later batch is sent from the reply handler, one
			// at a time, after the previous reply.
			this.networkManager.addBuddy(communityUrl, cookie, requestIdList, this.addBuddyCallback);
			returnValue = true;
		} 
		
		return returnValue;
	}

	/**
	 * Only the callback is checked. name, userId and groupId go to the talk URL exactly as given,
	 * so a null name or id reaches NetworkManager unchanged.
	 */
	@Override
	public boolean addGroup(List<String> cookie, String name, String userId, String groupId, final OnAddGroupCallback callback) {
		boolean returnValue = false;
		if (callback == null) {
            Error.setLastError(4865);
		} else {
		
			String talkUrl = this.environment.talkUrl;
			
			DukeCallback wrapperCallback = new CommunityImpl$24(this, callback);
			
			this.networkManager.addGroup(talkUrl, cookie, name, userId, groupId, wrapperCallback);
	        returnValue = true;
		}
		
		return returnValue;
	}
	
	/**
	 * Calls Cache.clear. After that, each cache-first read in this class goes to the network for
	 * any entry the cache no longer returns.
	 */
	@Override
	public void clearCache() {
		this.cache.clear();
	}

	/**
	 * Shuts down the thread pool taken from Session in the constructor. The context argument is
	 * not used.
	 */
	@Override
	public void destroy(Context context) {
		this.threadPool.shutdown();
	}

	/**
	 * Has no cache and checks no argument other than the callback. The count comes back from the
	 * talk URL through CommunityImpl$31.
	 */
	@Override
	public boolean getAllGroupNewTalkNum(List<String> cookie, final OnGetAllGroupNewTalkNumCallback callback) {
		boolean returnValue = false;
		if (callback == null) {
            Error.setLastError(4865);
		} else {
		
			String talkUrl = this.environment.talkUrl;
			
			DukeCallback wrapperedCallback = new CommunityImpl$31(this, callback);
			
			this.networkManager.getAllGroupNewTalkNum(talkUrl, cookie, wrapperedCallback);
	        returnValue = true;
		}
		
		return returnValue;
	}

	/**
	 * Returns true on both the cache-hit path and the network path, so the return value does not
	 * tell the caller which path ran.
	 */
	@Override
	public boolean getBlockBuddyList(List<String> cookie, final OnGetBlockBuddyListCallback callback) {
		boolean returnValue = false;
		/* 에러 체크 --- 시작 */
		if (callback == null) {
            Error.setLastError(4865);
		} else {
			// A cached block list is delivered with error 0 on the calling thread, before this
			// method returns. Only a cache miss goes to the network, and the reply handler
			// stores the network result in the cache.
			BlockBuddyList blockList = this.cache.getBlockList();
			if (blockList != null) {
				callback.onReceive(0, blockList);
				
				returnValue = true;
			} else {
				/* 동작 --- 시작 */
		        String communityUrl = this.environment.communityUrl;
		        
		        DukeCallback wrapperedCallback = new CommunityImpl$15(this, callback);
		        
		        this.networkManager.getBlockBuddyList(communityUrl, cookie, wrapperedCallback);
		        returnValue = true;

				/* 동작 --- 끝 */		
			}
		
		}
        
		return returnValue;
	}

	/**
	 * This overload reads the all-buddies cache entry, while the overload that takes a gameCode
	 * reads a per-game entry. Filling one entry therefore does not serve the other.
	 */
	@Override
	public boolean getBuddyList(List<String> cookie, final OnGetBuddyListCallback callback) {
	    boolean returnValue = false;
	    /* 에러 체크 --- 시작 */
	    if (callback == null) {
			Error.setLastError(4865);
		} else {
		
			// A cache hit calls back at once with error 0. A miss fetches from the network, and the
			// reply handler fills the cache.
			BuddyList allBuddyList = this.cache.getAllBuddyList();
			if (allBuddyList != null) {
				callback.onReceive(0, allBuddyList);
				
				returnValue = true;
			} else {
				/* 동작 --- 시작 */
		        String communityUrl = this.environment.communityUrl;
		        
		        DukeCallback wrapperedCallback = new CommunityImpl$12(this, callback);
		        
		        this.networkManager.getBuddyList(communityUrl, cookie, wrapperedCallback);
		        returnValue = true;

				/* 동작 --- 끝 */		
			}
		
		}
	    
	    return returnValue;
	}
	
	/**
	 * A null gameCode sets 4865 before the cache is consulted. A cached list for that game code is
	 * delivered with error 0 on the calling thread.
	 */
	@Override
	public boolean getBuddyList(List<String> cookie, String gameCode, final OnGetBuddyListCallback callback) {
	    boolean returnValue = false;
	    /* 에러 체크 --- 시작 */
	    if (gameCode == null) {
			Error.setLastError(4865);
		} else if (callback == null) {
            Error.setLastError(4865);
		} else {
			// The cache is keyed by gameCode, and the same gameCode is passed both to
			// CommunityImpl$13 and to the network request.
			BuddyList buddyList = this.cache.getGameBuddyList(gameCode);
			if (buddyList != null) {
				callback.onReceive(0, buddyList);
				
				returnValue = true;
			} else {
				/* 동작 --- 시작 */
		        String communityUrl = this.environment.communityUrl;
		         
		        DukeCallback wrapperedCallback = new CommunityImpl$13(this, gameCode, callback);
		        
		        this.networkManager.getBuddyList(communityUrl, cookie, gameCode, wrapperedCallback);
		        returnValue = true;
	
				/* 동작 --- 끝 */		
			}
		
		}
	    
	    return returnValue;
	}

	/**
	 * Always goes to the network. Unlike the buddy lists, no count is cached.
	 */
	@Override
	public boolean getBuddyNum(List<String> cookie, final OnGetBuddyNumCallback callback) {
		boolean returnValue = false;	
		/* 에러 체크 --- 시작 */
		if (callback == null) {
            Error.setLastError(4865);
		} else {
		
		        String communityUrl = this.environment.communityUrl;
		        
		        DukeCallback wrapperedCallback = new CommunityImpl$14(this, callback);
	        
	        this.networkManager.getBuddyNum(communityUrl, cookie, wrapperedCallback);
	        returnValue = true;
	        /* 동작 --- 끝 */		
		}
		
		return returnValue;
	}
	
	/**
	 * Checks the callback before userId, and either null sets 4865. The cache is keyed by userId,
	 * so a result fetched for one user is never served for another.
	 */
	@Override
	public boolean getBuddyPlayedGames(List<String> cookie, String userId, final OnGetBuddyPlayedGameCallback callback) {
	    boolean returnValue = false;
	    /* 에러 체크 --- 시작 */
	    if (callback == null) {
			Error.setLastError(4865);
		} else if (userId == null) {
			Error.setLastError(4865);
		} else {
			BuddyPlayedGameList buddyPlayedGame = this.cache.getBuddyPlayedGame(userId);
			if (buddyPlayedGame != null) {
				callback.onReceive(0, buddyPlayedGame);
				
				returnValue = true;
			} else {
				/* 동작 --- 시작 */
		        String communityUrl = this.environment.communityUrl;
		        
		        DukeCallback wrapperedCallback = new CommunityImpl$21(this, userId, callback);
		        
		        this.networkManager.getBuddyPlayedGames(communityUrl, cookie, userId, wrapperedCallback);
		        returnValue = true;

				/* 동작 --- 끝 */		
			}
		
		} 
	    
	    return returnValue;
	}

	/**
	 * Without a userId, this overload reads a separate cache entry for the whole list and calls a
	 * different NetworkManager overload.
	 */
	@Override
	public boolean getBuddyPlayedGames(List<String> cookie, final OnGetBuddyPlayedGameCallback callback) {
	    boolean returnValue = false;
	    /* 에러 체크 --- 시작 */
	    if (callback == null) {
			Error.setLastError(4865);
		} else {
			BuddyPlayedGameList buddyPlayedGameList = this.cache.getBuddyPlayedGameList();
			if (buddyPlayedGameList != null) {
				callback.onReceive(0, buddyPlayedGameList);
				
				returnValue = true;
			} else {
				/* 동작 --- 시작 */
		        String communityUrl = this.environment.communityUrl;
		        
		        DukeCallback wrapperedCallback = new CommunityImpl$20(this, callback);
		        
		        this.networkManager.getBuddyPlayedGames(communityUrl, cookie, wrapperedCallback);
		        returnValue = true;

				/* 동작 --- 끝 */		
			}
		
		} 
	    
	    return returnValue;
	}

	/**
	 * Follows the same cache-first pattern as getBuddyList. A cached deletion list is delivered
	 * with error 0 on the calling thread; otherwise CommunityImpl$22 receives the network reply.
	 */
	@Override
	public boolean getDeletionBuddyList(List<String> cookie, final OnGetDeletionBuddyListCallback callback) {
		boolean returnValue = false;
		/* 에러 체크 --- 시작 */
		if (callback == null) {
            Error.setLastError(4865);
		} else {
			BuddyList deletionBuddyList = this.cache.getDeletionBuddyList();
			if (deletionBuddyList != null) {
				callback.onReceive(0, deletionBuddyList);
				
				returnValue = true;
			} else {
				/* 동작 --- 시작 */
		        String communityUrl = this.environment.communityUrl;
		        
		        DukeCallback wrapperedCallback = new CommunityImpl$22(this, callback);
		        
		        this.networkManager.getDeletionBuddyList(communityUrl, cookie, wrapperedCallback);
		        returnValue = true;

				/* 동작 --- 끝 */		
			}
		
		}
		return returnValue;
	}

	/**
	 * Goes to the talk URL with no cache, and rejects only a null callback.
	 */
	@Override
	public boolean getFixedGroupList(List<String> cookie, final OnGetFixedGroupListCallback callback) {
		boolean returnValue = false;
		if (callback == null) {
            Error.setLastError(4865);
		} else {
			String talkUrl = this.environment.talkUrl;
			
			DukeCallback wrapperedCallback = new CommunityImpl$33(this, callback);
			
			this.networkManager.getFixedGroupList(talkUrl, cookie, wrapperedCallback);
	        returnValue = true;
		}
		
		return returnValue;
	}

	/**
	 * Takes no cookie: the request goes to the game info URL with only the handler.
	 * CommunityImplGetGameMasterList2 delivers the result to the same callback type that
	 * getGameMasterList uses.
	 */
	@Override
	public boolean getGameMasterExtendList(final OnGetGameMasterListCallback callback) {
		boolean returnValue = false;	
		/* 에러 체크 --- 시작 */
		if (callback == null) {
            Error.setLastError(4865);
		} else {
		
		        String gameInfoUrl = this.environment.gameInfoUrl;
		        
		        DukeCallback wrapperedCallback = new CommunityImplGetGameMasterList2(this, callback);
	        
	        this.networkManager.getGameMasterExtendList(gameInfoUrl, wrapperedCallback);
	        returnValue = true;
	        /* 동작 --- 끝 */		
		}
		
		return returnValue;
	}

	/**
	 * Differs from getGameMasterExtendList only in the NetworkManager method and the wrapper
	 * class. Both methods use the game info URL.
	 */
	@Override
	public boolean getGameMasterList(final OnGetGameMasterListCallback callback) {
		boolean returnValue = false;	
		/* 에러 체크 --- 시작 */
		if (callback == null) {
            Error.setLastError(4865);
		} else {
		
		        String gameInfoUrl = this.environment.gameInfoUrl;
		        
		        DukeCallback wrapperedCallback = new CommunityImplGetGameMasterList(this, callback);
	        
	        this.networkManager.getGameMasterList(gameInfoUrl, wrapperedCallback);
	        returnValue = true;
	        /* 동작 --- 끝 */		
		}
		
		return returnValue;
	}

	/**
	 * The local named communityUrl holds the profile URL, so this request goes to the profile
	 * endpoint. userId, gameCode and callback are each required, and each missing one sets 4865.
	 * userId is also passed to CommunityImpl$49.
	 */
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
	        
	        DukeCallback wrapperedCallback = new CommunityImpl$49(this, callback, userId);
	        
	        this.networkManager.getGamePlayHistoryList(communityUrl, cookie, userId, gameCode, wrapperedCallback);
	        returnValue = true;

			/* 동작 --- 끝 */
		}
		
		return returnValue;
	}

	/**
	 * Passes null for the game code to the same NetworkManager method that the four-argument
	 * overload uses, and wraps the reply in a different handler class.
	 */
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
	        
	        DukeCallback wrapperedCallback = new CommunityImplGetGamePlayHistoryList(this, callback, userId);
	        
	        this.networkManager.getGamePlayHistoryList(communityUrl, cookie, userId, null, wrapperedCallback);
	        returnValue = true;

			/* 동작 --- 끝 */
		}
		
		return returnValue;
	}

	/**
	 * Goes to the talk URL with no cache, so every call reaches the network.
	 */
	@Override
	public boolean getGroupList(List<String> cookie, final OnGetGroupListCallback callback) {
		boolean returnValue = false;
		if (callback == null) {
            Error.setLastError(4865);
		} else {
		
			String talkUrl = this.environment.talkUrl;
			
			DukeCallback wrapperedCallback = new CommunityImpl$23(this, callback);
			
			this.networkManager.getGroupList(talkUrl, cookie, wrapperedCallback);
	        returnValue = true;
		}
		
		return returnValue;
	}
	
	/**
	 * groupId is a primitive long, so it has no null case. Any value, including 0 or a negative
	 * number, is sent as given.
	 */
	@Override
	public boolean getGroupNewTalkNum(List<String> cookie, long groupId, final OnGetGroupNewTalkNumCallback callback) {
		boolean returnValue = false;
		if (callback == null) {
            Error.setLastError(4865);
		} else {
		
			String talkUrl = this.environment.talkUrl;
			
			DukeCallback wrapperedCallback = new CommunityImpl$30(this, callback);
			
			this.networkManager.getGroupNewTalkNum(talkUrl, cookie, groupId, wrapperedCallback);
	        returnValue = true;
		}
		
		return returnValue;
	}
	

	/**
	 * Same pattern as getGroupNewTalkNum: only the callback is checked, and groupId goes to the
	 * talk URL unchecked.
	 */
	@Override
	public boolean getGroupProfiles(List<String> cookie, long groupId, final OnGetGroupProfileListCallback callback) {
		boolean returnValue = false;
		if (callback == null) {
            Error.setLastError(4865);
		} else {
		
			String talkUrl = this.environment.talkUrl;
			
			DukeCallback wrapperedCallback = new CommunityImpl$27(this, callback);
			
			this.networkManager.getGroupProfiles(talkUrl, cookie, groupId, wrapperedCallback);
	        returnValue = true;
		}
		
		return returnValue;
	}
	
	/**
	 * Fetches up to messageCount talks of a group, from startSeq in the order sortType gives.
	 */
	@Override
	public boolean getGroupTalkList(List<String> cookie, long groupId, int messageCount, long startSeq, String sortType, final OnGetGroupTalkListCallback callback) {
		boolean returnValue = false;
		// Negative counts set 4866. Zero is accepted and sent as it is.
		if (messageCount < 0) {
            Error.setLastError(4866);
		} else if (sortType == null) {
            Error.setLastError(4865);
		} else if (callback == null) {
            Error.setLastError(4865);
		} else {
		
			String talkUrl = this.environment.talkUrl;
			
			// messageCount goes both to CommunityImpl$28 and to the request itself.
			DukeCallback wrapperedCallback = new CommunityImpl$28(this, callback, messageCount);
			
			this.networkManager.getGroupTalkList(talkUrl, cookie, groupId, messageCount, startSeq, sortType, wrapperedCallback);
	        returnValue = true;
		}
		
		return returnValue;
	}

	/**
	 * Same limit as the overload that takes startSeq and sortType, without those two arguments.
	 */
	@Override
	public boolean getGroupTalkList(List<String> cookie, long groupId, int messageCount, final OnGetGroupTalkListCallback callback) {
		boolean returnValue = false;
		// The callback is checked after messageCount, so a negative count with a null callback
		// leaves 4866 as the last error.
		if (messageCount < 0) {
            Error.setLastError(4866);
		} else if (callback == null) {
            Error.setLastError(4865);
		} else {
		
			String talkUrl = this.environment.talkUrl;
			
			DukeCallback wrapperedCallback = new CommunityImpl$29(this, callback, messageCount);
			
			this.networkManager.getGroupTalkList(talkUrl, cookie, groupId, messageCount, wrapperedCallback);
	        returnValue = true;
		}
		
		return returnValue;
	}
	
	/**
	 * Goes to the talk URL with no cache. Only the callback is checked, and groupId passes through
	 * as given.
	 */
	@Override
	public boolean getLastTalkSeq(List<String> cookie, long groupId, final OnGetLastTalkSeqCallback callback) {
		boolean returnValue = false;
		if (callback == null) {
            Error.setLastError(4865);
		} else {
		
			String talkUrl = this.environment.talkUrl;
			
			DukeCallback wrapperedCallback = new CommunityImplGetLastTalkSeq(this, callback);
			
			this.networkManager.getLastTalkSeq(talkUrl, cookie, groupId, wrapperedCallback);
	        returnValue = true;
		}
		
		return returnValue;
	}

	/**
	 * Same pattern as getLastTalkSeq, with CommunityImplGetMyLastReadTalkSeq as the handler.
	 */
	@Override
	public boolean getMyLastReadTalkSeq(List<String> cookie, long groupId, final OnGetMyLastReadTalkSeqCallback callback) {
		boolean returnValue = false;
		if (callback == null) {
            Error.setLastError(4865);
		} else {
		
			String talkUrl = this.environment.talkUrl;
			
			DukeCallback wrapperedCallback = new CommunityImplGetMyLastReadTalkSeq(this, callback);
			
			this.networkManager.getMyLastReadTalkSeq(talkUrl, cookie, groupId, wrapperedCallback);
	        returnValue = true;
		}
		
		return returnValue;
	}

	/**
	 * Reads a single user from the profile URL (held in the local named communityUrl) with no
	 * cache. userId and callback are each required.
	 */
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
	        
	        DukeCallback wrapperedCallback = new CommunityImplGetProfile(this, callback);
	        
	        this.networkManager.getProfile(communityUrl, cookie, userId, wrapperedCallback);
	        returnValue = true;

			/* 동작 --- 끝 */
		}
		
		return returnValue;
	}

	/**
	 * Unlike addBuddy, an empty list sets 4865 rather than 4866, and the ids are joined into one
	 * comma-separated string. Example: "a", "", "b" becomes "a,b". A list made only of empty
	 * strings leaves the joined string null, and that null is what gets sent.
	 */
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
	        	
	        	// The first id gets an empty prefix and each later id a comma, so the string never
	        	// starts or ends with a comma.
	        	String delimiter = (listUserIds == null) ? new String() : new StringBuilder().append(listUserIds).append(",").toString();
	        	listUserIds = new StringBuilder().append(delimiter).append(id).toString();
	        	count++;
	        	
	        	if (count >= 99) {
	        		break;
	        	}
	        }
	        
	        // A new ProfileList is created for each call and handed to the handler along with the
	        // queue, so separate calls never share a result object.
	        final ProfileList profileList = new ProfileList();
		    
	        // Requests at most 99 ids at a time and sends the next batch from the queue after each reply
	        this.profileListByCnCallback = new CommunityImpl$8(this, profileList, queue, profileUrl, cookie, callback);
	        this.networkManager.getProfileListByCNList(profileUrl, cookie, listUserIds, profileListByCnCallback);
	        returnValue = true;

			/* 동작 --- 끝 */
		}
		
		return returnValue;
	}

	/**
	 * Uses the same checks, 99-id batching and comma joining as getProfileListByCNList, with its
	 * own handler class and field.
	 */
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
	        this.profileListByFacebookIdCallback = new CommunityImpl$5(this, profileList, queue, profileUrl, cookie, callback);
	        this.networkManager.getProfileListByFacebookIdList(profileUrl, cookie, listUserIds, profileListByFacebookIdCallback);
	        returnValue = true;
			/* 동작 --- 끝 */
		}
		
		return returnValue;
	}

	/**
	 * Uses the same batching and joining as the other profile lookups, applied to mobile numbers.
	 * Empty numbers are skipped and do not count toward the 99.
	 */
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
	        this.profileListByMobileNumberCallback = new CommunityImpl$9(this, profileList, queue, profileUrl, cookie, callback);
	        this.networkManager.getProfileListByMobileNumbers(profileUrl, cookie, listUserIds, profileListByMobileNumberCallback);
	        returnValue = true;

			/* 동작 --- 끝 */
		}
		
		return returnValue;
	}

	/**
	 * The parameter is named userIdList, but its entries are joined and sent through
	 * getProfileListByNickName. The empty-list error is 4865.
	 */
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
	        this.profileListByNicknameCallback = new CommunityImpl$7(this, profileList, queue, profileUrl, cookie, callback);
			
	        this.networkManager.getProfileListByNickName(profileUrl, cookie, listUserIds, profileListByNicknameCallback);
	        returnValue = true;

			/* 동작 --- 끝 */
		}
		
		return returnValue;
	}
    
	/**
	 * Uses the same batching as the other profile lookups. Example: 100 pin ids send the first 99
	 * now and leave 1 in the queue.
	 */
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
	        this.profileListByPinIdCallback = new CommunityImpl$10(this, profileList, queue, profileUrl, cookie, callback);
	        this.networkManager.getProfileListByPinIds(profileUrl, cookie, listPinIds, profileListByPinIdCallback);
	        returnValue = true;

			/* 동작 --- 끝 */
		}
		
		return returnValue;
	}

	/**
	 * Uses the same checks and joining as getProfileListByCNList. The result handler is
	 * CommunityImpl$6, kept in profileListByUserIdCallback.
	 */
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
	        this.profileListByUserIdCallback = new CommunityImpl$6(this, profileList, queue, profileUrl, cookie, callback);
	        this.networkManager.getProfileListByUserIds(profileUrl, cookie, listUserIds, profileListByUserIdCallback);
	        returnValue = true;

			/* 동작 --- 끝 */
		}
		
		return returnValue;
	}

	/**
	 * A null list, an empty list and a null callback all set 4865 through one combined check. Ids
	 * are batched and joined like the profile lookups but sent to the community URL, with
	 * this.gameCode. A new ActivationList goes to CommunityImplGetPushActivate.
	 */
	@Override
	public boolean getPushActivate(final List<String> cookie, List<String> userIdList,final OnGetPushActivateCallback callback) {
		boolean returnValue = false;
		/* 에러 체크 --- 시작 */
		if (userIdList == null || userIdList.size() == 0 || callback == null) {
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
	        
	        final ActivationList activationList = new ActivationList();
		    
	        // Requests at most 99 ids at a time and sends the next batch from the queue after each reply
	        this.getPushActivateCallback = new CommunityImplGetPushActivate(this, activationList, queue, communityUrl, cookie, callback);
	        this.networkManager.getPushActivate(communityUrl, cookie, gameCode, listUserIds, getPushActivateCallback);
	        returnValue = true;

			/* 동작 --- 끝 */
		}
		
		return returnValue;
	}

	/**
	 * Goes to the profile URL with no cache. userId and callback are required, and userId is also
	 * handed to CommunityImpl$50.
	 */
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
	        
	        DukeCallback wrapperedCallback = new CommunityImpl$50(this, callback, userId);
	        
	        this.networkManager.getRecentGamePlayHistory(communityUrl, cookie, userId, wrapperedCallback);
	        returnValue = true;

			/* 동작 --- 끝 */
		}
		
		return returnValue;
	}

	/**
	 * Goes to the talk URL and checks only the callback. The reply is wrapped in
	 * CommunityImplGetTalkGroupReadSeqList.
	 */
	@Override
	public boolean getTalkGroupReadSeq(List<String> cookie, long groupId, final OnGetTalkGroupReadSeqListCallback callback) {
		boolean returnValue = false;
		if (callback == null) {
            Error.setLastError(4865);
		} else {
		
			String talkUrl = this.environment.talkUrl;
			
			DukeCallback wrapperedCallback = new CommunityImplGetTalkGroupReadSeqList(this, callback);
			
			this.networkManager.getTalkGroupReadSeq(talkUrl, cookie, groupId, wrapperedCallback);
	        returnValue = true;
		}
		
		return returnValue;
	}


	/**
	 * Goes to the profile URL. userId and callback are each required, and a missing one sets 4865.
	 */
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
	        
	        DukeCallback wrapperedCallback = new CommunityImpl$3(this, callback);
	        
	        this.networkManager.getUser(communityUrl, cookie, userId, wrapperedCallback);
	        returnValue = true;

			/* 동작 --- 끝 */
		}
		
		return returnValue;
	}

	/**
	 * Reports the VERSION constant of this implementation.
	 */
	@Override
	public String getVersion() {
		return CommunityImpl.VERSION;
	}

	/**
	 * Returns early on a null callback instead of tracking returnValue. notificationId and
	 * eventType go to the talk URL unchecked.
	 */
	@Override
	public boolean goInNotificationEvent(List<String> cookie, long notificationId, int eventType, final OnNotificationEventCallback callback) {
		/* 에러 체크 --- 시작 */
		if (callback == null) {
            Error.setLastError(4865);
            return false;
		} 

		final OnNotificationEventCallback cb = callback; 
		String talkUrl = this.environment.talkUrl;
        DukeCallback wrapperedCallback = new CommunityImplNotificationEvent(this, cb);
		this.networkManager.goInNotificationEvent(talkUrl, cookie, notificationId, eventType, wrapperedCallback);
		
		return true;
	}

	/**
	 * Takes no eventType, unlike goInNotificationEvent, and wraps the reply in
	 * CommunityImplNotificationEvent2.
	 */
	@Override
	public boolean goOutNotificationEvent(List<String> cookie, long notificationId, final OnNotificationEventCallback callback) {
		/* 에러 체크 --- 시작 */
		if (callback == null) {
            Error.setLastError(4865);
            return false;
		} 

		final OnNotificationEventCallback cb = callback; 
		
		String talkUrl = this.environment.talkUrl;
        DukeCallback wrapperedCallback = new CommunityImplNotificationEvent2(this, cb);
		this.networkManager.goOutNotificationEvent(talkUrl, cookie, notificationId, wrapperedCallback);
		
		return true;
	}

	/**
	 * Stores the activity as the context before anything else, because the package-private
	 * initialize reads it for the device key. A session status of 2 or more runs that
	 * initialization at once on the calling thread; otherwise Session.initialize is started with
	 * CommunityImpl$1 wrapping the callback. Example: status 1 takes the Session.initialize path,
	 * while status 2 or 3 does not.
	 */
	@Override
	public void initialize(Activity context, final OnInitializeCallback callback) {
		this.context = context;
		
		int status = Session.getSessionStatus();
		if (2 <= status) {
			this.initialize(callback);
		} else {
			Session.initialize(context, new CommunityImpl$1(this, callback));
		}
	}

	/**
	 * A null list sets 4865, but an empty list is passed through. Unlike addBuddy, there is no
	 * batching and no filtering of empty ids.
	 */
	@Override
	public boolean inviteGroup(List<String> cookie, long groupId, List<String> userIdList, final OnInviteGroupCallback callback) {
		boolean returnValue = false;
		 if (userIdList == null) {
            Error.setLastError(4865);
		 } else if (callback == null) {
            Error.setLastError(4865);
		} else {	
	        String talkUrl = this.environment.talkUrl;
			final OnInviteGroupCallback cb = callback;
			DukeCallback wrapperedCallback = new CommunityImpl$26(this, cb);
	            
			this.networkManager.inviteGroup(talkUrl, cookie, groupId, userIdList, wrapperedCallback);
	        returnValue = true;
		 }
		
		return returnValue;
	}

	/**
	 * Handles only SET_NICKNAME; other request codes fall through the switch with no effect. The
	 * stored callback receives resultCode and is then cleared, so a repeated result for the same
	 * code is ignored until setNickname stores a new callback. The Intent data is not read.
	 */
	@Override
	public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SET_NICKNAME:
			if (this.setNicknameCallback != null) {
				this.setNicknameCallback.onReceive(resultCode);
				this.setNicknameCallback = null;
			}

			break;
		}
	}

	/**
	 * Every argument except the callback goes to the talk URL unchecked, including
	 * community_msg_id and payload, which may be null.
	 */
	@Override
	public boolean readNotificationEvent(List<String> cookie, long notificationId, long notificationReadTalkSeq, String community_msg_id, String payload, final OnNotificationEventCallback callback) {
		/* 에러 체크 --- 시작 */
		if (callback == null) {
            Error.setLastError(4865);
            return false;
		} 

		final OnNotificationEventCallback cb = callback; 
		String talkUrl = this.environment.talkUrl;
        DukeCallback wrapperedCallback = new CommunityImplNotificationEvent3(this, cb);
		this.networkManager.readNotificationEvent(talkUrl, cookie, notificationId, notificationReadTalkSeq, community_msg_id, payload, wrapperedCallback);
		
		return true;
	}

	/**
	 * Checks only the callback and passes userId as given. It removes one user per call, while
	 * addBlockBuddy takes a list. The reply arrives through CommunityImpl$19.
	 */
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
	        DukeCallback wrapperedCallback = new CommunityImpl$19(this, cb);
	        this.networkManager.removeBlockBuddy(communityUrl, cookie, userId, wrapperedCallback);
	        returnValue = true;
			/* 동작 --- 끝 */			
		}
		
		return returnValue;
	}

	/**
	 * Same pattern as removeBlockBuddy: only the callback is checked, and the single userId goes
	 * to the community URL.
	 */
	@Override
	public boolean removeBuddy(List<String> cookie, String userId, final OnRemoveBuddyCallback callback) {
		boolean returnValue = false;
		/* 에러 체크 --- 시작 */
		if (callback == null) {
            Error.setLastError(4865);
		} else {
			String communityUrl = this.environment.communityUrl;

			final OnRemoveBuddyCallback cb = callback;
			DukeCallback wrapperedCallback = new CommunityImpl$17(this, cb);
			
	        this.networkManager.removeBuddy(communityUrl, cookie, userId, wrapperedCallback);
	        returnValue = true;
			/* 동작 --- 끝 */			
		}
		
		return returnValue;
	}

	/**
	 * Goes to the talk URL. Only the callback is checked, and groupId is sent as given.
	 */
	@Override
	public boolean removeFixedGroup(List<String> cookie, long groupId, final OnRemoveFixedGroupCallback callback) {
		boolean returnValue = false;
		/* 에러 체크 --- 시작 */
		if (callback == null) {
            Error.setLastError(4865);
		} else {

			String talkUrl = this.environment.talkUrl;

			final OnRemoveFixedGroupCallback cb = callback;
			DukeCallback wrapperedCallback = new CommunityImplRemoveFixedGroup(this, cb);
			
	        this.networkManager.removeFixedGroup(talkUrl, cookie, groupId, wrapperedCallback);
	        returnValue = true;
			/* 동작 --- 끝 */			
		}
		
		return returnValue;
	}

	/**
	 * Same pattern as removeFixedGroup, with CommunityImpl$25 as the handler.
	 */
	@Override
	public boolean removeGroup(List<String> cookie, long groupId, final OnRemoveGroupCallback callback) {
		boolean returnValue = false;
		/* 에러 체크 --- 시작 */
		if (callback == null) {
            Error.setLastError(4865);
		} else {

			String talkUrl = this.environment.talkUrl;

			final OnRemoveGroupCallback cb = callback;
			DukeCallback wrapperedCallback = new CommunityImpl$25(this, cb);
			
	        this.networkManager.removeGroup(talkUrl, cookie, groupId, wrapperedCallback);
	        returnValue = true;
			/* 동작 --- 끝 */			
		}
		
		return returnValue;
	}
	
	/**
	 * message and callback are each required and set 4865 when null. userId and groupId are sent
	 * unchecked.
	 */
	@Override
	public boolean sendGroupTalk(List<String> cookie, String userId, long groupId, String message, int messageType, long messageId, final OnSendGroupTalkCallback callback) {
		boolean returnValue = false;
		if (message == null) {
            Error.setLastError(4865);
		} else if (callback == null) {
            Error.setLastError(4865);
		} else {	
	        String talkUrl = this.environment.talkUrl;
			final OnSendGroupTalkCallback cb = callback;
			// messageId is not sent to the server. It is only echoed to the callback as the client
			// talk sequence.
			final long finalMessageId = messageId;
			DukeCallback wrapperedCallback = new CommunityImpl$32(this, cb, finalMessageId);
	            
			this.networkManager.sendGroupTalk(talkUrl, cookie, userId, groupId, message, messageType, wrapperedCallback);
	        returnValue = true;
		}
		
		return returnValue;
	}

	/**
	 * Differs from setEnablePushActivate only in the NetworkManager method and the handler class.
	 * Both go to the community URL and check only the callback.
	 */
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
	        DukeCallback wrapperedCallback = new CommunityImplSetPushActivate2(this, cb);
	        
	        this.networkManager.setDisablePushActivate(communityUrl, cookie, userId, wrapperedCallback);
	        returnValue = true;

			/* 동작 --- 끝 */		
		}
		
		return returnValue;
	}

	/**
	 * Passes userId unchecked. The reply is wrapped in CommunityImplSetPushActivate.
	 */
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
	        DukeCallback wrapperedCallback = new CommunityImplSetPushActivate(this, cb);
	        
	        this.networkManager.setEnablePushActivate(communityUrl, cookie, userId, wrapperedCallback);
	        returnValue = true;

			/* 동작 --- 끝 */		
		}
		
		return returnValue;
	}

	/**
	 * Opens CommunityActivity for a result with request code SET_NICKNAME. The answer comes back
	 * through onActivityResult, which hands resultCode to the callback stored here. The callback
	 * is stored without a null check, and onActivityResult skips a null one.
	 */
	@Override
	public void setNickname(Activity context, List<String> cookie, boolean supported, OnSetNicknameCallback callback) {
	    this.setNicknameCallback = callback;
	    
		Intent intent = new Intent(context, CommunityActivity.class);
		intent.putExtra(CONTROLLER_TYPE, SET_NICKNAME);
	    // When supported is true, the activity also receives the agreement URL with
	    // ?type=setProfile appended, the game code, and the encrypted device key, which is null if
	    // encryption failed in initialize. Both branches send the set-profile URL.
	    if (supported) {
	        StringBuilder agreement = new StringBuilder().append(this.environment.agreementUrl).append("?type=setProfile");
	        intent.putExtra(URL_AGREEMENT, agreement.toString());	        
	        intent.putExtra(GAME_CODE, this.gameCode);
	        intent.putExtra(ENCRYPTED_DEVICE_KEY, this.encryptedDeviceKey);
	        intent.putExtra(URL_SET_PROFILE, this.environment.setProfileUrl); 
	    } else {
	        intent.putExtra(URL_SET_PROFILE, this.environment.setProfileUrl); 
	    }
		// Sent in both branches, along with the cookie.
		intent.putExtra(URL_SET_PROFILE_COMPLETE, this.environment.setProfileCompleteUrl); 
	    // The cast requires the caller's cookie list to be an ArrayList; any other List type
	    // throws ClassCastException here, before the activity starts.
	    intent.putStringArrayListExtra(COOKIE, (ArrayList<String>)cookie);		
		
	    context.startActivityForResult(intent, SET_NICKNAME);
	}

	/**
	 * Sends the profile to the profile URL. profile and callback are each required, and a missing
	 * one sets 4865.
	 */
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
	        
	        DukeCallback wrapperedCallback = new CommunityImpl$11(this, callback);
	        
	        this.networkManager.updateProfile(profileUrl, cookie, profile, wrapperedCallback);
	        returnValue = true;

			/* 동작 --- 끝 */
		}
		
		return returnValue;
	}
	
	/**
	 * Goes to the talk URL and returns early with 4865 on a null callback. notificationId,
	 * notificationReadTalkSeq and type are sent unchecked.
	 */
	@Override
	public boolean writeNotificationEvent(List<String> cookie, long notificationId, long notificationReadTalkSeq, String type, final OnWriteNotificationEventCallback callback) {
		/* 에러 체크 --- 시작 */
		if (callback == null) {
            Error.setLastError(4865);
            return false;
		} 

		final OnWriteNotificationEventCallback cb = callback; 
        
		String talkUrl = this.environment.talkUrl;
        DukeCallback wrapperedCallback = new CommunityImplWriteNotificationEvent(this, cb);
		this.networkManager.writeNotificationEvent(talkUrl, cookie, notificationId, notificationReadTalkSeq, type, wrapperedCallback);
		
		return true;
	}

	/**
	 * Unlike the other overload, it also sends this.gameCode, so it depends on initialize having
	 * set that field. The title, payload and userName strings go out unchecked.
	 */
	@Override
	public boolean writeNotificationEvent(List<String> cookie, long notificationId, String type, String title, String payload, String userName, OnWriteNotificationEventCallback callback) {
		/* 에러 체크 --- 시작 */
		if (callback == null) {
            Error.setLastError(4865);
            return false;
		} 

		final OnWriteNotificationEventCallback cb = callback; 
        
		String talkUrl = this.environment.talkUrl;
        DukeCallback wrapperedCallback = new CommunityImplWriteNotificationEvent2(this, cb);
		this.networkManager.writeNotificationEvent(talkUrl, cookie, notificationId, type, title, payload, userName, this.gameCode, wrapperedCallback);
		
		return true;
	}
}

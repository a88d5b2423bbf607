/*
 * Holds buddy-related lists in memory, each stamped with the time it was stored and treated as
 * absent once more than ten minutes old. Four single lists and two per-account maps share this
 * scheme. Setters store a value with the current time, and getters compare that stamp with the
 * clock and drop stale entries. The clear methods reset values and stamps together.
 */
package net.zalvovan.m.community.impl.cache;

import java.util.HashMap;
import java.util.Map;

import net.zalvovan.m.community.data.buddy.BlockBuddyList;
import net.zalvovan.m.community.data.buddy.BuddyList;
import net.zalvovan.m.community.data.buddy.BuddyPlayedGameList;

public class Cache
{
	/**
	 * This is 600,000 ms. An entry stored at t=1,000,000 is still returned at t=1,600,000 and
	 * dropped from t=1,600,001 on, because the getters test for strictly greater than.
	 */
	static final long TEN_MINS = 1000 * 60 * 10;
	
	/**
	 * Per-account lists, keyed by account number. A key only counts as present when it also has a
	 * stamp in getGameBuddyListTime, which the getter checks first.
	 */
	private Map<String, BuddyList> gameBuddyList = null;
	private BuddyList allBuddyList = null;
	private BlockBuddyList blockList = null;
	private BuddyList deletionBuddyList = null;
	
	private Map<String, BuddyPlayedGameList> buddyPlayedGame = null;
	private BuddyPlayedGameList buddyPlayedGameList = null;
	
	/**
	 * Store times in milliseconds for the matching values. A stamp of 0 always reads as expired,
	 * because the current clock is far past ten minutes after 0.
	 */
	private Map<String, Long> getGameBuddyListTime = null;
	private long getAllBuddyListTime = 0;
	private long getBlockListTime = 0;
	private long getDeletionBuddyListTime = 0;
	
	private Map<String, Long> getBuddyPlayedGameTime = null;
	private long getBuddyPlayedGameListTime = 0;
	
	public Cache() {
		gameBuddyList = new HashMap<String, BuddyList>();
		getGameBuddyListTime = new HashMap<String, Long>();
		
		buddyPlayedGame = new HashMap<String, BuddyPlayedGameList>();
		getBuddyPlayedGameTime = new HashMap<String, Long>();
	}
	
	public void clear() {
		gameBuddyList.clear();
		allBuddyList = null;
		blockList = null;
		deletionBuddyList = null;
		
		buddyPlayedGame.clear();
		buddyPlayedGameList = null;
		
		getGameBuddyListTime.clear();
		getAllBuddyListTime = 0;
		getBlockListTime = 0;
		getDeletionBuddyListTime = 0;
		
		getBuddyPlayedGameTime.clear();
		getBuddyPlayedGameListTime = 0;
	}
	
	/**
	 * Empties only the per-account played-game map and its stamps; the single buddyPlayedGameList
	 * is kept.
	 */
	public void clearBuddyPlayedGame() {
		getBuddyPlayedGameTime.clear();
		buddyPlayedGame.clear();
	}
	
	/**
	 * Empties only the per-account buddy lists and their stamps.
	 */
	public void clearGameBuddyList() {
		getGameBuddyListTime.clear();
		gameBuddyList.clear();
	}
	
	/**
	 * Nulls the field once it is stale, so the list stays gone until setAllBuddyList stores a new
	 * one.
	 */
	public BuddyList getAllBuddyList() {
		final long now = System.currentTimeMillis();
		if( now - getAllBuddyListTime > TEN_MINS ) {
			allBuddyList = null;
		}
		
		return allBuddyList;
	}
	
	public BlockBuddyList getBlockList() {
		final long now = System.currentTimeMillis();
		if( now - getBlockListTime > TEN_MINS ) {
			blockList = null;
		}
		
		return blockList;
	}
	
	/**
	 * A missing stamp means nothing was stored for the account, so the value map is not read. A
	 * stale entry is removed from both maps before null is returned.
	 */
	public BuddyPlayedGameList getBuddyPlayedGame( String _accountNo ) {
		final long now = System.currentTimeMillis();
		Long last = getBuddyPlayedGameTime.get( _accountNo );
		if( null == last ) {
			return null;
		}
		
		if( now - last > TEN_MINS ) {
			buddyPlayedGame.remove( _accountNo );
			getBuddyPlayedGameTime.remove( _accountNo );
			return null;
		}
		
		return buddyPlayedGame.get( _accountNo );
	}
	
	public BuddyPlayedGameList getBuddyPlayedGameList() {
		final long now = System.currentTimeMillis();
		if( now - getBuddyPlayedGameListTime > TEN_MINS ) {
			buddyPlayedGameList = null;
		}
		
		return buddyPlayedGameList;
	}
	
	public BuddyList getDeletionBuddyList() {
		final long now = System.currentTimeMillis();
		if( now - getDeletionBuddyListTime > TEN_MINS ) {
			deletionBuddyList = null;
		}
		
		return deletionBuddyList;
	}
	
	public BuddyList getGameBuddyList( String _accountNo ) {
		final long now = System.currentTimeMillis();
		Long last = getGameBuddyListTime.get( _accountNo );
		if( null == last ) {
			return null;
		}
		
		if( now - last > TEN_MINS ) {
			gameBuddyList.remove( _accountNo );
			getGameBuddyListTime.remove( _accountNo );
			return null;
		}
		
		return gameBuddyList.get( _accountNo );
	}
	
	/**
	 * Passing null leaves the old list in place but zeroes its stamp, so the next getAllBuddyList
	 * treats it as expired and nulls it.
	 */
	public void setAllBuddyList( final BuddyList _all ) {
		if( null == _all ) {
			getAllBuddyListTime = 0;
		} else {
			final long now = System.currentTimeMillis();
			allBuddyList = _all;
			getAllBuddyListTime = now;
		}
	}
	
	/**
	 * Same null handling as setAllBuddyList.
	 */
	public void setBlockList( final BlockBuddyList _block ) {
		if( null == _block ) {
			getBlockListTime = 0;
		} else {
			final long now = System.currentTimeMillis();
			blockList = _block;
			getBlockListTime = now;
		}
	}
	
	/**
	 * Null removes the account's value and stamp together. Otherwise both are overwritten with the
	 * new list and the current time, which restarts its ten minutes.
	 */
	public void setBuddyPlayedGame( String _accountNo, final BuddyPlayedGameList _list ) {
		if( null == _list ) {
			if( getBuddyPlayedGameTime.containsKey( _accountNo ) ) {
				getBuddyPlayedGameTime.remove( _accountNo );
			}
			
			if( buddyPlayedGame.containsKey( _accountNo ) ) {
				buddyPlayedGame.remove( _accountNo );
			}
		} else {
			final long now = System.currentTimeMillis();
			buddyPlayedGame.put( _accountNo, _list );
			getBuddyPlayedGameTime.put( _accountNo, now );
		}
	}
	
	public void setBuddyPlayedGameList( final BuddyPlayedGameList _buddyPlayedGameList ) {
		if( null == _buddyPlayedGameList ) {
			getBuddyPlayedGameListTime = 0;
		} else {
			final long now = System.currentTimeMillis();
			this.buddyPlayedGameList = _buddyPlayedGameList;
			getBuddyPlayedGameListTime = now;
		}
	}
	
	public void setDeletionBuddyList( final BuddyList _list ) {
		if( null == _list ) {
			getDeletionBuddyListTime = 0;
		} else {
			final long now = System.currentTimeMillis();
			deletionBuddyList = _list;
			getDeletionBuddyListTime = now;
		}
	}
	
	/**
	 * Mirrors setBuddyPlayedGame for the per-account buddy lists.
	 */
	public void setGameBuddyList( String _accountNo, final BuddyList _list ) {
		if( null == _list ) {
			if( getGameBuddyListTime.containsKey( _accountNo ) ) {
				getGameBuddyListTime.remove( _accountNo );
			}
			
			if( gameBuddyList.containsKey( _accountNo ) ) {
				gameBuddyList.remove( _accountNo );
			}
		} else {
			final long now = System.currentTimeMillis();
			gameBuddyList.put( _accountNo, _list );
			getGameBuddyListTime.put( _accountNo, now );
		}
	}
}

/*
 * Handles one batch reply of adding buddies and sends the next batch until the buddy id queue runs
 * dry. Each 200 reply is decrypted and its buddySeq read. Then up to 99 more non-empty ids are
 * polled from buddyCnQueue and passed to networkManager.addBuddy with the outer addBuddyCallback.
 * When no ids remain, the cached buddy and played-game data are cleared, and the caller gets code
 * 0 with the last buddySeq.
 */
package net.zalvovan.m.community.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import net.zalvovan.m.community.Error;
import net.zalvovan.m.community.callback.OnAddBuddyCallback;
import net.zalvovan.m.community.impl.network.DukeCallback;
import net.zalvovan.m.crypto.SimpleCrypto;

import org.json.JSONException;
import org.json.JSONObject;

class CommunityImpl$16
  implements DukeCallback
{
  final CommunityImpl this$0;
  private final Queue buddyCnQueue;
  private final String url;
  private final List cookie;
  private final OnAddBuddyCallback callback;

  CommunityImpl$16(CommunityImpl this$0, Queue buddyCnQueue, String url, List cookie, OnAddBuddyCallback callback)
  {
    this.this$0 = this$0;
    this.buddyCnQueue = buddyCnQueue;
    this.url = url;
    this.cookie = cookie;
    this.callback = callback;
  }
  
  public void onReceive(int result, String body)
  {
    String decryptBody = body;
    if (body != null) {
      try
      {
        decryptBody = SimpleCrypto.decrypt(body, this.this$0.cipherOption);
      }
      catch (Exception e)
      {
        // A decryption failure is only printed, and the JSON parse then runs on the undecrypted
        // body.
        e.printStackTrace();
      }
    }
    if (200 == result) {
      try
      {
        JSONObject jsonBody = new JSONObject(decryptBody);
        
        // buddySeq stays -1 if the reply lacks the key, and -1 is also the value sent on every
        // failure path.
        long buddySeq = -1L;
        JSONObject jResult = jsonBody;
        if (jResult.has("buddySeq")) {
          buddySeq = jResult.getLong("buddySeq");
        }
        // Add the remaining buddies in batches of at most 99
        List<String> buddyIdList = new ArrayList<String>();
        int cnt = 0;
        // Polling consumes ids from the shared queue. Empty strings are dropped without counting,
        // and anything after the 99th id stays queued for the next reply. Example: 150 ids left
        // give a batch of 99 now and 51 on the following reply.
        for (String buddyCn = (String)this.buddyCnQueue.poll(); buddyCn != null; buddyCn = (String)this.buddyCnQueue.poll())
        {
          if (buddyCn.length() != 0)
          {
            buddyIdList.add(buddyCn);
            
            cnt++;
            if (99 <= cnt) {
              break;
            }
          }
        }
        if (buddyIdList.size() != 0)
        {
          this.this$0.networkManager.addBuddy(this.url, this.cookie, buddyIdList, this.this$0.addBuddyCallback);
        }
        else
        {
          // Cached buddy lists and played-game data are dropped only after the last batch's 200
          // reply, and earlier batches leave the cache untouched.
          this.this$0.cache.setAllBuddyList(null);
          this.this$0.cache.clearGameBuddyList();
          this.this$0.cache.setBuddyPlayedGameList(null);
          this.this$0.cache.clearBuddyPlayedGame();
          
          this.callback.onReceive(0, buddySeq);
        }
      }
      catch (JSONException e)
      {
        if (this.this$0.environment.isLogging) {
          e.printStackTrace();
        }
        this.callback.onReceive(4354, -1L);
      }
    } else if (510 == result) {
      try
      {
        JSONObject jsonBody = new JSONObject(decryptBody);
        JSONObject jError = jsonBody;
        String msg = "";
        if (jError.has("msg")) {
          msg = jError.getString("msg");
        }
        result = Error.getDukeCustomError(msg);
        this.callback.onReceive(result, -1L);
      }
      catch (JSONException e)
      {
        if (this.this$0.environment.isLogging) {
          e.printStackTrace();
        }
        this.callback.onReceive(4354, -1L);
      }
    } else {
      this.callback.onReceive(result, -1L);
    }
  }
}

/*
 * Processes one reply in a chained, batched profile lookup by Facebook id. A 200 body is decrypted
 * with the outer instance's cipherOption and merged into the shared profileInfoList. Then up to 99
 * more ids are drained from the shared queue and sent as the next request. When no non-empty id is
 * left, the accumulated list goes to the caller with code 0. A 510 reply ends the chain with a
 * code derived from its message, and any other status ends it with that status; both pass a null
 * list.
 */
package net.zalvovan.m.community.impl;

import java.util.List;
import java.util.Queue;

import net.zalvovan.m.community.callback.OnGetProfileListCallback;
import net.zalvovan.m.community.data.profile.ProfileList;
import net.zalvovan.m.community.impl.network.DukeCallback;
import net.zalvovan.m.crypto.SimpleCrypto;

import org.json.JSONException;
import org.json.JSONObject;

class CommunityImpl$5
  implements DukeCallback
{
  final CommunityImpl this$0;
  /**
   * Shared across every batch of the chain: each successful reply adds its profiles here, so
   * partial results from earlier batches are kept.
   */
  private final ProfileList profileInfoList;
  /**
   * Ids still waiting to be requested; each successful reply removes up to 99 non-empty entries
   * from its head.
   */
  private final Queue facebookIdQueue;
  private final String url;
  private final List cookie;
  private final OnGetProfileListCallback callback;
  
  CommunityImpl$5(CommunityImpl communityImpl, ProfileList profileInfoList, Queue facebookIdQueue, String url, List cookie, OnGetProfileListCallback callback)
  {
    this.this$0 = communityImpl;
    this.profileInfoList = profileInfoList;
    this.facebookIdQueue = facebookIdQueue;
    this.url = url;
    this.cookie = cookie;
    this.callback = callback;
  }
  
  public void onReceive(int code, String response)
  {
    if (200 == code) {
      try
      {
        String decrypted = SimpleCrypto.decrypt(response, this.this$0.cipherOption);
        if (response != null) {
          this.profileInfoList.addJSON(decrypted);
        }
        // Collect the next batch of at most 99 ids, comma separated
        int idCount = 0;
        String idList = null;
        // Empty ids are dropped without being counted. For example, a queue holding a, an empty
        // string and b yields "a,b" with a count of 2. A queue of 150 ids sends 99 now and leaves
        // 51 for the following reply.
        for (;;)
        {
          String facebookId = (String)this.facebookIdQueue.poll();
          if (facebookId == null) {
            break;
          }
          if (facebookId.length() != 0)
          {
            if (idList == null) {
              idList = "";
            } else {
              idList = String.valueOf(idList) + ",";
            }
            idList = String.valueOf(idList) + facebookId;
            idCount++;
            if (idCount >= 99) {
              break;
            }
          }
        }
        // A non-null list means at least one id was taken. The next batch goes out with the same
        // url and cookie, and this method returns without notifying the caller.
        if (idList != null)
        {
          this.this$0.networkManager.getProfileListByFacebookIdList(this.url, this.cookie, idList, this.this$0.profileListByFacebookIdCallback);
          return;
        }
        // Reached only once the queue is exhausted, so the caller receives every batch's profiles
        // together.
        this.callback.onReceive(0, this.profileInfoList);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        this.callback.onReceive(4356, null);
      }
    } else if (510 == code) {
      try
      {
        String msg = "";
        JSONObject json = new JSONObject(response);
        if (json.has("msg")) {
          msg = json.getString("msg");
        }
        int errorCode = net.zalvovan.m.community.Error.getDukeCustomError(msg);
        this.callback.onReceive(errorCode, null);
      }
      catch (JSONException e)
      {
        if (this.this$0.environment.isLogging) {
          e.printStackTrace();
        }
        this.callback.onReceive(4354, null);
      }
    } else {
      this.callback.onReceive(code, null);
    }
  }
}

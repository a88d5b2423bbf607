/*
 * Handles each reply in a batched profile lookup by user id, where the queue and result list live
 * across requests. On 200 the body is decrypted with the outer instance's cipherOption and
 * appended to profileInfoList. Up to 99 further user ids are then pulled from the queue and
 * requested with the same url and cookie. The caller hears nothing until the queue has no
 * non-empty ids left; then it receives the whole list with code 0. Errors stop the chain with a
 * null list.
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

class CommunityImpl$6
  implements DukeCallback
{
  final CommunityImpl this$0;
  private final ProfileList profileInfoList;
  /**
   * Pending user ids; polling here mutates the queue shared with later replies, so ids are never
   * requested twice.
   */
  private final Queue userIdQueue;
  private final String url;
  private final List cookie;
  private final OnGetProfileListCallback callback;
  
  CommunityImpl$6(CommunityImpl communityImpl, ProfileList profileInfoList, Queue userIdQueue, String url, List cookie, OnGetProfileListCallback callback)
  {
    this.this$0 = communityImpl;
    this.profileInfoList = profileInfoList;
    this.userIdQueue = userIdQueue;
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
        // Profiles from every batch accumulate in this one list object.
        this.profileInfoList.addJSON(decrypted);
        
        // Collect the next batch of at most 99 ids, comma separated
        int idCount = 0;
        String idList = null;
        // Empty ids are skipped without being counted toward the batch size. For example, 250
        // queued ids are sent as 99, 99 and then 52 over three replies.
        for (;;)
        {
          String userId = (String)this.userIdQueue.poll();
          if (userId == null) {
            break;
          }
          if (userId.length() != 0)
          {
            if (idList == null) {
              idList = "";
            } else {
              idList = String.valueOf(idList) + ",";
            }
            idList = String.valueOf(idList) + userId;
            idCount++;
            if (idCount >= 99) {
              break;
            }
          }
        }
        if (idList != null)
        {
          // The next request's handler is the outer instance's profileListByUserIdCallback.
          // Returning here defers the caller's result to a later reply.
          this.this$0.networkManager.getProfileListByUserIds(this.url, this.cookie, idList, this.this$0.profileListByUserIdCallback);
          return;
        }
        // Only an empty (or all-empty) remaining queue completes the lookup successfully.
        this.callback.onReceive(0, this.profileInfoList);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // Any exception while decrypting, merging or dispatching ends the lookup with code 4356.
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
        // Non-JSON 510 bodies fall back to code 4354.
        this.callback.onReceive(4354, null);
      }
    } else {
      this.callback.onReceive(code, null);
    }
  }
}

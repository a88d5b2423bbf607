/*
 * Receives one reply of a batched profile lookup by nickname. On 200 it decrypts the body using
 * the outer instance's cipherOption, merges the profiles into the shared list, and joins up to 99
 * queued nicknames with commas for the next request. Once no non-empty nickname remains, the
 * caller gets the full list with code 0. A 510 reply is mapped to an error code through its msg
 * text, other statuses are forwarded, and both cases deliver a null list and stop further
 * requests.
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

class CommunityImpl$7
  implements DukeCallback
{
  final CommunityImpl this$0;
  private final ProfileList profileInfoList;
  /**
   * Nicknames not yet sent; each successful reply removes at most 99 non-empty entries.
   */
  private final Queue nicknameQueue;
  private final String url;
  private final List cookie;
  private final OnGetProfileListCallback callback;
  
  CommunityImpl$7(CommunityImpl communityImpl, ProfileList profileInfoList, Queue nicknameQueue, String url, List cookie, OnGetProfileListCallback callback)
  {
    this.this$0 = communityImpl;
    this.profileInfoList = profileInfoList;
    this.nicknameQueue = nicknameQueue;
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
        // The list persists between replies, so this adds to profiles gathered from earlier
        // batches.
        this.profileInfoList.addJSON(decrypted);

        // Collect the next batch of at most 99 nicknames, comma separated
        int nicknameCount = 0;
        String nicknameList = null;
        // The loop stops either when the queue is empty (poll returns null) or after 99 non-empty
        // nicknames. For example, a queue holding x, y and an empty string produces "x,y", and the
        // empty entry is consumed but not sent.
        for (;;)
        {
          String nickname = (String)this.nicknameQueue.poll();
          if (nickname == null) {
            break;
          }
          if (nickname.length() != 0)
          {
            if (nicknameList == null) {
              nicknameList = "";
            } else {
              nicknameList = String.valueOf(nicknameList) + ",";
            }
            nicknameList = String.valueOf(nicknameList) + nickname;
            nicknameCount++;
            if (nicknameCount >= 99) {
              break;
            }
          }
        }
        // A non-null list means there is more to fetch. The request is reissued with the same url
        // and cookie, and this method returns without calling back.
        if (nicknameList != null)
        {
          this.this$0.networkManager.getProfileListByNickName(this.url, this.cookie, nicknameList, this.this$0.profileListByNicknameCallback);
          return;
        }
        this.callback.onReceive(0, this.profileInfoList);
      }
      catch (Exception e)
      {
        // Any exception in this branch, such as a decryption failure, aborts the lookup with code
        // 4356 and a null list.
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
        // msg defaults to an empty string when the key is absent before the mapping.
        int errorCode = net.zalvovan.m.community.Error.getDukeCustomError(msg);
        this.callback.onReceive(errorCode, null);
      }
      catch (JSONException e)
      {
        if (this.this$0.environment.isLogging) {
          e.printStackTrace();
        }
        // Code 4354 is used when the 510 body is not parsable JSON.
        this.callback.onReceive(4354, null);
      }
    } else {
      this.callback.onReceive(code, null);
    }
  }
}

/*
 * Drives a batched profile lookup by cn, one reply at a time. A 200 reply is decrypted with the
 * outer instance's cipherOption and appended to the shared profile list. Then up to 99 cns are
 * polled from the shared queue and requested with the same url and cookie. When the queue has
 * nothing non-empty left, the caller receives the combined list with code 0. A 510 reply or any
 * other non-200 status ends the lookup with an error code and a null list.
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

class CommunityImpl$8
  implements DukeCallback
{
  final CommunityImpl this$0;
  private final ProfileList profileInfoList;
  /**
   * cns still to fetch; entries are removed as they are batched, so the queue empties as the chain
   * advances.
   */
  private final Queue cnQueue;
  private final String url;
  private final List cookie;
  private final OnGetProfileListCallback callback;
  
  CommunityImpl$8(CommunityImpl communityImpl, ProfileList profileInfoList, Queue cnQueue, String url, List cookie, OnGetProfileListCallback callback)
  {
    this.this$0 = communityImpl;
    this.profileInfoList = profileInfoList;
    this.cnQueue = cnQueue;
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
        this.profileInfoList.addJSON(decrypted);
        
        // Collect the next batch of at most 99 cns, comma separated
        int cnCount = 0;
        String cnList = null;
        // Empty cns are discarded and not counted. For example, 100 queued cns produce a batch of
        // 99, and one cn remains for the next reply.
        for (;;)
        {
          String cn = (String)this.cnQueue.poll();
          if (cn == null) {
            break;
          }
          if (cn.length() != 0)
          {
            if (cnList == null) {
              cnList = "";
            } else {
              cnList = String.valueOf(cnList) + ",";
            }
            cnList = String.valueOf(cnList) + cn;
            cnCount++;
            if (cnCount >= 99) {
              break;
            }
          }
        }
        if (cnList != null)
        {
          // The outer instance's profileListByCnCallback handles the next batch. The early return
          // keeps the caller from being notified mid-chain.
          this.this$0.networkManager.getProfileListByCNList(this.url, this.cookie, cnList, this.this$0.profileListByCnCallback);
          return;
        }
        // Success is reported only after the last batch, carrying profiles from every reply.
        this.callback.onReceive(0, this.profileInfoList);
      }
      catch (Exception e)
      {
        // Any exception during decrypting, merging or requesting stops the chain with code 4356.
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
        // The msg text, empty if absent, is mapped to a library error code that replaces the 510
        // status.
        int errorCode = net.zalvovan.m.community.Error.getDukeCustomError(msg);
        this.callback.onReceive(errorCode, null);
      }
      catch (JSONException e)
      {
        if (this.this$0.environment.isLogging) {
          e.printStackTrace();
        }
        // An unparsable 510 body reports 4354.
        this.callback.onReceive(4354, null);
      }
    } else {
      this.callback.onReceive(code, null);
    }
  }
}

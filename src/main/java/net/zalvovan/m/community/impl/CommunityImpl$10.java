/*
 * Handles one batch reply of a profile lookup by pin ids and issues the next batch. A 200 body is
 * decrypted with the outer cipherOption and appended to profileInfoList. Then up to 99 more ids
 * are drained from pinIdQueue and requested through networkManager. The caller hears back, with
 * code 0 and the collected list, only once the queue yields no id.
 */
package net.zalvovan.m.community.impl;

import java.util.List;
import java.util.Queue;

import net.zalvovan.m.community.Error;
import net.zalvovan.m.community.callback.OnGetProfileListCallback;
import net.zalvovan.m.community.data.profile.ProfileList;
import net.zalvovan.m.community.impl.network.DukeCallback;
import net.zalvovan.m.crypto.SimpleCrypto;

import org.json.JSONException;
import org.json.JSONObject;

class CommunityImpl$10
  implements DukeCallback
{
  final CommunityImpl this$0;
  private final ProfileList profileInfoList;
  private final Queue pinIdQueue;
  private final String url;
  private final List cookie;
  private final OnGetProfileListCallback callback;

  CommunityImpl$10(CommunityImpl this$0, ProfileList profileInfoList, Queue pinIdQueue, String url, List cookie, OnGetProfileListCallback callback)
  {
    this.this$0 = this$0;
    this.profileInfoList = profileInfoList;
    this.pinIdQueue = pinIdQueue;
    this.url = url;
    this.cookie = cookie;
    this.callback = callback;
  }
  
  public void onReceive(int result, String body)
  {
    int cnt;
    String pinIds;
    if (200 == result)
    {
      try
      {
        // A failure in decryption or in addJSON is caught below and reported as 4356 with a null
        // list.
        String decryptBody = SimpleCrypto.decrypt(body, this.this$0.cipherOption);
        
        this.profileInfoList.addJSON(decryptBody);
        
        // Request the remaining pin ids in batches of at most 99
        cnt = 0;
        pinIds = null;
        String pinId;
        // poll removes ids from the shared queue, so ids beyond the 99th stay queued for a later
        // reply, and empty strings are consumed without counting. Example: "a", "", "b" gives
        // pinIds "a,b" and cnt 2.
        for (pinId = (String)this.pinIdQueue.poll(); pinId != null; pinId = (String)this.pinIdQueue.poll())
        {
          if (pinId.length() != 0)
          {
            String separator;
            if (pinIds == null)
            {
              separator = new String();
            }
            else
            {
              separator = pinIds + ",";
            }
            pinIds = separator + pinId;
            cnt++;
            // The 99th id is joined before the break, which caps a batch at 99.
            if (cnt >= 99) {
              break;
            }
          }
        }
        // Any ids left make one more batch; its reply goes to the outer profileListByPinIdCallback.
        if (pinIds != null)
        {
          this.this$0.networkManager.getProfileListByPinIds(this.url, this.cookie, pinIds, this.this$0.profileListByPinIdCallback);
        }
        else
        {
          this.callback.onReceive(0, this.profileInfoList);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        this.callback.onReceive(4356, null);
      }
    }
    else if (510 == result)
    {
      try
      {
        // Unlike the 200 branch, the 510 body is parsed without decryption, and unparsable JSON
        // reports 4354.
        JSONObject jsonBody = new JSONObject(body);
        JSONObject jError = jsonBody;
        String msg = "";
        if (jError.has("msg")) {
          msg = jError.getString("msg");
        }
        result = Error.getDukeCustomError(msg);
        this.callback.onReceive(result, null);
      }
      catch (JSONException e)
      {
        if (this.this$0.environment.isLogging) {
          e.printStackTrace();
        }
        this.callback.onReceive(4354, null);
      }
    }
    else
    {
      this.callback.onReceive(result, null);
    }
  }
}

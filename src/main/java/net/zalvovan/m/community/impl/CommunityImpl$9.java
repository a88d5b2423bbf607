/*
 * Handles each reply of a lookup that fetches profiles by mobile number in batches. On a 200 reply
 * it decrypts the body with the outer instance's cipherOption and adds the result to the profile
 * list shared by the chain. It then drains up to 99 more numbers from the shared queue into a
 * comma-joined string and issues the next request. The caller is called back with code 0 and the
 * full list only when no non-empty number remains. Failures end the chain early with a null list.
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

class CommunityImpl$9
  implements DukeCallback
{
  final CommunityImpl this$0;
  private final ProfileList profileInfoList;
  /**
   * Numbers awaiting a request; each successful reply removes up to 99 non-empty ones.
   */
  private final Queue mobileNumberQueue;
  private final String url;
  private final List cookie;
  private final OnGetProfileListCallback callback;
  
  CommunityImpl$9(CommunityImpl communityImpl, ProfileList profileInfoList, Queue mobileNumberQueue, String url, List cookie, OnGetProfileListCallback callback)
  {
    this.this$0 = communityImpl;
    this.profileInfoList = profileInfoList;
    this.mobileNumberQueue = mobileNumberQueue;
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
        // Results from all batches collect in this single list, so nothing from earlier replies is
        // lost.
        this.profileInfoList.addJSON(decrypted);
        
        // Collect the next batch of at most 99 mobile numbers, comma separated
        int numberCount = 0;
        String numberList = null;
        // Empty numbers are polled but neither sent nor counted. For example, a queue of 5551, an
        // empty string and 5552 gives "5551,5552" with a count of 2. A queue of 200 numbers sends
        // 99 now and leaves 101 for later.
        for (;;)
        {
          String mobileNumber = (String)this.mobileNumberQueue.poll();
          if (mobileNumber == null) {
            break;
          }
          if (mobileNumber.length() != 0)
          {
            if (numberList == null) {
              numberList = "";
            } else {
              numberList = String.valueOf(numberList) + ",";
            }
            numberList = String.valueOf(numberList) + mobileNumber;
            numberCount++;
            if (numberCount >= 99) {
              break;
            }
          }
        }
        if (numberList != null)
        {
          // More numbers were found, so the next batch goes out with the same url and cookie,
          // handled by the outer instance's profileListByMobileNumberCallback. The caller is not
          // notified yet.
          this.this$0.networkManager.getProfileListByMobileNumbers(this.url, this.cookie, numberList, this.this$0.profileListByMobileNumberCallback);
          return;
        }
        // Reached once the queue yields no more non-empty numbers; the combined list is delivered.
        this.callback.onReceive(0, this.profileInfoList);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // Any exception raised while decrypting, merging or sending ends the lookup with code
        // 4356.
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
        // The mapped code from the server's msg is reported instead of the raw 510.
        this.callback.onReceive(errorCode, null);
      }
      catch (JSONException e)
      {
        if (this.this$0.environment.isLogging) {
          e.printStackTrace();
        }
        // If the 510 body is not valid JSON, the fixed code 4354 is reported.
        this.callback.onReceive(4354, null);
      }
    } else {
      // Other statuses are forwarded unchanged, and no further batches are sent.
      this.callback.onReceive(code, null);
    }
  }
}

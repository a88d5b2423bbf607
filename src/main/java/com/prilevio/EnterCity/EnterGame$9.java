/*
 * Dispatches platform requests posted to this Handler by msg.what: sign-in setup chosen by a mode
 * string, sign-out, buddy-list loading, channel disconnect, invite sending, coupon and like posts,
 * and forwarding URL-scheme user data to the game. Most branches read or write static fields on
 * EnterGame and start an asynchronous MobilePlatform call whose listener handles the outcome. The
 * isLogOut flag set by the sign-out request stops any later sign-in setup request from running.
 */
package com.prilevio.EnterCity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;

import net.zalvovan.m.platform.api.MobilePlatform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles ZalvovanS requests on this handler's thread, chosen by msg.what. Where msg.obj is read
 * it must be a non-null String, or the cast or split throws.
 */
class EnterGame$9 extends Handler {
   /**
    * Owning EnterGame instance whose flags and listeners the cases read and set.
    */
   final EnterGame game;

   EnterGame$9(EnterGame game) {
      this.game = game;
   }

   @Override
   public void handleMessage(Message msg) {
      Log.i(Log.TAG, "ZalvovanS:handleMessage(" + msg.what + ")");
      switch(msg.what) {
      case 0:
         // Once a sign-out request (case 2) has set isLogOut, sign-in setup is skipped entirely.
         if(!this.game.isLogOut) {
            EnterGame.mNmsBundleModeData = (String)msg.obj;
            Log.i(Log.TAG, "ZalvovanS:handleMessage() -> M2P_Param_ZalvovanS_Init, mNmsBundleModeData=" + EnterGame.mNmsBundleModeData);
            if(!EnterGame.bZalvovanSInit) {
               // Platform not ready yet: retry later
               (new Timer()).schedule(new EnterGame$9$1(this), 2000L);
            } else if(EnterGame.mNmsBundleModeData == null || !EnterGame.mNmsBundleModeData.equals("channelswitch") && !EnterGame.mNmsBundleModeData.equals("login")) {
               // Reached when the mode is null or any value other than the two channel modes. A
               // null or unrecognised mode matches neither inner branch, so nothing is started.
               if(EnterGame.mNmsBundleModeData != null && EnterGame.mNmsBundleModeData.equals("guestlogin")) {
                  EnterGame.ShowWaitingPopup(1, null);
                  Log.i(Log.TAG, "ZalvovanS:handleMessage() -> M2P_Param_ZalvovanS_Init, MobilePlatform.signIn(guest)");
                  this.game.isTrySignIn = true;
                  MobilePlatform.signIn(EnterGame.mMyActivity, this.game.signInListener);
               } else if(EnterGame.mNmsBundleModeData != null && (EnterGame.mNmsBundleModeData.equals("checkpersist") || EnterGame.mNmsBundleModeData.startsWith("relogin"))) {
                  // Persisted sign-in covers "checkpersist" and any mode beginning with "relogin",
                  // such as "relogin2". bWaitPersistedSignIn is set before the call is made.
                  EnterGame.ShowWaitingPopup(1, null);
                  Log.i(Log.TAG, "ZalvovanS:handleMessage() -> M2P_Param_ZalvovanS_Init, MobilePlatform.persistedSignIn()");
                  EnterGame.bWaitPersistedSignIn = true;
                  MobilePlatform.persistedSignIn(EnterGame.mMyActivity, this.game.signInListener);
               }
            } else {
               // Modes "channelswitch" and "login" sign in through sZalvovanChannel.
               Log.i(Log.TAG, "ZalvovanS:handleMessage() -> M2P_Param_ZalvovanS_Init, MobilePlatform.signIn(" + EnterGame.sZalvovanChannel + ")");
               // isTrySignIn is set before the call, as in the guest branch.
               this.game.isTrySignIn = true;
               MobilePlatform.signIn(EnterGame.sZalvovanChannel, EnterGame.mMyActivity, this.game.signInListener);
            }
         }
      // Case 0 has no break of its own and ends at this shared break.
      case 1:
      default:
         break;
      case 2:
         // Setting isLogOut here also blocks every later case 0 request.
         this.game.isLogOut = true;
         // Without an active session the platform sign-out is skipped: the mode becomes "login"
         // and the game is sent message 500/4 directly.
         if(!this.game.isSignedIn) {
            Log.i(Log.TAG, "ZalvovanS:handleMessage -> Bypass Logout");
            EnterGame.mNmsBundleModeData = "login";
            this.game.AskMessage2Game(500, 4, null);
         } else {
            MobilePlatform.signOut(EnterGame.mMyActivity, this.game.signOutListener);
         }
         break;
      case 3:
         this.game.mStrCurrentParam = null;
         this.game.mCurrentAction = 3;
         // A valid Facebook session loads the buddy list now and stores -1 in mPreviousAction.
         // Otherwise 3 is stored and a "channelswitch" message (300, 0) is sent instead.
         if(this.game.mFacebook.isSessionValid()) {
            this.game.mPreviousAction = -1;
            EnterGame.ShowWaitingPopup(1, null);
            MobilePlatform.getChannelBuddyList(EnterGame.mMyActivity, this.game.NMSChannelBuddyListListener);
         } else {
            this.game.mPreviousAction = 3;
            EnterGame.MsgFromNative(300, 0, "channelswitch");
         }
         break;
      case 4:
         EnterGame.ShowWaitingPopup(1, null);
         Log.i(Log.TAG, "ZalvovanS:handleMessage() -> M2P_Param_ZalvovanS_DiscChannel start.");
         // The channel name is fixed to "facebook", and EnterGame$9$2 receives the outcome.
         MobilePlatform.disconnectFromCannel("facebook", new EnterGame$9$2(this));
         break;
      case 5:
         Bundle requestBody = new Bundle();
         requestBody.putString("message", (String)msg.obj);
         // The text from msg.obj is sent with the "app_non_users" filter, and EnterGame$9$3 parses
         // the result.
         requestBody.putString("filters", "app_non_users");
         MobilePlatform.execute(EnterGame.mMyActivity, MobilePlatform.FunctionCode.SEND_MESSAGE, requestBody, null, new EnterGame$9$3(this));
         break;
      case 6:
         // The class "[|]" matches a literal pipe, since a bare "|" regex would split between
         // every character. "p|d|l|pic|r" gives five parts, while "p|d|l|pic|" gives four because
         // split drops trailing empty strings, so that request is ignored.
         String[] arrData = ((String)msg.obj).split("[|]");
         if(arrData.length == 5) {
            Log.i(Log.TAG, "M2P_Param_ZalvovanS_PostMessage page -> " + arrData[0]);
            Log.i(Log.TAG, "M2P_Param_ZalvovanS_PostMessage desc -> " + arrData[1]);
            Log.i(Log.TAG, "M2P_Param_ZalvovanS_PostMessage link -> " + arrData[2]);
            Log.i(Log.TAG, "M2P_Param_ZalvovanS_PostMessage picture -> " + arrData[3]);
            Log.i(Log.TAG, "M2P_Param_ZalvovanS_PostMessage reg -> " + arrData[4]);
            EnterGame.sCouponPostEventUrl = arrData[0];
            EnterGame.sCouponPostDesc = arrData[1];
            EnterGame.sCouponPostLink = arrData[2];
            EnterGame.sCouponPostPicture = arrData[3];
            EnterGame.sCouponRegUrl = arrData[4];
            // Opens the event URL with the app name and the STR_COMMON_EVENT and STR_CANCEL
            // strings.
            EnterGame.OpenWebBrowserForCoupon(EnterGame.sCouponPostEventUrl, this.game.getString(ResourceMan.getStringId(EnterGame.mMyActivity, "app_name")), EnterGame.AppGetString("STR_COMMON_EVENT"), EnterGame.AppGetString("STR_CANCEL"));
         }
         break;
      case 7:
         String[] arrLike = ((String)msg.obj).split("[|]");
         // Exactly three parts are needed; any other count leaves the like fields unchanged.
         if(arrLike.length == 3) {
            Log.i(Log.TAG, "M2P_Param_ZalvovanS_PostLikeMsg desc -> " + arrLike[0]);
            Log.i(Log.TAG, "M2P_Param_ZalvovanS_PostLikeMsg link -> " + arrLike[1]);
            Log.i(Log.TAG, "M2P_Param_ZalvovanS_PostLikeMsg picture -> " + arrLike[2]);
            EnterGame.sLikePostDesc = arrLike[0];
            EnterGame.sLikePostLink = arrLike[1];
            EnterGame.sLikePostPicture = arrLike[2];
            EnterGame.doPostLike(arrLike[0], arrLike[1], arrLike[2]);
         }
         break;
      case 8:
         // Runs only when both URL-scheme values are set, sending them as {"cn":…,"name":…} with
         // message 500/10.
         if(EnterGame.sUrlSchemeParamUserCN != null && EnterGame.sUrlSchemeParamUserName != null) {
            try {
               JSONObject param = new JSONObject();
               param.put("cn", EnterGame.sUrlSchemeParamUserCN);
               param.put("name", EnterGame.sUrlSchemeParamUserName);
               this.game.AskMessage2Game(500, 10, param.toString());
            } catch (JSONException e) {
               Log.e(Log.TAG, "M2P_Param_ZalvovanS_GetExcuteUrl error.", e);
            }

            // Both values are cleared even when building the JSON fails, so each pair is handled
            // at most once.
            EnterGame.sUrlSchemeParamUserCN = null;
            EnterGame.sUrlSchemeParamUserName = null;
         }
      }

   }
}

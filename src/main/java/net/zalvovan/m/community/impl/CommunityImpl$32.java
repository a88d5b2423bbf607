/*
 * Turns the reply to a send-group-talk request into a callback of result code, the client sequence
 * number given at construction, and the server's talk sequence. The body is decrypted with the
 * enclosing CommunityImpl's cipherOption and parsed as JSON on 200 or 510. A 200 reply that
 * carries "talkSeq" reports code 0 and that value; every other outcome reports -1 as the talk
 * sequence.
 */
package net.zalvovan.m.community.impl;

import net.zalvovan.m.community.callback.OnSendGroupTalkCallback;
import net.zalvovan.m.community.impl.network.DukeCallback;
import net.zalvovan.m.crypto.SimpleCrypto;

import org.json.JSONException;
import org.json.JSONObject;

class CommunityImpl$32
  implements DukeCallback
{
  final CommunityImpl this$0;
  private final OnSendGroupTalkCallback callback;
  /**
   * Passed back unchanged on every path, pairing the reply with the sequence the caller chose.
   */
  private final long clientTalkSeq;
  
  CommunityImpl$32(CommunityImpl this$0, OnSendGroupTalkCallback callback, long clientTalkSeq)
  {
    this.this$0 = this$0;
    this.callback = callback;
    this.clientTalkSeq = clientTalkSeq;
  }
  
  public void onReceive(int resultCode, String httpResp)
  {
    String response = httpResp;
    // If decryption throws, the raw body is parsed instead and the error is only printed.
    if (httpResp != null) {
      try
      {
        response = SimpleCrypto.decrypt(httpResp, this.this$0.cipherOption);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    if (200 == resultCode) {
      try
      {
        JSONObject json = new JSONObject(response);
        
        // Example: {"talkSeq":42} reports (0, clientTalkSeq, 42); {} reports (0, clientTalkSeq,
        // -1).
        long talkSeq = json.has("talkSeq") ? json.getLong("talkSeq") : -1L;
        
        this.callback.onReceive(0, this.clientTalkSeq, talkSeq);
      }
      catch (JSONException e)
      {
        if (this.this$0.environment.isLogging) {
          e.printStackTrace();
        }
        this.callback.onReceive(4354, this.clientTalkSeq, -1L);
      }
    } else if (510 == resultCode) {
      try
      {
        JSONObject json = new JSONObject(response);
        
        response = json.has("msg") ? json.getString("msg") : "";
        resultCode = net.zalvovan.m.community.Error.getDukeCustomError(response);
        this.callback.onReceive(resultCode, this.clientTalkSeq, -1L);
      }
      catch (JSONException e)
      {
        if (this.this$0.environment.isLogging) {
          e.printStackTrace();
        }
        this.callback.onReceive(4354, this.clientTalkSeq, -1L);
      }
    } else {
      this.callback.onReceive(resultCode, this.clientTalkSeq, -1L);
    }
  }
}

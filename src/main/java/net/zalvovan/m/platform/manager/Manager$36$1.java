/*
 * Runs the execute call on the UI thread with the captured activity, function code, parameter
 * bundle, extra info and listener, going through the outer object's manager reference.
 * ExecuteListener reports through a JSONObject rather than a Result, so a thrown ZalvovanException
 * is rewritten as JSON.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;
import android.os.Bundle;

import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.ExecuteListener;

import org.json.JSONException;
import org.json.JSONObject;

class Manager$36$1 implements Runnable {
   private final Activity val$activity;
   private final Object val$extraInfo;
   private final String val$functionCode;
   private final ExecuteListener val$listener;
   final Manager$36 this$1;
   private final Bundle val$parameters;

   Manager$36$1(Manager$36 outer, Activity activity, String functionCode, Bundle parameters, Object extraInfo, ExecuteListener listener) {
      this.this$1 = outer;
      this.val$activity = activity;
      this.val$functionCode = functionCode;
      this.val$parameters = parameters;
      this.val$extraInfo = extraInfo;
      this.val$listener = listener;
   }

   @Override
   public void run() {
      try {
         this$1.manager.execute(this.val$activity, this.val$functionCode, this.val$parameters, this.val$extraInfo, this.val$listener);
      } catch (ZalvovanException e) {
         e.printStackTrace();
         JSONObject response = new JSONObject();

         // The error object holds "response" set to 69634 and "message" set to the exception's
         // text. If building it throws JSONException, the listener's onCompleted still runs, with
         // null, so the caller gets a reply either way.
         try {
            response.put("response", 69634);
            response.put("message", e.getMessage());
            this.val$listener.onCompleted(response);
         } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            this.val$listener.onCompleted(null);
         }
      }

   }
}

package net.zalvovan.m.achievement;

import net.zalvovan.m.platform.api.Result;

import org.json.JSONObject;

/**
 * Result of reportAchievement, with the server's answer.
 */
public interface AchivementListener {
	void onCompleted(Result result, JSONObject response);
}

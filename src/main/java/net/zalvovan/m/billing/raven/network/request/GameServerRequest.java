package net.zalvovan.m.billing.raven.network.request;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * A JSON request to the game server: content is the body, response and resCode come from its reply.
 */
public abstract class GameServerRequest {

	protected String url;
	protected String content;
	protected String response;
	protected int resCode = -1;

	protected abstract void requestFinished();

	public abstract boolean send(ThreadPoolExecutor executor);
}

package net.zalvovan.m.community.data;

/**
 * Base of the community data classes, each filled from one JSON reply.
 */
public abstract class IDarMsg
{
	public abstract boolean LoadJSON(String jsonStr);

	public abstract String GetMessageName();
}

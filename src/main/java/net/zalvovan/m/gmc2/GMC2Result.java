/*
 * Wraps a response code and a message as a Result. Success means the code is exactly 0, so any
 * other value, including negatives, counts as failure.
 */
package net.zalvovan.m.gmc2;

import net.zalvovan.m.common.Result;

public class GMC2Result implements Result
{
	int response;
	String message;
	
	public GMC2Result(int response, String message)
	{
		this.response = response;
		this.message = message;
	}
	
	@Override
	public String getMessage()
	{
		return message;
	}

	@Override
	public int getResponse()
	{
		return this.response;
	}

	@Override
	public boolean isSuccess()
	{
		boolean isSucceed = true;
		
		if( 0 != response )
			isSucceed = false;
		
		return isSucceed;
	}
}

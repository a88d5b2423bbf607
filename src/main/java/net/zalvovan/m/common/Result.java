package net.zalvovan.m.common;

public interface Result
{
	public String getMessage();

	public int getResponse();

	public boolean isSuccess();
}

package net.zalvovan.m.platform.api.model;

/**
 * A buddy is a user as seen from the signed-in user's buddy list.
 */
public class Buddy extends User
{
	public Buddy()
	{

	}

	public Buddy( String userKey, Profile profile )
	{
		super( userKey, profile );
	}
}

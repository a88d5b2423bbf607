package net.zalvovan.m.billing.raven.network.data;

/**
 * The game user a game-server request is sent for.
 */
public class User {

	public String token;
	public String accountSeq;
	public String billingAccount;
	public String userPhoneNumber;
}

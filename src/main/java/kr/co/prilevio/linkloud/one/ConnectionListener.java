/*
 * Callbacks through which the SDK reports network absence, login outcome and logout.
 */
package kr.co.prilevio.linkloud.one;

public interface ConnectionListener
{
	public void onNetworkUnavailable();
	public void onLoginSucceeded();
	public void onLoginFailed();
	public void onLogout();
}

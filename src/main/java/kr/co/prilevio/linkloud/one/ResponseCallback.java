/*
 * Result callback for asynchronous requests: a response object on success, nothing on failure.
 */
package kr.co.prilevio.linkloud.one;

public interface ResponseCallback 
{
	public void onSuccess(Object response);
	public void onFailure(); 
}

/*
 * Runnable that acts only while the given timer service reports running: it clears the
 * saved-password flag, stops the timer and empties the stored password.
 */
package com.kt.olleh.inapp;

import com.kt.olleh.inapp.common.Config;

// 타이머가 동작 중이면 저장된 보안번호를 초기화한다.
final class ClearSessionTask implements Runnable {
	
	final TimerService service;
	
	ClearSessionTask(TimerService service) {
		
		this.service = service;
	}


	@Override
	public final void run() {
		
		if(service.running) {
			
			Config.passwordSaved = false;
			
			service.stopTimer();
			
			Config.savedPassword = "";
		}
	}

}

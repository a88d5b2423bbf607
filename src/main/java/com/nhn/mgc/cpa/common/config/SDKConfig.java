/*
 * Loads /cpa-config.properties from the classpath once, inside an eagerly created singleton,
 * picking a CPAPhase from its "phase" key and keeping the Properties for the static getWebHost.
 * Without the file, the phase falls back to CPAPhase.getDefault(), and getWebHost returns its
 * built-in default host.
 */
package com.nhn.mgc.cpa.common.config;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * <pre>
 * CPA SDK설정 정보를 클라이언트에 제공
 * </pre>
 */
public class SDKConfig {

	/**
	 * Must stay declared above instance: static fields initialize in textual order, so otherwise
	 * the constructor would load into a null field.
	 */
	private static final Properties properties = new Properties();
	private static SDKConfig instance = new SDKConfig();

	private CPAPhase phase;

	public static SDKConfig getInstance() {
		return instance;
	}

	private SDKConfig() {
		InputStream inputStream = SDKConfig.class
				.getResourceAsStream("/cpa-config.properties");
		if (inputStream == null) {
			Log.e("SDKConfig", "can't find /cpa-config.properties file! set phase to default :"
					+ CPAPhase.getDefault());
			this.phase = CPAPhase.getDefault();
		} else {
			try {
				properties.load(inputStream);
				// A phase value that matches no constant makes valueOf throw
				// IllegalArgumentException, which escapes the constructor and fails class
				// initialization.
				this.phase = CPAPhase.valueOf(properties.getProperty("phase",
						CPAPhase.getDefault().toString()));
			} catch (IOException e) {
				throw new IllegalArgumentException(
						"/cpa-config.properties의 설정정보를 loading 하는 도중 오류가 발생!");

			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						// do nothing
					}
				}
			}
		}
	}

	public static String getWebHost() {
		return properties.getProperty("mgc-web-host", "http://m.game.appstore.example");
	}


}

/*
 * Holds the channel sign-in, device sign-in, refresh-token and profile URLs and a cookie domain
 * list, all set and read through plain accessors. It also defines the SignError codes, each paired
 * with a Korean user message. Each URL stays null until its setter is called, and the domain list
 * starts empty and only grows.
 */
package net.zalvovan.m.sign.facebook.impl;

import java.util.ArrayList;
import java.util.List;

public class SignConfiguration {
    /**
     * Filled only by setDomain, which adds two entries per call; getDomain returns this same list,
     * so callers see later additions and can modify it.
     */
    private List<String> domain = new ArrayList<String>();
    private String channelSignInUrl = null;
    private String refreshTokenUrl = null;

    /**
     * @param profileUrl
     *            the profileUrl to set
     */
    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    /**
     * Set only through setProfileUrl and null until then.
     */
    private String profileUrl;

    private String deviceSignInUrl;

    private String deviceChannelSignInUrl;

    /**
     * @return the channelSignInUrl
     */
    public String getChannelSignInUrl() {
        return channelSignInUrl;
    }

    /**
     * @return the deviceChannelSignInUrl
     */
    public String getDeviceChannelSignInUrl() {
        return deviceChannelSignInUrl;
    }

    /**
     * @return the deviceSignInUrl
     */
    public String getDeviceSignInUrl() {
        return deviceSignInUrl;
    }

    public List<String> getDomain() {
        return domain;
    }

    /**
     * @return the profileUrl
     */
    public String getProfileUrl() {
        return profileUrl;
    }

    /**
     * @return the refreshTokenUrl
     */
    public String getRefreshTokenUrl() {
        return refreshTokenUrl;
    }

    /**
     * @param channelSignInUrl
     *            the channelSignInUrl to set
     */
    public void setChannelSignInUrl(String channelSignInUrl) {
        this.channelSignInUrl = channelSignInUrl;
    }

    /**
     * @param deviceChannelSignInUrl
     *            the deviceChannelSignInUrl to set
     */
    public void setDeviceChannelSignInUrl(String deviceChannelSignInUrl) {
        this.deviceChannelSignInUrl = deviceChannelSignInUrl;
    }

    /**
     * @param deviceSignInUrl
     *            the deviceSignInUrl to set
     */
    public void setDeviceSignInUrl(String deviceSignInUrl) {
        this.deviceSignInUrl = deviceSignInUrl;
    }

    /**
     * Adds both the dotted and the undotted form: ".example.com" adds "example.com" then
     * ".example.com", and "example.com" adds ".example.com" then "example.com". A null argument
     * throws NullPointerException, and repeated calls add duplicates.
     */
    public void setDomain(String domain) {

        if (domain.startsWith(".")) {
            this.domain.add(domain.substring(1));
        } else {
            this.domain.add("." + domain);
        }
        this.domain.add(domain);
    }

    /**
     * @param refreshTokenUrl
     *            the refreshTokenUrl to set
     */
    public void setRefreshTokenUrl(String refreshTokenUrl) {
        this.refreshTokenUrl = refreshTokenUrl;
    }

    /**
     * Codes are grouped by kind: 101 for a failed server connection, 8xx for missing
     * configuration, 900 for missing input and 999 for anything else.
     */
    public static enum SignError {

        SERVER_CONNECTION_FAILED(101, "인증 서버 연결에 실패하였습니다."),

        NOT_EXIST_LOGIN_URL_CONFIGURATION(800, "login URL이 설정되지 않았습니다. 설정을 확인해주세요."),
        NOT_EXIST_REFRESH_PUBLIC_TOKEN_URL_CONFIGURATION(810, "refresh public token URL이 설정되지 않았습니다. 설정을 확인해주세요"),
        NOT_EXIST_DOMAIN(820, "domain이 설정되지 않았습니다."),

        NO_INPUT_VALUE(900, "입력 값이 존재하지 않습니다."),
        UNKNOWN_ERROR(999, "알 수 없는 오류가 발생했습니다.");

        public final int getCode() {
            return code;
        }

        public final String getMessage() {
            return message;
        }

        private final int code;
        private final String message;

        private SignError(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}

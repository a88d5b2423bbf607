/*
 * Holds a set of independent URL strings, a growing list of domain names and a fixed catalogue of
 * numbered error codes with messages, as a plain mutable bean that other code fills through
 * setters and reads through getters. Every URL property is a private String whose getter returns
 * it exactly as stored and whose setter overwrites it without any check, so a property never set
 * reads back as null. The domain list is the only property built up across calls: each setDomain
 * call appends two entries to one shared list, and getDomain hands that list out directly.
 */
package net.zalvovan.m.sign.impl;

import java.util.ArrayList;
import java.util.List;

public class SignConfiguration {

    /**
     * The explicit null initialisers here match the Java default that the later String fields get
     * implicitly, so code reading any of these getters has to handle null until the matching
     * setter has run.
     */
    private String loginUrl = null;
    private String loginResultUrl = null;
    private String loginCompleteUrl = null;
    private String signUpUrl= null;
    private String findEmailUrl = null;
    private String findPasswordUrl = null;
    private String refreshTokenUrl = null;

	/**
	 * Several pc-prefixed properties share a suffix with unprefixed ones further down, such as
	 * pcFindPasswordUrl and findPasswordUrl or pcPolicyUrl and policyUrl. Each is stored and set
	 * on its own, so setting one never fills the other.
	 */
	private String pcSignInUrl;
	private String pcSignInCatchUrl;
	private String pcCreateAccountUrl;
	private String pcAgreementUrl;
	private String pcStipulationUrl;
	private String pcPolicyUrl;
	private String pcSSignUpUrl;
	private String pcSignUpCompleteUrl;
	private String pcCommonAuthUrl;
	private String pcFindIdUrl;
	private String pcFindPasswordUrl;

    /**
     * These three sit apart from their pc-prefixed counterparts above, and nothing in this class
     * copies a value between the two.
     */
    private String stipulationUrl;
    private String policyUrl;
	private String agreementUrl;

	/**
	 * Pairs each error outcome with a numeric code and a Korean-language message. The codes are
	 * grouped but not contiguous: 101 for the connection failure, 800 to 806 and 810 to 811 for
	 * URL settings, 820 for the domain, 900 for missing input and 999 as the catch-all. Nothing
	 * here maps a number back to its constant, so a new constant should take an unused code if
	 * callers compare numbers.
	 */
	public enum SignError {
		SERVER_CONNECTION_FAILED(101, "인증 서버 연결에 실패하였습니다."), 
		NOT_EXIST_LOGIN_URL_CONFIGURATION(800, "login URL이 설정되지 않았습니다. 설정을 확인해주세요."), 
		NOT_EXIST_LOGIN_COMPLETE_URL_CONFIGURATION(801, "login 완료 URL이 설정되지 않았습니다. 설정을 확인해주세요"),
		NOT_EXIST_SIGN_UP_URL_CONFIGURATION(802, "sign-up URL이 설정되지 않았습니다. 설정을 확인해주세요"),
		NOT_EXIST_FIND_EMAIL_URL_CONFIGURATION(803, "find email URL이 설정되지 않았습니다. 설정을 확인해주세요"),
		NOT_EXIST_FIND_PASSWORD_URL_CONFIGURATION(804, "find password URL이 설정되지 않았습니다. 설정을 확인해주세요"),
		NOT_EXIST_MODIFY_PASSWORD_URL_CONFIGURATION(805, "modify password URL이 설정되지 않았습니다. 설정을 확인해주세요"),
		NOT_EXIST_MODIFY_PHONE_NUMBER_PASSWORD_URL_CONFIGURATION(806, "modify phone number URL이 설정되지 않았습니다. 설정을 확인해주세요"),
		NOT_EXIST_REFRESH_PUBLIC_TOKEN_URL_CONFIGURATION(810, "refresh public token URL이 설정되지 않았습니다. 설정을 확인해주세요"),
		NOT_EXIST_REFRESH_USER_TOKEN_URL_CONFIGURATION(811, "refresh user token URL이 설정되지 않았습니다. 설정을 확인해주세요"),
		NOT_EXIST_DOMAIN(820, "domain이 설정되지 않았습니다."),
		NO_INPUT_VALUE(900, "입력 값이 존재하지 않습니다."),
		UNKNOWN_ERROR(999, "알 수 없는 오류가 발생했습니다."); 

	    /**
	     * Both values are final and assigned only in the constructor, so each constant's code and
	     * message stay fixed for the life of the program.
	     */
	    private final int code;
	    private final String message;

	    /**
	     * Enum constructors are implicitly private, so the constants listed above are the only
	     * instances that can exist.
	     */
	    SignError(int code, String message)
	    {
	        this.code = code;
	        this.message = message;
	    }

	    /**
	     * The final modifier keeps any constant-specific body from overriding this. It returns the
	     * number from the constant's declaration, for example 820 for NOT_EXIST_DOMAIN.
	     */
	    public final int getCode()
	    {
	        return code;
	    }

	    public final String getMessage()
	    {
	        return message;
	    }
	}

    /**
     * Starts empty and only grows, because setDomain appends and nothing in this class removes
     * entries.
     */
    private List<String> domain = new ArrayList<String>();

    public String getPcSignInUrl() {
    	return pcSignInUrl;
    }

    /**
     * Stores the value as given, so null, blank or malformed strings are all accepted and the last
     * call wins. The same holds for every setter in this class apart from setDomain.
     */
    public void setPcSignInUrl(String pcSignInUrl) {
    	this.pcSignInUrl = pcSignInUrl;
    }

    public String getPcSignInCatchUrl() {
    	return pcSignInCatchUrl;
    }

    public void setPcSignInCatchUrl(String pcSignInCatchUrl) {
    	this.pcSignInCatchUrl = pcSignInCatchUrl;
    }

    public String getPcCreateAccountUrl() {
    	return pcCreateAccountUrl;
    }

    public void setPcCreateAccountUrl(String pcCreateAccountUrl) {
    	this.pcCreateAccountUrl = pcCreateAccountUrl;
    }

    public String getPcAgreementUrl() {
    	return pcAgreementUrl;
    }

    public void setPcAgreementUrl(String pcAgreementUrl) {
    	this.pcAgreementUrl = pcAgreementUrl;
    }

    public String getPcStipulationUrl() {
    	return pcStipulationUrl;
    }

    public void setPcStipulationUrl(String pcStipulationUrl) {
    	this.pcStipulationUrl = pcStipulationUrl;
    }

    public String getPcPolicyUrl() {
    	return pcPolicyUrl;
    }

    public void setPcPolicyUrl(String pcPolicyUrl) {
    	this.pcPolicyUrl = pcPolicyUrl;
    }

    public String getPcSSignUpUrl() {
    	return pcSSignUpUrl;
    }

    public void setPcSSignUpUrl(String pcSSignUpUrl) {
    	this.pcSSignUpUrl = pcSSignUpUrl;
    }

    public String getPcSignUpCompleteUrl() {
    	return pcSignUpCompleteUrl;
    }

    public void setPcSignUpCompleteUrl(String pcSignUpCompleteUrl) {
    	this.pcSignUpCompleteUrl = pcSignUpCompleteUrl;
    }

    public String getPcCommonAuthUrl() {
    	return pcCommonAuthUrl;
    }

    public void setPcCommonAuthUrl(String pcCommonAuthUrl) {
    	this.pcCommonAuthUrl = pcCommonAuthUrl;
    }

    public String getPcFindIdUrl() {
    	return pcFindIdUrl;
    }

    public void setPcFindIdUrl(String pcFindIdUrl) {
    	this.pcFindIdUrl = pcFindIdUrl;
    }

    public String getPcFindPasswordUrl() {
    	return pcFindPasswordUrl;
    }

    public void setPcFindPasswordUrl(String pcFindPasswordUrl) {
    	this.pcFindPasswordUrl = pcFindPasswordUrl;
    }

	public String getStipulationUrl() {
		return stipulationUrl;
	}
	
	public void setStipulationUrl(String stipulationUrl) {
		this.stipulationUrl = stipulationUrl;
	}
	
    public String getPolicyUrl() {
    	return policyUrl;
    }

    public void setPolicyUrl(String policyUrl) {
    	this.policyUrl = policyUrl;
    }

	public String getAgreementUrl() {
		return agreementUrl;
	}
	
	public void setAgreementUrl(String agreementUrl) {
		this.agreementUrl = agreementUrl;
	}
	
    public String getLoginUrl() {
    	return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
    	this.loginUrl = loginUrl;
    }

    public String getLoginResultUrl() {
    	return loginResultUrl;
    }

    public void setLoginResultUrl(String loginResultUrl) {
    	this.loginResultUrl = loginResultUrl;
    }

    public String getLoginCompleteUrl() {
    	return loginCompleteUrl;
    }

    public void setLoginCompleteUrl(String loginCompleteUrl) {
    	this.loginCompleteUrl = loginCompleteUrl;
    }

    public String getSignUpUrl() {
    	return signUpUrl;
    }

    public void setSignUpUrl(String signUpUrl) {
    	this.signUpUrl = signUpUrl;
    }

    public String getFindEmailUrl() {
    	return findEmailUrl;
    }

    public void setFindEmailUrl(String findEmailUrl) {
    	this.findEmailUrl = findEmailUrl;
    }

    public String getFindPasswordUrl() {
    	return findPasswordUrl;
    }

    public void setFindPasswordUrl(String findPasswordUrl) {
    	this.findPasswordUrl = findPasswordUrl;
    }

    public String getRefreshTokenUrl() {
    	return refreshTokenUrl;
    }

    public void setRefreshTokenUrl(String refreshTokenUrl) {
    	this.refreshTokenUrl = refreshTokenUrl;
    }

    /**
     * Returns the live list rather than a copy, so anything a caller adds or removes changes what
     * every later reader of this configuration sees.
     */
    public List<String> getDomain() {
    	return domain;
    }

    // Registers the domain both with and without a leading dot.
    public void setDomain(String domainName) {
		// Worked example: "example.com" takes the else branch and appends ".example.com", then the
		// unconditional add appends "example.com", giving [".example.com", "example.com"].
		// ".example.com" gives ["example.com", ".example.com"], so the order of the pair depends
		// on the input form. A null argument throws NullPointerException here, before anything is
		// added.
		if (domainName.startsWith(".")) {
			// Only one leading dot is stripped, so "..x" adds ".x" rather than "x", followed by
			// the original "..x".
			domain.add(domainName.substring(1));
		} else {
			domain.add("."+ domainName);			
		}
    	
		// This add runs on every call with no duplicate check. Calling setDomain twice with
		// "example.com" leaves four entries, and calling it with "example.com" and then
		// ".example.com" leaves the same two names twice. Despite the setter name, earlier domains
		// are kept rather than replaced.
		domain.add(domainName);
    }

	/**
	 * A second group of URL properties, declared after the domain methods, follows the same
	 * pattern as the first: no initial value and no validation, so any one left unset reads back
	 * as null.
	 */
	private String mobileAuthUrl;
	
    private String channelSignInUrl;
    private String addInfoUrl;
    private String addInfoCompleteUrl;
    private String deviceSignInUrl;
    private String deviceChannelSignInUrl;
	private String mobileSelfAuthUrl;
    private String mobileConfirmUrl;
    /**
     * The three adult self-auth properties are independent strings. Setting the base URL does not
     * derive the in-client or in-client complete URL from it, so each has to be configured
     * separately.
     */
    private String adultMobileSelfAuthUrl;
    private String adultMobileSelfAuthInClientUrl;
    private String adultMobileSelfAuthInClientCompleteUrl;
	private String facebookSigninCatchUrl;
	private String signInUrl;
	private String profileUrl;
	private String sendMailFormUrl;
	/**
	 * Kept separate from pcSignUpCompleteUrl. The two are stored and set independently.
	 */
	private String signUpCompleteUrl;
	private String modifyIdUrl;
	private String modifyIdCompleteUrl;
    private String modifyPasswordUrl;
	private String modifyPasswordCompleteUrl;
    private String modifyPhoneNumberUrl;
    private String modifyPhoneNumberCompleteUrl;
	private String findNoUrl;
	private String nationListUrl;
	
    public String getMobileAuthUrl() {
		return mobileAuthUrl;
	}

	public void setMobileAuthUrl(String mobileAuthUrl) {
		this.mobileAuthUrl = mobileAuthUrl;
	}
	
    public String getChannelSignInUrl() {
		return channelSignInUrl;
	}
	
	public void setChannelSignInUrl(String channelSignInUrl) {
		this.channelSignInUrl = channelSignInUrl;
	}

    public String getAddInfoUrl() {
		return addInfoUrl;
	}
	
	public void setAddInfoUrl(String addInfoUrl) {
		this.addInfoUrl = addInfoUrl;
	}

    public String getAddInfoCompleteUrl() {
		return addInfoCompleteUrl;
	}
	
	public void setAddInfoCompleteUrl(String addInfoCompleteUrl) {
		this.addInfoCompleteUrl = addInfoCompleteUrl;
	}

    public String getDeviceSignInUrl() {
		return deviceSignInUrl;
	}
	
	public void setDeviceSignInUrl(String deviceSignInUrl) {
		this.deviceSignInUrl = deviceSignInUrl;
	}

    public String getDeviceChannelSignInUrl() {
		return deviceChannelSignInUrl;
	}
	
	public void setDeviceChannelSignInUrl(String deviceChannelSignInUrl) {
		this.deviceChannelSignInUrl = deviceChannelSignInUrl;
	}

    public String getMobileSelfAuthUrl() {
    	return mobileSelfAuthUrl;
    }

    public void setMobileSelfAuthUrl(String mobileSelfAuthUrl) {
    	this.mobileSelfAuthUrl = mobileSelfAuthUrl;
    }

    public String getMobileConfirmUrl() {
    	return mobileConfirmUrl;
    }

    public void setMobileConfirmUrl(String mobileConfirmUrl) {
    	this.mobileConfirmUrl = mobileConfirmUrl;
    }

    /**
     * The matching setter is declared further down, after the two in-client accessor pairs, so
     * look there when changing this property.
     */
    public String getAdultMobileSelfAuthUrl() {
    	return adultMobileSelfAuthUrl;
    }

    /**
     * The in-client URL and its complete URL are a pair of separate fields. Setting one leaves the
     * other untouched.
     */
    public String getAdultMobileSelfAuthInClientUrl() {
		return adultMobileSelfAuthInClientUrl;
	}
	public void setAdultMobileSelfAuthInClientUrl(String adultMobileSelfAuthInClientUrl) {
		this.adultMobileSelfAuthInClientUrl = adultMobileSelfAuthInClientUrl;
	}
	public String getAdultMobileSelfAuthInClientCompleteUrl() {
		return adultMobileSelfAuthInClientCompleteUrl;
	}
	public void setAdultMobileSelfAuthInClientCompleteUrl(String adultMobileSelfAuthInClientCompleteUrl) {
		this.adultMobileSelfAuthInClientCompleteUrl = adultMobileSelfAuthInClientCompleteUrl;
	}
	public void setAdultMobileSelfAuthUrl(String adultMobileSelfAuthUrl) {
    	this.adultMobileSelfAuthUrl = adultMobileSelfAuthUrl;
    }
    
	public String getFacebookSigninCatchUrl() {
		return facebookSigninCatchUrl;
	}

	public void setFacebookSigninCatchUrl(String facebookSigninCatchUrl) {
		this.facebookSigninCatchUrl = facebookSigninCatchUrl;
	}

    public String getSignInUrl() {
		return signInUrl;
	}

	public void setSignInUrl(String signInUrl) {
		this.signInUrl = signInUrl;
	}

    public String getProfileUrl() {
		return profileUrl;
	}

	public void setProfileUrl(String profileUrl) {
		this.profileUrl = profileUrl;
	}
	
    public String getSendMailFormUrl() {
		return sendMailFormUrl;
	}

	public void setSendMailFormUrl(String sendMailFormUrl) {
		this.sendMailFormUrl = sendMailFormUrl;
	}

    public String getSignUpCompleteUrl() {
		return signUpCompleteUrl;
	}

	public void setSignUpCompleteUrl(String signUpCompleteUrl) {
		this.signUpCompleteUrl = signUpCompleteUrl;
	}
	
    public String getModifyIdUrl() {
		return modifyIdUrl;
	}

	public void setModifyIdUrl(String modifyIdUrl) {
		this.modifyIdUrl = modifyIdUrl;
	}
	
    public String getModifyIdCompleteUrl() {
		return modifyIdCompleteUrl;
	}

	public void setModifyIdCompleteUrl(String modifyIdCompleteUrl) {
		this.modifyIdCompleteUrl = modifyIdCompleteUrl;
	}
	
    public String getModifyPasswordUrl() {
    	return modifyPasswordUrl;
    }

    public void setModifyPasswordUrl(String modifyPasswordUrl) {
    	this.modifyPasswordUrl = modifyPasswordUrl;
    }
    
    public String getModifyPasswordCompleteUrl() {
		return modifyPasswordCompleteUrl;
	}

	public void setModifyPasswordCompleteUrl(String modifyPasswordCompleteUrl) {
		this.modifyPasswordCompleteUrl = modifyPasswordCompleteUrl;
	}
	
    public String getModifyPhoneNumberUrl() {
		return modifyPhoneNumberUrl;
	}

	public void setModifyPhoneNumberUrl(String modifyPhoneNumberUrl) {
		this.modifyPhoneNumberUrl = modifyPhoneNumberUrl;
	}

    public String getModifyPhoneNumberCompleteUrl() {
		return modifyPhoneNumberCompleteUrl;
	}

	public void setModifyPhoneNumberCompleteUrl(String modifyPhoneNumberCompleteUrl) {
		this.modifyPhoneNumberCompleteUrl = modifyPhoneNumberCompleteUrl;
	}
	
    /**
     * Stores the string as given, like the other URL properties, and nothing in this class reads
     * it beyond returning it.
     */
    public String getFindNoUrl() {
		return findNoUrl;
	}

	public void setFindNoUrl(String findNoUrl) {
		this.findNoUrl = findNoUrl;
	}
	
    /**
     * The last property in the class. It follows the same get-and-overwrite pattern, so it reads
     * null until set.
     */
    public String getNationListUrl() {
		return nationListUrl;
	}

	public void setNationListUrl(String nationListUrl) {
		this.nationListUrl = nationListUrl;
	}
}

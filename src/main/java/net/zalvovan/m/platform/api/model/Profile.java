/*
 * Holds a user's profile as ten string fields and converts it to and from a JSON object whose keys
 * are the constants below. fromJSONObject fills every field from a parsed object. The getters and
 * setters expose the fields one by one, and toJSONObject writes back only the fields that hold
 * text. Reading is lenient, since a missing key yields an empty string instead of an error, and
 * writing drops empty values, so a parse followed by a write keeps only the keys that had
 * non-empty values.
 */
package net.zalvovan.m.platform.api.model;

import net.zalvovan.m.platform.api.model.base.JSONConvertable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 프로필 클래스
 */
public class Profile implements JSONConvertable
{
	/** 닉네임 */
	private String nickname;
	/** 프로필 이미지 URL */
	private String profileImageUrl;
	/** 프로필 이미지 썸네일 URL */
	private String profileThumbnailImageUrl;
	/**
	 * Free-text self-description; like every field here it is kept as a string and left out of the
	 * JSON output when null or empty.
	 */
	private String aboutMe;
	/** 전화번호 */
	private String phoneNumber;
	/** 핀 ID */
	private String pinId;
	/** 해쉬 유저 키 */
	private String hashedUserKey;
	/** 메시지 차단 여부 */
	private String messageBlocked;
	/** 기기 종류 */
	private String supportedDevice;
	/**
	 * Read and written under the key messageUserKey by the same lenient, empty-skipping rules as
	 * the other nine fields.
	 */
	private String messageUserKey;

	/**
	 * Each key is used by both fromJSONObject and toJSONObject, so changing one renames the field
	 * on input and output together.
	 */
	private static final String NICKNAME = "nickname";
	private static final String PROFILE_IMAGE_URL = "profileImageUrl";
	private static final String PROFILE_THUMBNAIL_IMAGE_URL = "profileThumbnailImageUrl";
	private static final String ABOUT_ME = "aboutMe";
	private static final String PHONE_NUMBER = "phoneNumber";
	private static final String PIN_ID = "pinId";
	private static final String HASHED_USER_KEY = "hashedUserKey";
	private static final String MESSAGE_BLOCKED = "messageBlocked";
	private static final String SUPPORTED_DEVICE = "supportedDevice";
	private static final String MESSAGE_USER_KEY = "messageUserKey";

	/**
	 * Overwrites all ten fields on every call, using optString so that an absent key becomes an
	 * empty string and never throws; for example {"nickname":"kim"} leaves nickname as kim and the
	 * other nine as empty strings.
	 */
	@Override
	public void fromJSONObject(JSONObject json)
	{
		this.nickname = json.optString(NICKNAME);
		this.profileImageUrl = json.optString(PROFILE_IMAGE_URL);
		this.profileThumbnailImageUrl = json.optString(PROFILE_THUMBNAIL_IMAGE_URL);
		this.aboutMe = json.optString(ABOUT_ME);
		this.phoneNumber = json.optString(PHONE_NUMBER);
		this.pinId = json.optString(PIN_ID);
		this.hashedUserKey = json.optString(HASHED_USER_KEY);
		this.messageBlocked = json.optString(MESSAGE_BLOCKED);
		this.supportedDevice = json.optString(SUPPORTED_DEVICE);
		this.messageUserKey = json.optString(MESSAGE_USER_KEY);
	}

	public String getNickname()
	{
		return nickname;
	}

	public String getProfileImageUrl()
	{
		return profileImageUrl;
	}

	public String getProfileThumbnailImageUrl()
	{
		return profileThumbnailImageUrl;
	}

	public String getAboutMe()
	{
		return aboutMe;
	}

	public String getPhoneNumber()
	{
		return phoneNumber;
	}

	public String getPinId()
	{
		return pinId;
	}

	public String getHashedUserKey()
	{
		return hashedUserKey;
	}

	public String getMessageBlocked()
	{
		return messageBlocked;
	}

	public String getSupportedDevice()
	{
		return supportedDevice;
	}

	public String getMessageUserKey()
	{
		return messageUserKey;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public void setProfileImageUrl(String profileImageUrl)
	{
		this.profileImageUrl = profileImageUrl;
	}

	public void setProfileThumbnailImageUrl(String profileThumbnailImageUrl)
	{
		this.profileThumbnailImageUrl = profileThumbnailImageUrl;
	}

	public void setAboutMe(String aboutMe)
	{
		this.aboutMe = aboutMe;
	}

	public void setPhoneNumber(String phoneNumber)
	{
		this.phoneNumber = phoneNumber;
	}

	public void setPinId(String pinId)
	{
		this.pinId = pinId;
	}

	public void setHashedUserKey(String hashedUserKey)
	{
		this.hashedUserKey = hashedUserKey;
	}

	public void setMessageBlocked(String messageBlocked)
	{
		this.messageBlocked = messageBlocked;
	}

	public void setSupportedDevice(String supportedDevice)
	{
		this.supportedDevice = supportedDevice;
	}

	public void setMessageUserKey(String messageUserKey)
	{
		this.messageUserKey = messageUserKey;
	}

	/**
	 * Adds a key only when its field is neither null nor empty, so the result can hold anywhere
	 * from zero to ten keys; continuing the example above, only {"nickname":"kim"} comes back out.
	 * The JSONException in the signature comes from JSONObject.put.
	 */
	@Override
	public JSONObject toJSONObject() throws JSONException
	{
		JSONObject json = new JSONObject();
		if (nickname != null && nickname.length() != 0)
		{
			json.put(NICKNAME, nickname);
		}
		if (profileImageUrl != null && profileImageUrl.length() != 0)
		{
			json.put(PROFILE_IMAGE_URL, profileImageUrl);
		}
		if (profileThumbnailImageUrl != null && profileThumbnailImageUrl.length() != 0)
		{
			json.put(PROFILE_THUMBNAIL_IMAGE_URL, profileThumbnailImageUrl);
		}
		if (aboutMe != null && aboutMe.length() != 0)
		{
			json.put(ABOUT_ME, aboutMe);
		}
		if (phoneNumber != null && phoneNumber.length() != 0)
		{
			json.put(PHONE_NUMBER, phoneNumber);
		}
		if (pinId != null && pinId.length() != 0)
		{
			json.put(PIN_ID, pinId);
		}
		if (hashedUserKey != null && hashedUserKey.length() != 0)
		{
			json.put(HASHED_USER_KEY, hashedUserKey);
		}
		if (messageBlocked != null && messageBlocked.length() != 0)
		{
			json.put(MESSAGE_BLOCKED, messageBlocked);
		}
		if (supportedDevice != null && supportedDevice.length() != 0)
		{
			json.put(SUPPORTED_DEVICE, supportedDevice);
		}
		if (messageUserKey != null && messageUserKey.length() != 0)
		{
			json.put(MESSAGE_USER_KEY, messageUserKey);
		}
		return json;
	}

	/**
	 * Lists all ten fields, including empty ones, and prints a null field as the text null.
	 */
	@Override
	public String toString()
	{
		return "Profile{" +
				"nickname=" + nickname +
				", profileImageUrl=" + profileImageUrl +
				", profileThumbnailImageUrl=" + profileThumbnailImageUrl +
				", aboutMe=" + aboutMe +
				", phoneNumber=" + phoneNumber +
				", pinId=" + pinId +
				", hashedUserKey=" + hashedUserKey +
				", messageBlocked=" + messageBlocked +
				", supportedDevice=" + supportedDevice +
				", messageUserKey=" + messageUserKey +
				"}";
	}
}

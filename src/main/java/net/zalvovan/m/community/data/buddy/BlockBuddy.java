/*
 * Parses one JSON object string into public buddy fields, setting each only when its key is
 * present, and returns false when the text cannot be parsed. A missing key keeps the field's
 * earlier value, so reloading does not reset it.
 */
package net.zalvovan.m.community.data.buddy;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockBuddy extends IDarMsg
{
	public long seq = 0;
	public String cn = null;
	public String nickname = null;
	public String profileImage = null;
	public String profileThumbnailImage = null;
	public String introduceText = null;
	
	@Override
	public boolean LoadJSON(String jsonStr)
	{
		try
		{
			JSONObject info = new JSONObject(jsonStr);
			
			if (info.has("seq"))
				seq = info.getLong("seq");
			
			// The "cn" text is decoded through Base62.fromBase62String before it is stored, unlike
			// the other strings.
			if (info.has("cn"))
				cn = Base62.fromBase62String(info.getString("cn"));
			
			if (info.has("nickname"))
				nickname = new String(info.getString("nickname"));
			
			if (info.has("profileImage"))
				profileImage = new String(info.getString("profileImage"));
			
			// The JSON key is "thumbnailImage", not the field's name.
			if (info.has("thumbnailImage"))
				profileThumbnailImage = new String(info.getString("thumbnailImage"));
			
			if (info.has("introduceText"))
				introduceText = new String(info.getString("introduceText"));
			
			return true;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return false;
	}

	@Override
	public String GetMessageName()
	{
		String tmpStr = BlockBuddy.class.getSimpleName();
		return tmpStr;
	}

}

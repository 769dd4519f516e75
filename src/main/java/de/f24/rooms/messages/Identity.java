/*
 * Wraps one identity JSON object with resource, public key, type and position, as stored in a
 * Participant's identities array.
 */
package de.f24.rooms.messages;

import org.json.JSONException;
import org.json.JSONObject;

public class Identity
{
	private final JSONObject jsonObject;

	public static enum IdentityType {
		Mobile,
		Web
	}

	public Identity(String resource, String publicKey, IdentityType identityType, int pos)
	{
		jsonObject = new JSONObject();
		jsonObject.put("resource", resource);
		jsonObject.put("public-key", publicKey);
		// Stored by enum name, Mobile or Web, which getType parses back with valueOf.
		jsonObject.put("type", identityType.toString());
		jsonObject.put("pos", pos);
	}

	public Identity(JSONObject jsonObject)
	{
		this.jsonObject = jsonObject;
	}

	public String getResource()
	{
		try {
			return jsonObject.getString("resource");
		} catch (JSONException ex) {}
		return null;
	}

	public String getPublicKey()
	{
		try {
			return jsonObject.getString("public-key");
		} catch (JSONException ex) {}
		return null;
	}

	/**
	 * An unknown or missing type name makes valueOf or getString throw, which yields null.
	 */
	public IdentityType getType()
	{
		try {
			return IdentityType.valueOf(jsonObject.getString("type"));
		} catch (Exception ex) {}
		return null;
	}
	
	/**
	 * Returns 0 when pos is missing or unreadable, which cannot be told apart from a real first
	 * position.
	 */
	public int getPos()
	{
		try {
			return jsonObject.getInt("pos");
		} catch (Exception ex) {}
		return 0;
	}
	
	public JSONObject toJSONObject()
	{
		return jsonObject;
	}

	public String toString()
	{
		return getType() + ": '" + getResource() + "'"; 
	}
}

/*
 * Wraps one JSON object holding a company's key and name, used as an element of the companies
 * array in CompanyAffiliationRequest.
 */
package de.f24.rooms.messages;

import org.json.JSONException;
import org.json.JSONObject;

public class Company
{
	private final JSONObject jsonObject;

	public Company(String key, String name)
	{
		jsonObject = new JSONObject();
		jsonObject.put("key", key);
		jsonObject.put("name", name);
	}

	public Company(JSONObject jsonObject)
	{
		this.jsonObject = jsonObject;
	}

	/**
	 * Returns null when key is absent, as getName does for name.
	 */
	public String getKey()
	{
		try {
			return jsonObject.getString("key");
		} catch (JSONException ex) {}
		return null;
	}

	public String getName()
	{
		try {
			return jsonObject.getString("name");
		} catch (JSONException ex) {}
		return null;
	}

	/**
	 * Returns the wrapped object itself, which setCompanies places in the message body.
	 */
	public JSONObject toJSONObject()
	{
		return jsonObject;
	}

	public String toString()
	{
		return getName() + " [" + getKey() + "]";
	}
}

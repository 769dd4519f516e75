/*
 * Wraps a participant JSON object holding jid, name, phone and an identities array, and is read
 * and written through RoomsMessage's participant lists. Getters return null for missing strings,
 * while identities are turned into Identity wrappers on each call to getIdentities. The wrapped
 * object is shared with the caller, so setters change the JSON that a message later serializes.
 */
package de.f24.rooms.messages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Participant
{
	private final JSONObject jsonObject;

	/**
	 * Starts with an empty identities array so addIdentity and getIdentities work on a new
	 * participant.
	 */
	public Participant()
	{
		jsonObject = new JSONObject();
		jsonObject.put("identities", new JSONArray());
	}

	public Participant(String jid, String name, String phone)
	{
		this();
		jsonObject.put("jid", jid);
		jsonObject.put("name", name);
		jsonObject.put("phone", phone);

	}

	public Participant(JSONObject jsonObject)
	{
		this.jsonObject = jsonObject;
	}

	/**
	 * The new identity's pos is the array length before adding, so the first gets 0 and the second
	 * 1.
	 */
	public void addIdentity(String resource, String publicKey, Identity.IdentityType identityType)
	{
		JSONArray jsonArray = jsonObject.getJSONArray("identities");
		Identity i = new Identity(resource, publicKey, identityType, jsonArray.length());
		jsonArray.put(i.toJSONObject());
	}

	public String toString()
	{
		StringBuilder out = new StringBuilder();
		out.append(getName());
		out.append(": ");
		out.append(getJid());
		out.append(" [");
		Iterator<Identity> it = getIdentities().iterator();
		while (it.hasNext()) {
			Identity i = it.next();
			out.append(i.toString());
			if (it.hasNext())
				out.append(", ");
		}
		out.append("]");
		return out.toString();
	}

	public JSONObject toJSONObject()
	{
		return jsonObject;
	}

	public String getJid()
	{
		try {
			return jsonObject.getString("jid");
		} catch (JSONException ex) {}
		return null;
	}

	public void setJid(String jid)
	{
		jsonObject.put("jid", jid);
	}

	public String getName()
	{
		try {
			return jsonObject.getString("name");
		} catch (JSONException ex) {}
		return null;
	}

	public void setName(String name)
	{
		jsonObject.put("name", name);
	}

	public String getPhone()
	{
		try {
			return jsonObject.getString("phone");
		} catch (JSONException ex) {}
		return null;
	}

	public void setPhone(String phone)
	{
		jsonObject.put("phone", phone);
	}

	/**
	 * Builds fresh wrappers each call; if identities is missing, the JSONException from
	 * getJSONArray is not caught and reaches the caller.
	 */
	public List<Identity> getIdentities()
	{
		List<Identity> identities = new ArrayList<Identity>();
		for (int i = 0; i < jsonObject.getJSONArray("identities").length(); i++) {
			JSONObject idObject = jsonObject.getJSONArray("identities").getJSONObject(i);
			identities.add(new Identity(idObject));
		}
		return identities;
	}

	/**
	 * Replaces the whole array and keeps each Identity's existing pos rather than renumbering.
	 */
	public void setIdentities(List<Identity> identities)
	{
		JSONArray jsonArray = new JSONArray();
		jsonObject.put("identities", jsonArray);
		for (Identity i : identities) {
			jsonArray.put(i.toJSONObject());
		}
	}
}

/*
 * Base of every message: one JSON object with a header and a body, where the header carries type,
 * version, id, timestamp and routing fields and the body carries the subclass's fields. Subclasses
 * expose typed getters and setters through the helpers here, which read missing keys as null or an
 * empty list. The header and body fields point into jsonMessage, so every setter changes what
 * toString serializes. Received JSON replaces all three through setJSONMessage.
 */
package de.f24.rooms.messages;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RoomsMessage
{
	public static final int PROTOCOL_VERSION = 1;

	protected JSONObject jsonMessage = new JSONObject();
	protected JSONObject header;
	protected JSONObject body;

	static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

	/**
	 * Calls getType while the subclass is still being constructed, so getType must return a value
	 * without relying on subclass fields; the shown subclasses return constants.
	 */
	RoomsMessage()
	{
		try {
			header = new JSONObject();
			header.put("type", this.getType().getValue());
			header.put("version", PROTOCOL_VERSION);
			// A random UUID gives each new message its own id.
			header.put("id", UUID.randomUUID().toString());
			// SimpleDateFormat is not thread-safe and dateFormat is shared by all messages, so
			// formatting is locked on it; Z writes a zone offset such as +0100.
			synchronized (dateFormat) {
				header.put("timestamp", dateFormat.format(new Date()));
			}
			jsonMessage.put("header", header);

			body = new JSONObject();
			jsonMessage.put("body", body);
		} catch (JSONException e) {

		}
	}

	public abstract RoomsMessageType getType();

	/**
	 * Swaps in a received message; it must contain header and body objects, else getJSONObject
	 * throws JSONException.
	 */
	public void setJSONMessage(JSONObject message)
	{
		jsonMessage = message;
		header = jsonMessage.getJSONObject("header");
		body = jsonMessage.getJSONObject("body");
	}

	public JSONObject getHeader()
	{
		return header;
	}

	public JSONObject getBody()
	{
		return body;
	}

	protected String getHeaderAttribute(String name)
	{
		try {
			return header.getString(name);
		} catch (JSONException ex) {
			return null;
		}
	}

	protected void setHeaderAttribute(String name, String value)
	{
		header.put(name, value);
	}

	protected String getBodyAttribute(String name)
	{
		try {
			return body.getString(name);
		} catch (JSONException ex) {
			return null;
		}
	}

	protected void setBodyAttribute(String name, String value)
	{
		body.put(name, value);
	}

	/**
	 * A missing property gives an empty list; an element that is not an object ends the loop and
	 * returns the participants read so far.
	 */
	protected List<Participant> getParticipantList(String property)
	{
		List<Participant> participants = new ArrayList<Participant>();
		try {
			for (int i = 0; i < body.getJSONArray(property).length(); i++) {
				JSONObject participantObject = body.getJSONArray(property).getJSONObject(i);
				participants.add(new Participant(participantObject));
			}
		} catch (JSONException ex) {
		}
		return participants;
	}

	protected void setParticipantList(String property, List<Participant> participants)
	{
		JSONArray partArray = new JSONArray();
		for (Participant p : participants) {
			partArray.put(p.toJSONObject());
		}
		body.put(property, partArray);
	}

	/**
	 * Same rule as getParticipantList: a missing array gives an empty list, and a read failure at
	 * index i returns the i values before it.
	 */
	protected List<String> getBodyArray(String property)
	{
		List<String> values = new ArrayList<String>();
		try {
			for (int i = 0; i < body.getJSONArray(property).length(); i++) {
				values.add(body.getJSONArray(property).getString(i));
			}
		} catch (JSONException ex) {
		}
		return values;
	}

	public void setBodyArray(String property, List<String> values)
	{
		body.put(property, new JSONArray(values));
	}

	public List<String> getRecipients()
	{
		List<String> recipients = new ArrayList<String>();
		try {
			for (int i = 0; i < header.getJSONArray("recipients").length(); i++) {
				recipients.add(header.getJSONArray("recipients").getString(i));
			}
		} catch (JSONException ex) {
		}
		return recipients;
	}

	public void setRecipients(List<String> recipients)
	{
		header.put("recipients", new JSONArray(recipients));
	}

	public String getSender()
	{
		return getHeaderAttribute("sender");
	}

	public void setSender(String from)
	{
		setHeaderAttribute("sender", from);
	}

	/**
	 * Reads room-id from the header, while getRoomID in subclasses reads the body key of the same
	 * name.
	 */
	public String getRoomId()
	{
		return getHeaderAttribute("room-id");
	}

	public void setRoomId(String roomId)
	{
		setHeaderAttribute("room-id", roomId);
	}

	public String getLanguage()
	{
		return getHeaderAttribute("language");
	}

	public void setLanguage(String language)
	{
		setHeaderAttribute("language", language);
	}

	public String getThreadId()
	{
		return getHeaderAttribute("thread-id");
	}

	public void setThreadId(String threadId)
	{
		setHeaderAttribute("thread-id", threadId);
	}

	/**
	 * Returns {latitude, longitude} from the keys setLocation writes, or null when location or
	 * either value is missing or not numeric.
	 */
	public double[] getLocation()
	{
		try {
			JSONObject location = header.getJSONObject("location");
			return new double[]{location.getDouble("lattitude"), location.getDouble("longitude")};
		} catch (JSONException ex) {
			return null;
		}
	}

	public void setLocation(double latitude, double longitude)
	{
		JSONObject location = new JSONObject();
		location.put("lattitude", latitude);
		location.put("longitude", longitude);
		header.put("location", location);
	}

	public String toString()
	{
		return jsonMessage.toString();
	}
}

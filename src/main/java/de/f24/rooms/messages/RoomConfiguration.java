/*
 * Describes a room through body fields: name, id, key, a maximum index and three separate
 * participant lists, participants, readonly-participants and loggers, each stored as an array of
 * Participant JSON objects.
 */
package de.f24.rooms.messages;

import java.util.List;

public class RoomConfiguration extends RoomsMessage
{
	public String getRoomName()
	{
		return getBodyAttribute("name");
	}

	public void setRoomName(String roomName)
	{
		setBodyAttribute("name", roomName);
	}

	public String getRoomID()
	{
		return getBodyAttribute("room-id");
	}

	public void setRoomID(String roomID)
	{
		setBodyAttribute("room-id", roomID);
	}

	public String getRoomKey()
	{
		return getBodyAttribute("room-key");
	}

	public void setRoomKey(String roomKey)
	{
		setBodyAttribute("room-key", roomKey);
	}

	/**
	 * max-index travels as a string, so setMaxIndex(7) stores the text 7 that parseInt turns back
	 * into 7; absent gives 0 and a non-numeric value makes parseInt throw NumberFormatException.
	 */
	public int getMaxIndex()
	{
		String maxIndex = getBodyAttribute("max-index");
		return maxIndex == null ? 0 : Integer.parseInt(maxIndex);
	}

	public void setMaxIndex(int maxIndex)
	{
		setBodyAttribute("max-index", String.valueOf(maxIndex));
	}

	/**
	 * Each call builds new Participant wrappers; an absent list gives an empty one.
	 */
	public List<Participant> getParticipants()
	{
		return getParticipantList("participants");
	}

	public void setParticipants(List<Participant> participants)
	{
		setParticipantList("participants", participants);
	}

	public List<Participant> getReadonlyParticipants()
	{
		return getParticipantList("readonly-participants");
	}

	public void setReadonlyParticipants(List<Participant> readonlyParticipants)
	{
		setParticipantList("readonly-participants", readonlyParticipants);
	}

	public List<Participant> getLoggers()
	{
		return getParticipantList("loggers");
	}

	public void setLoggers(List<Participant> loggers)
	{
		setParticipantList("loggers", loggers);
	}

	@Override
	public RoomsMessageType getType()
	{
		return RoomsMessageType.RoomsConfiguration;
	}
}

/*
 * Request to remove participants from a room: the room id and an optional reason are body strings
 * and the participants are a string array.
 */
package de.f24.rooms.messages;

import java.util.List;

public class KickParticipantRequest extends RoomsMessage
{

	KickParticipantRequest() {}

	@Override
	public RoomsMessageType getType()
	{
		return RoomsMessageType.KickParticipantRequest;
	}

	public void setRoomID(String roomID)
	{
		this.setBodyAttribute("room-id", roomID);
	}

	public String getRoomID()
	{
		return this.getBodyAttribute("room-id");
	}

	public List<String> getParticipants()
	{
		return getBodyArray("participants");
	}

	public void setParticipants(List<String> partJids)
	{
		setBodyArray("participants", partJids);
	}

	/**
	 * Reason stays absent, and getReason returns null, unless set.
	 */
	public void setReason(String reason)
	{
		setBodyAttribute("reason", reason);
	}

	public String getReason()
	{
		return getBodyAttribute("reason");
	}
}

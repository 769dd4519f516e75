/*
 * Request to add participants to a room, holding the room id as a body string and the participants
 * as a plain string array, not as Participant objects.
 */
package de.f24.rooms.messages;

import java.util.List;

public class AddParticipantRequest extends RoomsMessage
{

	AddParticipantRequest() {}

	@Override
	public RoomsMessageType getType()
	{
		return RoomsMessageType.AddParticipantRequest;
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

	public void setParticipants(List<String> participants)
	{
		setBodyArray("participants", participants);
	}
}

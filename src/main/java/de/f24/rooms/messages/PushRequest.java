/*
 * Push request naming its target participants as a body string array; reading without the array
 * yields an empty list.
 */
package de.f24.rooms.messages;

import java.util.List;

public class PushRequest extends RoomsMessage
{

	PushRequest() {}

	@Override
	public RoomsMessageType getType()
	{
		return RoomsMessageType.PushRequest;
	}

	public List<String> getParticipants()
	{
		return getBodyArray("participants");
	}

	public void setParticipants(List<String> participants)
	{
		this.setBodyArray("participants", participants);
	}
}

/*
 * Room configuration with the same body fields, sent under the Invitation type.
 */
package de.f24.rooms.messages;

public class Invitation extends RoomConfiguration
{
	Invitation() {}

	@Override
	public RoomsMessageType getType()
	{
		return RoomsMessageType.Invitation;
	}
}

/*
 * Message carrying a list of hash strings in the body under hashes; reading without the array
 * gives an empty list.
 */
package de.f24.rooms.messages;

import java.util.List;

public class ContactSync extends RoomsMessage
{

	ContactSync() {}

	@Override
	public RoomsMessageType getType()
	{
		return RoomsMessageType.ContactSync;
	}

	public List<String> getHashes()
	{
		return getBodyArray("hashes");
	}

	public void setHashes(List<String> targetHashes)
	{
		this.setBodyArray("hashes", targetHashes);
	}
}

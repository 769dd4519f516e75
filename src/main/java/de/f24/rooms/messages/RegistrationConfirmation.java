/*
 * Reply to registration carrying resource, bare jid and password as body strings; each getter
 * returns null for a field that was not set.
 */
package de.f24.rooms.messages;

public class RegistrationConfirmation extends RoomsMessage
{

	RegistrationConfirmation() {}

	@Override
	public RoomsMessageType getType()
	{
		return RoomsMessageType.RegistrationConfirmation;
	}

	public String getResource()
	{
		return getBodyAttribute("resource");
	}

	public void setResource(String resource)
	{
		setBodyAttribute("resource", resource);
	}

	/**
	 * Bare jid is kept in its own key, separate from resource; the two are not combined here.
	 */
	public String getBareJid()
	{
		return getBodyAttribute("bare-jid");
	}

	public void setBareJid(String bareJid)
	{
		setBodyAttribute("bare-jid", bareJid);
	}

	public String getPassword()
	{
		return getBodyAttribute("password");
	}

	public void setPassword(String password)
	{
		setBodyAttribute("password", password);
	}
}

/*
 * Registration request with a phone number under the phone key and a confirmation code under pin,
 * both body strings that read null when absent.
 */
package de.f24.rooms.messages;

public class RegistrationRequest extends RoomsMessage
{

	RegistrationRequest() {}

	@Override
	public RoomsMessageType getType()
	{
		return RoomsMessageType.RegistrationRequest;
	}

	public String getPhoneNumber()
	{
		return this.getBodyAttribute("phone");
	}

	public void setPhoneNumber(String phoneNumber)
	{
		setBodyAttribute("phone", phoneNumber);
	}

	public String getConfirmationCode()
	{
		return this.getBodyAttribute("pin");
	}

	public void setConfirmationCode(String confirmationCode)
	{
		setBodyAttribute("pin", confirmationCode);
	}

}

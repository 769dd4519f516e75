/*
 * Device registration message holding the confirmation code under the pin key, plus push id,
 * device type, device model and public key, all as body strings that read back null when unset.
 */
package de.f24.rooms.messages;

public class Registration extends RoomsMessage
{

	Registration() {}

	@Override
	public RoomsMessageType getType()
	{
		return RoomsMessageType.Registration;
	}

	/**
	 * Uses the same pin key as RegistrationRequest, so both messages carry the code the same way.
	 */
	public String getConfirmationCode()
	{
		return getBodyAttribute("pin");
	}

	public void setConfirmationCode(String confirmationCode)
	{
		setBodyAttribute("pin", confirmationCode);
	}

	public String getPushId()
	{
		return getBodyAttribute("push-id");
	}

	public void setPushId(String pushId)
	{
		setBodyAttribute("push-id", pushId);
	}

	public String getDeviceType()
	{
		return getBodyAttribute("device-type");
	}

	public void setDeviceType(String deviceType)
	{
		setBodyAttribute("device-type", deviceType);
	}

	public String getDeviceModel()
	{
		return getBodyAttribute("device-model");
	}

	public void setDeviceModel(String deviceModel)
	{
		setBodyAttribute("device-model", deviceModel);
	}

	public String getPublicKey()
	{
		return getBodyAttribute("public-key");
	}

	public void setPublicKey(String publicKey)
	{
		setBodyAttribute("public-key", publicKey);
	}
}

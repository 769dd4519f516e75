/*
 * Error reply whose body holds three independent strings, error-message, error-code and
 * error-text; each getter returns null for a key that was never set, and the code is a string, not
 * a number.
 */
package de.f24.rooms.messages;

public class ErrorMessage extends RoomsMessage
{

	ErrorMessage() {}

	@Override
	public RoomsMessageType getType()
	{
		return RoomsMessageType.Error;
	}

	public String getErrorMessage()
	{
		return getBodyAttribute("error-message");
	}

	public void setErrorMessage(String message)
	{
		setBodyAttribute("error-message", message);
	}

	public String getErrorCode()
	{
		return getBodyAttribute("error-code");
	}

	public void setErrorCode(String code)
	{
		setBodyAttribute("error-code", code);
	}

	public String getErrorText()
	{
		return getBodyAttribute("error-text");
	}

	public void setErrorText(String errText)
	{
		setBodyAttribute("error-text", errText);
	}
}

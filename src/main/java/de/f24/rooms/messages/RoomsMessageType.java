/*
 * Lists the message kinds; getValue returns the constant's name, the same text the factory turns
 * back into a constant.
 */
package de.f24.rooms.messages;

public enum RoomsMessageType
{
	AddParticipantRequest,
	CompanyAffiliationRequest,
	CompanyAffiliationResponse,
	ContactSearch,
	ContactSync,
	Error,
	Invitation,
	KickParticipantRequest,
	PushRequest,
	Registration,
	RegistrationConfirmation,
	RegistrationRequest,
	RoomsConfiguration;

	public String getValue()
	{
		return name();
	}
}

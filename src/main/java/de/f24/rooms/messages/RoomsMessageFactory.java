/*
 * Creates an empty message object of the class matching a RoomsMessageType, or rebuilds one from
 * JSON text. To rebuild, it reads header.type and hands the whole parsed object to the new
 * message's setJSONMessage.
 */
package de.f24.rooms.messages;

import org.json.JSONObject;

public class RoomsMessageFactory
{
	public static RoomsMessage getRoomsMessage(RoomsMessageType type)
	{
		switch (type) {
			case AddParticipantRequest: return new AddParticipantRequest();
			case CompanyAffiliationRequest: return new CompanyAffiliationRequest();
			case CompanyAffiliationResponse: return new CompanyAffiliationResponse();
			case ContactSearch: return new ContactSearch();
			case ContactSync: return new ContactSync();
			case Error: return new ErrorMessage();
			case Invitation: return new Invitation();
			case KickParticipantRequest: return new KickParticipantRequest();
			case PushRequest: return new PushRequest();
			case Registration: return new Registration();
			case RegistrationConfirmation: return new RegistrationConfirmation();
			case RegistrationRequest: return new RegistrationRequest();
			// RoomsConfiguration has no case of its own and reaches RoomConfiguration through this
			// default.
			default: return new RoomConfiguration();
		}
	}

	public static RoomsMessage getRoomsMessage(String json)
	{
		JSONObject jsonMessage = new JSONObject(json);
		String type = jsonMessage.getJSONObject("header").getString("type");
		// valueOf needs the exact constant name, such as "RegistrationRequest" in the tests; an
		// unknown name throws IllegalArgumentException.
		RoomsMessage message = getRoomsMessage(RoomsMessageType.valueOf(type));
		message.setJSONMessage(jsonMessage);
		return message;
	}
}

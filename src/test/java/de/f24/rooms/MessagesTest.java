/*
 * Checks that messages made by RoomsMessageFactory serialize to JSON with a header and a body. It
 * also checks that parsing that text through the factory's string overload gives back the same
 * class and field values. Each test builds its messages fresh, so the tests share no state.
 */
package de.f24.rooms;

import static org.junit.Assert.*;

import de.f24.rooms.messages.*;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class MessagesTest {

	/**
	 * Fills every header field the tests read plus the two body fields; the recipients are two
	 * resources of one bare JID.
	 */
	private RegistrationRequest composeRequest() {
		RegistrationRequest request = (RegistrationRequest) RoomsMessageFactory.getRoomsMessage(RoomsMessageType.RegistrationRequest);
		request.setPhoneNumber("+4930123456");
		request.setConfirmationCode("4711");
		request.setSender("alice@rooms/phone");
		request.setRecipients(Arrays.asList("bob@rooms/phone", "bob@rooms/web"));
		request.setRoomId("room-1");
		request.setLocation(52.5, 13.4);
		return request;
	}

	@Test
	public void composedMessageSerializesHeaderAndBody() {
		// Pins the wire names: header keys type, sender, room-id, recipients and location, and
		// body keys phone and pin for the phone number and confirmation code.
		JSONObject json = new JSONObject(composeRequest().toString());
		JSONObject header = json.getJSONObject("header");
		assertEquals("RegistrationRequest", header.getString("type"));
		assertEquals("alice@rooms/phone", header.getString("sender"));
		assertEquals("room-1", header.getString("room-id"));
		assertEquals("bob@rooms/web", header.getJSONArray("recipients").getString(1));
		// The second argument of setLocation comes back as longitude; a delta of 0 demands the
		// exact double after the trip through JSON text.
		assertEquals(13.4, header.getJSONObject("location").getDouble("longitude"), 0);
		assertEquals("+4930123456", json.getJSONObject("body").getString("phone"));
		assertEquals("4711", json.getJSONObject("body").getString("pin"));
	}

	@Test
	public void parsedMessageHasItsClassAndFields() {
		RoomsMessage parsed = RoomsMessageFactory.getRoomsMessage(composeRequest().toString());
		RegistrationRequest request = (RegistrationRequest) parsed;
		assertEquals("+4930123456", request.getPhoneNumber());
		assertEquals("4711", request.getConfirmationCode());
		assertEquals("alice@rooms/phone", request.getSender());
		assertEquals(Arrays.asList("bob@rooms/phone", "bob@rooms/web"), request.getRecipients());
		assertEquals("room-1", request.getRoomId());
		// getLocation returns the pair in setLocation's argument order.
		assertArrayEquals(new double[] { 52.5, 13.4 }, request.getLocation(), 0);
	}

	@Test
	public void parsedMessageKeepsNestedLists() {
		Participant bob = new Participant("bob@rooms", "Bob", "+4930654321");
		// The second addIdentity call gets position 1, as asserted below, so positions follow
		// insertion order.
		bob.addIdentity("phone", "aa", Identity.IdentityType.Mobile);
		bob.addIdentity("web", "bb", Identity.IdentityType.Web);
		RoomConfiguration conf = (RoomConfiguration) RoomsMessageFactory.getRoomsMessage(RoomsMessageType.RoomsConfiguration);
		conf.setParticipants(Arrays.asList(bob));
		conf.setMaxIndex(2);
		CompanyAffiliationRequest affiliation = (CompanyAffiliationRequest) RoomsMessageFactory.getRoomsMessage(RoomsMessageType.CompanyAffiliationRequest);
		affiliation.setCompanies(Arrays.asList(new Company("f24", "F24 AG"), new Company("acme", "Acme")));

		RoomConfiguration parsedConf = (RoomConfiguration) RoomsMessageFactory.getRoomsMessage(conf.toString());
		Participant parsedBob = parsedConf.getParticipants().get(0);
		List<Identity> identities = parsedBob.getIdentities();
		assertEquals("Bob", parsedBob.getName());
		assertEquals(2, parsedConf.getMaxIndex());
		// An Invitation never given a maximum index still serializes and parses, reading back 0.
		assertEquals(0, ((Invitation) RoomsMessageFactory.getRoomsMessage(RoomsMessageFactory.getRoomsMessage(RoomsMessageType.Invitation).toString())).getMaxIndex());
		assertEquals("web", identities.get(1).getResource());
		assertEquals("bb", identities.get(1).getPublicKey());
		assertEquals(Identity.IdentityType.Web, identities.get(1).getType());
		assertEquals(1, identities.get(1).getPos());
		List<Company> companies = ((CompanyAffiliationRequest) RoomsMessageFactory.getRoomsMessage(affiliation.toString())).getCompanies();
		assertEquals("acme", companies.get(1).getKey());
		assertEquals("Acme", companies.get(1).getName());
	}

	@Test
	public void everyTypeParsesAsItsOwnClass() {
		// Covers every constant, including RoomsConfiguration, which only the factory's default
		// branch builds.
		for (RoomsMessageType type : RoomsMessageType.values()) {
			RoomsMessage message = RoomsMessageFactory.getRoomsMessage(type);
			RoomsMessage parsed = RoomsMessageFactory.getRoomsMessage(message.toString());
			assertEquals(type, parsed.getType());
			assertEquals(message.getClass(), parsed.getClass());
		}
	}
}

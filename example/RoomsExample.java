/*
 * Sets up three members, each with its own RoomsCrypto instance, and puts them in one room. The
 * first member then sends a public-key encrypted error message to the other two, and every member
 * tries to decrypt it. The class itself is the EncryptionKeyAccessor that every instance calls
 * back into, so its maps must hold a key or room before a crypto call needs it.
 */
import de.f24.rooms.crypto.EncryptionException;
import de.f24.rooms.crypto.EncryptionKeyAccessor;
import de.f24.rooms.crypto.EncryptionType;
import de.f24.rooms.crypto.RoomsCrypto;
import de.f24.rooms.messages.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Plays the library's caller: keeps keys and rooms in memory and sends one message in a room of three. */
public class RoomsExample implements EncryptionKeyAccessor {

	/**
	 * Maps a full JID to the pair from generateKeyPair: index 0 is the private key and index 1 the
	 * public key; unknown JIDs read as null.
	 */
	private final Map<String, String[]> keyPairs = new HashMap<String, String[]>();
	private final Map<String, RoomConfiguration> rooms = new HashMap<String, RoomConfiguration>();

	public String getPrivateKey(String jid) {
		return keyPairs.containsKey(jid) ? keyPairs.get(jid)[0] : null;
	}

	public String getPublicKey(String jid) {
		return keyPairs.containsKey(jid) ? keyPairs.get(jid)[1] : null;
	}

	public RoomConfiguration getRoomConfiguration(String roomID) {
		return rooms.get(roomID);
	}

	public static void main(String[] args) throws EncryptionException {
		RoomsExample caller = new RoomsExample();
		String[] members = { "alice@rooms.example/phone", "bob@rooms.example/phone", "carol@rooms.example/web" };
		Map<String, RoomsCrypto> cryptos = new HashMap<String, RoomsCrypto>();
		List<Participant> participants = new ArrayList<Participant>();

		for (int pos = 0; pos < members.length; pos++) {
			RoomsCrypto crypto = new RoomsCrypto(caller);
			String[] jid = members[pos].split("/");
			// The pair is stored before init because init reads it back through this accessor; the
			// tests expect init to throw for a JID without stored keys.
			caller.keyPairs.put(members[pos], crypto.generateKeyPair(members[pos]));
			crypto.init(members[pos]);
			cryptos.put(members[pos], crypto);

			Participant participant = new Participant(jid[0], jid[0].split("@")[0], null);
			// The loop index becomes the identity position, 0 to 2, alongside
			// setMaxIndex(members.length) = 3 below.
			participant.setIdentities(Arrays.asList(new Identity(jid[1], caller.getPublicKey(members[pos]), Identity.IdentityType.Mobile, pos)));
			participants.add(participant);
		}

		RoomConfiguration room = new RoomConfiguration();
		room.setRoomID("lobby");
		room.setRoomName("Lobby");
		room.setRoomKey(cryptos.get(members[0]).generateSymmetricKey());
		room.setMaxIndex(members.length);
		room.setParticipants(participants);
		caller.rooms.put("lobby", room);

		ErrorMessage message = (ErrorMessage) RoomsMessageFactory.getRoomsMessage(RoomsMessageType.Error);
		message.setErrorCode("404");
		message.setErrorText("Room not found");
		message.setSender(members[0]);
		List<String> recipients = Arrays.asList(members[1], members[2]);
		message.setRecipients(recipients);

		byte[] encrypted = cryptos.get(members[0]).encryptMessage(message, EncryptionType.PublicKey, recipients, "lobby");
		System.out.println(members[0] + " sent " + encrypted.length + " bytes to " + recipients);

		// The sender tries too, and each failure is caught so the remaining members still try.
		for (String member : members) {
			try {
				RoomsMessage received = cryptos.get(member).decryptMessage(encrypted, members[0], "lobby");
				System.out.println(member + " reads: " + received);
			}
			catch (EncryptionException ex) {
				System.out.println(member + " fails: " + ex.getMessage());
			}
		}
	}
}

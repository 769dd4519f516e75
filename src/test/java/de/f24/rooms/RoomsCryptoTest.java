/*
 * Exercises RoomsCrypto end to end, with the test class itself as the EncryptionKeyAccessor. A
 * shared instance generates key pairs and room keys, and member() gives each user a separately
 * initialised instance backed by the same maps. assertRoundTrip has alice encrypt to bob and carol
 * and checks that both can read the message. It also checks whether dave, a room member who is not
 * a recipient, can read it, and for public-key messages that naming the wrong sender fails. Other
 * tests cover streams, password encryption, hashing and key format.
 */
package de.f24.rooms;

import static org.junit.Assert.*;

import de.f24.rooms.crypto.EncryptionException;
import de.f24.rooms.crypto.EncryptionKeyAccessor;
import de.f24.rooms.crypto.EncryptionType;
import de.f24.rooms.crypto.RoomsCrypto;
import de.f24.rooms.messages.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.abstractj.kalium.encoders.Hex;
import org.abstractj.kalium.keys.KeyPair;
import org.junit.Test;

public class RoomsCryptoTest implements EncryptionKeyAccessor {

	private static final String ROOM = "room-1";
	/**
	 * dave is absent here but present in the room built by makeRoom, which is what separates
	 * recipient-only types from room-wide ones.
	 */
	private static final List<String> RECIPIENTS = Arrays.asList("bob@rooms/phone", "carol@rooms/web");

	private final Map<String, String[]> keys = new HashMap<String, String[]>();
	private final Map<String, RoomConfiguration> rooms = new HashMap<String, RoomConfiguration>();
	private final RoomsCrypto crypto = new RoomsCrypto(this);

	public String getPrivateKey(String jid) {
		return keys.containsKey(jid) ? keys.get(jid)[0] : null;
	}

	public String getPublicKey(String jid) {
		return keys.containsKey(jid) ? keys.get(jid)[1] : null;
	}

	public RoomConfiguration getRoomConfiguration(String roomID) {
		return rooms.get(roomID);
	}

	/**
	 * Replaces any earlier pair for the JID, so each assertRoundTrip call starts with fresh keys;
	 * the pair must be stored before init reads it back.
	 */
	private RoomsCrypto member(String fullJID) throws EncryptionException {
		keys.put(fullJID, crypto.generateKeyPair(fullJID));
		RoomsCrypto memberCrypto = new RoomsCrypto(this);
		memberCrypto.init(fullJID);
		return memberCrypto;
	}

	private Participant participant(String jid, String resource, int pos) {
		Participant p = new Participant(jid, jid, null);
		// Reads the public key stored by member(), so member() must run first for the same full
		// JID, or the identity gets null.
		p.setIdentities(Arrays.asList(new Identity(resource, getPublicKey(jid + "/" + resource), Identity.IdentityType.Mobile, pos)));
		return p;
	}

	private void makeRoom() {
		RoomConfiguration conf = new RoomConfiguration();
		conf.setRoomID(ROOM);
		conf.setRoomKey(crypto.generateSymmetricKey());
		conf.setMaxIndex(5);
		// Positions 4, 2, 0 and 1 are out of order and leave a gap at 3 under a maximum index of
		// 5.
		conf.setParticipants(Arrays.asList(participant("alice@rooms", "phone", 4), participant("bob@rooms", "phone", 2),
			participant("carol@rooms", "web", 0), participant("dave@rooms", "phone", 1)));
		rooms.put(ROOM, conf);
	}

	private void assertRoundTrip(EncryptionType type, String roomID, boolean outsiderReads) throws EncryptionException {
		RoomsCrypto alice = member("alice@rooms/phone");
		List<RoomsCrypto> readers = Arrays.asList(member("bob@rooms/phone"), member("carol@rooms/web"));
		RoomsCrypto dave = member("dave@rooms/phone");
		// makeRoom comes after all member() calls because participant() reads their public keys;
		// with a null room ID no configuration is stored.
		if (roomID != null)
			makeRoom();
		ContactSearch search = (ContactSearch) RoomsMessageFactory.getRoomsMessage(RoomsMessageType.ContactSearch);
		search.setQuery("Bob " + type);

		byte[] encrypted = alice.encryptMessage(search, type, RECIPIENTS, roomID);

		for (RoomsCrypto reader : readers)
			assertEquals("Bob " + type, ((ContactSearch) reader.decryptMessage(encrypted, "alice@rooms/phone", roomID)).getQuery());
		try {
			dave.decryptMessage(encrypted, "alice@rooms/phone", roomID);
			// When outsiderReads is false, this AssertionError is not an EncryptionException, so
			// it escapes the catch and fails the test.
			assertTrue(type + ": an outsider read the message", outsiderReads);
		}
		catch (EncryptionException ex) {
			assertFalse(type + ": " + ex.getMessage(), outsiderReads);
		}
		if (type == EncryptionType.PublicKey)
			try {
				// The same bytes must fail when dave is claimed as sender, tying a public-key
				// message to its real sender's key.
				readers.get(0).decryptMessage(encrypted, "dave@rooms/phone", roomID);
				fail("a message was read as sent by another member");
			}
			catch (EncryptionException expected) {}
	}

	private static InputStream inSmallReads(byte[] data) {
		return new FilterInputStream(new ByteArrayInputStream(data)) {
			public int read(byte[] b, int off, int len) throws IOException {
				// Caps every read at 16 bytes, so the stream code is exercised with short reads
				// instead of whole buffers.
				return super.read(b, off, Math.min(len, 16));
			}
		};
	}

	@Test
	public void generatedKeyPairLoadsAndUnknownJIDFails() throws EncryptionException {
		String[] pair = crypto.generateKeyPair("alice@rooms/phone");
		assertEquals(pair[1], new KeyPair(pair[0], new Hex()).getPublicKey().toString());
		member("alice@rooms/phone");
		try {
			crypto.init("nobody@rooms/phone");
			fail("init loaded keys for an unknown JID");
		}
		catch (EncryptionException expected) {}
	}

	@Test
	public void roomMessagesRoundTripInEachType() throws EncryptionException {
		assertRoundTrip(EncryptionType.Unencrypted, ROOM, true);
		assertRoundTrip(EncryptionType.SymmetricKey, ROOM, true);
		assertRoundTrip(EncryptionType.PublicKey, ROOM, false);
		// dave holds the room key but is not a recipient, so he reads Unencrypted and SymmetricKey
		// messages but not PublicKey or NoKey ones.
		assertRoundTrip(EncryptionType.NoKey, ROOM, false);
	}

	@Test
	public void recipientListMessagesRoundTripWithoutRoom() throws EncryptionException {
		assertRoundTrip(EncryptionType.PublicKey, null, false);
		assertRoundTrip(EncryptionType.NoKey, null, false);
		try {
			// SymmetricKey needs a room key, so with a null room ID encryption itself must throw.
			member("alice@rooms/phone").encryptMessage(RoomsMessageFactory.getRoomsMessage(RoomsMessageType.ContactSync), EncryptionType.SymmetricKey, RECIPIENTS, null);
			fail("a room key was used without a room");
		}
		catch (EncryptionException expected) {}
	}

	@Test
	public void streamRoundTripsOverSeveralBlocks() throws Exception {
		// 1536 * 1024 = 1,572,864 random bytes from a fixed seed, so any failure is repeatable.
		byte[] attachment = new byte[1536 * 1024];
		new Random(7).nextBytes(attachment);
		String key = crypto.generateSymmetricKey();
		ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
		ByteArrayOutputStream decrypted = new ByteArrayOutputStream();

		crypto.encryptStream(inSmallReads(attachment), encrypted, key);
		crypto.decryptStream(inSmallReads(encrypted.toByteArray()), decrypted, key);

		assertArrayEquals(attachment, decrypted.toByteArray());
	}

	@Test
	public void passwordRoundTripsAndWrongPasswordFails() throws EncryptionException {
		String cipher = crypto.encryptSymmetrically("secret text", "password");
		assertEquals("secret text", crypto.decryptSymmetrically(cipher, "password"));
		try {
			crypto.decryptSymmetrically(cipher, "Password");
			fail("a wrong password decrypted");
		}
		catch (EncryptionException expected) {}
	}

	@Test
	public void hashIsSha256HexAndKeysAreRandom() {
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", crypto.hash("abc"));
		String key = crypto.generateSymmetricKey();
		// 64 lowercase hex digits, which is 32 bytes.
		assertTrue(key, key.matches("[0-9a-f]{64}"));
		assertNotEquals(key, crypto.generateSymmetricKey());
	}
}

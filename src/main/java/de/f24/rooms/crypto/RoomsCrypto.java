/*
 * Encrypts and decrypts room messages, byte streams and short strings with libsodium boxes through
 * Kalium. Keys and room configurations come from the EncryptionKeyAccessor passed to the
 * constructor, and init must run first so the client's own key pair is available to the PublicKey
 * and NoKey paths. encryptMessage writes a 4-byte big-endian type ordinal and 8 reserved bytes,
 * then a body that depends on the type, and decryptMessage reads that same layout back. For
 * per-recipient encryption, a fresh 32-byte message key is sealed once per recipient into a key
 * block. When a room configuration exists, the block's slots follow the identities' positions in
 * it.
 */
package de.f24.rooms.crypto;

import de.f24.rooms.messages.Identity;
import de.f24.rooms.messages.Participant;
import de.f24.rooms.messages.RoomConfiguration;
import de.f24.rooms.messages.RoomsMessage;
import de.f24.rooms.messages.RoomsMessageFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.abstractj.kalium.crypto.Box;
import org.abstractj.kalium.crypto.Hash;
import org.abstractj.kalium.crypto.Random;
import org.abstractj.kalium.crypto.SecretBox;
import org.abstractj.kalium.crypto.Util;
import org.abstractj.kalium.encoders.Hex;
import org.abstractj.kalium.keys.KeyPair;
import org.abstractj.kalium.keys.PrivateKey;
import org.abstractj.kalium.keys.PublicKey;

public class RoomsCrypto {

	/**
	 * Plaintext chunk size for stream encryption, 1 MiB; decryptStream reads chunks of this size
	 * plus 16 bytes.
	 */
	private static final int STREAM_BLOCK_SIZE = 1048576;
	/**
	 * Size of one key block slot: a 32-byte symmetric key sealed with Box grows by its 16-byte MAC
	 * to 48 bytes.
	 */
	private static final int ENC_KEY_SIZE = 48;

	private final Hex hex;
	private final Hash hash;
	private final Random random;

	private final EncryptionKeyAccessor keyAccessor;

	/**
	 * Set by init and null until then, so key-based message encryption and decryption end in
	 * EncryptionException if init was not called.
	 */
	private KeyPair myKeys;

	/**
	 * Initialize the encryption engine: load the needed keys.
	 * 
	 * @param myJID   JID of this client
	 * @throws EncryptionException if the key pair could not be loaded
	 */
	public void init(String myJID) throws EncryptionException {
		try {
			String publicKey = keyAccessor.getPublicKey(myJID);
			String privateKey = keyAccessor.getPrivateKey(myJID);

			// The key pair is built from the hex private key alone, with the public half derived
			// from it.
			myKeys = new KeyPair(privateKey, hex);
		}
		catch (Exception ex) {
			throw new EncryptionException("Initialization of crypto engine failed. Could not load key pair for JID " + myJID, ex);
		}
	}

	/**
	 * Returns a new random pair as hex strings, private key first and public key second.
	 */
	public String[] generateKeyPair(String jid) {
		KeyPair keyPair = new KeyPair();

		return new String[] { keyPair.getPrivateKey().toString(), keyPair.getPublicKey().toString() };
	}

	public void encryptStream(InputStream in, OutputStream out, String symmetricKey) throws Exception {
		// The 24-byte nonce is written in clear as the stream's first bytes, and decryptStream
		// reads it back before any block.
		byte[] nonce = random.randomBytes(24);

		out.write(nonce);

		SecretBox box = new SecretBox(symmetricKey, hex);

		byte[] buffer = new byte[STREAM_BLOCK_SIZE];
		int count;

		// Each read of up to 1 MiB becomes one sealed block 16 bytes longer, so a 2.5 MiB input
		// yields blocks of 1 MiB+16, 1 MiB+16 and 0.5 MiB+16 bytes, which decryptStream opens with
		// the one stored nonce.
		while ((count = in.readNBytes(buffer, 0, buffer.length)) > 0) {
			byte[] encrypted = box.encrypt(nonce, Util.slice(buffer, 0, count));

			out.write(encrypted);
		}
	}

	public void decryptStream(InputStream in, OutputStream out, String symmetricKey) throws Exception {
		byte[] nonce = new byte[24];

		in.readNBytes(nonce, 0, nonce.length);

		SecretBox box = new SecretBox(symmetricKey, hex);

		// each encrypted block carries a 16 byte MAC
		byte[] buffer = new byte[STREAM_BLOCK_SIZE + 16];
		int count;

		// Reading one encrypted block size per pass keeps chunk boundaries aligned with those
		// encryptStream wrote; only the last read may be shorter.
		while ((count = in.readNBytes(buffer, 0, buffer.length)) > 0) {
			out.write(box.decrypt(nonce, Util.slice(buffer, 0, count)));
		}
	}

	/**
	 * Each slot holds the 32-byte message key sealed from our private key to one recipient's
	 * public key under the message nonce.
	 */
	private byte[] generateKeyBlock(PrivateKey privateKey, byte[] nonce, byte[] symmetricKey, List<String> recipients, String roomID) {
		RoomConfiguration conf = keyAccessor.getRoomConfiguration(roomID);
		byte[] keyBlock;
		if (conf != null) {
			int blockSize = conf.getMaxIndex();

			// With a room configuration the block has getMaxIndex slots pre-filled with random
			// bytes, so slots of identities that are not recipients still look like sealed keys.
			keyBlock = random.randomBytes(ENC_KEY_SIZE * blockSize);

			for (Participant p : conf.getParticipants()) {
				for (Identity i : p.getIdentities()) {
					String fullJID = p.getJid() + "/" + i.getResource();

					// Recipients are matched by full JID, bare JID plus resource, and the slot is
					// the identity's position; for example, pos 2 fills bytes 96 to 143.
					if (recipients.contains(fullJID)) {
						PublicKey otherKey = new PublicKey(i.getPublicKey());
						Box box = new Box(otherKey, privateKey);

						byte[] cipher = box.encrypt(nonce, symmetricKey);

						System.arraycopy(cipher, 0, keyBlock, i.getPos() * ENC_KEY_SIZE, ENC_KEY_SIZE);
					}
				}
			}
		}
		else {
			// Without a room configuration, slots follow the order of the recipients list, and
			// each public key is looked up by full JID.
			keyBlock = new byte[recipients.size() * ENC_KEY_SIZE];

			for (int i = 0; i < recipients.size(); i++) {
				PublicKey otherKey = new PublicKey(keyAccessor.getPublicKey(recipients.get(i)));
				Box box = new Box(otherKey, privateKey);

				byte[] cipher = box.encrypt(nonce, symmetricKey);

				System.arraycopy(cipher, 0, keyBlock, i * ENC_KEY_SIZE, ENC_KEY_SIZE);
			}
		}

		return keyBlock;
	}

	/**
	 * Returns the position of the identity whose public key hex string matches, or -1 when there
	 * is no configuration or no match, in which case decryption tries every slot.
	 */
	private int getKeyPosition(String publicKey, String roomID) {
		RoomConfiguration conf = keyAccessor.getRoomConfiguration(roomID);

		if (conf != null) {
			for (Participant p : conf.getParticipants()) {
				for (Identity i : p.getIdentities()) {
					if (i.getPublicKey().equals(publicKey)) return i.getPos();
				}
			}
		}

		return -1;
	}

	private String getRoomKey(String roomID) {
		RoomConfiguration conf = keyAccessor.getRoomConfiguration(roomID);

		if (conf != null) {
			return conf.getRoomKey();
		}

		return null;
	}

	/**
	 * Collects the public key of every identity in the room; the list is empty without a
	 * configuration.
	 */
	private List<String> getKeysOfParticipants(String roomID) {
		List<String> publicKeys = new ArrayList<String>();
		RoomConfiguration conf = keyAccessor.getRoomConfiguration(roomID);

		if (conf != null) {
			for (Participant p : conf.getParticipants()) {
				for (Identity i : p.getIdentities()) {
					publicKeys.add(i.getPublicKey());
				}
			}
		}

		return publicKeys;
	}

	public byte[] encryptMessage(RoomsMessage message, EncryptionType encryptionType, List<String> recipients, String roomID) throws EncryptionException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();

		try {
			// Messages are serialised through toString and sent as UTF-8.
			byte[] msgBytes = message.toString().getBytes("UTF-8");

			output.write(intToByteArray(encryptionType.ordinal()));// 4 bytes of encryption type
			output.write(intToByteArray(0));					// reserved
			output.write(intToByteArray(0));					// reserved

			// One nonce serves both the key block and the message body, so it is written only
			// once.
			byte[] nonce = random.randomBytes(24);

			switch (encryptionType) {
				case Unencrypted:
					output.write(msgBytes);
					break;
				case SymmetricKey: {
					output.write(nonce);

					// SymmetricKey mode uses the room's hex shared key, and its body is the nonce
					// followed by the ciphertext.
					byte[] symmetricKey = hex.decode(getRoomKey(roomID));

					SecretBox secretBox = new SecretBox(symmetricKey);

					byte[] encryptedMessage = secretBox.encrypt(nonce, msgBytes);

					output.write(encryptedMessage);
					break;
				}
				case PublicKey:
				case NoKey: {
					// A fresh random 32-byte key per message, which recipients receive only
					// through the key block.
					byte[] symmetricKey = random.randomBytes(32);

					byte[] keyBlock = generateKeyBlock(myKeys.getPrivateKey(), nonce, symmetricKey, recipients, roomID);

					// The slot count precedes the nonce so the reader knows how many 48-byte slots
					// to consume before the ciphertext.
					output.write(intToByteArray(keyBlock.length / ENC_KEY_SIZE));

					output.write(nonce);

					// Only PublicKey mode carries the sender's 32-byte public key; in NoKey mode
					// the receiver tries the keys it already knows.
					if (encryptionType == EncryptionType.PublicKey)
						output.write(myKeys.getPublicKey().toBytes());

					output.write(keyBlock);

					SecretBox secretBox = new SecretBox(symmetricKey);

					byte[] encryptedMessage = secretBox.encrypt(nonce, msgBytes);

					output.write(encryptedMessage);
					break;
				}
			}

			return output.toByteArray();
		}
		catch (Exception ex) {
			throw new EncryptionException("Encryption failed", ex);
		}
	}

	private byte[] readBytes(InputStream input, int count) throws IOException {
		byte[] array = new byte[count];

		input.read(array, 0, count);

		return array;
	}

	/**
	 * Big-endian encoding: for example, 258 becomes bytes 0, 0, 1, 2, and byteArrayToInt reverses
	 * it.
	 */
	private byte[] intToByteArray(int value) {
		byte[] ret = new byte[4];
		ret[3] = (byte) (value & 0xFF);
		ret[2] = (byte) ((value >> 8) & 0xFF);
		ret[1] = (byte) ((value >> 16) & 0xFF);
		ret[0] = (byte) ((value >> 24) & 0xFF);
		return ret;
	}

	private int byteArrayToInt(byte[] bytes) {
		return (bytes[3] & 0xFF) | ((bytes[2] & 0xFF) << 8) | ((bytes[1] & 0xFF) << 16) | ((bytes[0] & 0xFF) << 24);
	}

	public RoomsMessage decryptMessage(byte[] encryptedMessage, String senderFullJID, String roomID) throws EncryptionException {
		ByteArrayInputStream input = new ByteArrayInputStream(encryptedMessage);

		try {
			// The type is the enum ordinal from the header, so the order of EncryptionType must
			// match the sender's.
			EncryptionType encryptionType = EncryptionType.values()[byteArrayToInt(readBytes(input, 4))];
			readBytes(input, 8); // skip reserved header bytes

			String strMessage = null;

			byte[] symmetricKey = null;

			switch (encryptionType) {
				case Unencrypted: {
					byte[] buffer = new byte[input.available()];

					input.read(buffer);

					strMessage = new String(buffer, "UTF-8");
					break;
				}
				case SymmetricKey: {
					byte[] nonce = readBytes(input, 24);

					byte[] buffer = new byte[input.available()];

					input.read(buffer);

					symmetricKey = hex.decode(getRoomKey(roomID));

					SecretBox secretBox = new SecretBox(symmetricKey);

					byte[] decryptedData = secretBox.decrypt(nonce, buffer);

					strMessage = new String(decryptedData, "UTF-8");

					break;
				}
				case PublicKey: {
					int keyCount = byteArrayToInt(readBytes(input, 4));

					byte[] nonce = readBytes(input, 24);
					PublicKey otherKey = new PublicKey(readBytes(input, 32));

					// The sender key embedded in the message must equal the key known for
					// senderFullJID, compared as hex strings, before it is used.
					if (!otherKey.toString().equals(new PublicKey(keyAccessor.getPublicKey(senderFullJID)).toString()))
						throw new EncryptionException("The sender's key in the message is not the known key of " + senderFullJID);

					Box box = new Box(otherKey, myKeys.getPrivateKey());

					// With a known position only that slot is tried; at -1 every slot is tried
					// until one opens, and failed opens are ignored.
					int keyPosition = getKeyPosition(myKeys.getPublicKey().toString(), roomID);

					for (int i = 0; i < keyCount; i++) {
						byte[] encKey = readBytes(input, ENC_KEY_SIZE);

						if (symmetricKey == null && (keyPosition < 0 || keyPosition == i)) {
							try {
								symmetricKey = box.decrypt(nonce, encKey);
							}
							catch (Exception ex) {}
						}
					}

					if (symmetricKey == null)
						throw new EncryptionException("No valid symmetric key found in the message");

					SecretBox secretBox = new SecretBox(symmetricKey);

					// Everything after the key slots is the message ciphertext.
					byte[] buffer = new byte[input.available()];

					input.read(buffer);

					byte[] decryptedData = secretBox.decrypt(nonce, buffer);

					strMessage = new String(decryptedData, "UTF-8");

					break;
				}
				case NoKey: {
					int keyCount = byteArrayToInt(readBytes(input, 4));

					byte[] nonce = readBytes(input, 24);

					// With no sender key in the message, each participant's key and the sender's
					// looked-up key are tried on the slot, and the first key that opens it wins.
					List<String> knownPublicKeys = getKeysOfParticipants(roomID);
					knownPublicKeys.add(keyAccessor.getPublicKey(senderFullJID));

					int keyPosition = getKeyPosition(myKeys.getPublicKey().toString(), roomID);

					for (int i = 0; i < keyCount; i++) {
						byte[] encKey = readBytes(input, ENC_KEY_SIZE);

						if (symmetricKey == null && (keyPosition < 0 || keyPosition == i)) {
							for (String publicKey : knownPublicKeys) {
								Box box = new Box(new PublicKey(publicKey), myKeys.getPrivateKey());

								try {
									symmetricKey = box.decrypt(nonce, encKey);
									break;
								}
								catch (Exception ex) {}
							}
						}
					}

					if (symmetricKey == null)
						throw new EncryptionException("No valid symmetric key found in the message");

					SecretBox secretBox = new SecretBox(symmetricKey);

					byte[] buffer = new byte[input.available()];

					input.read(buffer);

					byte[] decryptedData = secretBox.decrypt(nonce, buffer);

					strMessage = new String(decryptedData, "UTF-8");

					break;
				}
			}

			// The decrypted UTF-8 text is parsed back into a message object.
			return RoomsMessageFactory.getRoomsMessage(strMessage);
		}
		catch (Exception ex) {
			throw new EncryptionException("Decryption failed", ex);
		}
	}

	public String hash(String value) {
		// Returns the SHA-256 digest of the value, hex encoded.
		return hash.sha256(value, hex);
	}

	public String generateSymmetricKey() {
		// 32 random bytes, returned as 64 hex characters, usable as a room key.
		byte[] symmetricKey = random.randomBytes(32);

		return hex.encode(symmetricKey);
	}

	public String encryptSymmetrically(String data, String key) throws EncryptionException {
		try {
			byte[] nonce = random.randomBytes(24);

			byte[] encData = data.getBytes("UTF-8");
			// The key string is turned into a 32-byte secret box key by SHA-256, so a string of
			// any length works as the key.
			byte[] encKey = hash.sha256(key.getBytes("UTF-8"));

			SecretBox box = new SecretBox(encKey);

			byte[] cipher = box.encrypt(nonce, encData);

			// The output is the hex of the 24-byte nonce followed by the hex of the ciphertext, so
			// the first 48 hex characters are the nonce.
			return hex.encode(nonce) + hex.encode(cipher);
		}
		catch (Exception ex) {
			throw new EncryptionException("Encryption failed", ex);
		}
	}

	public String decryptSymmetrically(String data, String key) throws EncryptionException {
		try {
			byte[] encData = hex.decode(data);

			// Splits off the 24-byte nonce that encryptSymmetrically put in front.
			byte[] nonce = Util.slice(encData, 0, 24);
			byte[] cipher = Util.slice(encData, 24, encData.length);

			byte[] encKey = hash.sha256(key.getBytes("UTF-8"));

			SecretBox box = new SecretBox(encKey);

			byte[] decData = box.decrypt(nonce, cipher);

			return new String(decData, "UTF-8");
		}
		catch (Exception ex) {
			throw new EncryptionException("Encryption failed", ex);
		}
	}

	/**
	 * Creates the encoder, hash and random helpers; init must still be called before key-based
	 * message encryption or decryption.
	 */
	public RoomsCrypto(EncryptionKeyAccessor keyAccessor) {
		this.keyAccessor = keyAccessor;

		hex = new Hex();
		hash = new Hash();
		random = new Random();
	}
}

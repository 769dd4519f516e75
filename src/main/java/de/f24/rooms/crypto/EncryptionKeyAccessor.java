/*
 * Supplies hex key strings per JID and room configurations per room ID to the crypto engine.
 */
package de.f24.rooms.crypto;

import de.f24.rooms.messages.RoomConfiguration;

public interface EncryptionKeyAccessor {

	public String getPublicKey(String jid);
	public String getPrivateKey(String jid);

	public RoomConfiguration getRoomConfiguration(String roomID);
}

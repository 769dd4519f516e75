package de.f24.rooms.crypto;

/** The order is the wire format: encryptMessage writes ordinal() as a message's first 4 bytes. */
public enum EncryptionType {
	/**
	 * New constants go last; inserting or reordering changes how sent messages read.
	 */
	Unencrypted,
	SymmetricKey,
	PublicKey,
	NoKey
}

/*
 * Checked exception carrying a message and, optionally, its underlying cause.
 */
package de.f24.rooms.crypto;

public class EncryptionException extends Exception {

	public EncryptionException(String message) {
		super(message);
	}

	public EncryptionException(String message, Throwable cause) {
		super(message, cause);
	}
}

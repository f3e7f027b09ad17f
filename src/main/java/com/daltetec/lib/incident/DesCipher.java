/*
 * Decrypts Base64 text with DES or triple DES, using keys held in static fields. The static block
 * sets desKeyString and then derives tripleDesKey by a DES decryption, so every public method
 * depends on that order. Each decryption path returns null instead of throwing when the key, input
 * or padding is rejected.
 */
package com.daltetec.lib.incident;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

public final class DesCipher {
	public static String token = null;
	private static String desKeyString = null;
	private static String tripleDesKey = null;
	
	static {
		desKeyString = new StringBuilder('d' + "" + '1').toString();
		// This must run after desKeyString is assigned. If this decryption yields null,
		// tripleDesDecrypt fails on the null key inside its try block, so decryptTripleDes also
		// returns null.
		tripleDesKey = desDecrypt("", desKeyString);
	}
	
	public static String deobfuscateToken() {

		String returnString;

		if (token == null) {
			returnString = "";

		} else {
			// Characters 1, 3 and 5 are shifted before decrypting, so token needs at least six
			// characters or setCharAt throws.
			StringBuilder obsfucatedToken = new StringBuilder(token);
			// This paragraph removes Obfuscation of the token
			obsfucatedToken.setCharAt(1, (char) (obsfucatedToken.charAt(1) + 5));
			obsfucatedToken.setCharAt(3, (char) (obsfucatedToken.charAt(3) - 2));
			obsfucatedToken.setCharAt(5, (char) (obsfucatedToken.charAt(5) + 10));
			// Real Decryption of the token
			StringBuilder desToken = new StringBuilder(desDecrypt(obsfucatedToken.toString(), desKeyString));
			// This paragraph removes more obfuscation of the token
			desToken.setCharAt(4, (char) (desToken.charAt(4) - 20));
			// The changes at indexes 4, 8, 9, 13 and 20 need a decrypted text of at least 21
			// characters. A null from desDecrypt makes the StringBuilder constructor throw.
			desToken.setCharAt(8, (char) (desToken.charAt(8) + 03));
			desToken.setCharAt(9, (char) (desToken.charAt(9) - 20));
			desToken.setCharAt(13, (char) (desToken.charAt(13) + 01));
			desToken.setCharAt(20, (char) (desToken.charAt(20) - 05));
			returnString = desToken.toString();
		}
		return returnString;
	}
	
	public static String decryptEmptyToken() {
		return desDecrypt("", desKeyString);
	}


	
	// Uses the tripleDesKey to decrypt the given text
	public static String decryptTripleDes(final String encryptText) {
		return tripleDesDecrypt(encryptText, tripleDesKey);
	}
	
	private static String desDecrypt(final String encryptedString,
			final String encryptionKey) {
		String decryptedString = null;
		try {
			final DESKeySpec desKeySpec = new DESKeySpec(
					encryptionKey.getBytes("UTF8"));
			final SecretKeyFactory factory = SecretKeyFactory
					.getInstance("DES");
			final SecretKey secretKey = factory.generateSecret(desKeySpec);

			// The string's bytes and the decrypted plaintext both use the platform default
			// charset, so input and output must agree with it.
			final byte[] encryptedWithoutB64 = org.apache.commons.codec.binary.Base64.decodeBase64(encryptedString
					.getBytes());
			final Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			final byte[] plainTextPwdBytes = (cipher
					.doFinal(encryptedWithoutB64));
			decryptedString = new String(plainTextPwdBytes);
		} catch (BadPaddingException e) {
		} catch (IllegalBlockSizeException e) {
		} catch (Exception e) {
			e.printStackTrace();
			decryptedString = null;
		}
		// Padding and block-size errors are swallowed without a trace, and other failures print
		// one; in every failing case the result is null.
		return decryptedString;
	}
	
	private static String tripleDesDecrypt(final String encryptedString,
			final String encryptionKey) {

		String decryptedString = null;

		try {
			// This works like desDecrypt but uses a DESede key spec, which needs at least 24 key
			// bytes or construction throws into the generic catch.
			final DESedeKeySpec desKeySpec = new DESedeKeySpec(
					encryptionKey.getBytes("UTF8"));
			final SecretKeyFactory factory = SecretKeyFactory
					.getInstance("DESede");
			final SecretKey secretKey = factory.generateSecret(desKeySpec);

			final byte[] encryptedWithoutB64 = org.apache.commons.codec.binary.Base64.decodeBase64(encryptedString
					.getBytes());
			final Cipher cipher = Cipher.getInstance("DESede");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			final byte[] plainTextPwdBytes = (cipher
					.doFinal(encryptedWithoutB64));
			decryptedString = new String(plainTextPwdBytes);
		} catch (BadPaddingException e) {
			// This paragraph is only to ignore paddings
		} catch (IllegalBlockSizeException e) {
			// This paragraph is only to ignore paddings
		} catch (Exception e) {
			e.printStackTrace();
			decryptedString = null;
		}
		return decryptedString;
	}

	public static String decryptDes(String connector) {
		return desDecrypt(connector, desKeyString);
		
	}

	public static String decryptTripleDesWithKey(String projectScoresString) {
		return desDecrypt(projectScoresString, desKeyString);
	}

}

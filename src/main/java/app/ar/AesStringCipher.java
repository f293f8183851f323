/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, passing ciphertext as
 * Base64 text. The constructor builds the key once, from static fragments and a string resource
 * read through the context, and builds a constant IV. Every encrypt and decrypt call therefore
 * reuses the same key and IV on one shared Cipher.
 */
package app.ar;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesStringCipher {
    public final Cipher cipher;
    public final SecretKeySpec keySpec;
    public AlgorithmParameterSpec iv;
    public Context context;

    public AesStringCipher(Context context) throws NoSuchAlgorithmException, NoSuchPaddingException {
        this.context = context;
        // Getting this transformation can throw NoSuchAlgorithmException or
        // NoSuchPaddingException, and both propagate out of the constructor.
        cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        // The context must be assigned before this line because buildKey reads a string resource
        // through it. The fixed fragments give 12 UTF-8 bytes, so AES accepts the key only when
        // the resource adds 4, 12 or 20 more bytes; otherwise init throws InvalidKeyException on
        // the first encrypt or decrypt.
        final byte[] keyBytes = buildKey().getBytes(StandardCharsets.UTF_8);
        keySpec = new SecretKeySpec(keyBytes, "AES");
        iv = createIv();
    }

    public static StringBuffer buildKeyPart() {
        return new StringBuffer().append(keyNumber());
    }

    public String decrypt(final String cipherText) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        // Each call re-initializes the shared cipher with the same key and IV. Malformed Base64
        // throws IllegalArgumentException, and a wrong key or damaged data typically ends in
        // BadPaddingException.
        cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
        final byte[] decode = Base64.decode(cipherText, Base64.DEFAULT);
        final byte[] decrypted = cipher.doFinal(decode);
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    public String encrypt(final String plainText) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
        final byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        // Base64.DEFAULT wraps long output across lines and ends it with a newline; decrypt
        // decodes with the same flag.
        return new String(Base64.encode(encrypted, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static String firstKeyPart() { return "PART"; }

    public static String secondKeyPart() {
        return "SECRET";
    }

    public static int keyNumber() {
        // The first i from 1 to 10 that is divisible by both 2 and 5 is 10, and the fallback is
        // also 10, so the result is always 10.
        for (int i = 1; i <= 10; ++i) {
            if ((i % 2 == 0) && (i % 5 == 0)) { return i; }
        }
        return 10;
    }

    public final String getResourceKeyPart() { return context.getResources().getString(R.string.ks); }

    public final AlgorithmParameterSpec createIv() {
        // Sixteen bytes, the AES block size that CBC requires for its IV; data made by encrypt
        // decrypts only with this same IV.
        final byte[] iv = new byte[]{48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48};
        return new IvParameterSpec(iv);
    }

    /**
     * The fragments and their order fix the key bytes; changing either makes strings encrypted
     * earlier undecryptable.
     */
    public final String buildKey() { return firstKeyPart() + buildKeyPart() + secondKeyPart() + getResourceKeyPart(); }
}

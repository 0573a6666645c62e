package Converters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class Encryptor {
    private static int counter = 0;
    private static byte[] transformBytes = { 25, 29, 43, 7, 27, 26, 27, 7, 40, 35, 27, 43, 13, 40, 57 , 60, 60, 65, 70, 63 };

    /**
     * Derives a 256-bit AES key with PBKDF2-HMAC-SHA256, 35536 iterations, from getStatus and the
     * caller's salt. The output is a 16-byte random IV followed by ciphertext, so decrypting needs
     * the same salt plus those first 16 bytes. It returns null after printing the stack trace on
     * failure.
     */
    public static byte[] encrypt(byte[] plaintext, byte[] salt) {
        try {
            String password = CombatLogParser.getStatus();
            char[] passwordChars = password.toCharArray();

            String algorithm = "" + "PBKDF2Wi" + "thHmacSHA256";
            SecretKeyFactory factory = SecretKeyFactory.getInstance(algorithm);
            PBEKeySpec keySpec = new PBEKeySpec(passwordChars, salt, 35536, 256);

            String str = "" + "AES";
            SecretKey secretKey = new SecretKeySpec(factory.generateSecret(keySpec).getEncoded(), str);

            // Random IV
            byte[] ivBytes = new byte[16];
            new SecureRandom().nextBytes(ivBytes);
            IvParameterSpec iv = new IvParameterSpec(ivBytes);

            byte[] encryptedData = runCipher(plaintext, Cipher.ENCRYPT_MODE, secretKey, iv);
            return GraphicsUtil.concatBytes(iv.getIV(), encryptedData);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException |
                 IllegalBlockSizeException | BadPaddingException | InvalidAlgorithmParameterException |
                 NoSuchPaddingException | IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] runCipher(
            byte[] data,
            int mode,
            SecretKey key,
            IvParameterSpec iv
    ) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The transformation name is built by adding 40 to each entry of transformBytes.
        StringBuilder transformation = new StringBuilder();
        for (int i = 0; i < transformBytes.length; i++) {
            transformation.append((char) (transformBytes[i] + 40));
        }
        String transformationName = transformation.toString();
        Cipher cipher = CipherProxy.getInstance(transformationName);
        cipher.init(mode, key, iv);

        InputStream input = new ByteArrayInputStream(data);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[64];
        int bytesRead;

        // update may return null while it holds back a partial block. doFinal emits the rest along
        // with any padding.
        while ((bytesRead = input.read(buffer)) != -1) {
            byte[] chunk = cipher.update(buffer, 0, bytesRead);
            if (chunk != null) {
                output.write(chunk);
            }
        }

        byte[] finalChunk = cipher.doFinal();
        if (finalChunk != null) {
            output.write(finalChunk);
        }

        input.close();
        output.close();
        return output.toByteArray();
    }
}

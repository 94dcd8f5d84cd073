/*
 * Holds two independent pairs of helpers. compress and decompress use the default Deflater and
 * Inflater, which produce zlib streams with a header. encrypt and decrypt both run through crypt.
 * MessageHandler applies decompress first and decrypt second to incoming payloads.
 */
package com.yunos.baseservice.cmns_client.utils;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * zlib packing of push payloads, and their encryption with the session's secret key
 * (AES, keyed by the MD5 of the secret). A null key leaves the data as it is.
 */
public class ZLibUtils {

    public static byte[] compress(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        // The initial capacity is only a guess; the stream grows as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 16);
        byte[] buf = new byte[1024];
        while (!deflater.finished()) {
            // Output is drained 1 KB at a time until all input, closed off by finish(), has been
            // deflated.
            out.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        return out.toByteArray();
    }

    public static byte[] decompress(byte[] data) throws DataFormatException {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
        byte[] buf = new byte[1024];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                // Zero output while the inflater wants more input or a preset dictionary means the
                // stream cannot finish; without this check the loop would spin forever.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new DataFormatException("truncated zlib data");
                }
                out.write(buf, 0, n);
            }
        } finally {
            // end() frees the inflater's native memory even when inflating throws.
            inflater.end();
        }
        return out.toByteArray();
    }

    public static byte[] encrypt(byte[] data, String key) {
        return crypt(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, String key) {
        return crypt(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] crypt(int mode, byte[] data, String key) {
        if (key == null) {
            return data;
        }
        try {
            // MD5 always yields 16 bytes, so the cipher is AES-128 whatever the secret's length.
            byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            // With PKCS5 padding the ciphertext is the input rounded up to the next 16-byte block,
            // so 20 bytes become 32 and 16 bytes become 32.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(k, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            // A wrong key, bad padding or a missing algorithm all surface as this unchecked
            // exception, which MessageHandler catches and treats as an undecodable message.
            throw new IllegalArgumentException("crypt failed", e);
        }
    }
}

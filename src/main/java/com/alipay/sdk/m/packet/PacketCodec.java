/*
 * Serializes a key/value pair into length-prefixed byte blocks and reads such blocks back. pack
 * optionally compresses the value and, when encrypted is set, 3DES-encrypts it with the
 * per-instance randomKey and adds that key, RSA-encrypted under the configured public key, as a
 * middle block. unpack reads a key block and a value block, decrypts with the same randomKey and
 * uncompresses if the EncodedBlock says so, so it depends on the key this instance generated.
 * packBlocks and formatLength write each block as a textual length followed by its bytes, and
 * parseLength reads a length back.
 */
package com.alipay.sdk.m.packet;

import com.alipay.sdk.core.config.ConfigConstants;
import com.alipay.sdk.core.crypto.CompressUtils;
import com.alipay.sdk.crypto.RsaCipher;
import com.alipay.sdk.crypto.TripleDesCipher;
import com.alipay.sdk.image.CryptoUtils;
import com.alipay.sdk.image.SdkLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Locale;

/**
 * 数据包的打包与解包。
 */
public final class PacketCodec {

	private static short[] encodedChars = {8652, 8665, 8668, 8589};

	public String randomKey;
	public boolean encrypted;

	public PacketCodec(boolean encrypted) {
		this.encrypted = encrypted;
		// Generated once per instance; every pack and unpack on this instance uses it.
		this.randomKey = CryptoUtils.randomString(24);
	}

	public static byte[] encryptWithKey(String key, byte[] data, String bizId) {
		return TripleDesCipher.encrypt(key, data, bizId);
	}

	public EncodedBlock pack(KeyValuePair pair, boolean compress, String bizId) {
		if (pair == null) {
			return null;
		}

		// getBytes uses the platform default charset, matched by new String in unpack.
		byte[] keyBytes = pair.getKey().getBytes();
		byte[] v = pair.getValue().getBytes();

		byte[] data;
		if (compress) {
			try {
				v = CompressUtils.compress(v);
			} catch (Exception e) {
				// On compression failure the raw value is kept, and the false flag stored in
				// EncodedBlock tells unpack not to uncompress.
				compress = false;
			}
		}

		if (this.encrypted) {
			// Encrypted layout is key, RSA-wrapped randomKey, ciphertext; the plain layout is key,
			// value.
			byte[] encryptedKey = encryptKey(this.randomKey, ConfigConstants.RSA_PUBLIC_KEY);
			v = encryptWithKey(this.randomKey, v, bizId);
			data = packBlocks(keyBytes, encryptedKey, v);
		} else {	// no encryption
			data = packBlocks(keyBytes, v);
		}

		return new EncodedBlock(compress, data);
	}

	/**
	 * 处理交换数据。
	 */
	public KeyValuePair unpack(EncodedBlock t, String bizId) {

		String key = null;
		String value = null;

		ByteArrayInputStream bais = null;
		try {
			// A null block makes getData throw here; like any read or parse failure it is logged
			// and swallowed.
			bais = new ByteArrayInputStream(t.getData());

			// Each length prefix is read as five bytes and must parse as an int via parseLength.
			byte[] kb = new byte[5];
			bais.read(kb);
			kb = new byte[parseLength(new String(kb))];
			bais.read(kb);
			key = new String(kb);

			byte[] vb = new byte[5];
			bais.read(vb);
			int length = parseLength(new String(vb));
			// A zero-length value leaves value null, so a block holding only a key still returns a
			// pair.
			if (length > 0) {
				vb = new byte[length];
				bais.read(vb);

				if (this.encrypted) {
					vb = decryptWithKey(this.randomKey, vb, bizId);
				}

				if (t.isCompressed()) vb = CompressUtils.uncompress(vb);
				value = new String(vb);
			}
		} catch (Exception e) {
			SdkLogger.logException(e);
		} finally {
			if (bais != null) {
				try {
					bais.close();
				} catch (Exception e) {}
			}
		}

		// Returns null only when both key and value stayed null, e.g. when the first prefix fails
		// to parse.
		if (key != null || value != null) {
			return new KeyValuePair(key, value);
		}

		return null;
	}

	/**
	 * 用公钥加密随机密钥。
	 */
	public static byte[] encryptKey(String skey, String publicKey) {
		byte[] k = RsaCipher.rsaEncrypt(skey, publicKey);
		return k;
	}


	/**
	 * 使用随机密钥解密数据。
	 */
	public static byte[] decryptWithKey(String skey, byte[] data, String bizId) {
		return TripleDesCipher.decrypt(skey, data, bizId);
	}

	public static byte[] packBlocks(byte[]... blocks) {

		byte[] r = null;

		// Returns null for no blocks; a null element throws inside the loop, is logged, and also
		// leaves r null.
		if (blocks == null || blocks.length == 0) {
			return null;
		}

		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;

		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);

			for (byte[] b : blocks) {
				dos.write(formatLength(b.length).getBytes());
				dos.write(b);
			}

			dos.flush();
			r = baos.toByteArray();
		} catch (Exception e) {
			SdkLogger.logException(e);
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (Exception e) {}
			}
			if (dos != null) {
				try {
					dos.close();
				} catch (Exception e) {}
			}
		}

		return r;
	}

    private static String decryptString(int from, int until, int key) {
        char[] decoded = new char[until - from];
        for (int i = 0; i < until - from; i++) {
            decoded[i] = (char) (encodedChars[from + i] ^ key);
        }
        return new String(decoded);
    }

	/**
	 * 格式化长度前缀。
	 */
	public static String formatLength(int i) {

        // The pattern comes from the 4-character encodedChars slice decoded with key 8681; unpack
        // reads prefixes back as five bytes.
        return String.format(Locale.getDefault(), decryptString(0, 4, 8681), i);
	}

	/**
	 * 解析长度前缀。
	 */
	public static int parseLength(String t) {

		// Throws NumberFormatException on non-numeric input, which unpack catches and logs.
		int r = Integer.parseInt(t);

		return r;
	}
}

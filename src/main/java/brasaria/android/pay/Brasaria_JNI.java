package brasaria.android.pay;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import brasaria.tools.android.logs.Logs;

/**
 * The gateway's decrypt, in Java: its native library is not in this build.
 */
public class Brasaria_JNI {

	/**
	 * @param data
	 *            Base64 text of DES (ECB, PKCS5) with Brasaria_Statics.SecretKey
	 * @return the plain text, or "" when data does not decrypt with the key
	 */
	public String DecryptByDESFromKey(String data) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE,
					new SecretKeySpec(Brasaria_Statics.SecretKey.getBytes("utf-8"), "DES"));
			return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "utf-8");
		} catch (Exception e) {
			Logs.e("jni", "DecryptByDESFromKey, e == " + e);
			return "";
		}
	}
}

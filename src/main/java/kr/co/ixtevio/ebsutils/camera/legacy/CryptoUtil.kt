/*
 * Turns strings into Base64 ciphertext and back through a pair of Cipher objects built from one
 * key and one transformation name. The companion helpers turn a key string or a derived seed into
 * a SecretKeySpec and build a fresh instance for each call. The context-based helpers first call
 * getTempString, which writes the shared field temp, and only then read temp for key bytes.
 * encrypt2 and decrypt2 also wrap the plaintext in markers built from the package's first install
 * time, so decrypt2 accepts only text made under the same install time.
 */
package kr.co.ixtevio.ebsutils.camera.legacy

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import kr.co.ixtevio.ebsutils.camera.constant.Constant
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * The constructor leaves both ciphers null when the key is null, the algorithm is null or empty,
 * or Cipher.getInstance throws. Instance methods then fail at their !! with a
 * NullPointerException, so a usable instance needs a key the transformation accepts.
 */
class CryptoUtil(key: SecretKey?, algorithm: String?) {

    /**
     * Only encrypt uses ecipher and only decrypt uses dcipher. Each Cipher is initialised in one
     * mode, so the two directions need separate objects.
     */
    private var ecipher: Cipher? = null
    private var dcipher: Cipher? = null

    init {
        if (key != null) {
            // algorithm (Ex : "DES/ECB/PKCS5Padding")
            if (!algorithm.isNullOrEmpty()) {
                try {
                    ecipher = Cipher.getInstance(algorithm)
                    ecipher?.init(Cipher.ENCRYPT_MODE, key)
                    dcipher = Cipher.getInstance(algorithm)
                    dcipher?.init(Cipher.DECRYPT_MODE, key)
                } catch (e: NoSuchPaddingException) {
                    // Setup errors are only printed and never rethrown, so construction itself
                    // does not fail on these exceptions.
                    e.printStackTrace()
                } catch (e: NoSuchAlgorithmException) {
                    e.printStackTrace()
                } catch (e: InvalidKeyException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Encrypts a string.
     * @param plain
     * String
     * @return
     * String (Base64)
     */
    fun encrypt(plain: String?): String? {
        // Null input gives null. A caught cipher error also gives null, so callers cannot tell the
        // two cases apart.
        if (plain == null) return null
        try {
            val utf8 = charset("UTF8")
            val bitPlain = plain.toByteArray(utf8)
            // With a 16-byte block cipher and block padding, a 5-byte UTF-8 input becomes one
            // 16-byte block. Its Base64 text is 24 characters.
            val b = ecipher!!.doFinal(bitPlain)
            // NO_WRAP keeps the output on one line with no trailing newline, and decrypt decodes
            // with the same flag.
            return Base64.encodeToString(b, Base64.NO_WRAP)
        } catch (e: BadPaddingException) {
            e.printStackTrace()
        } catch (e: IllegalBlockSizeException) {
            e.printStackTrace()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Decrypts a Base64 string.
     * @param encoded
     * String
     * @return
     * String
     */
    fun decrypt(encoded: String?): String? {
        if (encoded == null) return null
        try {
            val utf8 = charset("UTF8")
            // Base64.decode throws IllegalArgumentException on malformed input. That exception is
            // not among those caught here and reaches the caller.
            val b64bitEncoded = Base64.decode(encoded, Base64.NO_WRAP)
            val bitPlain = dcipher!!.doFinal(b64bitEncoded)
            // The plaintext bytes are read as UTF-8, mirroring how encrypt produced them.
            return String(bitPlain, utf8)
        } catch (e: BadPaddingException) {
            e.printStackTrace()
        } catch (e: IllegalBlockSizeException) {
            e.printStackTrace()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return null
    }

    companion object {
        /**
         * keyString is returned by the key-string encrypt and decrypt on null input or failure.
         * setEncrypt and setDecrypt also pass it as their key.
         */
        private val keyString = "" // encryption key
        /**
         * Encrypts a string.
         *
         * @param strKey  : key string
         * @param message : string to encrypt
         * @return String(Base64 string)
         */
        fun encrypt(strKey: String?, message: String?): String? {
            // Null input returns keyString here, while the instance methods return null.
            if (strKey == null || message == null) return keyString
            try {
                val utf8 = charset("UTF8")
                // The key is the UTF-8 bytes of strKey. AES init accepts only 16, 24 or 32 bytes;
                // any other length leaves the ciphers unset.
                val bitKey = strKey.toByteArray(utf8)
                val key = SecretKeySpec(bitKey, "AES/GCM/NoPadding")
                // A new instance per call means no cipher state is shared between calls.
                return CryptoUtil(key, "AES/ECB/PKCS7Padding")?.encrypt(message)
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            return keyString
        }

        /**
         * Decrypts a string.
         *
         * @param strKey         : key string
         * @param base64_message : Base64 string to decrypt
         * @return String
         */
        fun decrypt(strKey: String?, base64_message: String?): String? {
            // Mirrors the companion encrypt: the same key building, and keyString on null input.
            if (strKey == null || base64_message == null) return keyString
            try {
                val utf8 = charset("UTF8")
                val bitKey = strKey.toByteArray(utf8)
                val key = SecretKeySpec(bitKey, "AES/GCM/NoPadding")
                return CryptoUtil(key, "AES/ECB/PKCS7Padding")?.decrypt(base64_message)
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            return keyString
        }

        /**
         * Encrypts with keyString as the key string.
         */
        fun setEncrypt(message: String?): String? {
            return encrypt(keyString, message)
        }

        /**
         * Decrypts with keyString as the key string.
         */
        fun setDecrypt(encoded: String?): String? {
            return decrypt(keyString, encoded)
        }

        /**
         * temp holds the key seed shared by all context-based helpers. It is valid only after
         * getTempString has run on that call path.
         */
        private var temp = ""

        /**
         * Decrypts a string wrapped with the install time markers.
         *
         * @param base64_message : Base64 string to decrypt
         * @return String
         */
        @Throws(PackageManager.NameNotFoundException::class)
        fun decrypt2(context: Context?, base64_message: String?): String? {
            if (base64_message == null || context == null) return null
            // This call must come before temp is read, or the key comes from whatever seed a
            // previous call left.
            getTempString(context)
            val utf8: Charset
            val bitKey: ByteArray?
            try {
                utf8 = charset("UTF8")
                bitKey = temp.toByteArray(utf8)
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                return null
            }
            val key = SecretKeySpec(bitKey, "AES/GCM/NoPadding")
            val encrypted = CryptoUtil(key, "AES/ECB/PKCS7Padding")
                .decrypt(base64_message)
                ?: return null
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            // With a firstInstallTime of 35, head is "z_" (base 36) and tail is "100011_" (base
            // 2). The plaintext "abc" is then stored as "z_abc100011_".
            val head = info.firstInstallTime.toString(Character.MAX_RADIX) + "_"
            val tail = info.firstInstallTime.toString(2) + "_"
            // A marker mismatch, for example text encrypted under a different install time,
            // returns null rather than partial text.
            if (!encrypted.startsWith(head)) return null
            if (!encrypted.endsWith(tail)) return null
            // Strips exactly the head and tail lengths, leaving the original message.
            return encrypted.substring(
                (head).length,
                encrypted.length - (tail).length
            )
        }

        /**
         * Encrypts a string wrapped with the install time markers.
         *
         * @param message : string to encrypt
         * @return String(Base64 string)
         */
        @Throws(PackageManager.NameNotFoundException::class)
        fun encrypt2(context: Context?, message: String?): String? {
            if (message == null || context == null) return null
            getTempString(context)
            val utf8: Charset
            val bitKey: ByteArray?
            try {
                utf8 = charset("UTF8")
                bitKey = temp.toByteArray(utf8)
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                return null
            }
            val key = SecretKeySpec(bitKey, "AES/GCM/NoPadding")
            // getPackageInfo can throw NameNotFoundException, which this method declares instead
            // of catching.
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            val head = info.firstInstallTime.toString(Character.MAX_RADIX) + "_"
            val tail = info.firstInstallTime.toString(2) + "_"
            // The markers go inside the ciphertext, so decrypt2 can only check them after
            // decrypting.
            return CryptoUtil(key, "AES/ECB/PKCS7Padding")
                .encrypt(head + message + tail)
        }

        /**
         * Decrypts a string.
         *
         * @param base64_message : Base64 string to decrypt
         * @return String
         */
        fun decrypt(context: Context?, base64_message: String?): String? {
            if (base64_message == null || context == null) return null
            // Every failure inside, including those from getTempString and substring, is logged
            // and turned into null.
            return try {
                getTempString(context)
                val utf8: Charset
                val bitKey: ByteArray?
                try {
                    utf8 = charset("UTF8")
                    // The key is the first 9 characters of temp, reversed and padded with '0' to
                    // 16. For temp "abcdefghijklmnop" the key is "ihgfedcba0000000", which is 16
                    // bytes for ASCII text. substring throws if temp has fewer than 9 characters.
                    val key = reverseString(temp.substring(0, 9)).padEnd(16, '0')
                    bitKey = key.toByteArray(utf8)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    return null
                }
                val key = SecretKeySpec(bitKey, "AES/GCM/NoPadding")
                CryptoUtil(key, "AES/ECB/PKCS7Padding")
                    .decrypt(base64_message)
            } catch (e: Exception) {
                // Logs under the given tag and returns null, so callers see null for any failure.
                Constant.logException("whenDebugMode", e)
                return null
            }
        }

        /**
         * Encrypts a string.
         *
         * @param message : string to encrypt
         * @return String(Base64 string)
         */
        fun encrypt(context: Context?, message: String?): String? {
            if (message == null || context == null) return null
            return try {
                getTempString(context)
                val utf8: Charset
                val bitKey: ByteArray?
                try {
                    utf8 = charset("UTF8")
                    // Must build the key exactly as decrypt does, or the two cannot read each
                    // other's output.
                    val key = reverseString(temp.substring(0, 9)).padEnd(16, '0')
                    bitKey = key.toByteArray(utf8)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    return null
                }
                val key = SecretKeySpec(bitKey, "AES/GCM/NoPadding")
                CryptoUtil(key, "AES/ECB/PKCS7Padding")
                    .encrypt(message)
            } catch (e: Exception) {
                Constant.logException("whenDebugMode", e)
                return null
            }
        }

        /**
         * A null input is treated as empty. For example, "abc" becomes "cba".
         */
        fun reverseString(string: String?): String {
            return StringBuffer(string ?: "").reverse().toString()
        }

        // Derives the key seed from a fixed string, reversed and cut to 16 chars
        fun getTempString(context: Context?) {
            if (context == null) return
            // The package lookup only decides which seed is used: a found package gives the fixed
            // string, and NameNotFoundException gives an empty string.
            val packageName = try {
                context.packageManager.getPackageInfo(context.packageName, 0)
                    ?.let { "com.example.keyseed" } ?: ""
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                ""
            }
            // substring(0, 16) needs at least 16 characters. Shorter input throws
            // StringIndexOutOfBoundsException, which this method does not catch.
            temp = reverseString(packageName).substring(0, 16)
        }

    }
}

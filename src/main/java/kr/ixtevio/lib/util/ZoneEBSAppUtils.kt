/*
 * Encrypts strings with AES under a fresh 16-digit key drawn per call, and puts that key,
 * letter-shifted, in front of the Base64 cipher text, so decrypt needs only the returned string.
 * The layout is one offset letter, sixteen key letters, then Base64 data. Each decrypt expects the
 * output of its own encrypt, and every method returns its input unchanged on failure.
 */
package kr.ixtevio.lib.util

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class ZoneEBSAppUtils {
    companion object {
        /**
         * Number of key digits; the key prefix is one offset letter plus this many letters, so
         * cipher text starts at index 1 + SECRETKEY_LEN.
         */
        const val SECRETKEY_LEN = 16

        private val secureRandom = SecureRandom()

        @JvmStatic
        fun encryptECB(sPlanText: String): String {
            try {
                val sSecretKey = generateSECRETKEY()
                // The encoded key becomes the output prefix; the 16 ASCII digits give 16 key
                // bytes, an AES-128 key.
                val sEncSecretKey = encSECRETKEY(sSecretKey)

                val skeySpec = SecretKeySpec(
                    sSecretKey.toByteArray(),
                    "AES/GCM/NoPadding"
                )
                val cipher = Cipher.getInstance("AES/ECB/PKCS7PADDING")
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec)

                val enc = Base64.encode(cipher.doFinal(sPlanText.toByteArray()), Base64.DEFAULT)

                return sEncSecretKey + String(enc)
            } catch (e: Exception) {
                // On any failure the plaintext comes back as is, so the return value alone doesn't
                // show whether encryption happened.
                return sPlanText
            }
        }

        @JvmStatic
        fun decryptECB(sCipherText: String): String {
            val sSecretKey = getSECRETKEY(sCipherText)
            // getSECRETKEY gives "" for input under 17 characters, and a longer string when a
            // letter decodes outside 0..9 (12 or -1 each append two characters); both skip
            // decryption.
            if (sSecretKey != "" && sSecretKey.length == 16) {
                try {
                    val sDecCipherText = sCipherText.substring((1 + SECRETKEY_LEN), sCipherText.length)
                    val dec = Base64.decode(sDecCipherText, Base64.DEFAULT)

                    val skeySpec = SecretKeySpec(
                        sSecretKey.toByteArray(),
                        "AES/GCM/NoPadding"
                    )
                    val cipher = Cipher.getInstance("AES/ECB/PKCS7PADDING")
                    cipher.init(Cipher.DECRYPT_MODE, skeySpec)
                    return String(cipher.doFinal(dec))
                } catch (e: Exception) {
                }
            }

            // Reached for an unparseable prefix and for any decode or cipher error.
            return sCipherText
        }

        @JvmStatic
        fun encryptCBC(sPlanText: String): String {
            try {
                // The same 16 digits serve as both AES key and IV, so the prefix carries only
                // them.
                val sIV = generateSECRETKEY()
                val sEncIV = encSECRETKEY(sIV)

                val iv = IvParameterSpec(sIV.toByteArray())
                val skeySpec = SecretKeySpec(
                    sIV.toByteArray(),
                    "AES/GCM/NoPadding"
                )
                val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv)

                val enc = Base64.encode(cipher.doFinal(sPlanText.toByteArray()), Base64.DEFAULT)

                return sEncIV + String(enc)
            } catch (e: Exception) {
                return sPlanText
            }
        }

        @JvmStatic
        fun decryptCBC(sCipherText: String): String {
            val sIV = getSECRETKEY(sCipherText)
            if (sIV != "" && sIV.length == 16) {
                try {
                    val sDecCipherText = sCipherText.substring((1 + SECRETKEY_LEN), sCipherText.length)
                    val dec = Base64.decode(sDecCipherText, Base64.DEFAULT)

                    val iv = IvParameterSpec(sIV.toByteArray())
                    val skeySpec = SecretKeySpec(
                        sIV.toByteArray(),
                        "AES/GCM/NoPadding"
                    )
                    val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
                    cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv)
                    return String(cipher.doFinal(dec))
                } catch (e: Exception) {
                }
            }

            return sCipherText
        }

        @JvmStatic
        private fun generateSECRETKEY(): String {
            var sSecretKey = ""
            for (i in 1..SECRETKEY_LEN) {
                // nextInt(10) gives 0..9, one decimal digit per pass.
                val iRnd = secureRandom.nextInt(10)
                sSecretKey = sSecretKey + ((iRnd).toString())
            }
            return sSecretKey
        }

        // Encodes the digit key as a random offset letter followed by each digit shifted by that offset.
        @JvmStatic
        private fun encSECRETKEY(sSecretKey: String): String {
            // Math.random()*10+1 falls in [1, 11), truncates to 1..10, and % 10 maps 10 to 0, so
            // the offset is 0..9.
            val iRnd = ((Math.random() * 10 + 1).toInt()) % 10
            var sChk = ('A'.toInt() + iRnd).toChar().toString()
            val sbSECRETKEY = StringBuilder(SECRETKEY_LEN)
            for (i in 0 until sSecretKey.length) {
                // Example: offset 3 writes 'D' first, then digit 7 becomes 'A'+7+3 = 'K'; letters
                // span 'A' to 'S'.
                val ch = ('A'.toInt() + sSecretKey.substring(i, i + 1).toInt() + iRnd).toChar()
                sbSECRETKEY.append(ch)
            }
            sChk += sbSECRETKEY
            return sChk
        }

        // Reverses encSECRETKEY on the key prefix of the cipher text.
        @JvmStatic
        private fun getSECRETKEY(sCipherText: String): String {
            if (sCipherText.length < (1 + SECRETKEY_LEN)) return ""
            val iRnd = (sCipherText.substring(0, 1).toCharArray()[0]).toInt() - 'A'.toInt()
            var sSecretKey = ""
            for (i in 1..SECRETKEY_LEN) {
                // Appends the decoded Int as text, e.g. 'K' with offset 3 gives 'K'-'A'-3 = 7.
                sSecretKey = sSecretKey + ((sCipherText.substring(i, i + 1).toCharArray()[0]).toInt() - 'A'.toInt() - iRnd)
            }
            return sSecretKey
        }
    }
}

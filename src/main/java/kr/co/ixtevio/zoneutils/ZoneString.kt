/*
 * Encrypts strings with AES under a fresh random 16-digit key on each call. That key, shifted into
 * capital letters, travels as a 17-character prefix ahead of the Base64 ciphertext, so the
 * matching decrypt method needs only the string itself. encryptECB pairs with decryptECB, and
 * encryptCBC with decryptCBC. On any failure, encrypt returns the plaintext and decrypt returns
 * its input unchanged. baseURL trims a URL to scheme, host and port.
 */
package kr.co.ixtevio.zoneutils

import android.util.Base64

import java.net.MalformedURLException
import java.net.URL
import java.security.SecureRandom

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class ZoneString {

    companion object {
        /**
         * Number of key digits. The prefix is one letter longer (17), which is why decrypt starts
         * the Base64 body at SECRETKEY_LEN + 1.
         */
        const val SECRETKEY_LEN = 16

        /**
         * Drops path and query. The port is appended unless it is absent (-1) or 80, so an
         * explicit 8080 keeps ":8080" and an explicit 443 is kept too; unparsable input throws
         * MalformedURLException.
         */
        @Throws(MalformedURLException::class)
        public fun baseURL(sURL: String): String {
            val aURL = URL(sURL)
            return aURL.protocol + "://" + aURL.host +
                    if (aURL.port < 0 || aURL.port == 80) "" else ":" + aURL.port.toString()
        }

        public fun encryptECB(sPlanText: String): String {
            var sReturn = sPlanText

            try {
                val sSecretKey = generateSECRETKEY()
                val sCipherKey = encSECRETKEY(sSecretKey)

                // The 16 ASCII digit characters give 16 key bytes, an AES-128 key.
                val keySpec = SecretKeySpec(sSecretKey.toByteArray(), "AES/GCM/NoPadding")
                val cipher = Cipher.getInstance("AES/ECB/PKCS7PADDING")
                cipher.init(Cipher.ENCRYPT_MODE, keySpec)

                val cipherText: ByteArray = cipher.doFinal(sPlanText.toByteArray())
                val cipherB64 = Base64.encode(cipherText, Base64.DEFAULT)
                // Layout is the 17-letter key prefix followed by Base64 text. DEFAULT encoding may
                // include line breaks, which the DEFAULT decode in the decrypt methods accepts.
                sReturn = sCipherKey + String(cipherB64)
            } catch (e: Exception) {
            }

            return sReturn
        }

        public fun decryptECB(sCipherText: String): String {
            val sSecretKey = getSECRETKEY(sCipherText)
            // The prefix must decode to exactly 16 characters. A letter outside the range
            // encSECRETKEY produces yields a negative or two-digit number; for example, 'Z' after
            // a leading 'A' gives 25, which lengthens the key, so the input comes back unchanged.
            if (sSecretKey == "" || sSecretKey.length != SECRETKEY_LEN) {
                return sCipherText
            }
            var sReturn = sCipherText

            try {
                // The Base64 body starts right after the 17-character prefix.
                val sNewCipherText = sCipherText.substring(SECRETKEY_LEN + 1, sCipherText.length)
                val cipherTextB64 = Base64.decode(sNewCipherText, Base64.DEFAULT)

                val keySpec = SecretKeySpec(sSecretKey.toByteArray(), "AES/GCM/NoPadding")
                val cipher = Cipher.getInstance("AES/ECB/PKCS7PADDING")
                cipher.init(Cipher.DECRYPT_MODE, keySpec)

                val plainText = cipher.doFinal(cipherTextB64)
                sReturn = String(plainText)
            } catch (e: Exception) {
            }

            return sReturn
        }

        public fun encryptCBC(sPlanText: String): String {
            var sReturn = sPlanText

            try {
                val sSecretKey = generateSECRETKEY()
                val sCipherKey = encSECRETKEY(sSecretKey)

                // The key's own 16 bytes also serve as the IV, so decryptCBC can rebuild both from
                // the prefix alone.
                val iv = IvParameterSpec(sSecretKey.toByteArray())
                val sk = SecretKeySpec(sSecretKey.toByteArray(), "AES/GCM/NoPadding")
                val encrypter = Cipher.getInstance("AES/CBC/PKCS5PADDING")
                encrypter.init(Cipher.ENCRYPT_MODE, sk, iv)

                val cipherText: ByteArray = encrypter.doFinal(sPlanText.toByteArray())
                val cipherB64 = Base64.encode(cipherText, Base64.DEFAULT)
                sReturn = sCipherKey + String(cipherB64)
            } catch (e: Exception) {
            }

            return sReturn
        }

        public fun decryptCBC(sCipherText: String): String {
            val sSecretKey = getSECRETKEY(sCipherText)
            if (sSecretKey == "" || sSecretKey.length != SECRETKEY_LEN) {
                return sCipherText
            }
            var sReturn = sCipherText

            try {
                val sNewCipherText = sCipherText.substring(SECRETKEY_LEN + 1, sCipherText.length)
                val cipherTextB64 = Base64.decode(sNewCipherText, Base64.DEFAULT)

                val iv = IvParameterSpec(sSecretKey.toByteArray())
                val sk = SecretKeySpec(sSecretKey.toByteArray(), "AES/GCM/NoPadding")
                val encrypter = Cipher.getInstance("AES/CBC/PKCS5PADDING")
                encrypter.init(Cipher.DECRYPT_MODE, sk, iv)

                val plainText = encrypter.doFinal(cipherTextB64)
                sReturn = String(plainText)
            } catch (e: Exception) {
            }

            return sReturn
        }

        /**
         * Appends sixteen independent SecureRandom digits from 0 to 9, giving a 16-character
         * numeric string.
         */
        private fun generateSECRETKEY(): String {
            var sSecretKey = ""
            val random = SecureRandom()

            for (i in 1..SECRETKEY_LEN) {
                sSecretKey += random.nextInt(10)
            }

            return sSecretKey
        }

        private fun encSECRETKEY(sSecretKey: String): String {
            var sCipherKey = ""
            // (random * 10 + 1) truncates to 1..10, and % 10 maps 10 to 0, so the shift is 0..9
            // and the leading letter is 'A' to 'J'.
            val nMove = ((Math.random() * 10 + 1).toInt() % 10)
            sCipherKey += (nMove + 65).toChar()

            for (i in 0..(sSecretKey.length - 1)) {
                // Each digit d becomes the character 65 + d + shift. With shift 3, digit 7 gives
                // 75, which is 'K', so key letters range from 'A' to 'S'.
                val nCurCrypt = sSecretKey.substring(i, (i + 1)).toInt() + nMove
                sCipherKey += (nCurCrypt + 65).toChar()
            }

            return sCipherKey
        }

        /**
         * Reverses encSECRETKEY. Char minus Char yields Int, so each digit equals its letter's
         * code minus the first letter's code; 'K' after 'D' gives 7. Input shorter than 17 returns
         * "", which both decrypt methods treat as not encrypted.
         */
        private fun getSECRETKEY(sCipherText: String): String {
            if (sCipherText.length < SECRETKEY_LEN + 1) {
                return ""
            }

            var sNewKey = ""
            val nMove = sCipherText.substring(0, 1).toCharArray()[0] - 65

            for (i in 1..SECRETKEY_LEN) {
                val cPart = sCipherText.substring(i, (i + 1)).toCharArray()
                val nCurKey = cPart[0] - 65 - nMove
                sNewKey += nCurKey
            }

            return sNewKey
        }
    }

}

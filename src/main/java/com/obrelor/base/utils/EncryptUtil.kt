/*
 * Provides SHA-1, SHA-256 and MD5 hashing returned as hex via ByteUtil, DES/CBC encryption to hex
 * and decryption from hex, and AES/CBC encryption and decryption using Base64 text. Every method
 * catches its exceptions, prints the trace and returns an empty string, so an empty result is the
 * only sign of failure. The AES pair shares the IV constant and toMakeKey's key padding. Plaintext
 * is padded with zero bytes, which aesDecrypt strips at the first zero.
 */
package com.obrelor.base.utils

import android.util.Base64
import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object EncryptUtil {
    const val IV = "1234567890abcdef"
    const val SHA1 = "SHA-1"
    const val SHA256 = "SHA-256"

    /**
     * sha加密 sha1/sha256
     * @param typeShA
     * @param content
     */
    @JvmStatic
    fun shaEncrypt(typeShA: String?, content: String): String {
        try {
            // The name is passed as-is, so the SHA1 or SHA256 constants select the algorithm; an
            // unknown name ends in the empty-string return.
            val instance = MessageDigest.getInstance(typeShA)
            // toByteArray uses UTF-8, so the digest covers the UTF-8 bytes.
            instance.update(content.toByteArray())
            return ByteUtil.byte2HexStr(instance.digest())
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * 使用md5对字符串进行加密
     * @param content
     * @return
     */
    @JvmStatic
    fun md5Encrypt(content: String): String {
        try {
            val instance = MessageDigest.getInstance("MD5")
            instance.update(content.toByteArray())
            return ByteUtil.byte2HexStr(instance.digest())
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return ""
    }

    @JvmStatic
    fun desEncrypt(content: String, key: String): String {
        return try {
            val strByte = content.toByteArray()
            // The key bytes serve as both the DES key material and the IV; DES/CBC needs an 8-byte
            // IV, so a key whose UTF-8 form is not 8 bytes makes init throw, and the method
            // returns "".
            val ivByte = key.toByteArray()
            val iv = IvParameterSpec(ivByte)
            val dks = DESKeySpec(ivByte)
            val factory = SecretKeyFactory.getInstance("DES")
            val secretKey = factory.generateSecret(dks)
            val instance = Cipher.getInstance("DES/CBC/PKCS5Padding")
            instance.init(Cipher.ENCRYPT_MODE, secretKey, iv)
            ByteUtil.byte2HexStr(instance.doFinal(strByte))
        } catch (e: Throwable) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun desDecrypt(ciphertext: String?, key: String): String {
        return try {
            val keyByte = key.toByteArray()
            val ciphertextByte: ByteArray
            // A null ciphertext, or a null result from hexStr2Byte, throws at !! and ends in the
            // empty-string return.
            ciphertextByte = ByteUtil.hexStr2Byte(ciphertext!!)!!
            val iv = IvParameterSpec(keyByte)
            val dks = DESKeySpec(keyByte)
            val factory = SecretKeyFactory.getInstance("DES")
            val secretKey = factory.generateSecret(dks)
            val instance = Cipher.getInstance("DES/CBC/PKCS5Padding")
            instance.init(Cipher.DECRYPT_MODE, secretKey, iv)
            String(instance.doFinal(ciphertextByte))
        } catch (e: Throwable) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun aesEncrypt(content: String, key: String, keyLen: Int = 16): String {
        return try {
            // With NoPadding the input must be a whole number of 16-byte blocks, which the zero
            // padding below supplies.
            val cipher: Cipher = Cipher.getInstance("AES/CBC/NoPadding")
            val blockSize: Int = cipher.blockSize
            val ivSpec = IvParameterSpec(IV.toByteArray())
            // keyLen only pads: a shorter key is filled with "0" characters up to keyLen, and a
            // longer one is used unchanged, so its byte length must be one AES accepts.
            cipher.init(Cipher.ENCRYPT_MODE, toMakeKey(key, keyLen, "0"), ivSpec)
            var contentNoPadding = content
            val contentData = content.toByteArray()

            if (contentData.size % blockSize != 0) {
                contentNoPadding += getStr(blockSize - contentData.size % blockSize)
            }
            val encryptedData = cipher.doFinal(contentNoPadding.toByteArray())

            // NO_WRAP keeps the Base64 output on one line.
            Base64.encodeToString(encryptedData, Base64.NO_WRAP)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun aesDecrypt(cipherArr: ByteArray, key: String): String {
        return try {
            val cipher: Cipher = Cipher.getInstance("AES/CBC/NoPadding")
            val ivSpec = IvParameterSpec(IV.toByteArray())
            val keySpec = toMakeKey(key, 16, "0")//加密密钥
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
            // cipherArr holds Base64 text bytes rather than raw ciphertext, so it is decoded
            // before decryption.
            val byteArray = cipher.doFinal(Base64.decode(cipherArr, Base64.NO_WRAP))

            var textLength = byteArray.size
            // Cuts at the first zero byte, so plaintext that itself contains a zero byte is cut
            // off there as well.
            for (i in byteArray.indices) { // 找到 \u0000 的位置
                if (byteArray[i].toInt() == 0) {
                    textLength = i // 记录 \u0000 位置
                    break
                }
            }
            val newByteArray = byteArray.copyOf(textLength)
            String(newByteArray)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    private fun toMakeKey(secretKey: String, length: Int, text: String): SecretKeySpec {
        var key = secretKey
        // 获得秘钥长度
        val strLen = key.length
        // 判断秘钥长度是否小于应有长度
        if (strLen < length) {
            // 定义一个StringBuilder对象
            val builder = StringBuilder()
            // 将key添加至builder中
            builder.append(key)
            // 遍历添加默认内容，将key长度补齐至length位
            for (i in 0 until length - strLen) {
                builder.append(text)
            }
            // 将其重新赋值给key
            key = builder.toString()
        }
        // 转化成字节数组
        val keyBytes = key.toByteArray()
        return SecretKeySpec(keyBytes, "AES")
    }

    @JvmStatic
    private fun getStr(leng: Int): String {
        val res = StringBuilder()
        for (i in 0 until leng) {
            res.append('\u0000')
        }

        return res.toString()
    }
}

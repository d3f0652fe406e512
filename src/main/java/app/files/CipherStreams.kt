package app.files

import java.io.InputStream
import java.nio.ByteBuffer
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The cipher of downloaded files: AES in counter mode, keyed with the reader's key (readerKey) and
 * started at the seed (a version id), so each version of each reader reads differently.
 */
object CipherStreams {
    fun cipher(mode: Int, readerKey: String, seed: Long): Cipher = Cipher.getInstance("AES/CTR/NoPadding").apply {
        val key = MessageDigest.getInstance("SHA-256").digest(readerKey.toByteArray()).copyOf(16)
        init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(ByteBuffer.allocate(16).putLong(seed).array()))
    }

    fun cipherStream(input: InputStream, mode: Int, readerKey: String, seed: Long): CipherInputStream =
        CipherInputStream(input, cipher(mode, readerKey, seed))
}

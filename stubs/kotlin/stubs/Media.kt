// Stand-in for the Média Center server, for the start and the tests: the audio (WAV sine tones) and covers (PNG) it makes in code.
package stubs

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.util.zip.CRC32
import java.util.zip.Deflater
import kotlin.math.PI
import kotlin.math.min
import kotlin.math.sin

internal object Media {
    private const val RATE = 8000

    /** 16-bit mono PCM WAV: a sine tone of [hz] for [seconds], with short fades against clicks. */
    fun wav(hz: Double, seconds: Int): ByteArray {
        val n = RATE * seconds
        val out = ByteArrayOutputStream(44 + 2 * n)
        fun le(v: Int, bytes: Int) = repeat(bytes) { out.write((v shr (8 * it)) and 0xFF) }
        out.write("RIFF".toByteArray()); le(36 + 2 * n, 4); out.write("WAVEfmt ".toByteArray())
        le(16, 4); le(1, 2); le(1, 2); le(RATE, 4); le(RATE * 2, 4); le(2, 2); le(16, 2)
        out.write("data".toByteArray()); le(2 * n, 4)
        val fade = RATE / 20
        for (i in 0 until n) {
            val gain = min(1.0, min(i, n - 1 - i).toDouble() / fade)
            le((sin(2 * PI * hz * i / RATE) * 12000 * gain).toInt(), 2)
        }
        return out.toByteArray()
    }

    /** A 16×16 RGB PNG: a diagonal gradient of the given colour. */
    fun png(rgb: Int): ByteArray {
        val size = 16
        val raw = ByteArrayOutputStream()
        for (y in 0 until size) {
            raw.write(0) // filter: none
            for (x in 0 until size) {
                val k = 0.5 + (x + y) / (4.0 * size)
                for (shift in intArrayOf(16, 8, 0)) raw.write(min(255, (((rgb shr shift) and 0xFF) * k).toInt()))
            }
        }
        val deflater = Deflater().apply { setInput(raw.toByteArray()); finish() }
        val buf = ByteArray(4096)
        val idat = ByteArrayOutputStream().apply { while (!deflater.finished()) write(buf, 0, deflater.deflate(buf)) }.toByteArray()
        val out = ByteArrayOutputStream()
        val data = DataOutputStream(out)
        fun chunk(type: String, body: ByteArray) {
            data.writeInt(body.size); val tb = type.toByteArray() + body; data.write(tb)
            data.writeInt(CRC32().apply { update(tb) }.value.toInt())
        }
        data.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        val ihdr = ByteArrayOutputStream().also { DataOutputStream(it).apply { writeInt(size); writeInt(size); write(byteArrayOf(8, 2, 0, 0, 0)) } }
        chunk("IHDR", ihdr.toByteArray()); chunk("IDAT", idat); chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }
}

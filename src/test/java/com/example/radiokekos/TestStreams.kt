package com.example.radiokekos

import android.os.Looper
import com.google.android.exoplayer2.ExoPlayer
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.*
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

/** Serves a minute of silent WAV on 127.0.0.1, a second each 100 ms, as a radio streams. */
fun serveWav(): String {
    // 8000 Hz mono 16-bit PCM is 16000 bytes per second, so this is 60 seconds of audio.
    val size = 16000 * 60
    // The RIFF size counts everything after its own 8 bytes: 44 - 8 + size.
    val wav = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN)
        .put("RIFF".toByteArray()).putInt(36 + size).put("WAVEfmt ".toByteArray())
        .putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
        .put("data".toByteArray()).putInt(size).array()
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    server.createContext("/") {
        it.sendResponseHeaders(200, wav.size.toLong())
        it.responseBody.use { body ->
            for (offset in wav.indices step 16000) {
                body.write(wav, offset, minOf(16000, wav.size - offset))
                body.flush()
                Thread.sleep(100)
            }
        }
    }
    server.start()
    return "http://127.0.0.1:${server.address.port}/radio.wav"
}

/** Runs the main looper, and with it ExoPlayer's playback. */
fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Waits until the player has played a few seconds, then checks that pause holds it. */
fun assertPlaysAndPauseHolds(player: ExoPlayer, pause: () -> Unit) {
    var waits = 0
    // Advances the looper clock and also sleeps for real so the server thread can deliver; gives
    // up after 100 rounds.
    while (!(player.isPlaying && player.currentPosition > 5000) && waits++ < 100) {
        idle(100)
        Thread.sleep(100)
    }
    assertTrue(player.isPlaying)
    pause()
    // Lets the pause take effect before the position is sampled.
    idle(500)
    val held = player.currentPosition
    idle(1000)
    assertFalse(player.isPlaying)
    assertEquals(held, player.currentPosition)
}

/** Reads a private field, such as the app's player. */
@Suppress("UNCHECKED_CAST")
fun <T> Any.field(name: String): T =
    javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this) as T

/*
 * Creates MusicService under Robolectric and checks that any caller package and uid gets the
 * "root" browse root, that a session token is set, and that play and pause act on its private
 * player.
 */
package com.example.radiokekos

import com.google.android.exoplayer2.ExoPlayer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MusicServiceTest {
    @Test
    fun anyClientGetsTheRootAndPlayAndPauseActOnTheServicePlayer() {
        val controller = Robolectric.buildService(MusicService::class.java).create()
        val service = controller.get()
        assertEquals("root", service.onGetRoot("any.client", 1234, null)!!.rootId)
        assertNotNull(service.sessionToken)

        val player: ExoPlayer = service.field("exoPlayer")
        service.play(serveWav())
        assertPlaysAndPauseHolds(player) { service.pause() }

        // Destroying the service should release that same player.
        controller.destroy()
        assertTrue(player.field<Boolean>("playerReleased"))
    }
}

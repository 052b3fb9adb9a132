/*
 * Drives MainActivity under Robolectric through its buttons and dialogs, and checks the saved
 * address file, playback, the save and exit confirmations, the image and video swap, and player
 * release. JUnit makes a new instance of this class for each test, so every test gets its own
 * activity from these field initializers. click and answer run the main looper after each tap, so
 * dialog and player work is done before the asserts. Playback uses the local stream from serveWav
 * and the shared pause check.
 */
package com.example.radiokekos

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.view.View
import android.widget.EditText
import android.widget.VideoView
import androidx.appcompat.app.AlertDialog
import com.google.android.exoplayer2.ExoPlayer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVideoView
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val defaultUrl = "http://radio.example:8000/music"
    /**
     * setup() takes the activity through create, start and resume, so the views and the
     * saved-address file exist before any test runs.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    private val file = File(activity.filesDir, "conexion.txt")
    /**
     * Reflection gets the activity's own player, so later asserts check the same instance that the
     * buttons drive and that destroy releases.
     */
    private val player: ExoPlayer = activity.field("exoPlayer")
    private val urlEditText: EditText = activity.findViewById(R.id.urlEditText)
    private val imageView: View = activity.findViewById(R.id.imageView)
    private val videoView: VideoView = activity.findViewById(R.id.videoView)

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * This presses a button on the most recently shown dialog, so it must follow a click that
     * opens one.
     */
    private fun answer(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        idle()
    }

    @Test
    fun firstRunWritesTheDefaultAndLaterStartsShowTheFirstSavedLine() {
        // Nothing was saved before setup, so on this first start the activity writes the default
        // address and shows it.
        assertEquals(defaultUrl, file.readText())
        assertEquals(defaultUrl, urlEditText.text.toString())

        file.writeText("http://a\nhttp://b")
        val later = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("http://a", later.findViewById<EditText>(R.id.urlEditText).text.toString())
    }

    @Test
    fun savedAddressIsWhatPlayPlaysAndPauseHoldsIt() {
        val url = serveWav()
        urlEditText.setText(url)
        click(R.id.saveUrlButton)
        // Only the positive answer writes the file; noInTheSaveDialogSavesNothing covers the
        // negative one.
        answer(BUTTON_POSITIVE)
        assertEquals(url, file.readText())

        click(R.id.playButton)
        assertPlaysAndPauseHolds(player) { click(R.id.pauseButton) }
    }

    @Test
    fun noInTheSaveDialogSavesNothing() {
        urlEditText.setText("http://other")
        click(R.id.saveUrlButton)
        answer(BUTTON_NEGATIVE)
        assertEquals(defaultUrl, file.readText())
    }

    @Test
    fun exitFinishesOnlyOnYes() {
        click(R.id.exitButton)
        answer(BUTTON_NEGATIVE)
        assertFalse(activity.isFinishing)
        click(R.id.exitButton)
        answer(BUTTON_POSITIVE)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun tappingTheImagePlaysTheVideoAndTappingTheVideoBringsTheImageBack() {
        click(R.id.imageView)
        assertEquals(View.GONE, imageView.visibility)
        assertEquals(View.VISIBLE, videoView.visibility)
        // The video path ends with the raw resource id, which shows that the bundled video is the
        // one being played.
        assertTrue(shadowOf(videoView).videoPath.endsWith("/${R.raw.video_file}"))
        assertEquals(ShadowVideoView.START, shadowOf(videoView).currentVideoState)

        click(R.id.videoView)
        assertEquals(View.VISIBLE, imageView.visibility)
        assertEquals(View.GONE, videoView.visibility)
        assertEquals(ShadowVideoView.STOP, shadowOf(videoView).currentVideoState)
    }

    @Test
    fun leavingTheScreenReleasesThePlayer() {
        controller.destroy()
        // playerReleased is a private field of the player, read by reflection after onDestroy.
        assertTrue(player.field<Boolean>("playerReleased"))
    }
}

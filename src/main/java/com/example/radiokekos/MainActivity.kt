/*
 * Plays an internet audio stream whose address is kept as the first line of a text file in
 * app-private storage, and lets the user change that address. On create it writes a default
 * address to the file if the file is missing, reads it back into the text field and prepares the
 * player, so the Play and Pause buttons only start or pause an item that is already loaded. Saving
 * asks for confirmation, overwrites the file with the field text and loads that address into the
 * player. Separately, tapping the image swaps it for a looping bundled video, and tapping the
 * video swaps back.
 */
package com.example.radiokekos

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.VideoView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import java.io.File

class MainActivity : AppCompatActivity() {

    private lateinit var exoPlayer: ExoPlayer
    private lateinit var urlEditText: EditText
    private lateinit var videoView: VideoView
    private lateinit var imageView: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        videoView = findViewById(R.id.videoView)
        imageView = findViewById(R.id.imageView)
        urlEditText = findViewById(R.id.urlEditText)

        // Configurar la conexion por default
        createConnectionFileIfNotExists()

        exoPlayer = ExoPlayer.Builder(this).build()
        // Runs after the default file is created, so a fresh install gets the default address
        // here.
        val url = loadUrlFromFile()
        urlEditText.setText(url) // Mostrar la URL en el EditText

        //Configurar Botones
        val playButton: Button = findViewById(R.id.playButton)
        playButton.setOnClickListener {
            exoPlayer.play()
        }

        val pauseButton: Button = findViewById(R.id.pauseButton)
        pauseButton.setOnClickListener {
            exoPlayer.pause()
        }
        val saveUrlButton: Button = findViewById(R.id.saveUrlButton)
        saveUrlButton.setOnClickListener {
            guardar()
        }

        val exitButton: Button = findViewById(R.id.exitButton)
        exitButton.setOnClickListener {
            showExitConfirmationDialog()
        }
        //Cargar Configuracion inicial
        val mediaItem = MediaItem.Builder().setUri(url).build()
        // The stream is only prepared here; nothing plays until Play is tapped.
        exoPlayer.setMediaItem(mediaItem)
        exoPlayer.prepare()

        //Configurar el reproductor de video
        imageView.setOnClickListener {
            imageView.visibility = View.GONE
            videoView.visibility = View.VISIBLE
            val videoPath = "android.resource://$packageName/${R.raw.video_file}"
            videoView.setVideoPath(videoPath)
            // Looping is set once the video is ready, because the underlying media player exists
            // only then.
            videoView.setOnPreparedListener { mediaPlayer ->
                mediaPlayer.isLooping = true
            }
            videoView.start()
        }
        videoView.setOnClickListener {
            videoView.visibility = View.GONE
            imageView.visibility = View.VISIBLE
            // Stopping playback clears the loaded video, so the next image tap sets the path
            // again.
            videoView.stopPlayback()
        }
    }

    private fun createConnectionFileIfNotExists() {
        val file = File(filesDir, "conexion.txt")
        if (!file.exists()) {
            file.writeText("http://radio.example:8000/music")
        }
    }

    /**
     * Only the first line is used; an empty file gives null from firstOrNull and falls back to the
     * default.
     */
    private fun loadUrlFromFile(): String {
        val file = File(filesDir, "conexion.txt")
        return if (file.exists()) {
            file.readLines().firstOrNull() ?: "http://radio.example:8000/music"
        } else {
            "http://radio.example:8000/music"
        }
    }

    private fun saveUrlToFile() {
        val file = File(filesDir, "conexion.txt")
        // The field text is stored as typed, with no checks, and becomes the address loaded on the
        // next launch.
        file.writeText(urlEditText.text.toString())
        val mediaItem = MediaItem.Builder().setUri(urlEditText.text.toString()).build()
        // Replacing the item and preparing again reuses the same player instance for the new
        // address.
        exoPlayer.setMediaItem(mediaItem)
        exoPlayer.prepare()
    }

    private fun showExitConfirmationDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("¿Estás seguro de que deseas salir?")
            .setPositiveButton("Sí") { dialog, id ->
                finish() // Cerrar la aplicación
            }
            .setNegativeButton("No") { dialog, id ->
                dialog.dismiss() // Cerrar el diálogo
            }
        builder.create().show()
    }
    //Dialogo de Configuracion
    private fun guardar() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("¿Estás seguro de que deseas cambiar la Radio?")
            .setPositiveButton("Sí") { dialog, id ->
                saveUrlToFile()
            }
            .setNegativeButton("No") { dialog, id ->
                dialog.dismiss() // Cerrar el diálogo
            }
        builder.create().show()
    }


    override fun onDestroy() {
        // The player is released before the activity finishes tearing down, including after the
        // exit dialog calls finish.
        exoPlayer.release()
        super.onDestroy()
    }
}

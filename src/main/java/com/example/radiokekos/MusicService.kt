package com.example.radiokekos

import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaSessionCompat
import androidx.media.MediaBrowserServiceCompat
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem

class MusicService : MediaBrowserServiceCompat() {
    private lateinit var exoPlayer: ExoPlayer
    private lateinit var mediaSession: MediaSessionCompat
    override fun onCreate() {
        super.onCreate()
        // Clients connect once the session token is set
        mediaSession = MediaSessionCompat(this, "MusicService")
        sessionToken = mediaSession.sessionToken
        // Configurar ExoPlayer
        exoPlayer = ExoPlayer.Builder(this).build()
    }
    // Lógica para cargar los elementos multimedia
    override fun onLoadChildren(
        parentId: String,
        result: Result<MutableList<MediaBrowserCompat.MediaItem>>
    ) {
        // Aquí determinas los elementos multimedia a cargar
        result.sendResult(null)
    }
    // Obtener la raíz del árbol de medios
    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?
    ): BrowserRoot? {
        // Every caller gets the same root with no extras, whatever its package or uid.
        return BrowserRoot("root", null)
    }
    // Reproducir la transmisión en línea
    fun play(url: String) {
        // Each call replaces the current item, so only one stream plays at a time.
        val mediaItem = MediaItem.Builder().setUri(url).build()
        exoPlayer.setMediaItem(mediaItem)
        exoPlayer.prepare()
        exoPlayer.play()
    }
    fun pause() {
        exoPlayer.pause()
    }
    override fun onDestroy() {
        // Releasing frees the player before the superclass tears the service down.
        exoPlayer.release()
        mediaSession.release()
        super.onDestroy()
    }
}

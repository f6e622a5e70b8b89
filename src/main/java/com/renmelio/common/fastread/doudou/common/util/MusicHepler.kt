/*
 * Plays sounds from assets with MediaPlayer. Click and chicken sounds each get a new player per
 * call, which releases itself when it finishes. Background music uses one looping player per
 * instance, made on the first backgroundPlayer call, and only while MMKVDefaultManager's
 * background-music setting is on. stopBackgroundPlayer pauses it so it can resume later; release
 * frees it. An asset that cannot be opened gives no player and no sound.
 */
package com.renmelio.common.fastread.doudou.common.util

import android.content.Context
import android.media.MediaPlayer
import com.renmelio.common.fastread.doudou.common.business.manager.MMKVDefaultManager
import java.io.IOException

/**
 * 养鸡场的音效：背景音乐（受 MMKV 中的背景音乐开关控制）、点击小鸡和按钮的音效。
 * 声音文件放在 assets 下，没有的文件不播放。
 */
class MusicHepler {

    companion object Compain {
        private const val CLICK_SOUND = "ic_app_click_music.mp3"
        private const val CHICKEN_SOUND = "ic_app_chicken_music_one.mp3"
        private const val BACKGROUND_MUSIC = "ic_app_background_music.mp3"

        //按钮音效
        fun clickPlayer(context: Context) {
            playOnce(context, CLICK_SOUND)
        }

        private fun playOnce(context: Context, name: String) {
            val player = open(context, name) ?: return
            // The one-shot player frees its resources when playback completes, since no reference
            // to it is kept anywhere.
            player.setOnCompletionListener { it.release() }
            player.start()
        }

        private fun open(context: Context, name: String): MediaPlayer? {
            return try {
                // use closes the AssetFileDescriptor once setDataSource and prepare are done. The
                // offset and length pick out just this asset inside the packaged file.
                context.assets.openFd(name).use { fd ->
                    MediaPlayer().apply {
                        setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
                        prepare()
                    }
                }
            } catch (e: IOException) {
                // A missing asset makes openFd throw IOException, which becomes a null player.
                null
            }
        }
    }

    private var background: MediaPlayer? = null

    fun backgroundPlayer(context: Context) {
        // With the setting off, no player is made or started; a track that is already playing is
        // not stopped here.
        if (!MMKVDefaultManager.getInstance().isOpenBgMuisc) {
            return
        }
        if (background == null) {
            // The player is built once and reused, so repeated calls do not start extra copies.
            background = open(context, BACKGROUND_MUSIC)?.apply { isLooping = true }
        }
        // start is skipped while the player is already playing; a paused player resumes where it
        // stopped.
        background?.takeIf { !it.isPlaying }?.start()
    }

    fun stopBackgroundPlayer() {
        background?.takeIf { it.isPlaying }?.pause()
    }

    fun chickenPlayer(context: Context) {
        playOnce(context, CHICKEN_SOUND)
    }

    fun release() {
        background?.release()
        // Clearing the field lets the next backgroundPlayer call build a new player.
        background = null
    }
}

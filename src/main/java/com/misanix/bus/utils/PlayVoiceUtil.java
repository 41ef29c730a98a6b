package com.misanix.bus.utils;

import android.media.MediaPlayer;

/**
 * Plays a sound file; a file that can't be played is logged.
 */
public class PlayVoiceUtil {

    public void play_voice(String path) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            L.e("PlayVoiceUtil", "can't play " + path + ": " + e);
            player.release();
        }
    }
}

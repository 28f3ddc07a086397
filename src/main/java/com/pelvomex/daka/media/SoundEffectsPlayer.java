package com.pelvomex.daka.media;

import android.content.Context;
import android.media.MediaActionSound;
import android.os.Handler;
import android.os.Looper;

/**
 * Short system sounds: a beep for each countdown second and the shutter click.
 */
public class SoundEffectsPlayer {
    private MediaActionSound sound;

    public void playCountDownSound(Context context) {
        play(MediaActionSound.FOCUS_COMPLETE);
    }

    public void playTakePhotoSound(Context context) {
        play(MediaActionSound.SHUTTER_CLICK);
    }

    private void play(int type) {
        if (sound == null) {
            sound = new MediaActionSound();
        }
        sound.play(type);
    }

    /** Frees the sounds once a sound just played has had time to sound; a later play loads them anew. */
    public void release() {
        if (sound != null) {
            new Handler(Looper.getMainLooper()).postDelayed(sound::release, 1000);
            sound = null;
        }
    }
}

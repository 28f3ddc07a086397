package com.pelvomex.daka.media;

import android.content.Context;
import android.media.MediaActionSound;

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

    /** Frees the sounds; safe to call again, and a later play loads them anew. */
    public void release() {
        if (sound != null) {
            sound.release();
            sound = null;
        }
    }
}

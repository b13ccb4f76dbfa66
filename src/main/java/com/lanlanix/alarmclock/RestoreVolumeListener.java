package com.lanlanix.alarmclock;

import android.media.AudioManager;
import android.speech.tts.UtteranceProgressListener;

/**
 * Sets the music stream back to the volume it had before an utterance raised it, once that
 * utterance has been spoken or has failed.
 */
public class RestoreVolumeListener extends UtteranceProgressListener {

    private final AudioManager audio;
    private final int volume;
    private final int flags;

    public RestoreVolumeListener(AudioManager audio, int volume, int flags) {
        this.audio = audio;
        this.volume = volume;
        this.flags = flags;
    }

    @Override
    public void onStart(String utteranceId) {
    }

    @Override
    public void onDone(String utteranceId) {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, flags);
    }

    @Override
    public void onError(String utteranceId) {
        onDone(utteranceId);
    }
}

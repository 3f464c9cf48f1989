/*
 * Wraps the system AudioManager for a MusicPlaybackService: one method asks for lasting
 * music-stream focus and reports whether it was granted, another releases it, and focus changes
 * are ignored.
 */
package com.zennolix.jrzfcxs.service.music;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

    // 声明两个变量
    private AudioManager audioManager;
    private MusicPlaybackService service;

    public AudioFocusHelper(MusicPlaybackService service) {
        this.service = service;
        audioManager = (AudioManager)service.getSystemService( Context.AUDIO_SERVICE );
    }

    // 请求音频焦点
    public boolean requestAudioFocus() {
        int result = audioManager.requestAudioFocus(
                this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN );
        // Only AUDIOFOCUS_REQUEST_GRANTED yields true; any other result returns false.
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    // 放弃音频焦点
    public void abandonAudioFocus() {
        audioManager.abandonAudioFocus( this );
    }

    // 实现接口的音频焦点变化
    @Override
    public void onAudioFocusChange(int focusChange) { }

}

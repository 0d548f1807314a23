package com.torbedor.iReader.voice.media;

/**
 * Stand-in for the host app's audio-focus player (the host is not in this repository): what
 * AudioFocusManager drives when focus changes.
 */
public interface IFocusPlayer {
    boolean isPlaying();

    void start();

    void stop();

    void pause();
}

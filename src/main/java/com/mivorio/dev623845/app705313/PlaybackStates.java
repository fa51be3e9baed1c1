/*
 * Groups the four states a playback can be in.
 */
package com.mivorio.dev623845.app705313;

public final class PlaybackStates {
    enum PlaybackState {
        Stopped,
        Preparing,
        Playing,
        Paused
    }
}

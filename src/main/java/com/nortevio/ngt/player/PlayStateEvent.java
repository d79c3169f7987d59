package com.nortevio.ngt.player;

/**
 * EventBus event: the player's play state changed (the previous-video list then plays its next
 * video).
 */
public class PlayStateEvent {
}

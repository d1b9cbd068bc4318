package unnamed;

// Listener bound to a Stage. When triggered with code 1 it passes
// Stage.playerState to the owning stage.
final class PlaybackEndListener extends Callback {
    // Reference to the owning stage.
    private Stage owner;

    // Constructor: creates a new listener linked to the given Stage.
    // owner (Stage) -- the stage that is notified
    PlaybackEndListener(Stage owner) {
        this.owner = owner;
    }

    // Called by the base class. Only acts when code == 1.
    public final void onPlaybackEnd() {
        // Only code 1 is acted on. Every other code is ignored.
        if (this.code == 1) {
            Stage.applyPlayerState(this.owner, Stage.playerState);
        }
    }
}

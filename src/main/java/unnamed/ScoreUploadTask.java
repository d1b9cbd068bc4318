package unnamed;

// Background task that uploads the player's score. It initializes the
// network client if needed, uploads the value and moves the result screen
// to focus 4 or 3 depending on the server's answer.
class ScoreUploadTask implements Runnable {
    private final ResultScreen screen;
    private final int score;

    // score -- the score value to upload
    // screen -- the parent ResultScreen whose state is updated on completion
    ScoreUploadTask(ResultScreen screen, int score) {
        this.screen = screen;
        this.score = score;
    }

    // -------------------------------------------------------------------
    // run -- initializes the network client if needed and submits the
    // score. The message returned by the server is shown in a MessageBox.
    // A result code of "0" sets focus 4, anything else focus 3.
    // -------------------------------------------------------------------
    public void run() {
        // The client is initialized lazily, on the task's thread.
        if (!NetworkClient.isReady()) {
            NetworkClient.init();
        }

        // Only the online path calls finish(). The offline path also sends the current level
        // number as a string.
        if (NetworkClient.isOnline()) {
            String[] result = NetworkClient.uploadScore(this.score);
            NetworkClient.finish();

            // "0".equals(...) also accepts a null code. Code "0" leads to state 4, where either
            // soft key advances. Any other code leads to state 3, which offers a retry.
            if ("0".equals(result[0])) {
                // The message is set before the state changes, so the new state draws the server
                // text.
                MessageBox.wrapText(result[1], 210);
                this.screen.state = 4;
            } else {
                MessageBox.wrapText(result[1], 210);
                this.screen.state = 3;
            }
        } else {
            // upload together with the current level number
            String[] result = NetworkClient.uploadLevelScore(this.score, "" + GameWorld.level);

            if ("0".equals(result[0])) {
                MessageBox.wrapText(result[1], 210);
                this.screen.state = 4;
            } else {
                MessageBox.wrapText(result[1], 210);
                this.screen.state = 3;
            }
        }
    }
}

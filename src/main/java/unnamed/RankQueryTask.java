package unnamed;

// Background task that requests a server message for a given level and
// shows it in the MessageBox. It initializes the network client first
// if needed.
class RankQueryTask implements Runnable {
    private final ResultScreen screen;
    private final int levelIndex;

    // levelIndex -- the level the request is made for
    // screen -- the parent ResultScreen
    RankQueryTask(ResultScreen screen, int levelIndex) {
        this.screen = screen;
        this.levelIndex = levelIndex;
    }

    // -------------------------------------------------------------------
    // run -- initializes the network client if necessary, then sends the
    // request code that belongs to the level and shows the returned
    // message (wrapText).
    // -------------------------------------------------------------------
    public void run() {
        if (!NetworkClient.isReady()) {
            NetworkClient.init();
        }

        String[] result = null;
        // Levels other than 1, 3, 4, 5 and 6 send the empty key.
        String queryKey = "";
        if (levelIndex == 1) {
            queryKey = "1868";
        } else if (levelIndex == 3) {
            queryKey = "1869";
        } else if (levelIndex == 4) {
            queryKey = "1870";
        } else if (levelIndex == 5) {
            queryKey = "1871";
        } else if (levelIndex == 6) {
            queryKey = "1872";
        }
        // The task replaces the MessageBox text with result[1] but leaves state alone. The
        // screen stays in state 6 until a soft key is pressed.
        result = NetworkClient.fetchMessage(queryKey);

        // display the message returned by the server
        MessageBox.wrapText(result[1], 210);
    }
}

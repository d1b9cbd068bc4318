/*
 * Whatever string the input callback delivers, the menu's saved level is opened in a
 * WarSheepScreen with mode 0 and the yard music; the entered text never changes which level loads.
 */
package unnamed;

class LevelCodeListener implements TextInputCallback {
    private final MainMenuCanvas menu;

    LevelCodeListener(MainMenuCanvas menu) {
        this.menu = menu;
    }

    public void onInput(String code) {
        try {
            Integer.parseInt(code);
        } catch (Exception e) {
        }

        GameConfig.mode = 0;
        MusicPlayer.getInstance().play("yard.mid");
        WarSheepScreen warSheep = new WarSheepScreen(MainMenuCanvas.getSavedLevel(menu));
        GameCanvas.getInstance().setScene(warSheep);
    }
}

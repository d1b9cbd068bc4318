package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the carrier's game-platform portal: plain LCDUI pages in place of the portal's
 * game circle and recommendations.
 */
public class PlatformPortal implements CommandListener {
	private static PlatformPortal open;

	private final Display display;
	private final Displayable game;
	private final Displayable page;
	private final TextInputCallback callback;
	private final Command ok = new Command("OK", Command.OK, 1);
	private final Command back = new Command("返回", Command.BACK, 1);

	private PlatformPortal(MIDlet midlet, Displayable page, TextInputCallback callback) {
		this.display = Display.getDisplay(midlet);
		this.game = display.getCurrent();
		this.page = page;
		this.callback = callback;
		if (callback != null) {
			page.addCommand(ok);
		}
		page.addCommand(back);
		page.setCommandListener(this);
		open = this;
		display.setCurrent(page);
	}

	// The game circle asks for input; OK hands it to the callback.
	public static void openGameCircle(MIDlet midlet, TextInputCallback callback) {
		new PlatformPortal(midlet, new TextBox("游戏圈圈", "", 32, TextField.ANY), callback);
	}

	public static void openRecommendations(MIDlet midlet) {
		Form form = new Form("精品推荐");
		form.append("更多游戏请访问游戏频道。");
		new PlatformPortal(midlet, form, null);
	}

	// Returns to the game's screen if a portal page is still showing.
	public static void dismiss() {
		if (open != null && open.display.getCurrent() == open.page) {
			open.close();
		}
	}

	private void close() {
		open = null;
		display.setCurrent(game);
	}

	public void commandAction(Command command, Displayable displayable) {
		close();
		if (command == ok) {
			callback.onInput(((TextBox) page).getString());
		}
	}
}

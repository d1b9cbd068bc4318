/*
 * Runs each main-menu item by its index through Phone.menuItem and checks the scene state or the
 * lcdui page it leads to. Portal pages, such as the game circle's text box and the recommendations
 * form, replace the canvas, so command answers them the way the phone's soft keys would.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import org.microemu.MIDletBridge;

import midlet.MainMidlet;

/** The main menu's own jobs; the exit runs last, since it ends the MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

	static Displayable current() {
		return Display.getDisplay(MainMidlet.instance).getCurrent();
	}

	// Answers a portal page as the phone does: runs its command of the given type.
	static void command(int type) throws Exception {
		Displayable page = current();
		// MIDP gives no public getter for a page's commands or listener, so these declared methods
		// of the lcdui implementation in use are opened by reflection.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
		commands.setAccessible(true);
		listener.setAccessible(true);
		Vector list = (Vector) commands.invoke(page);
		for (int i = 0; i < list.size(); i++) {
			Command command = (Command) list.elementAt(i);
			if (command.getCommandType() == type) {
				((CommandListener) listener.invoke(page)).commandAction(command, page);
				return;
			}
		}
		// A page with no command of the type fails the test at once.
		throw new AssertionError("no command of type " + type);
	}

	@Test
	public void job02MusicSettingTurnsMusicOnAndOff() {
		Phone.menuItem(5);
		Phone.waitState(MainMenuCanvas.class, 4);
		// In state 4, -6 turns music on and starts 0.mid, and -7 turns it off.
		Phone.key(-6);
		Phone.waitState(MainMenuCanvas.class, 1);
		assertTrue(MusicPlayer.enabled);
		assertEquals("0.mid", MusicPlayer.getInstance().getCurrentName());
		// no name replays the last one
		MusicPlayer.getInstance().play(null);
		assertEquals("0.mid", MusicPlayer.getInstance().getCurrentName());
		Phone.menuItem(5);
		Phone.key(-7);
		Phone.waitState(MainMenuCanvas.class, 1);
		assertFalse(MusicPlayer.enabled);
	}

	@Test
	public void job10HelpScrollsSwitchesAndGoesBack() {
		Phone.menuItem(7);
		Phone.waitFor("help", () -> Phone.canvas.scene instanceof HelpScreen);
		HelpScreen help = (HelpScreen) Phone.canvas.scene;
		// In MIDP, 56, 50, 54 and 52 are the 8, 2, 6 and 4 keys.
		Phone.key(56);
		Phone.key(56);
		Phone.key(50);
		Phone.key(54);
		Phone.key(52);
		Phone.key(-7);
		Phone.waitState(MainMenuCanvas.class, 1);
		assertNotSame(help, Phone.canvas.scene);
	}

	@Test
	public void job11ClearRecordsAfterAConfirm() {
		Phone.start();
		RecordStore.writeByte("xiyangyang_pvz", 1, (byte) 5);
		Phone.menuItem(6);
		Phone.waitState(MainMenuCanvas.class, 5);
		// The stored 5 can still be read on the confirm page; -6 clears it to 0 and shows a help
		// page.
		assertEquals(5, GameWorld.readProgress());
		Phone.key(-6);
		Phone.waitFor("the cleared page", () -> Phone.canvas.scene instanceof HelpScreen);
		assertEquals(0, GameWorld.readProgress());
	}

	@Test
	public void job12GameCircleInputStartsTheStoredLevel() throws Exception {
		Phone.start();
		RecordStore.writeByte("xiyangyang_pvz", 1, (byte) 2);
		Phone.menuItem(2);
		Phone.waitFor("the game circle", () -> current() instanceof TextBox);
		((TextBox) current()).setString("abc");
		command(Command.OK);
		Phone.waitFor("the game screen", () -> current() instanceof GameCanvas);
		Phone.waitState(WarSheepScreen.class, 1);
		assertEquals(2, GameWorld.level);
		Phone.waitState(WarSheepScreen.class, 2);
	}

	@Test
	public void job13RecommendationsOpenAndReturn() throws Exception {
		Phone.menuItem(3);
		Phone.waitFor("the recommendations", () -> current() instanceof Form);
		command(Command.BACK);
		Phone.waitFor("the game screen", () -> current() instanceof GameCanvas);
		Phone.key(-2);
		Phone.waitState(MainMenuCanvas.class, 1);
	}

	@Test
	public void job14MoreGamesAndExitConfirmThenEndTheMidlet() {
		Phone.menuItem(4);
		// Item 4 opens state 8, and -7 leaves it; item 8 asks twice, in states 2 and 9, before the
		// second -6 ends the MIDlet.
		Phone.waitState(MainMenuCanvas.class, 8);
		Phone.key(-7);
		Phone.waitState(MainMenuCanvas.class, 1);
		Phone.menuItem(8);
		Phone.waitState(MainMenuCanvas.class, 2);
		Phone.key(-6);
		Phone.waitState(MainMenuCanvas.class, 9);
		Phone.key(-6);
		// Once the MIDlet is destroyed, MicroEmulator's bridge no longer reports this instance as
		// the current one.
		Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != MainMidlet.instance);
	}
}

/*
 * Drives the game MIDlet from outside inside a headless MicroEmulator started once for the whole
 * class, then checks the highscore table's order and replace rules and the bitmap font's glyph
 * cutting. The static midlet and game fields are shared by every test, so each job builds the
 * state it needs itself: a menu choice, a stopped game clock, an emptied record store. Keys,
 * commands, paints and screen changes all go through onPhone, so an assert runs only after the
 * event thread has handled them. Game fields are written directly from the test thread, but only
 * once the game's clock thread has been stopped and joined.
 */
package Evradex.grandma;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The jobs of the game, one test each, through the MIDlet that MicroEmulator starts; beside them
 * the highscore rules and the font. Names sort the jobs into their order, so Exit runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MIDP7210Test {

	static MIDP7210 midlet;
	static GrandmaGameCanvas game;

	@BeforeClass
	public static void startPhone() throws Exception {
		// Runs on its own thread so this thread can poll for the MIDlet meanwhile; the system
		// class loader makes the MIDlet's classes the test's own, which the cast below and the
		// direct reads of static fields depend on.
		new Thread(() -> org.microemu.app.Headless.main(
			new String[] {"--rms", "memory", "--appclassloader", "system", "Evradex.grandma.MIDP7210"})).start();
		// Polls at most 500 times, 20 ms apart, so about 10 seconds; if no MIDP7210 appears, the
		// cast below gives null or throws, and every test fails.
		for (int i = 0; i < 500 && !(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof MIDP7210); i++)
			Thread.sleep(20);
		midlet = (MIDP7210) org.microemu.MIDletBridge.getCurrentMIDlet();
		// Read once; later tests expect the menu's first entry to show this very canvas.
		game = midlet.gameCanvas;
	}

	/**
	 * Runs the action on the display's event thread, where the phone delivers keys, commands and
	 * screen changes, and waits until it and all queued before it are done.
	 */
	static void onPhone(final Runnable action) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(midlet).callSerially(() -> {
			try {
				action.run();
			} finally {
				done.countDown();
			}
		});
		// Fails the test if the event thread has not run the action within 10 seconds.
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	static Displayable shown() throws InterruptedException {
		// An empty action drains the queue, so a screen change queued by an earlier key or command
		// is applied before getCurrent reads it.
		onPhone(() -> { });
		return Display.getDisplay(midlet).getCurrent();
	}

	/** A key on the phone's keypad, handed to the screen shown. */
	static void press(int keyCode) throws InterruptedException {
		// The emulator's display passes the key to whichever screen is current; shown() then waits
		// until it has been handled.
		org.microemu.MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(keyCode);
		shown();
	}

	static void fire() throws InterruptedException {
		// Asks the canvas which key code it maps to FIRE, so the test does not depend on the
		// device's key layout.
		press(game.getKeyCode(Canvas.FIRE));
	}

	static void command(Command c, Displayable d) throws InterruptedException {
		onPhone(() -> midlet.commandAction(c, d));
	}

	static void show(int state) throws InterruptedException {
		MIDP7210.state = state;
		// startApp picks its screen from state, which show(1) for the menu and show(8) for the
		// name entry rely on.
		onPhone(() -> midlet.startApp());
	}

	/**
	 * Entries by index: 0 game, 1 help, 2 settings, 3 highscores, 4 credits, 5 exit. The menu is
	 * shown first so the select command always reaches menuList.
	 */
	static void choose(int menuIndex) throws InterruptedException {
		show(1);
		midlet.menuList.setSelectedIndex(menuIndex, true);
		command(midlet.selectCommand, midlet.menuList);
	}

	/** A new game with its clock stopped and nothing on the move, so the test alone moves it. */
	static void newStoppedGame() throws Exception {
		choose(0);
		assertSame(game, shown());
		// The thread is read before stopThread so join waits for that very thread; after the join
		// no clock tick can move the game while the test writes its fields.
		Thread clock = game.gameThread;
		game.stopThread();
		clock.join();
		// Clears what the start or a last tick may have set, so a throw meets only what the test
		// places.
		game.windowLit = game.policeCarVisible = game.carVisible = game.caughtMessage = false;
		game.birdActive = game.bird2Active = false;
	}

	static void paint(Image screen) throws InterruptedException {
		onPhone(() -> game.paint(screen.getGraphics()));
	}

	static String row(Form form, int i) {
		return ((StringItem) form.get(i)).getText();
	}

	static void emptyScores() throws Exception {
		try {
			// The exception is swallowed so that a store that does not exist yet counts as already
			// empty.
			RecordStore.deleteRecordStore("dewota7210");
		} catch (Exception e) {
		}
	}

	static void addScores(String[] names, int[] scores) {
		// Opens, loads, adds and closes on each call, so the rows are in the record store before
		// the next store loads it.
		HighscoreStore store = new HighscoreStore();
		store.loadScores();
		for (int i = 0; i < names.length; i++)
			store.addScore(names[i], scores[i]);
		store.closeStore();
	}

	static HighscoreStore loadedScores() {
		HighscoreStore store = new HighscoreStore();
		store.loadScores();
		store.closeStore();
		// names and scores are static on HighscoreStore, so callers read them from the class after
		// this call.
		return store;
	}

	@Test
	public void job01TitleKeyOpensMenu() throws Exception {
		StartCanvas title = midlet.startCanvas;
		assertSame(title, shown());
		// A key other than 5 leaves the title shown and state at 0.
		press(-1);
		assertEquals(0, MIDP7210.state);
		press(Canvas.KEY_NUM5);
		assertSame(midlet.menuList, shown());
		assertEquals(6, midlet.menuList.size());
	}

	@Test
	public void job02MenuOpensEachEntry() throws Exception {
		choose(0);
		assertSame(game, shown());
		// Stopped so the game clock does not keep running behind the other screens.
		game.stopThread();
		choose(1);
		assertSame(midlet.helpForm, shown());
		choose(2);
		assertSame(midlet.settingsForm, shown());
		choose(3);
		assertSame(midlet.highscoresForm, shown());
		choose(4);
		assertSame(midlet.creditsForm, shown());
	}

	@Test
	public void job03PlayMovesScoresAndCatches() throws Exception {
		// Set before the new game, so the extra life at 500 shows that starting a game clears the
		// flag again.
		game.extraLifeGiven = true;	// as after an earlier game that gave it
		newStoppedGame();
		game.cursorX = 30;
		press(game.getKeyCode(Canvas.RIGHT));
		// RIGHT moves the cursor by 3 pixels: 30 becomes 33.
		assertEquals(33, game.cursorX);

		// a hit target gives 5 points, and 500 points an extra life
		GrandmaGameCanvas.score = 495;
		game.targetVisible = true;
		// Puts the cursor's centre 5 pixels inside the target's left and top edges.
		game.targetX = game.cursorX + game.cursorHalf - 5;
		game.targetY = game.cursorY + game.cursorHalf - 5;
		fire();
		// 495 + 5 = 500 crosses the mark, so lives go from 3 to 4.
		assertEquals(500, GrandmaGameCanvas.score);
		assertEquals(1, game.hits);
		assertEquals(4, GrandmaGameCanvas.lives);
		assertFalse(game.targetVisible);

		// a hit bird gives 15
		game.birdActive = true;
		game.birdX = game.cursorX + game.cursorHalf - 5;
		game.birdY = game.cursorY + game.cursorHalf - 2;
		fire();
		// 500 + 15 = 515.
		assertEquals(515, GrandmaGameCanvas.score);
		assertTrue(game.bonusHit);

		// a throw while the window is lit or the police car passes costs a life
		game.windowLit = true;
		fire();
		assertEquals(3, GrandmaGameCanvas.lives);
		assertTrue(game.caughtMessage);
		// KEY_NUM0 dismisses the caught message before the next throw.
		press(Canvas.KEY_NUM0);
		assertFalse(game.caughtMessage);
		game.windowLit = false;
		game.policeCarVisible = true;
		fire();
		assertEquals(2, GrandmaGameCanvas.lives);
		// Caught throws score nothing, so the total stays at 515.
		assertEquals(515, GrandmaGameCanvas.score);
	}

	@Test
	public void job04LevelEndSummaryAndNextLevel() throws Exception {
		emptyScores();
		newStoppedGame();
		Image screen = Image.createImage(GrandmaGameCanvas.screenWidth, GrandmaGameCanvas.screenHeight);
		int[] pixel = new int[1];

		// enough hits: the summary, then -7 starts level 2
		game.hits = game.requiredHits;
		game.targetsSpawned = game.levelTargets + 1;
		paint(screen);
		paint(screen);
		screen.getRGB(pixel, 0, 1, 15, GrandmaGameCanvas.screenHeight / 2 - 20, 1, 1);
		assertEquals(0xFF2F4F4F, pixel[0]);	// the glyph of "level" in alfabet.png
		press(-7);
		assertEquals(2, GrandmaGameCanvas.level);

		// too few: -7 replays the level, here the seventh
		game.targetsSpawned = game.levelTargets + 1;
		paint(screen);
		// Set after the summary is painted, so the replay keeps level 7 instead of moving on.
		GrandmaGameCanvas.level = 7;
		press(-7);
		assertEquals(7, GrandmaGameCanvas.level);
		assertEquals(0, game.targetsSpawned);

		// after level 7 the final screen, where -7 ends the game
		GrandmaGameCanvas.score = 50;
		game.hits = game.requiredHits;
		game.targetsSpawned = game.levelTargets + 1;
		paint(screen);
		press(-7);
		// Passing level 7 gives level 8, the final screen; its -7 then offers name entry, since 50
		// enters the empty table.
		assertEquals(8, GrandmaGameCanvas.level);
		paint(screen);
		press(-7);
		assertSame(midlet.highscoreForm, shown());
	}

	static void loseLastLifeWithScore5() throws Exception {
		newStoppedGame();
		GrandmaGameCanvas.score = 5;
		GrandmaGameCanvas.lives = 1;
		game.windowLit = true;
		// With one life left, the throw at the lit window ends the game at score 5.
		fire();
	}

	@Test
	public void job05GameOverLeadsToNameEntryOnlyForAHighscore() throws Exception {
		emptyScores();
		loseLastLifeWithScore5();
		assertEquals(8, MIDP7210.state);
		assertSame(midlet.highscoreForm, shown());

		// Ten scores of 100 fill the table, so 5 no longer qualifies and the game returns to the
		// menu, state 1.
		addScores(new String[] {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j"},
			new int[] {100, 100, 100, 100, 100, 100, 100, 100, 100, 100});
		loseLastLifeWithScore5();
		assertEquals(1, MIDP7210.state);
		assertSame(midlet.menuList, shown());
	}

	@Test
	public void job06LeftSoftKeyLeavesForHighscores() throws Exception {
		choose(0);
		// The left soft key stops the game's clock thread and opens the highscores list.
		press(-6);
		assertNull(game.gameThread);
		assertSame(midlet.highscoresForm, shown());

		// left from a level's summary: the next game takes throws again
		newStoppedGame();
		game.targetsSpawned = game.levelTargets + 1;
		paint(Image.createImage(GrandmaGameCanvas.screenWidth, GrandmaGameCanvas.screenHeight));
		press(-6);
		newStoppedGame();
		fire();
		// Leaving from the summary must not block the next game's throws: one fire counts one
		// shot.
		assertEquals(1, game.shotCount);
	}

	@Test
	public void job07NameEntrySavesEmptyNameAsDashes() throws Exception {
		emptyScores();
		GrandmaGameCanvas.score = 40;
		show(8);
		midlet.highscoreForm.nameField.setString("");
		command(midlet.highscoreForm.saveCommand, midlet.highscoreForm);
		assertSame(midlet.menuList, shown());
		loadedScores();
		assertEquals("--------", HighscoreStore.names[0]);
		assertEquals(40, HighscoreStore.scores[0]);
	}

	@Test
	public void job08HighscoresBestFirstAndDelete() throws Exception {
		emptyScores();
		addScores(new String[] {"bob", "amy"}, new int[] {10, 30});
		choose(3);
		Form form = midlet.highscoresForm;
		// The list always has ten rows; empty places read "-------- 0".
		assertEquals(10, form.size());
		assertEquals("1. amy 30\n", row(form, 0));
		assertEquals("2. bob 10\n", row(form, 1));
		assertEquals("3. -------- 0\n", row(form, 2));

		command(midlet.deleteCommand, form);
		form = midlet.highscoresForm;
		assertEquals("1. -------- 0\n", row(form, 0));
		command(midlet.backCommand, form);
		assertSame(midlet.menuList, shown());
	}

	@Test
	public void job09HelpAndCreditsGoBack() throws Exception {
		choose(1);
		command(midlet.backCommand, midlet.helpForm);
		assertSame(midlet.menuList, shown());
		choose(4);
		command(midlet.backCommand, midlet.creditsForm);
		assertSame(midlet.menuList, shown());
	}

	@Test
	public void job10SettingsOffAreSavedAndSilenceTheGame() throws Exception {
		choose(2);
		SettingsForm settings = midlet.settingsForm;
		((ChoiceGroup) settings.get(0)).setSelectedIndex(1, true);
		((ChoiceGroup) settings.get(1)).setSelectedIndex(1, true);
		command(settings.backCommand, settings);
		assertSame(midlet.menuList, shown());

		OptionStore options = new OptionStore();
		options.load();
		options.close();
		assertFalse(options.isSoundOn());
		assertFalse(options.isVibraOn());
		// A new SettingsForm starts from the saved choice.
		assertEquals(1, ((ChoiceGroup) new SettingsForm().get(0)).getSelectedIndex());

		newStoppedGame();
		assertFalse(GrandmaGameCanvas.soundOn);
		assertFalse(GrandmaGameCanvas.vibraOn);
	}

	@Test
	public void job11ExitDestroysTheMidlet() throws Exception {
		choose(5);
		// Waits at most 100 × 20 ms, about 2 seconds, for the emulator to drop the destroyed
		// MIDlet.
		for (int i = 0; i < 100 && org.microemu.MIDletBridge.getCurrentMIDlet() == midlet; i++)
			Thread.sleep(20);
		assertNotSame(midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
	}

	/**
	 * Lays out bytes as a stored highscore is read: a UTF name, then an int score.
	 */
	static byte[] record(String name, int score) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF(name);
		out.writeInt(score);
		return bytes.toByteArray();
	}

	@Test
	public void highscoreRulesOrderReplaceAndKeepTen() throws Exception {
		HighscoreStore store = new HighscoreStore();
		store.closeStore();
		// Higher score first; equal scores by name, so "a" 30 comes before "b" 30; identical
		// records give 0.
		assertEquals(-1, store.compare(record("b", 50), record("a", 30)));
		assertEquals(1, store.compare(record("a", 30), record("b", 50)));
		assertEquals(-1, store.compare(record("a", 30), record("b", 30)));
		assertEquals(0, store.compare(record("a", 30), record("a", 30)));

		// a full table: only a better score replaces, and only the lowest
		emptyScores();
		addScores(new String[] {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j"},
			new int[] {10, 20, 30, 40, 50, 60, 70, 80, 90, 100});
		addScores(new String[] {"tie"}, new int[] {10});
		assertEquals(10, loadedScores().recordCount);
		// A score equal to the lowest does not replace it: "a" with 10 stays last at index 9.
		assertEquals("a", HighscoreStore.names[9]);
		addScores(new String[] {"new"}, new int[] {55});
		assertEquals(10, loadedScores().recordCount);
		// 55 goes in after 100, 90, 80, 70 and 60, at index 5, and the lowest, 10, drops out, so
		// 20 comes last.
		assertEquals("new", HighscoreStore.names[5]);
		assertEquals(20, HighscoreStore.scores[9]);
		HighscoreStore fresh = new HighscoreStore();	// has not loaded the table
		// A store that has not loaded the table still does not grow it past ten with a score of 5.
		fresh.addScore("low", 5);
		fresh.closeStore();
		assertEquals(10, loadedScores().recordCount);

		// more than ten records: the ten best are read
		RecordStore records = RecordStore.openRecordStore("dewota7210", true);
		byte[] extra = record("top", 500);
		records.addRecord(extra, 0, extra.length);
		records.closeRecordStore();
		loadedScores();
		assertEquals("top", HighscoreStore.names[0]);
		// Eleven records are stored; reading keeps 500 down to 30 and leaves out 20.
		assertEquals(30, HighscoreStore.scores[9]);
	}

	@Test
	public void charFontDrawsGlyphCellsAndKeepsTheClip() throws Exception {
		// a strip of 42 cells, 2 x 1 pixels, each its own colour
		int[] cells = new int[84];
		for (int i = 0; i < 84; i++)
			cells[i] = 0xFF000000 | 0x010101 * (i / 2 + 1);
		// 84 pixels in 42 cells give cells 2 pixels wide.
		CharFont font = new CharFont(Image.createRGBImage(cells, 84, 1, false), 42, 0);
		Image screen = Image.createImage(12, 1);
		Graphics g = screen.getGraphics();
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, 12, 1);
		// Narrower than the screen, so the test can see that the clip is set back.
		g.setClip(0, 0, 11, 1);
		font.draw(g, 0, 0, "b a!");
		font.drawDigits(g, 8, 0, "/");
		assertEquals(0, g.getClipX());
		assertEquals(11, g.getClipWidth());

		int[] pixels = new int[12];
		screen.getRGB(pixels, 0, 12, 0, 0, 12, 1);
		assertEquals(0xFF020202, pixels[0]);	// b
		assertEquals(0xFFFFFFFF, pixels[2]);	// space
		assertEquals(0xFF010101, pixels[4]);	// a
		assertEquals(0xFF272727, pixels[6]);	// ! after 26 letters, 10 digits, . and ,
		assertEquals(0xFF0B0B0B, pixels[8]);	// / after 0 to 9
	}
}

/*
 * Runs the game's screens as a state machine keyed on the static state field: startApp shows the
 * screen for the current value, and commandAction changes the value and calls startApp again to
 * switch screens. States are 0 start canvas, 1 menu, 2 game, 3 help, 4 settings, 5 highscores, 6
 * credits, 7 exit and 8 highscore entry. The menu, help, highscores and credits screens are
 * rebuilt on each visit. The game canvas and the settings and highscore-entry forms are created
 * once and reused.
 */
package Evradex.grandma;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

    /* Klasa programu, zarzˆdza przeŸczaniem scen i akcjami polece? 
     */
    public class MIDP7210 extends MIDlet implements CommandListener
    {

	/**
	 * Only values 0 to 8 select a screen; any other value makes startApp change nothing.
	 */
	static int state = 0; 

	Command backCommand = new Command("Back", Command.BACK, 0); 
	Command selectCommand = new Command("Select", Command.OK, 0); 
	Command deleteCommand = new Command("Delete", Command.SCREEN, 0); 

	StartCanvas startCanvas = new StartCanvas(this); 
	List menuList = null; 
	GrandmaGameCanvas gameCanvas = new GrandmaGameCanvas(this); 
	Form helpForm = null; 
	SettingsForm settingsForm = new SettingsForm(); 
	Form highscoresForm = null;
	Form creditsForm = null; 

	HighscoreForm highscoreForm = new HighscoreForm();

	public MIDP7210()
	{
	    // The two forms created once are wired here because startApp only shows them; each rebuilt
	    // screen gets its listener when built.
	    settingsForm.setCommandListener(this);
	    highscoreForm.setCommandListener(this);
	}

	/**
	 * Called by the platform and directly by commandAction. The checks are independent ifs, but
	 * none of them changes state, so only the branch for the current value runs.
	 */
	public final void startApp()
	{
	    Display display = Display.getDisplay(this); 
	    //ìwieci! 
	    if (state == 0)
	    {
		display.setCurrent(startCanvas);
	    }
	    //menu
	    if (state == 1)
	    {
		// Drops the start canvas reference whenever the menu is shown.
		startCanvas = null; 

		// Rebuilt on every visit; the entry order must match commandAction, where each entry's
		// index plus 2 gives its state.
		menuList = new List("Menu", List.IMPLICIT); 
		// add six choices 
		menuList.append("New game", null);	// scena 2
		menuList.append("Help", null); // scena 3
		menuList.append("Settings", null); // scena 4
		menuList.append("Highscores", null);
		menuList.append("Credits", null); // scena 6
		menuList.append("Exit", null); // wyjdü z gry
		// handle events
		menuList.setCommandListener(this);
		menuList.addCommand(selectCommand);
		display.setCurrent(menuList);
	    }    

	    //uruchom grŸ
	    if (state == 2)
	    {
		display.setCurrent(gameCanvas);
		gameCanvas.startThread(); 
	    }

	    //pomoc
	    if (state == 3)
	    {
		helpForm = new Form("Help"); 

		helpForm.append("Crazy GrandMa is a bigot and hates bilboards " +
			"with lingerie advertisements. They have to be covered with " +
			"paint blobs. However, she must be cautious – there are " +
			"policemen watching.\n"); 
		helpForm.append("Keys : \n"); 
		helpForm.append("4 - left\n"); 
		helpForm.append("6 - right\n"); 
		helpForm.append("2 - up\n"); 
		helpForm.append("8 - down\n"); 
		helpForm.append("5 - throw\n");
		helpForm.append("left function key - finish game\n");

		helpForm.setCommandListener(this); 
		helpForm.addCommand(backCommand); 

		display.setCurrent(helpForm);
	    }

	    //settings
	    if (state == 4)
	    {
		display.setCurrent(settingsForm);
	    }

	    //highscores
	    if (state == 5)
	    {
		highscoresForm = new Form("Highscores"); 

		highscoresForm.setCommandListener(this); 
		highscoresForm.addCommand(backCommand); 
		highscoresForm.addCommand(deleteCommand); 

		// A fresh store refills the static arrays through loadScores. Slots with no record keep a
		// null name, shown as dashes, and score 0.
		HighscoreStore store = new HighscoreStore();
		store.loadScores(); 

		for (int i = 0 ; i < HighscoreStore.capacity; i++)
		{
		    String name = "--------"; 

		    if (HighscoreStore.names[i] != null)
			name = HighscoreStore.names[i]; 

		    highscoresForm.append( (i+1) + ". " + name + " " + 
			    HighscoreStore.scores[i] + "\n" ); 
		}

		// Closed once the values are copied into the form as strings.
		store.closeStore(); 

		display.setCurrent(highscoresForm);
	    }

	    //credits
	    if (state == 6)
	    {
		creditsForm = new Form("Credits"); 

		creditsForm.append("GrandMa’s Revenge v.1.0 \n Copyright " +
			"\n Acme Games \n www.acmegames.example");
		creditsForm.setCommandListener(this); 
		creditsForm.addCommand(backCommand); 

		display.setCurrent(creditsForm); 
	    }

	    //wyjdü z gry
	    if (state == 7)
	    {
		// destroyApp ignores its flag and calls notifyDestroyed.
		destroyApp(false); 
	    }

	    //highscore input
	    if (state == 8)
	    {
		display.setCurrent(highscoreForm); 
	    }

	}

	public final void pauseApp() { }
	public final void destroyApp(boolean conditional)
	{
	    try
	    {
		notifyDestroyed(); 
	    }
	    catch (Exception ex)
	    {
	    }
	}

	/*
	 * Obsˆuga przeŸczeˆ.
	 */
	public final void commandAction(Command c, Displayable d)
	{
	    //wyboraöcz menu
	    if (state == 1 && c == selectCommand)
	    {
		// Example: New game at index 0 goes to state 2, Highscores at 3 goes to state 5, Exit at 5
		// goes to state 7. The later ifs see the new state, but each expects a different command,
		// so one press runs one branch.
		int index = menuList.getSelectedIndex(); 

		//przejdü do sceny 2 (new game)
		if (0 == index) 
		    state = 2; 

		//przejdü do sceny 3 (help)
		if (1 == index)
		    state = 3; 

		//przejdü do sceny 4 (settings) 
		if (2 == index)
		    state = 4; 

		//przejdü do sceny 5
		if (3 == index)
		    state = 5; 

		//przejdü do sceny 6
		if (4 == index)
		    state = 6; 

		//wyjdü 
		if (5 == index)
		    state = 7; 

		menuList = null; 
		startApp(); 
	    }

	    //back from help
	    if (state == 3 && c == backCommand)
	    {
		state = 1; 
		helpForm = null; 
		startApp(); 
	    }

	    //back from settings
	    if (state == 4 && c == settingsForm.backCommand)
	    {
		// Saves before returning, and matches the form's own back command rather than backCommand,
		// which is added only to the help, highscores and credits screens.
		settingsForm.save(); 
		state = 1; 
		startApp(); 
	    }

	    //back from highscores
	    if (state == 5)
	    {
		if (c == backCommand)
		{
		    state = 1; 
		    highscoresForm = null; 
		    startApp(); 
		} 

		if (c == deleteCommand)
		{
		    // Loads, blanks the existing record ids 1 to capacity, and closes the store. It then
		    // re-enters state 5 so the rebuilt form reads the cleared values through a new store.
		    HighscoreStore store = new HighscoreStore(); 
		    store.loadScores(); 
		    store.clearScores(); 
		    store.closeStore(); 
		    state = 5; 
		    highscoresForm = null; 
		    startApp(); 
		}
	    }

	    //back from credits
	    if (state == 6 && c == backCommand)
	    {
		state = 1; 
		creditsForm = null; 
		startApp(); 
	    }

	    if (state == 8 && c == highscoreForm.saveCommand)
	    {
		// After saving, the menu is shown rather than the highscores screen.
		highscoreForm.saveScore();

		state = 1; 
		startApp(); 
	    }
	}
    }

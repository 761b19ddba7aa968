/*
 * Collects a player name of up to nine characters, and saveScore stores it with the game canvas's
 * static score in the high-score store, loading the store first and closing it afterwards.
 */
package Evradex.grandma;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

class HighscoreForm extends Form {
   
   Command saveCommand = new Command("Save", Command.EXIT, 1);
   
   TextField nameField = new TextField("Your name : ", "", 9, TextField.ANY);
   
   /** Creates a new instance of HighscoreForm */
   public HighscoreForm() {
	  super("Highscores");
	  this.append(nameField);
	  addCommand(saveCommand);
   }
   
   public final void saveScore() {
	  String pName = nameField.getString();
	  // An empty name is saved as the dash placeholder instead.
	  if (pName.equals(null) || pName.equals("")) {
		 pName = "--------";
	  }
	  HighscoreStore store = new HighscoreStore();
	  store.loadScores();
	  store.addScore(pName, GrandmaGameCanvas.score);
	  store.closeStore();
   }
   
} // eof HighscoreForm Class

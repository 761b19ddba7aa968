/*
 * Shows sound and vibration ON/OFF choices backed by OptionStore and mirrors the saved values into
 * the static soundOn and vibraOn flags. The constructor seeds defaults, loads them and selects the
 * matching entries; save writes the chosen indices and reloads to refresh the flags.
 */
package Evradex.grandma;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

class SettingsForm extends Form {

	Command backCommand = new Command("Back", Command.BACK, 0);
	
	private ChoiceGroup soundChoice, vibraChoice;
	public static boolean soundOn = true;
	public static boolean vibraOn = true;
	
	OptionStore options = new OptionStore(); 
	
	public SettingsForm() {
		super("Settings");
		
		soundChoice = new ChoiceGroup("Sound:", ChoiceGroup.EXCLUSIVE);
		vibraChoice = new ChoiceGroup("Vibrate:", ChoiceGroup.EXCLUSIVE);
		soundChoice.append("ON", null);
		soundChoice.append("OFF", null);
		vibraChoice.append("ON", null);
		vibraChoice.append("OFF", null);
		
		// Both defaults are 0, so a fresh store starts with sound and vibration on.
		options.saveIfEmpty("sound", 0, "vibra", 0);
		
		options.load();
		
		if(options.isSoundOn()==true) {
			soundChoice.setSelectedIndex(0, true);
			soundOn=true;
		} else {
			soundChoice.setSelectedIndex(1, true);
			soundOn=false;
		}
		if(options.isVibraOn()==true) {
			vibraChoice.setSelectedIndex(0, true);
			vibraOn=true;
		} else {
			vibraChoice.setSelectedIndex(1, true);
			vibraOn=false;
		}
		
		options.close();
		
		this.append(soundChoice);			
		this.append(vibraChoice);
		this.addCommand(backCommand);
	}
	
	public final void save() {
		
		int soundInt=0, vibraInt=0;
		
		// Index 0 is ON and 1 is OFF, which load reads back as 0 for on and nonzero for off.
		soundInt = soundChoice.getSelectedIndex();
		vibraInt = vibraChoice.getSelectedIndex();
		
		OptionStore options = new OptionStore();
			
		options.save("sound", soundInt, "vibra", vibraInt);
		// Reloading makes the static flags follow what load decodes rather than the raw indices.
		options.load();
		
		if(options.isSoundOn()==true) {
			soundOn = true;
		} else {
			soundOn = false;
		}
		if(options.isVibraOn()==true) {
			vibraOn = true;
		} else {
			vibraOn = false;
		}
		
		options.close();
	}
}

/*
 * Full-screen start screen that draws a start image and, on a key press, sets the midlet's state
 * to 1 and calls its startApp.
 */
package Evradex.grandma;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class StartCanvas extends FullCanvas { 
	MIDP7210 midlet; 
	String basePath="/Dewotaang/n7210";
			
	 public StartCanvas(MIDP7210 midlet) { 
	  this.midlet = midlet; 
	 } 
	public final void paint(Graphics g) { 
	 try {
				// The image is loaded again on every repaint; if loading fails, nothing is drawn.
				g.drawImage(Image.createImage(basePath+"/images/start.png"), 0, 0, 
						Graphics.TOP|Graphics.LEFT);
		 } catch(Exception e){
		 }
	 } 
		
	protected final void keyPressed(int keyCode) { 
	  // any key except -1 starts the game
	  if(keyCode!=-1){ 
	   MIDP7210.state = 1; 
	   midlet.startApp(); 
	  }
	 }
	}

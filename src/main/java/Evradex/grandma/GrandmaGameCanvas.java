package Evradex.grandma;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class GrandmaGameCanvas extends FullCanvas implements Runnable {
   public static boolean vibraOn = true, soundOn = true;
   public static int screenHeight = 0, screenWidth = 0;
   /**
    * Static so HighscoreForm can read score after the game.
    */
   static int lives = 3, score = 0, level = 0;
   // initialise grandma cursor position
   int cursorX = 0, cursorY = 0,
	  // initialise grandma cursor half size
	  cursorHalf = 0;
   // key codes we want to respond to
   private int keyUp = this.getKeyCode(Canvas.UP),
	  keyDown = this.getKeyCode(Canvas.DOWN),
	  keyLeft = this.getKeyCode(Canvas.LEFT),
	  keyRight = this.getKeyCode(Canvas.RIGHT),
	  // fire
	  keyFire = this.getKeyCode(Canvas.FIRE),
	  keyUpRight = this.getKeyCode(Canvas.GAME_D),
	  keyUpLeft = this.getKeyCode(Canvas.GAME_C),
	  keyDownRight = this.getKeyCode(Canvas.GAME_B),
	  keyDownLeft = this.getKeyCode(Canvas.GAME_A);
   int shotCount = 0, // number of shots on screen
	  shotX[] = new int[50], // x pos of shot
	  shotY[] = new int[50], // y pos of shot
	  bulletHalf = 0; // half size of a shot
   // timer flags
   boolean windowLit = false,
	  carVisible = false,
	  policeCarVisible = false,
	  policeSiren = false,
	  windowAlert = false;
   // initialise position of police car and vehicle/object behind grandma
   int vehicleX = this.getWidth(),
	  // initialise x & y position of bonus target
	  birdX = 40, birdY = 15,
	  bonusWidth = 0, bonusHeight = 0;
   boolean bonusHit = false, // hit flag
	  targetVisible = false; // true when visible

   // number of targets in a level
   int levelTargets = 0,
	  targetsSpawned = 0,
	  hits = 0,
	  requiredHits = 0,
	  // initialise target position
	  targetX = 0, targetY = 0,
	  targetMinY, targetMaxY;
   boolean birdDescending = true;
   private boolean gameOver = false, inGame = true, levelEnded = false;
   // variables used in paint method
   // anchor is used instead of TOP | LEFT
   int anchor = Graphics.TOP | Graphics.LEFT;
   Image levelBackgrounds[] = new Image[7], crosshair, splat, target, targetBlink, policeCar, car,
	  bird, bird2, endImage, lifeIcon, okIcon, grandmaImage;
   FrameSprite handSprite, windowSprite, birdSprite, bird2Sprite;
   CharFont textFont, numberFont;
   boolean bird2Active = false, birdActive = false,
	  blinkOn = true;
   short blinkCounter = 0; // blink timer

   byte winSoundData [] = { 2,
	  0x4A, 0x3A, 0x65,
	  (byte) 0xB9, (byte) 0x95, (byte) 0xE1, (byte) 0xD1, (byte) 0xB1, (byte) 0x95,
	  (byte) 0xD9, (byte) 0x95,
	  (byte) 0xB0, 0x04, 0x00,
	  0x29, 0x1C, (byte) 0xD4, (byte) 0x91, 0x7A, 0x49, (byte) 0xBD, 0x25, (byte) 0x9E, (byte) 0x93, 0x0F,
	  0x49, 0x37, (byte) 0xA4, (byte) 0x9B, (byte) 0xD2, 0x4D,
	  (byte) 0xE0,
	  0x00, 0x00, 0x00
   };
   byte shootSoundData [] = { 2,
	  0x4A, 0x3A, 0x51,
	  (byte) 0xCD, (byte) 0xA1, (byte) 0xBD, (byte) 0xD0,
	  0x04, 0x00,
	  0x19, 0x1C, (byte) 0xD4, (byte) 0x96, (byte) 0x9A, 0x4C,
	  0x4D, 0x26, (byte) 0xA6,
	  0x00, 0x00, 0x00
   };

   byte missSoundData [] = { 2,
	  0x4A, 0x3A, 0x55,
	  (byte) 0x8D, (byte) 0x85, (byte) 0xD1, (byte) 0x8D,
	  (byte) 0xA0, 0x04, 0x00,
	  0x11, 0x1C, (byte) 0xD4, 0x15, 0x78,
	  0x00, 0x00, 0x00
   };
   Sound winSound = new Sound(winSoundData, 1), shootSound = new Sound(shootSoundData, 1),
	  missSound = new Sound(missSoundData, 1);
   // game loop thread
   Thread gameThread;
   // we need reference to main midlet
   MIDP7210 midlet;
   long frameStart, frameEnd;
   // once per second
   int elapsedMs = 0, lastKey = 0;
   /**
    * Marks that no key is held.
    */
   final int noKey = -10;
   int handState = 0;
   boolean caughtMessage = false;
   int caughtTimer = 100;
   int seconds = 0,
	  lastTargetSecond = 0,
	  lastWindowSecond = 0;
   Random random;
   int spawnTimer = 0,
	  targetStage = 0,
	  targetHitSecond = 0,
	  secondsSinceHit = 0;
   boolean pendingFlag = false;
   String resourcePath = "/Dewotaang/n7210";

   /** Creates a new instance of GrandmaGameCanvas */
   public GrandmaGameCanvas(MIDP7210 midlet) {
	  this.midlet = midlet;
	  // Screen width and height
	  screenHeight = this.getHeight();
	  screenWidth = this.getWidth();
	  // Load images here...
	  // Try and catch for images
	  try {
		 grandmaImage = Image.createImage(resourcePath + "/images/babcia.png");
		 lifeIcon = Image.createImage(resourcePath + "/images/life.png");
		 okIcon = Image.createImage(resourcePath + "/images/ok.png");
		 splat = Image.createImage(resourcePath + "/images/kleks.png");
		 target = Image.createImage(resourcePath + "/images/point.png");
		 targetBlink = Image.createImage(resourcePath + "/images/point2.png");
		 crosshair = Image.createImage(resourcePath + "/images/celownik.png");
		 policeCar = Image.createImage(resourcePath + "/images/policecar.png");
		 car = Image.createImage(resourcePath + "/images/auto.png");
		 bird = Image.createImage(resourcePath + "/images/ptak.png");
		 bird2 = Image.createImage(resourcePath + "/images/ptak2.png");
		 endImage = Image.createImage(resourcePath + "/images/koniec.png");
		 // Defining FrameSprites
		 bird2Sprite = new FrameSprite(Image.createImage(resourcePath + "/images/ptak2.png"), 3);
		 handSprite = new FrameSprite(Image.createImage(resourcePath + "/images/reka.png"), 5);
		 windowSprite = new FrameSprite(Image.createImage(resourcePath + "/images/okno.png"), 2);
		 // Make a new fonts
		 textFont = new CharFont(Image.createImage(resourcePath + "/images/alfabet.png"), 42, 0);
		 numberFont = new CharFont(Image.createImage(resourcePath + "/images/mynum.png"), 14, 0);

	  } catch (Exception e) {
	  }
	  // Shot and cursor positions are centred using these half heights.
	  cursorHalf = crosshair.getHeight() / 2;
	  bulletHalf = splat.getHeight() / 2;
	  bonusWidth = bird.getWidth();
	  // A third of the image height, matching the 3 frames given to FrameSprite below.
	  bonusHeight = bird.getHeight() / 3;
	  targetMinY = 30; // upper
	  // Keeps the target's bottom edge at y 114 or above.
	  targetMaxY = 114 - target.getHeight(); // lower position
	  birdSprite = new FrameSprite(bird, 3);
   }

   /**
    * Runs each time the canvas is shown, so returning to it restarts from level 1, with settings
    * read again from SettingsForm.
    */
   protected final void showNotify() {
	  // take vibration settings from the settings form
	  vibraOn = SettingsForm.vibraOn;
	  soundOn = SettingsForm.soundOn;
	  // initialise relevant data
	  gameOver = false;
	  inGame = true;
	  levelEnded = false;
	  lives = 3;
	  score = 0;
	  level = 0;
	  windowLit = false;
	  carVisible = false;
	  policeCarVisible = false;
	  targetVisible = false;
	  caughtMessage = false;
	  showExtraLife = false;
	  extraLifeGiven = false;
	  extraLifeTimer = 40;
	  seconds = 0;
	  lastTargetSecond = 0;
	  lastWindowSecond = 0;
	  startLevel(true);
   }

   // main method of this class, also some code in run method
   public final void paint(Graphics g) {
	  if (inGame) {
		 // draw background
		 if (level < 8) {
			// Valid for level 1 to 7 only. showNotify calls startLevel(true), so level is at least
			// 1 before the first paint.
			g.drawImage(levelBackgrounds[level - 1], 0, 0, anchor);

			if (windowLit) {
			   // start vibration
			   if (windowAlert && vibraOn) {
				  DeviceControl.startVibra(60, 2);
				  windowAlert = false;
			   }
			   windowSprite.draw(g, 20, 0, 0);
			} else {
			   windowSprite.draw(g, 20, 0, 1);
			}
			g.setClip(0, 0, screenWidth, screenHeight);
			// target flicker
			if (blinkOn) {
			   if (targetVisible) {
				  g.drawImage(target, targetX, targetY, anchor);
			   }
			   // The target image swaps every 12 paints.
			   if (blinkCounter++ > 10) {
				  blinkOn = false;
				  blinkCounter = 0;
			   }
			} else {
			   if (targetVisible) {
				  g.drawImage(targetBlink, targetX, targetY, anchor);
			   }
			   if (blinkCounter++ > 10) {
				  blinkOn = true;
				  blinkCounter = 0;
			   }
			}
			// Draw the shots
			for (int i = 0; i < shotCount; i++) {
			   g.drawImage(splat, shotX[i], shotY[i], anchor);
			}
			// Second bonus (bird2): move x,y with sprite and see if move off screen
			if (bird2Active) {
			   bird2Sprite.nextFrame();
			   if (bonusHit) {
				  // A hit bird falls 4 px per frame with a fixed frame and is removed once below
				  // the screen, which also clears bonusHit.
				  bird2Sprite.draw(g, ++birdX, birdY += 4, 2);
				  if (birdY > screenHeight) {
					 bonusHit = false;
					 bird2Active = false;
				  }
			   } else {
				  if (birdDescending == true) {
					 birdY++;
					 // While unhit, bird2 bobs between y 20 and 55, turning once it passes either
					 // bound.
					 if (birdY > 55) {
						birdDescending = false;
					 }
				  } else {
					 birdY--;
					 if (birdY < 20) {
						birdDescending = true;
					 }
				  }
				  bird2Sprite.draw(g, ++birdX, birdY, bird2Sprite.frameIndex);
			   }
			   g.setClip(0, 0, screenWidth, screenHeight);
			   if (birdX > screenWidth) {
				  bird2Active = false;
			   }
			}
			// bird: move x,y with sprite and see if move off screen
			if (birdActive) {
			   birdSprite.nextFrame();
			   if (bonusHit) {
				  birdSprite.draw(g, --birdX, birdY += 4, 0);
				  if (birdY > screenHeight) {
					 bonusHit = false;
					 birdActive = false;
				  }
			   } else {
				  birdSprite.draw(g, --birdX, birdY, birdSprite.frameIndex);
			   }
			   g.setClip(0, 0, screenWidth, screenHeight);
			   if (birdX < -10) {
				  birdActive = false;
			   }
			}
			// drawing bonus on screen, text
			if (bonusHit) {
			   g.drawString("BONUS!", screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
			}
			// show extra life message
			if (showExtraLife) {
			   g.drawString("EXTRA LIFE!", screenWidth / 2, screenHeight / 2 + 12, Graphics.HCENTER | Graphics.TOP);
			   // extraLifeTimer counts from 40 to below -30, so the message lasts about 71 paints.
			   if (extraLifeTimer-- < -30) {
				  showExtraLife = false;
			   }
			}
			// Draw cursor
			g.drawImage(crosshair, cursorX, cursorY, anchor);
			// Police car
			if (policeCarVisible) {
			   // vehicleX moves during drawing: 4 px per paint for this vehicle, 3 for the other.
			   g.drawImage(policeCar, vehicleX -= 4, screenHeight - policeCar.getHeight(), anchor);
			   if (policeSiren && vibraOn) {
				  DeviceControl.startVibra(60, 2);
				  policeSiren = false;
			   }
			}
			// Car
			if (carVisible) {
			   g.drawImage(car, vehicleX -= 3, screenHeight - car.getHeight(), anchor);
			}
			// draw 'thrower' character in correct position and pose
			if (cursorX < 20 && handState == 0) {
			   handSprite.draw(g, 80, screenHeight - handSprite.frameHeight, 0);
			} else if (cursorX > 20 && cursorX < 40 && handState == 0) {
			   handSprite.draw(g, 80, screenHeight - handSprite.frameHeight, 1);
			} else if (cursorX > 40 && cursorX < 60 && handState == 0) {
			   handSprite.draw(g, 80, screenHeight - handSprite.frameHeight, 2);
			} else if (cursorX >= 60 && handState == 0) {
			   handSprite.draw(g, 80, screenHeight - handSprite.frameHeight, 3);
			} else if (handState == 1) {
			   handSprite.draw(g, 80, screenHeight - handSprite.frameHeight, 4);
			}
			g.setClip(0, 0, screenWidth, screenHeight);
			// show the caught message while its timer runs
			if (caughtMessage && caughtTimer > 0) {
			   g.drawImage(endImage, 0, 0, anchor);
			   g.setColor(255, 255, 255);
			   g.fillRect(0, 5, screenWidth, 18);
			   textFont.draw(g, 0, 10, "grandma, you have");
			   textFont.draw(g, 0, 15, "been catched!");
			   // Taking 3 per paint from 100 keeps the message up for about 34 paints unless a key
			   // dismisses it.
			   caughtTimer -= 3;
			} else {
			   caughtTimer = 100;
			   caughtMessage = false;
			}
			// show x number of lives
			g.drawImage(lifeIcon, screenWidth - 14, 1, anchor);
			numberFont.drawDigits(g, screenWidth - 5, 2, "" + lives);
			// the level ends once more targets than required have been spawned
			if (levelTargets < targetsSpawned) {
			   if (soundOn) {
				  winSound.play(1);
			   }
			   levelEnded = true;
			   caughtMessage = false;
			   inGame = false;
			   repaint();
			}
		 }
		 // final end game screen
		 if (level == 8) {
			g.setColor(200);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.drawImage(grandmaImage, screenWidth - grandmaImage.getWidth(), screenHeight - grandmaImage.getHeight(), anchor);
			g.drawImage(okIcon, screenWidth - okIcon.getWidth(), screenHeight - okIcon.getHeight(), anchor);
			textFont.draw(g, 0, 5, "grandma, you");
			textFont.draw(g, 0, 15, "are the best.");
			textFont.draw(g, 0, 25, "you destroyed all");
			textFont.draw(g, 0, 35, "bilboards");
			textFont.draw(g, 0, 45, "in the town!");
		 }
	  } else {
		 if (gameOver) {
			// draw game over image if the game has ended
			g.drawImage(endImage, 0, 0, anchor);
		 } else {
			// level complete message
			if (levelEnded) {
			   g.setColor(200);
			   g.fillRect(0, 0, screenWidth, screenHeight);
			   g.drawImage(okIcon, screenWidth - okIcon.getWidth(), screenHeight - okIcon.getHeight(), anchor);
			   if (hits >= requiredHits) {
				  textFont.draw(g, 0, 0, "grandma,");
				  textFont.draw(g, 0, 10, "  you are good!");
			   } else {
				  textFont.draw(g, 0, 0, "grandma, you are");
				  textFont.draw(g, 0, 10, "not good enough!");
			   }
			   textFont.draw(g, 15, screenHeight / 2 - 20, "level");
			   numberFont.drawDigits(g, (screenWidth / 2) + 15, (screenHeight / 2) - 21, String.valueOf(level));
			   textFont.draw(g, 15, screenHeight / 2 - 6, "required");
			   numberFont.drawDigits(g, (screenWidth / 2) + 15, (screenHeight / 2) - 7, "" + requiredHits + "/" + levelTargets);
			   textFont.draw(g, 15, screenHeight / 2 + 8, "your score");
			   numberFont.drawDigits(g, (screenWidth / 2) + 15, (screenHeight / 2) + 7, "" + hits + "/" + levelTargets);
			   textFont.draw(g, 15, screenHeight / 2 + 22, "points");
			   numberFont.drawDigits(g, (screenWidth / 2) + 15, (screenHeight / 2) + 21, "" + score);
			}
		 }
	  }
   }

   protected final void keyPressed(int keyCode) {
	  lastKey = keyCode;
	  // end the game from the final screen
	  if (keyCode == -7 && level == 8) {
		 inGame = false;
		 endGame();
	  }
	  // leave the game
	  if (keyCode == -6) {
		 // Stops the loop and hands control back to the midlet with state 5.
		 stopThread();
		 MIDP7210.state = 5;
		 midlet.startApp();
	  }
	  // key -7 starts the next level when level complete message is displayed
	  if (levelEnded || level >= 8) {
		 if (keyCode == -7) {
			// Missing requiredHits replays the same level; meeting it moves to the next.
			if (hits < requiredHits) {
			   levelEnded = false;
			   inGame = true;
			   startLevel(false);
			} else {
			   levelEnded = false;
			   inGame = true;
			   startLevel(true);
			}
		 }
	  } else {
		 // caught message code
		 if (caughtMessage) {
			// any key except -1 dismisses the caught message
			if (keyCode != -1) {
			   caughtTimer = 100;
			   caughtMessage = false;
			}
		 } else {
			// firing code
			if (keyCode == keyFire) {
			   if (soundOn) {
				  shootSound.play(1);
			   }
			   // change sprite state
			   handState = 1;
			   // update x,y of shot
			   shotX[shotCount] = cursorX + cursorHalf - bulletHalf;
			   shotY[shotCount] = cursorY + cursorHalf - bulletHalf;
			   shotCount++;
			   // After 50 shots the count wraps to 0, so paint starts drawing from the first slot
			   // again. Older splats stop showing until they are overwritten.
			   if (shotCount >= 50) {
				  shotCount = 0;
			   }
			   // Check crosshair against target
			   // end the game if window lit test
			   // end the game if the police car is visible
			   if (windowLit || policeCarVisible) {
				  // vibrate
				  try {
					 if (vibraOn) {
						DeviceControl.startVibra(80, 5);
					 }
				  } catch (Exception e) {
				  };
				  if (soundOn) {
					 missSound.play(1);
				  }
				  // grandma catched
				  caughtMessage = true;
				  caughtTimer = 100;
				  // -1 live if caught
				  lives--;
				  if (lives == 0) {
					 gameOver = true;
					 endGame();
				  }
				  return;
			   } else {
				  // Tests the crosshair centre against the bird box, whose height is a third of
				  // the bird image.
				  if ((bonusHit == false) && ((cursorX + cursorHalf) > (birdX)) && ((cursorX + cursorHalf) < (birdX + bonusWidth))
						&& ((cursorY + cursorHalf) > (birdY)) && ((cursorY + cursorHalf) < (birdY + bonusHeight))) {
					 bonusHit = true;
					 score = score + 15;

					 // extraLifeGiven limits this to one extra life a game, given the first time score
					 // reaches 500.
					 if (score >= 500 && !extraLifeGiven) {
						lives++;
						showExtraLife = true;
						extraLifeGiven = true;
					 }
					 return;
				  }
				  if (targetVisible) {
					 if ((cursorX + cursorHalf > targetX) && (cursorX + cursorHalf < targetX + target.getWidth())) {
						if ((cursorY + cursorHalf > targetY) && (cursorY + cursorHalf < targetY + target.getHeight())) {
						   targetVisible = false;
						   // targetX -100 keeps the hit target off screen. Setting targetStage to
						   // 6 and targetHitSecond one second back makes run() end the cycle at
						   // the next second tick, so the next target comes sooner.
						   targetX = -100;
						   hits++;
						   score = score + 5;
						   targetHitSecond = seconds - 1;
						   targetStage = 6;
						   if (score >= 500 && !extraLifeGiven) {
							  lives++;
							  showExtraLife = true;
							  extraLifeGiven = true;
						   }
						   return;
						}
					 }
				  }
			   }
			}
			// Move grandma cursor
			if (lastKey == keyUp) {
			   moveUp();
			}
			if (lastKey == keyDown) {
			   moveDown();
			}
			if (lastKey == keyLeft) {
			   moveLeft();
			}
			if (lastKey == keyRight) {
			   moveRight();
			}
			if (lastKey == keyDownLeft) {
			   moveDownLeft();
			}
			if (lastKey == keyDownRight) {
			   moveDownRight();
			}
			// keys 1 and 3 also move diagonally
			if (lastKey == keyUpLeft || lastKey == KEY_NUM1) {
			   moveUpLeft();
			}
			if (lastKey == keyUpRight || lastKey == KEY_NUM3) {
			   moveUpRight();
			}
		 }
	  }
   }

   protected final void keyRepeated(int keyCode) {
   }

   protected final void keyReleased(int keyCode) {
	  // remove lastKey so no movement
	  lastKey = noKey;
	  // reset states
	  handState = 0;
   }

   public final void run() {
	  // run while this thread is the game thread
	  Thread me = Thread.currentThread();
	  // stopThread sets gameThread to null, which ends this loop after the current frame.
	  while (gameThread == me) {
		 frameStart = System.currentTimeMillis();
		 if (lastKey == keyUp) {
			moveUp();
		 }
		 if (lastKey == keyDown) {
			moveDown();
		 }
		 if (lastKey == keyLeft) {
			moveLeft();
		 }
		 if (lastKey == keyRight) {
			moveRight();
		 }
		 if (lastKey == keyDownLeft) {
			moveDownLeft();
		 }
		 if (lastKey == keyDownRight) {
			moveDownRight();
		 }
		 // keys 1 and 3 also move diagonally
		 if (lastKey == keyUpLeft || lastKey == KEY_NUM1) {
			moveUpLeft();
		 }
		 if (lastKey == keyUpRight || lastKey == KEY_NUM3) {
			moveUpRight();
		 }
		 repaint();
		 serviceRepaints();
		 // frame delay
		 try {
			// A 40 ms sleep plus frame work gives at most about 25 frames per second.
			Thread.sleep(40);
		 } catch (Exception e) {
		 }
		 frameEnd = System.currentTimeMillis();
		 elapsedMs += (frameEnd - frameStart);
		 // Time beyond 1000 ms is dropped here, so each counted second is a little over 1000 ms.
		 if (elapsedMs > 1000) // ms since last second
		 {
			elapsedMs = 0;
			seconds++;
		 }
		 // randomly choosing and sending each object/bonus/target on screen
		 // second bonus (bird2)
		 if (seconds % 17 == 0 && !birdActive && !bird2Active) {
			byte rndNo;
			random = new Random();
			// The sign of a random byte gives an even choice: bird2 enters from the left moving
			// right, bird from the right moving left.
			rndNo = (byte) random.nextInt();
			if (rndNo < 0) {
			   bird2Active = true;
			   birdX = -10;
			   birdY = 15;
			   birdActive = false;
			} else {
			   birdActive = true;
			   birdX = screenWidth + 10;
			   birdY = 15;
			   bird2Active = false;
			}
		 }
		 // add timer for window lit
		 if (seconds % 21 == 0) {
			lastWindowSecond = seconds;
			windowLit = true;
			windowAlert = true;
		 }
		 // add timer for police car
		 if (seconds % 26 == 0 && !policeCarVisible && !carVisible) {
			byte rndNo;
			random = new Random();
			rndNo = (byte) random.nextInt();
			if (rndNo < 0) {
			   policeSiren = true;
			   policeCarVisible = true;
			} else {
			   carVisible = true;
			}
		 }
		 // further division of the seconds counter
		 // making some more time unit/counters
		 if (elapsedMs == 0) {
			// Target cycle, checked once per second. targetStage counts seconds since
			// lastTargetSecond. At 1 a target is placed, and from 3 the else branch ends the cycle.
			// With no hit, a target shows for about three seconds and then hides for one.
			if (targetStage < 3) {
			   targetStage = seconds - lastTargetSecond;
			   // time to make target actually visible
			   if (targetStage == 1 && !targetVisible && !caughtMessage && !levelEnded) {
				  placeTarget();
				  targetVisible = true;
			   }
			   // store second used as increment/decrement
			   if (targetStage == 5) {
				  targetHitSecond = seconds;
			   }
			} else {
			   secondsSinceHit = seconds - targetHitSecond;
			   // A hit sets targetHitSecond to seconds - 1, so the cycle restarts on the next
			   // second tick. The negative case covers startLevel resetting seconds to 0 while
			   // targetHitSecond still holds the previous level's value.
			   if (secondsSinceHit >= 2 || secondsSinceHit <= -1) {
				  lastTargetSecond = seconds;
				  targetStage = 0;
				  targetVisible = false;
			   }
			}
		 }
		 if ((seconds - lastWindowSecond) > 1) {
			windowLit = false;
		 }
		 // checking position for police car
		 if (vehicleX < 0 - policeCar.getWidth() + 20) {
			policeCarVisible = false;
			carVisible = false;
			vehicleX = this.getWidth();
		 }
	  }
   }

   private final void moveUp() {
	  if (cursorY > 0) {
		 // movement speed
		 cursorY -= 3;
	  }
   }

   /**
    * The bound is checked before the 3 px step, so the cursor can pass it by up to 2 px.
    */
   private final void moveDown() {
	  if (cursorY < screenHeight - crosshair.getHeight()) {
		 // movement speed
		 cursorY += 3;
	  }
   }

   private final void moveLeft() {
	  if (cursorX > 0) {
		 // movement speed
		 cursorX -= 3;
	  }
   }

   private final void moveRight() {
	  if (cursorX < screenWidth - crosshair.getWidth()) {
		 // movement speed
		 cursorX += 3;
	  }
   }

   private final void moveUpLeft() {
	  if (cursorY > 0 && cursorX > 0) {
		 // movement speed
		 cursorY -= 3;
		 cursorX -= 3;
	  }
   }

   private final void moveUpRight() {
	  if (cursorY > 0 && cursorX < screenWidth - crosshair.getWidth()) {
		 // movement speed
		 cursorY -= 3;
		 cursorX += 3;
	  }
   }

   private final void moveDownLeft() {
	  if (cursorY < screenHeight - crosshair.getHeight() && cursorX > 0) {
		 // movement speed
		 cursorY += 3;
		 cursorX -= 3;
	  }
   }

   private final void moveDownRight() {
	  if (cursorY < screenHeight - crosshair.getHeight() && cursorX < screenWidth - crosshair.getWidth()) {
		 // movement speed
		 cursorY += 3;
		 cursorX += 3;
	  }
   }

   /**
    * Only drops the reference; run() exits at its next loop test.
    */
   public final void stopThread() {
	  try {
		 if (gameThread != null) {
			gameThread = null;
		 }
	  } catch (Exception e) {
	  }
   }

   /**
    * Does nothing while a thread is already set, so repeated calls start only one loop.
    */
   public final void startThread() {
	  if (gameThread == null) {
		 gameThread = new Thread(this);
		 gameThread.start();
	  }
   }

   /**
    * Also called from keyPressed, so the 1.4 s sleep holds up key handling. repaint and
    * serviceRepaints draw the end screen before the sleep.
    */
   public final void endGame() {
	  inGame = false;
	  repaint();
	  serviceRepaints();
	  repaint();

	  try {
		 Thread.sleep(1400);
	  } catch (Exception e) {
	  }
	  gameOver = false;
	  inGame = true;
	  stopThread();
	  HighscoreStore store = new HighscoreStore();
	  store.loadScores();
	  // The midlet changes screen only when recordCount is within HighscoreStore.capacity: state 8
	  // if score beats the entry at HighscoreStore.lastIndex, else state 1.
	  if (store.recordCount <= HighscoreStore.capacity) {
		 if (HighscoreStore.scores[HighscoreStore.lastIndex] < score) {
			MIDP7210.state = 8;
			midlet.startApp();
			store.closeStore();
		 } else {
			MIDP7210.state = 1;
			midlet.startApp();
			store.closeStore();
		 }
	  }
   }

   /**
    * levelTargets is 16 + 4 * level and requiredHits is 8 fewer, so level 3 spawns up to 28
    * targets and needs 20 hits. Level 8 loads no image and paint shows the final screen; level 9
    * ends the game.
    */
   private void startLevel(boolean incrementLevel) {
	  if (incrementLevel) {
		 level++;
	  }
	  clearShots();
	  // cleaning previous images
	  levelBackgrounds[0] = null;
	  levelBackgrounds[1] = null;
	  levelBackgrounds[2] = null;
	  levelBackgrounds[3] = null;
	  levelBackgrounds[4] = null;
	  levelBackgrounds[5] = null;
	  // initialise relevant data
	  seconds = 0;
	  lastTargetSecond = 0;
	  lastWindowSecond = 0;
	  targetsSpawned = 0;
	  hits = 0;

	  // Setting variables for grandma levels
	  if (level == 1) {
		 try {
			levelBackgrounds[0] = Image.createImage(resourcePath + "/images/girl1.png");
		 } catch (Exception e) {
		 };
		 levelTargets = 20;
		 requiredHits = 12;
	  }
	  if (level == 2) {
		 try {
			levelBackgrounds[1] = Image.createImage(resourcePath + "/images/girl2.png");
		 } catch (Exception e) {
		 };
		 levelTargets = 24;
		 requiredHits = 16;
	  }
	  if (level == 3) {
		 try {
			levelBackgrounds[2] = Image.createImage(resourcePath + "/images/girl3.png");
		 } catch (Exception e) {
		 };
		 levelTargets = 28;
		 requiredHits = 20;
	  }
	  if (level == 4) {
		 try {
			levelBackgrounds[3] = Image.createImage(resourcePath + "/images/girl4.png");
		 } catch (Exception e) {
		 };
		 levelTargets = 32;
		 requiredHits = 24;
	  }
	  if (level == 5) {
		 try {
			levelBackgrounds[4] = Image.createImage(resourcePath + "/images/girl5.png");
		 } catch (Exception e) {
		 };
		 levelTargets = 36;
		 requiredHits = 28;
	  }
	  if (level == 6) {
		 try {
			levelBackgrounds[5] = Image.createImage(resourcePath + "/images/girl6.png");
		 } catch (Exception e) {
		 };
		 levelTargets = 40;
		 requiredHits = 32;
	  }
	  if (level == 7) {
		 try {
			levelBackgrounds[6] = Image.createImage(resourcePath + "/images/girl7.png");
		 } catch (Exception e) {
		 };
		 levelTargets = 44;
		 requiredHits = 36;
	  }
	  if (level == 9) {
		 inGame = false;
		 endGame();
	  }
   }

   private final void clearShots() {
	  // set positions of all shots back to off screen
	  shotCount = 0;
	  for (int i = 0; i < shotX.length; i++) {
		 shotX[i] = -10;
		 shotY[i] = -10;
	  }
   }

   /**
    * Places the next target and counts it toward targetsSpawned, which ends the level.
    */
   private void placeTarget() {
	  // take two random bytes for x and y position
	  byte rndNo = 0;
	  // make an instance of Random()
	  Random random = new Random();
	  do {
		 // put a random value into rndNo
		 rndNo = (byte) random.nextInt();
		 // if negative make it positive
		 if (rndNo < 0) {
			// Negating -128 leaves -128 as a byte, which the loop test rejects and retries. Values
			// run 0 to 127, so x never exceeds 127.
			rndNo = (byte) (0 - rndNo);
		 }
	  } while (rndNo < 0 || rndNo > screenWidth - target.getWidth());
	  targetX = rndNo;
	  do {
		 // put a random value into rndNo
		 rndNo = (byte) random.nextInt();
		 // if negative make it positive
		 if (rndNo < 0) {
			rndNo = (byte) (0 - rndNo);
		 }
	  } while (rndNo < targetMinY || rndNo > targetMaxY);
	  targetY = rndNo;
	  // Increment number of targets spawned
	  targetsSpawned++;
   }
   boolean showExtraLife = false; // display flag
   boolean extraLifeGiven = false; // extra life is given only once a game
   int extraLifeTimer = 40; // frames left for the extra life message
} // eof GrandmaGameCanvas Class

/*
 * Drives the play side of a tile-based platform game as a state machine: update and paint dispatch
 * on state, moving through loading, a scrolling preview, a ready prompt, play, an in-game menu,
 * help, level clear and game over, then hand control back to GameCanvas. Level content comes from
 * the static per-level tables plus a 16 by 22 byte tile file. loadLevel builds one Player, arrays
 * of Flyer, Walker, Sprite and Obstacle, and an Exit except on level 2. The inner classes share
 * the outer fields playerX, playerY, scrollX, scrollY, keyMask, tileMap and random, so the order
 * of updates within a tick decides what each one sees. Key events only set nextState or keyMask
 * bits, and the state change itself happens on the next update call.
 */
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StageScreen {
   /**
    * Owning canvas. The shared fruitImage and menuArrow images, the paused flag, helpScroll and
    * animTick live there and are read or written from this class.
    */
   private GameCanvas game;
   /**
    * Current screen state from the list above update, and the value paint dispatches on. It starts
    * at 0, which neither update nor paint handles, until reset requests 65.
    */
   private int state;
   /**
    * Requested state. Key handlers and tick code write it, and update compares it with state on
    * its next call to run the leave and enter steps, so a request always takes effect one tick
    * later.
    */
   private int nextState;
   /**
    * Tick counter shared by several states: loading, the ready blink, the game-over timer and the
    * level-clear timer. It is reset when 65, 68 and 71 are entered and by startPlaying.
    */
   private int frame;
   /**
    * Asset group that loadAssets loads next. It is also the number of filled segments drawLoading
    * shows in the progress bar.
    */
   private int loadStep;
   /**
    * loadAssets advances loadStep only while this is 0. It is set to 0 on entering state 65 and
    * not written anywhere else in this class.
    */
   private int loading;
   /**
    * Leg of the preview camera tour run by updateScroll, from 1 to 6.
    */
   private int phase;
   /**
    * Level tiles as [row][column]: 16 rows by 22 columns, so the level measures 352 by 256 px at
    * 16 px per tile. It is filled from the level's .H2O resource in loadAssets step 8.
    */
   private byte[][] tileMap;
   /**
    * Source of the walkers' choices about climbing, hopping direction and which way to walk after
    * a pause.
    */
   public Random random;
   public int menuIndex;
   /**
    * Target state for each in-game menu entry by menuIndex: 66 resumes play, 80 opens help, 72
    * returns to the title.
    */
   public static final byte[] menuStates;
   public Image auxImage;
   public Image effectImage;
   public Image tileImage;
   public Image heroImage;
   public Image womanImage;
   public Image manImage;
   public Image itemImage;
   public Image treeImage;
   public Image saplingImage;
   public Image rabbitImage;
   public Image loadImage;
   public Image loadFormImage;
   public Image scoreImage;
   public Image spareImage;
   /**
    * Current level, 0 to 7. It indexes every per-level static table, so it has to stay in that
    * range.
    */
   public byte level;
   public int countdown;
   /**
    * Camera offset in level pixels. Every object is drawn at its level position minus this offset,
    * and the preview tour moves it between 0 and 180 horizontally and 0 and 80 vertically.
    */
   public int scrollX;
   public int scrollY;
   public int effectX;
   public int effectY;
   /**
    * Player position in level pixels. It is kept on the outer class rather than in Player so that
    * walkers, flyers, sprites and the exit can test contact against it directly.
    */
   public int playerX;
   public int playerY;
   // Held direction keys: 0x1 up, 0x10 down, 0x100 left, 0x1000 right
   public int keyMask;
   /**
    * Camera position that Player.updateCamera computed for the player at the end of the preview
    * tour's return leg.
    */
   public int savedScrollX;
   public int savedScrollY;
   /**
    * Visible area in px, 176 by 204. drawLevel uses the strip from about y 186 downward for the
    * lives and pickup counter.
    */
   public int viewWidth;
   public int viewHeight;
   public static boolean enabled;
   /**
    * Start column and row of the player for each level, multiplied by 16 into pixels. It is also
    * the respawn point after a life is lost.
    */
   public static final byte[][] startPositions;
   /**
    * Tile ids that the probes treat as standable ground. The probe loops check them in the same
    * loop as topIds, so both arrays must keep the same length.
    */
   public static final byte[] groundIds;
   /**
    * Tile ids that stop an upward launch. Found two rows below a ladder tile, they also end a
    * climb down.
    */
   public static final byte[] topIds;
   /**
    * Tile ids treated as ladder for climbing up and down.
    */
   public static final byte[] ladderIds;
   public static final byte[] emptyId;
   /**
    * Number of rows of obstacleData read for each level. Each row is column, row and kind, where
    * the kind (0 to 13) selects the picture in Obstacle.draw. A count larger than the row's length
    * would throw in loadLevel.
    */
   public static final byte[] obstacleCounts;
   public static final byte[][][] obstacleData;
   /**
    * Walkers per level, with spawn column and row in walkerSpawns.
    */
   public static final byte[] walkerCounts;
   public static final byte[][][] walkerSpawns;
   /**
    * Flyers per level, with spawn column and row in flyerSpawns.
    */
   public static final byte[] flyerCounts;
   public static final byte[][][] flyerSpawns;
   /**
    * Pickups per level. Collecting this many ends the level, and the same number is drawn as the
    * total in the HUD counter.
    */
   public static final byte[] spriteCounts;
   /**
    * Each pickup as column, row and kind, where the kind (0 to 7) selects its cells in
    * Sprite.draw.
    */
   public static final byte[][][] spriteSpawns;
   public static final byte[][] exitPositions;
   public Player player;
   public Flyer[] flyers;
   public Walker[] walkers;
   public Sprite[] sprites;
   public Obstacle[] obstacles;
   public Exit exit;


   /**
    * Only sizes the tile map and sets the view and counters. Level objects and images are created
    * later, once reset has requested state 65 and update has run the loading steps.
    */
   public StageScreen(GameCanvas game) {
      this.tileMap = new byte[16][22];
      this.effectX = 0;
      this.effectY = 0;
      this.viewWidth = 176;
      this.viewHeight = 204;
      this.level = 0;
      this.countdown = 50;
      this.game = game;
      this.random = new Random();
   }

   public void destroy() {
      this.random = null;
      this.onDestroy();
   }

   /**
    * Restarts from level 0. Requesting 65 makes the next update run loadLoadingImages, and the
    * following ticks load the level through loadAssets.
    */
   public void reset() {
      this.level = 0;
      this.menuIndex = 0;
      this.nextState = 65;
   }

   /**
    * Drops the level objects and every image, then sets level back to 0. The loops read the counts
    * for this.level before it is reset, so each array is walked with the size it was built with.
    * Clearing level first would break this: on level 2, with one flyer, level 0's count of 2 would
    * index past the array.
    */
   private void releaseLevelObjects() {
      this.player = null;

      int var2;
      for(var2 = 0; var2 < flyerCounts[this.level]; ++var2) {
         this.flyers[var2] = null;
      }

      this.flyers = null;

      for(var2 = 0; var2 < walkerCounts[this.level]; ++var2) {
         this.walkers[var2] = null;
      }

      this.walkers = null;

      for(var2 = 0; var2 < spriteCounts[this.level]; ++var2) {
         this.sprites[var2] = null;
      }

      this.sprites = null;

      for(var2 = 0; var2 < obstacleCounts[this.level]; ++var2) {
         this.obstacles[var2] = null;
      }

      this.obstacles = null;
      this.exit = null;
      this.level = 0;
      this.scrollX = 0;
      this.scrollY = 0;
      this.playerX = 0;
      this.playerY = 0;
      this.auxImage = null;
      this.tileImage = null;
      this.heroImage = null;
      this.womanImage = null;
      this.manImage = null;
      this.itemImage = null;
      this.treeImage = null;
      this.saplingImage = null;
      this.rabbitImage = null;
      this.scoreImage = null;
      this.loadImage = null;
      this.loadFormImage = null;
      this.spareImage = null;
      this.effectImage = null;
      this.onReset();
   }

   // States: 65 loading, 66 playing, 67 level clear, 68 game over, 70 menu,
   // 71 ready, 72 back to title, 73 level preview, 80 help
   public void update() {
      // On a change, the leave step of the old state runs first, then the enter step of the new
      // one, and only then is state updated. That tick does no per-state work. For example, when
      // loadAssets sets 73, the next call runs startPlaying and the call after that begins
      // updateScroll.
      if(this.state != this.nextState) {
         switch(this.state) {
            case 65:
               this.unloadLoadingImages();
               break;
            case 66:
               // Only a move from play to 72 frees the level. Leaving 66 for the menu, 67 or 68
               // keeps it, because those screens still draw it underneath their text.
               if(this.nextState == 72) {
                  this.releaseLevelObjects();
               }
               break;
            case 67:
               // Leaving level clear advances the level, or wraps 7 back to 0, before 65 loads the
               // new one.
               this.nextLevel();
               break;
            case 68:
               // Leaving game over drops the level objects and all level images, so the next game
               // reloads everything from the resources.
               this.resetLevelState();
               break;
            case 70:
               this.unloadMenuArrow();
               if(this.nextState == 72) {
                  this.releaseLevelObjects();
               }
         }

         switch(this.nextState) {
            case 65:
               this.loadLoadingImages();
               break;
            case 68:
               this.resetCounter();
               break;
            case 70:
               this.loadMenuArrow();
               break;
            case 71:
               this.resetFrame();
               break;
            case 73:
               // Entering 73 sets up the camera tour that the per-tick branch then runs through
               // updateScroll.
               this.startPlaying();
               break;
            case 80:
               // Help always opens at its first line.
               this.game.helpScroll = 0;
         }

         this.state = this.nextState;
      } else {
         // Without a change, one tick of the current state's work runs. State 80 has no tick work,
         // because its scroll changes only in keyPressed.
         switch(this.state) {
            case 65:
               this.loadAssets();
               break;
            case 66:
               this.updateGame();
               break;
            case 67:
               this.updateTransition();
               break;
            case 68:
               this.updateIntro();
               break;
            case 70:
               this.tickMenuArrow();
               break;
            case 71:
               this.advanceFrame();
               break;
            case 72:
               // State 72 only hands control back to GameCanvas, with nextState TITLE.
               this.game.nextState = GameCanvas.TITLE;
               break;
            case 73:
               this.updateScroll();
         }

      }
   }

   /**
    * Draws according to state, not nextState, so a requested change becomes visible only after the
    * next update. State 0, before reset, draws nothing.
    */
   public void paint(Graphics var1) {
      switch(this.state) {
         case 65:
            this.drawLoading(var1);
            break;
         case 66:
            this.drawLevel(var1);
            break;
         case 67:
            this.drawLevelClear(var1);
            break;
         case 68:
            this.drawEnding(var1);
            break;
         case 70:
            this.drawMenu(var1);
            break;
         case 71:
            this.drawReady(var1);
            break;
         case 72:
            this.game.drawTitle(var1);
            break;
         case 73:
            this.drawStartPrompt(var1);
            break;
         case 80:
            this.game.drawHelp(var1);
      }

   }

   /**
    * Tile coordinates become pixels by * 16, e.g. level 0 starts at tile (20, 2), pixel (320, 32).
    * The start position is read with level and the counts and spawns with this.level; loadAssets
    * passes this.level, so they agree. Level 2 has no exit (its exitPositions row is empty), and
    * every use of exit checks level != 2.
    */
   public void loadLevel(byte level) {
      this.playerX = startPositions[level][0] * 16;
      this.playerY = startPositions[level][1] * 16;
      this.player = new Player();
      this.player.reset(this.level);
      this.flyers = new Flyer[flyerCounts[this.level]];

      byte var2;
      for(var2 = 0; var2 < flyerCounts[this.level]; ++var2) {
         this.flyers[var2] = new Flyer();
         this.flyers[var2].place(flyerSpawns[this.level][var2][0], flyerSpawns[this.level][var2][1]);
      }

      this.walkers = new Walker[walkerCounts[this.level]];

      for(var2 = 0; var2 < walkerCounts[this.level]; ++var2) {
         this.walkers[var2] = new Walker();
         this.walkers[var2].place(walkerSpawns[this.level][var2][0], walkerSpawns[this.level][var2][1]);
      }

      this.sprites = new Sprite[spriteCounts[this.level]];

      for(var2 = 0; var2 < spriteCounts[this.level]; ++var2) {
         this.sprites[var2] = new Sprite();
         this.sprites[var2].place(spriteSpawns[this.level][var2][0], spriteSpawns[this.level][var2][1], spriteSpawns[this.level][var2][2]);
      }

      this.obstacles = new Obstacle[obstacleCounts[this.level]];

      for(var2 = 0; var2 < obstacleCounts[this.level]; ++var2) {
         this.obstacles[var2] = new Obstacle();
         this.obstacles[var2].place(obstacleData[this.level][var2][0], obstacleData[this.level][var2][1], obstacleData[this.level][var2][2]);
      }

      if(this.level != 2) {
         this.exit = new Exit();
         this.exit.place(exitPositions[this.level][0], exitPositions[this.level][1]);
      }

   }

   /**
    * Releases the same objects as releaseLevelObjects but keeps images, scroll and level. The
    * loops size the arrays by this.level, so this must run before level changes, as it does in
    * nextLevel. exit is cleared only off level 2, where it was never built.
    */
   public void unloadLevel(byte level) {
      this.player = null;

      int var2;
      for(var2 = 0; var2 < flyerCounts[this.level]; ++var2) {
         this.flyers[var2] = null;
      }

      this.flyers = null;

      for(var2 = 0; var2 < walkerCounts[this.level]; ++var2) {
         this.walkers[var2] = null;
      }

      this.walkers = null;

      for(var2 = 0; var2 < spriteCounts[this.level]; ++var2) {
         this.sprites[var2] = null;
      }

      this.sprites = null;

      for(var2 = 0; var2 < obstacleCounts[this.level]; ++var2) {
         this.obstacles[var2] = null;
      }

      this.obstacles = null;
      if(this.level != 2) {
         this.exit = null;
      }

      this.onReset();
   }

   /**
    * Enter step of 65. It resets the counters that loadAssets and drawLoading use and loads the
    * two bar images. A failed load is swallowed and leaves that field unassigned.
    */
   private void loadLoadingImages() {
      this.frame = 0;
      this.loadStep = 0;
      this.loading = 0;

      try {
         this.loadImage = Image.createImage("/LOAD.PNG");
         this.loadFormImage = Image.createImage("/LOADFORM.PNG");
      } catch (Exception var2) {
         ;
      }

   }

   private void unloadLoadingImages() {
      this.loadImage = null;
      this.loadFormImage = null;
   }

   /**
    * One loading tick. Each loadStep value loads one group, which spreads the work over several
    * ticks so drawLoading can repaint between them. Steps 7 and 9 to 14 load nothing and only fill
    * the bar. Images already held are kept, so after a level clear only the objects and the tile
    * map are rebuilt. Any exception is swallowed, and the step still advances.
    */
   private void loadAssets() {
      try {
         InputStream in;
         switch(this.loadStep) {
            case 0:
               // Runs before any image exists, because loadLevel only creates objects from the
               // static tables.
               this.loadLevel(this.level);
               break;
            case 1:
               if(this.manImage == null) {
                  this.manImage = Image.createImage("/MAN.PNG");
               }
               break;
            case 2:
               if(this.effectImage == null) {
                  this.effectImage = Image.createImage("/XIAOGUO.PNG");
               }

               if(this.tileImage == null) {
                  this.tileImage = Image.createImage("/BG.PNG");
               }

               if(this.heroImage == null) {
                  this.heroImage = Image.createImage("/HERO.PNG");
               }
               break;
            case 3:
               if(this.itemImage == null) {
                  this.itemImage = Image.createImage("/PSEUDOITEM.PNG");
               }
               break;
            case 4:
               if(this.womanImage == null) {
                  this.womanImage = Image.createImage("/WOMAN.PNG");
               }

               if(this.treeImage == null) {
                  this.treeImage = Image.createImage("/TREE.PNG");
               }
               break;
            case 5:
               if(this.saplingImage == null) {
                  this.saplingImage = Image.createImage("/SAPLING.PNG");
               }
               break;
            case 6:
               if(this.rabbitImage == null) {
                  this.rabbitImage = Image.createImage("/RABBIT.PNG");
               }

               if(this.scoreImage == null) {
                  this.scoreImage = Image.createImage("/SCORE.PNG");
               }
               break;
            case 8:
               in = this.getClass().getResourceAsStream("/" + this.level + ".H2O");

               for(int row = 0; row < 16; ++row) {
                  in.read(this.tileMap[row], 0, 22);
               }

               in.close();
               break;
            case 15:
               // loadAssets runs steps 0 to 15 on consecutive ticks, so the preview is requested
               // on the sixteenth loading tick.
               this.nextState = 73;
         }
      } catch (Exception e) {
         ;
      }

      if(this.loading == 0) {
         ++this.loadStep;
      }

      ++this.frame;
   }

   /**
    * Paints a black screen with two captions and a bar: a left end piece, ten 8 px segments from x
    * 44 and a right end piece. It then draws one loadFormImage fill per completed step. Every step
    * from 9 on is drawn at x 96.
    */
   private void drawLoading(Graphics var1) {
      var1.setClip(0, 0, this.viewWidth, this.viewHeight);
      var1.setColor(0);
      var1.fillRect(0, 0, this.viewWidth, this.viewHeight);
      short var2 = 28;
      short var3 = 104;
      var1.setColor(0xffffff);
      var1.drawString("载入中", var2, var3, 20);
      var1.drawString("请稍等", var2 + 32 + 16 + 15, var3, 20);
      int var4 = 44;
      int var5 = 96;
      // Each piece clips a small rectangle and shifts the strip image so the wanted part lands
      // inside it. For the left end piece the strip is placed at x 40, so its first 4 px show.
      var1.setClip(var4 - 4, var5, 4, 16);
      var1.drawImage(this.loadImage, var4 - 4, var5, 20);

      for(int var6 = 0; var6 < 10; ++var6) {
         var4 = 44 + var6 * 8;
         var5 = 96;
         var1.setClip(var4, var5, 8, 16);
         var1.drawImage(this.loadImage, var4 - 4, var5, 20);
      }

      // viewHeight / 2 + 20 is 122 with the 204 px view. The strip is shifted 12 px left, so its
      // part from x 12 to 16 shows in the 4 px clip.
      var4 = this.viewHeight / 2 + 20;
      var5 = 96;
      var1.setClip(var4, var5, 4, 16);
      var1.drawImage(this.loadImage, var4 - 12, var5, 20);

      for(int var7 = 0; var7 < this.loadStep; ++var7) {
         if(var7 >= 9) {
            var4 = 96;
         } else {
            var4 = 44 + var7 * 8;
         }

         var5 = 99;
         var1.setClip(var4, var5, 8, 10);
         var1.drawImage(this.loadFormImage, var4, var5, 20);
      }

   }

   public void resetFrame() {
      this.frame = 0;
   }

   /**
    * Tick of state 71. drawReady blinks on frame % 8, so the caption shows for 6 of every 8 ticks.
    */
   public void advanceFrame() {
      ++this.frame;
   }

   /**
    * Draws the level under a blinking caption with the level number, shown as level + 1, so level
    * 0 displays 1.
    */
   public void drawReady(Graphics var1) {
      this.drawLevel(var1);
      if(this.frame % 8 < 6) {
         int var2 = 39;
         int var3 = 104;
         var1.setClip(0, 0, this.viewWidth, this.viewHeight);
         var1.setColor(0);
         var1.drawString("准备", var2, var3, 20);
         var1.setColor(0);
         var1.drawString("第", var2 + 32 + 15, var3, 20);
         var1.setColor(0);
         var1.drawString(String.valueOf(this.level + 1), var2 + 32 + 15 + 16, var3, 20);
         var1.setColor(0);
         var1.drawString("关", var2 + 32 + 15 + 16 + 10, var3, 20);
      }

   }

   /**
    * Enter step for 73. onStart runs only when GameCanvas.startState is 1, and its body here is
    * empty. Scroll goes to 0 so the tour starts at the level's top-left corner.
    */
   public void startPlaying() {
      if(this.game.startState == 1) {
         this.onStart();
      }

      this.phase = 1;
      this.frame = 0;
      this.scrollX = 0;
      this.scrollY = 0;
   }

   /**
    * Camera tour at 2 px per tick: right to 180, down to 80, back left, then up. It then goes
    * right and down again before requesting 71. Each horizontal leg takes 90 ticks and each
    * vertical leg 40, so the whole tour lasts 390 ticks.
    */
   public void updateScroll() {
      switch(this.phase) {
         case 1:
            this.scrollX += 2;
            if(this.scrollX >= 180) {
               this.scrollX = 180;
               this.phase = 2;
            }
            break;
         case 2:
            this.scrollY += 2;
            if(this.scrollY >= 80) {
               this.scrollY = 80;
               this.phase = 3;
            }
            break;
         case 3:
            this.scrollX -= 2;
            if(this.scrollX <= 0) {
               this.scrollX = 0;
               this.phase = 4;
            }
            break;
         case 4:
            this.scrollY -= 2;
            if(this.scrollY <= 0) {
               this.scrollY = 0;
               // At the end of the return leg the camera is placed on the player, and that
               // position is kept in savedScrollX and savedScrollY. The scroll then restarts from
               // 0 for the second pass.
               this.player.updateCamera();
               this.savedScrollX = this.scrollX;
               this.savedScrollY = this.scrollY;
               this.scrollX = 0;
               this.scrollY = 0;
               this.phase = 5;
            }
            break;
         case 5:
            this.scrollX += 2;
            if(this.scrollX >= 180) {
               this.scrollX = 180;
               this.phase = 6;
            }
            break;
         case 6:
            this.scrollY += 2;
            if(this.scrollY >= 80) {
               this.scrollY = 80;
               // The tour ends at (180, 80). State 71's drawReady shows the level from there,
               // because the camera follows the player only once Player.update runs in state 66.
               this.nextState = 71;
            }
      }

   }

   public void drawStartPrompt(Graphics var1) {
      this.drawLevel(var1);
      var1.setClip(0, 0, this.viewWidth, this.viewHeight);
      var1.setColor(0xffff00);
      // Anchor 17 is Graphics.HCENTER | Graphics.TOP. Anchor 20, used by most draw calls here, is
      // TOP | LEFT.
      var1.drawString("按右软键开始", 84, this.viewHeight / 2, 17);
   }

   /**
    * One play tick. The end checks come first, but they only set nextState, so the rest of the
    * tick still runs. The player moves first, so walkers, sprites, flyers and the exit test
    * against this tick's position. Objects update only while their box overlaps the 176 by 204
    * view after scrolling, so anything off screen stays still and cannot be touched.
    */
   private void updateGame() {
      if(this.player.lives == 0) {
         this.nextState = 68;
      }

      // collected counts each pickup once, when Sprite.checkPickup moves it out of state 0.
      // Reaching the level's count, for example 4 on level 0, ends the level.
      if(this.player.collected == spriteCounts[this.level]) {
         this.nextState = 67;
      }

      this.player.update();

      int var1;
      int var2;
      for(var1 = 0; var1 < walkerCounts[this.level]; ++var1) {
         // Screen position is the level position minus scroll. y also adds 8 px unless the walker
         // is on the bottom row (y 224), the same offset draw applies.
         var2 = this.walkers[var1].x - this.scrollX;
         int var3 = this.walkers[var1].y - this.scrollY + 8 * this.walkers[var1].yOffset;
         if(var2 + 16 >= 0 && var2 <= this.viewWidth && var3 + 16 >= 0 && var3 <= this.viewHeight) {
            this.walkers[var1].update();
         }
      }

      for(var1 = 0; var1 < spriteCounts[this.level]; ++var1) {
         var2 = this.sprites[var1].x - this.scrollX;
         int var4 = this.sprites[var1].y - this.scrollY + 8 * this.sprites[var1].yOffset;
         if(var2 + 16 >= 0 && var2 <= this.viewWidth && var4 + 16 >= 0 && var4 <= this.viewHeight) {
            this.sprites[var1].update();
         }
      }

      for(var1 = 0; var1 < flyerCounts[this.level]; ++var1) {
         var2 = this.flyers[var1].x - this.scrollX;
         int var5 = this.flyers[var1].y - this.scrollY + 8 * this.flyers[var1].yOffset;
         if(var2 + 16 >= 0 && var2 <= this.viewWidth && var5 + 18 >= 0 && var5 <= this.viewHeight) {
            this.flyers[var1].update();
         }
      }

      if(this.level != 2) {
         // The exit's visible part starts 16 px right of its column and is 32 px wide, the same
         // box Exit.draw culls with.
         var1 = this.exit.x - this.scrollX + 16;
         var2 = this.exit.y - this.scrollY;
         if(var1 + 32 >= 0 && var1 <= this.viewWidth && var2 + 16 >= 0 && var2 <= this.viewHeight) {
            this.exit.update();
         }
      }

   }

   /**
    * Paints one frame in this order: background image, visible tiles, exit, obstacles, pickups,
    * walkers, flyers, player, the HUD, then the paused label. Later calls draw over earlier ones,
    * so this order decides which sprites cover which.
    */
   private void drawLevel(Graphics var1) {
      var1.drawImage(this.effectImage, this.effectX, this.effectY, 20);
      // Pixel offset inside the first visible tile, scroll % 16. For example, scrollX 180 starts
      // at column 11 with every tile shifted 4 px left.
      int var2 = this.scrollX - this.scrollX / 16 * 16;
      int var3 = this.scrollY - this.scrollY / 16 * 16;
      int var4 = 0;

      // Draws 12 rows by 15 columns starting at tile (scrollY / 16, scrollX / 16). var5 and var7
      // only count the passes down while var4 and var6 give the row and column. Tiles past column
      // 21 or row 15 are skipped.
      for(int var5 = 12; var5 > 0; ++var4) {
         int var6 = 0;

         for(int var7 = 15; var7 > 0; ++var6) {
            if(var6 + this.scrollX / 16 < 22 && var4 + this.scrollY / 16 < 16) {
               // Tile ids index a sheet six tiles wide: column id % 6, row id / 6. For example id
               // 11 is column 5, row 1, drawn with the sheet shifted 80 px left and 16 px up
               // inside a 16 px clip. Id 16 (column 4, row 2) equals emptyId[0] and is never drawn
               // from the sheet.
               int var8 = this.tileMap[var4 + this.scrollY / 16][var6 + this.scrollX / 16] % 6;
               int var9 = this.tileMap[var4 + this.scrollY / 16][var6 + this.scrollX / 16] / 6;
               if(var8 != 4 || var9 != 2) {
                  var1.setClip(var6 * 16 - var2, var4 * 16 - var3, 16, 16);
                  var1.drawImage(this.tileImage, var6 * 16 - var2 - var8 * 16, var4 * 16 - var3 - var9 * 16, 20);
               }
            }

            --var7;
         }

         --var5;
      }

      if(this.level != 2) {
         this.exit.draw(var1);
      }

      int var10;
      for(var10 = 0; var10 < obstacleCounts[this.level]; ++var10) {
         this.obstacles[var10].draw(var1);
      }

      for(var10 = 0; var10 < spriteCounts[this.level]; ++var10) {
         this.sprites[var10].draw(var1);
      }

      for(var10 = 0; var10 < walkerCounts[this.level]; ++var10) {
         this.walkers[var10].draw(var1);
      }

      for(var10 = 0; var10 < flyerCounts[this.level]; ++var10) {
         this.flyers[var10].draw(var1);
      }

      this.player.draw(var1);
      // Lives: one 16 px icon for each remaining life, from x 123 along y 192, cut from tileImage
      // at source position (8, 32).
      var10 = 123;

      int var11;
      for(var11 = 0; var11 < this.player.lives; ++var11) {
         var1.setClip(var10, 192, 16, 12);
         var1.drawImage(this.tileImage, var10 - 8, 160, 20);
         var10 += 16;
      }

      // HUD counter: a fruit icon followed by three 12 px glyphs from scoreImage, each picked by
      // shifting the sheet left by glyph index * 12. With 3 collected on level 0 the offsets are
      // 36, 120 and 48. Single glyphs cover 0 to 9, which is enough for the largest table count of
      // 8.
      var11 = 4;
      var1.setClip(var11, 188, 16, 16);
      var1.drawImage(this.game.fruitImage, var11, 186, 20);
      var11 += 22;
      var1.setClip(var11, 190, 12, 12);
      var1.drawImage(this.scoreImage, var11 - this.player.collected * 12, 190, 20);
      var11 += 12;
      var1.setClip(var11, 190, 12, 12);
      var1.drawImage(this.scoreImage, var11 - 120, 190, 20);
      var11 += 12;
      var1.setClip(var11, 190, 12, 12);
      var1.drawImage(this.scoreImage, var11 - spriteCounts[this.level] * 12, 190, 20);
      // Only the label depends on paused in this method.
      if(this.game.paused) {
         var1.setClip(0, 0, this.viewWidth, this.viewHeight);
         var1.setColor(0);
         var1.drawString("暂停", 98, this.viewHeight / 2, 17);
      }

   }

   /**
    * Enter step of 70. The selection always starts on the first entry.
    */
   public void loadMenuArrow() {
      this.menuIndex = 0;

      try {
         this.game.menuArrow = Image.createImage("/MENU_ARW.PNG");
      } catch (Exception var2) {
         ;
      }

   }

   public void unloadMenuArrow() {
      this.game.menuArrow = null;
   }

   /**
    * Menu tick. Only the shared animTick moves, and drawMenu uses it to alternate the arrow's two
    * frames every 4 ticks.
    */
   public void tickMenuArrow() {
      ++this.game.animTick;
   }

   /**
    * The level stays visible under three centred entries at y 50, 66 and 82. The arrow's y is 50 +
    * 16 * menuIndex, so index 2 sits at 82.
    */
   public void drawMenu(Graphics var1) {
      this.drawLevel(var1);
      var1.setClip(0, 0, this.viewWidth, this.viewHeight);
      var1.setColor(0);
      var1.drawString("回到游戏", 88, 50, 17);
      var1.drawString("帮助", 88, 66, 17);
      var1.drawString("回到菜单", 88, 82, 17);
      short var2 = 38;
      int var3 = 50 + this.menuIndex * 16;
      var1.setClip(var2, var3, 16, 32);
      if(this.game.animTick % 8 < 4) {
         var1.drawImage(this.game.menuArrow, var2 - 16, var3 - 0, 20);
      } else {
         var1.drawImage(this.game.menuArrow, var2 - 0, var3 - 0, 20);
      }

   }

   /**
    * Enter step of 68. updateIntro then counts frame up from 0.
    */
   private void resetCounter() {
      this.frame = 0;
   }

   /**
    * Leave step of 68. It frees the level objects and every level image, so the next game reloads
    * all of them.
    */
   private void resetLevelState() {
      this.unloadLevel(this.level);
      this.scrollX = 0;
      this.scrollY = 0;
      this.playerX = 0;
      this.playerY = 0;
      this.auxImage = null;
      this.tileImage = null;
      this.effectImage = null;
      this.heroImage = null;
      this.womanImage = null;
      this.manImage = null;
      this.itemImage = null;
      this.treeImage = null;
      this.saplingImage = null;
      this.rabbitImage = null;
      this.scoreImage = null;
      this.loadImage = null;
      this.loadFormImage = null;
      this.spareImage = null;
   }

   /**
    * Game-over timer. 24 ticks after entering 68 the screen moves to 72, unless a key has already
    * requested it.
    */
   private void updateIntro() {
      ++this.frame;
      if(this.frame == 24) {
         this.nextState = 72;
      }

   }

   /**
    * Draws the level under a caption that blinks on frame % 8, visible for 6 of every 8 ticks.
    */
   private void drawEnding(Graphics var1) {
      this.drawLevel(var1);
      if(this.frame % 8 < 6) {
         short var2 = 80;
         var1.setClip(0, 0, this.viewWidth, this.viewHeight);
         var1.setColor(0);
         var1.drawString("游戏结束", var2, var2, 17);
      }

   }

   /**
    * Leave step of 67. Below level 7, the finished level's objects are freed and level goes up by
    * 1. At 7 it wraps to 0 and spareImage is dropped. Scroll and player position are cleared for
    * the next loadLevel.
    */
   private void nextLevel() {
      if(this.level == 7) {
         this.unloadLevel(this.level);
         this.level = 0;
         this.spareImage = null;
      } else if(this.level < 7) {
         this.unloadLevel(this.level);
         ++this.level;
      }

      this.scrollX = 0;
      this.scrollY = 0;
      this.playerX = 0;
      this.playerY = 0;
   }

   /**
    * Level-clear tick. Below level 7, loading the next level is requested when frame equals 30. On
    * level 7, at 24, nextState and state both become 72 at once, so update sees no change: the
    * leave step nextLevel does not run, and the next call goes straight to 72's tick.
    */
   private void updateTransition() {
      ++this.frame;
      if(this.level < 7 && this.frame == 30) {
         this.nextState = 65;
      } else if(this.level == 7 && this.frame == 24) {
         this.nextState = 72;
         this.state = this.nextState;
      }

   }

   /**
    * On the last level a full-screen message replaces the level. Otherwise the level is drawn
    * under a blinking caption.
    */
   private void drawLevelClear(Graphics var1) {
      if(this.level == 7) {
         var1.setClip(0, 0, this.viewWidth, this.viewHeight);
         // countdown drops once per paint from 50, so the text shows for the
         // first 49 paints.
         var1.setColor(0x8800);
         var1.fillRect(0, 0, this.viewWidth, this.viewHeight);
         --this.countdown;
         if(this.countdown > 0) {
            var1.setColor(255, 0, 0);
            var1.drawString("恭喜完成游戏", 10, this.viewHeight / 2, 0);
         }
      } else {
         this.drawLevel(var1);
         if(this.frame % 8 < 6) {
            short var2 = 80;
            var1.setClip(0, 0, this.viewWidth, this.viewHeight);
            var1.setColor(0);
            var1.drawString("过  关", var2, var2, 20);
         }
      }

   }

   /**
    * Handles a key according to state. During loading nothing happens. In the menu, help, prompt
    * and end states a key only moves the selection or requests a state. In play it sets direction
    * bits or requests the menu and pause changes.
    */
   public void keyPressed(int keyCode) {
      if(this.state != 65) {
         if(this.state == 70) {
            switch(keyCode) {
               case -22:
               case -20:
               case 20:
               case 22:
                  // Selection example: menuIndex 1 requests 80, the help screen.
                  this.nextState = menuStates[this.menuIndex];
                  break;
               case -6:
               case 6:
                  // The keys that set the down bit in play move the selection down, wrapping from
                  // 2 to 0. The up keys move it up, wrapping from 0 to 2.
                  ++this.menuIndex;
                  if(this.menuIndex == 3) {
                     this.menuIndex = 0;
                  }
                  break;
               case -1:
               case 1:
                  --this.menuIndex;
                  if(this.menuIndex < 0) {
                     this.menuIndex = 2;
                  }
            }

         } else if(this.state == 80) {
            switch(keyCode) {
               case -21:
               case 21:
                  // Returns to the menu, whose enter step puts the selection back on the first
                  // entry.
                  this.nextState = 70;
                  break;
               case -6:
               case 6:
                  // The help scroll is kept within 0..HelpText.helpLines.length - 5.
                  if(this.game.helpScroll < HelpText.helpLines.length - 5) {
                     ++this.game.helpScroll;
                  }
                  break;
               case -1:
               case 1:
                  if(this.game.helpScroll > 0) {
                     --this.game.helpScroll;
                  }
            }

         } else if(this.state == 67) {
            // Any key on the level-clear screen skips its timer.
            if(this.level == 7) {
               this.nextState = 72;
            } else {
               this.nextState = 65;
            }
         } else if(this.state == 73) {
            // In the preview only -22 or 22 skip to the ready screen, and other keys are ignored.
            // The same two keys start play from the ready screen.
            if(keyCode == -22 || keyCode == 22) {
               this.nextState = 71;
            }
         } else if(this.state == 71) {
            if(keyCode == -22 || keyCode == 22) {
               this.nextState = 66;
            }
         } else if(this.state == 67) {
            if(keyCode == -22 || keyCode == 22) {
               if(this.level == 7) {
                  this.nextState = 72;
               } else {
                  this.nextState = 65;
               }
            }
         } else if(this.state == 68) {
            if(keyCode == -22 || keyCode == 22) {
               this.nextState = 72;
            }
         } else {
            // In play, direction keys only set bits, which the player logic reads on its next
            // update. Each direction takes a negative code, a positive code and a number key.
            switch(keyCode) {
               default:
                  break;
               case -22:
               case 22:
                  // The menu cannot open while paused.
                  if(!this.game.paused) {
                     this.nextState = 70;
                  }
                  break;
               case -21:
               case 21:
                  // Pause toggles unless the menu was already requested this tick. Resuming writes
                  // nextState 66, which equals state here, so no transition runs. onDispose and
                  // onReset have empty bodies in this class.
                  if(this.nextState != 70) {
                     if(this.game.paused) {
                        this.game.paused = false;
                        this.onDispose();
                        this.nextState = 66;
                     } else {
                        this.game.paused = true;
                        this.onReset();
                     }
                  }
                  break;
               case -20:
               case 20:
                  // This branch runs while state is 66 or 72. Keys -20 and 20 act on a pending
                  // nextState. For example, after updateGame has requested 68, they go straight on
                  // to 72.
                  switch(this.nextState) {
                     case 66:
                     default:
                        break;
                     case 67:
                        if(this.level == 7) {
                           this.nextState = 72;
                        } else {
                           this.nextState = 65;
                        }
                        break;
                     case 68:
                        this.nextState = 72;
                        break;
                     case 71:
                        this.nextState = 66;
                        break;
                     case 73:
                        this.nextState = 71;
                  }
                  break;
               case -6:
               case 6:
               case Canvas.KEY_NUM8:
                  // Bits accumulate, so several directions can be held at once. Player compares
                  // keyMask with exact single-bit values, so two held directions match none of its
                  // single-direction tests.
                  this.keyMask |= 16;
                  break;
               case -5:
               case 5:
               case Canvas.KEY_NUM6:
                  this.keyMask |= 4096;
                  break;
               case -2:
               case 2:
               case Canvas.KEY_NUM4:
                  this.keyMask |= 256;
                  break;
               case -1:
               case 1:
               case Canvas.KEY_NUM2:
                  this.keyMask |= 1;
            }
         }
      }
   }

   /**
    * Clears the released direction's bit. The 16-bit masks are wide enough, because keyMask only
    * ever holds the bits 0x1, 0x10, 0x100 and 0x1000 or is set to 0.
    */
   public void keyReleased(int keyCode) {
      if(this.state != 65) {
         switch(keyCode) {
            case -6:
            case 6:
            case Canvas.KEY_NUM8:
               this.keyMask &= 0xffef;
               break;
            case -5:
            case 5:
            case Canvas.KEY_NUM6:
               this.keyMask &= 0xefff;
               break;
            case -2:
            case 2:
            case Canvas.KEY_NUM4:
               this.keyMask &= 0xfeff;
               break;
            case -1:
            case 1:
            case Canvas.KEY_NUM2:
               this.keyMask &= 0xfffe;
         }

      }
   }

   /**
    * Empty hook, called when 73 is entered while GameCanvas.startState is 1.
    */
   public void onStart() {
   }

   /**
    * Empty hook, called when play resumes from pause.
    */
   public void onDispose() {
   }

   /**
    * Empty hook, called from destroy after random is dropped.
    */
   public void onDestroy() {
   }

   /**
    * Empty hook, called from releaseLevelObjects and unloadLevel and when play is paused.
    */
   public void onReset() {
   }

   static {
      menuStates = new byte[]{66, 80, 72};
      enabled = true;
      startPositions = new byte[][]{{20, 2}, {20, 2}, {2, 2}, {0, 2}, {4, 2}, {19, 2}, {4, 2}, {20, 2}};
      groundIds = new byte[]{0, 1, 2, 3, 4};
      topIds = new byte[]{6, 7, 8, 9, 10};
      ladderIds = new byte[]{5, 11, 17};
      emptyId = new byte[]{16};
      obstacleCounts = new byte[]{30, 26, 26, 26, 27, 27, 28, 28};
      obstacleData = new byte[][][]{{{1, 2, 4}, {4, 2, 6}, {5, 2, 9}, {7, 2, 10}, {17, 2, 9}, {19, 2, 10}, {17, 4, 1}, {1, 5, 0}, {7, 5, 13}, {10, 5, 3}, {12, 5, 10}, {17, 5, 11}, {4, 8, 10}, {15, 8, 5}, {16, 8, 12}, {17, 8, 9}, {19, 8, 10}, {4, 10, 1}, {14, 10, 2}, {2, 11, 3}, {6, 11, 10}, {16, 11, 9}, {16, 11, 10}, {19, 11, 13}, {2, 14, 10}, {6, 14, 10}, {7, 14, 7}, {10, 14, 8}, {13, 14, 9}, {20, 14, 9}}, {{19, 1, 2}, {1, 2, 3}, {3, 2, 9}, {5, 2, 11}, {7, 2, 6}, {9, 2, 13}, {0, 5, 0}, {8, 5, 10}, {9, 5, 3}, {19, 5, 10}, {7, 17, 1}, {5, 8, 12}, {6, 8, 3}, {17, 8, 11}, {1, 11, 9}, {3, 11, 10}, {18, 11, 4}, {20, 11, 5}, {3, 12, 2}, {1, 14, 9}, {5, 14, 3}, {10, 14, 7}, {13, 14, 8}, {15, 14, 10}, {16, 14, 9}, {19, 14, 12}}, {{0, 1, 2}, {2, 2, 3}, {4, 2, 9}, {6, 2, 10}, {7, 2, 6}, {14, 2, 4}, {2, 5, 10}, {4, 5, 9}, {6, 5, 12}, {14, 5, 13}, {15, 5, 10}, {20, 7, 1}, {5, 8, 4}, {18, 8, 9}, {20, 8, 11}, {0, 11, 0}, {6, 11, 9}, {9, 11, 13}, {10, 11, 10}, {16, 11, 10}, {17, 11, 5}, {20, 13, 1}, {5, 14, 10}, {7, 14, 3}, {16, 14, 9}, {18, 14, 10}}, {{0, 1, 2}, {2, 2, 6}, {11, 2, 3}, {13, 2, 10}, {20, 2, 13}, {2, 5, 9}, {4, 5, 10}, {11, 5, 12}, {13, 5, 9}, {8, 7, 1}, {6, 8, 10}, {8, 8, 11}, {10, 8, 4}, {12, 8, 10}, {21, 8, 12}, {20, 10, 1}, {4, 11, 5}, {5, 11, 9}, {8, 11, 13}, {13, 11, 10}, {20, 11, 11}, {5, 14, 3}, {0, 14, 9}, {7, 14, 10}, {15, 14, 7}, {18, 14, 8}}, {{4, 2, 10}, {5, 2, 6}, {6, 2, 9}, {8, 2, 13}, {12, 2, 3}, {0, 4, 1}, {20, 4, 2}, {2, 5, 9}, {15, 5, 9}, {20, 5, 11}, {0, 8, 0}, {5, 8, 3}, {7, 8, 9}, {13, 8, 10}, {16, 8, 12}, {17, 8, 4}, {6, 11, 13}, {7, 11, 10}, {16, 11, 5}, {17, 11, 3}, {19, 11, 12}, {20, 11, 10}, {6, 13, 2}, {0, 14, 4}, {8, 14, 7}, {11, 14, 8}, {20, 14, 9}}, {{20, 1, 1}, {3, 2, 3}, {5, 2, 10}, {6, 2, 6}, {7, 2, 9}, {9, 2, 13}, {11, 2, 10}, {19, 2, 10}, {1, 4, 2}, {3, 5, 9}, {17, 5, 12}, {18, 5, 9}, {16, 7, 2}, {4, 8, 4}, {18, 8, 4}, {2, 11, 10}, {3, 11, 12}, {4, 11, 11}, {15, 11, 3}, {17, 11, 13}, {18, 11, 5}, {11, 14, 3}, {7, 14, 10}, {9, 14, 7}, {12, 14, 8}, {19, 14, 10}, {20, 14, 9}}, {{0, 1, 2}, {1, 2, 11}, {2, 2, 3}, {4, 2, 10}, {5, 2, 6}, {14, 2, 10}, {16, 2, 9}, {7, 4, 1}, {20, 4, 2}, {5, 5, 9}, {7, 5, 11}, {14, 5, 4}, {19, 5, 10}, {9, 8, 3}, {11, 8, 10}, {16, 8, 10}, {17, 8, 12}, {18, 8, 9}, {6, 11, 10}, {7, 11, 13}, {15, 11, 5}, {16, 11, 4}, {19, 11, 0}, {0, 14, 7}, {3, 14, 8}, {4, 14, 10}, {1, 14, 10}, {13, 14, 9}}, {{5, 1, 2}, {0, 2, 3}, {3, 2, 6}, {4, 2, 10}, {6, 2, 11}, {15, 2, 12}, {16, 2, 9}, {18, 2, 4}, {20, 2, 10}, {16, 4, 1}, {4, 5, 10}, {5, 5, 9}, {8, 5, 12}, {18, 5, 3}, {3, 8, 9}, {5, 8, 10}, {16, 8, 10}, {17, 8, 13}, {20, 8, 4}, {7, 10, 1}, {6, 11, 13}, {5, 11, 9}, {17, 11, 5}, {0, 13, 2}, {6, 14, 10}, {9, 14, 7}, {12, 14, 8}, {13, 14, 10}}};
      walkerCounts = new byte[]{3, 3, 3, 3, 3, 3, 3, 3};
      walkerSpawns = new byte[][][]{{{5, 5}, {13, 8}, {1, 11}}, {{11, 2}, {3, 8}, {17, 11}}, {{1, 5}, {4, 8}, {15, 11}}, {{1, 5}, {3, 11}, {19, 5}}, {{16, 2}, {13, 8}, {12, 11}}, {{2, 2}, {7, 8}, {19, 11}}, {{15, 2}, {20, 8}, {10, 11}}, {{2, 2}, {2, 11}, {19, 11}}};
      flyerCounts = new byte[]{2, 2, 1, 1, 2, 2, 2, 2};
      flyerSpawns = new byte[][][]{{{4, 14}, {18, 14}}, {{2, 14}, {18, 14}}, {{4, 14}}, {{12, 14}}, {{2, 14}, {18, 14}}, {{4, 14}, {17, 14}}, {{8, 14}, {15, 14}}, {{2, 14}, {19, 14}}};
      spriteCounts = new byte[]{4, 5, 5, 6, 6, 6, 6, 8};
      spriteSpawns = new byte[][][]{{{7, 2, 0}, {6, 5, 1}, {16, 8, 2}, {6, 14, 4}}, {{6, 2, 4}, {11, 5, 0}, {1, 8, 7}, {16, 8, 6}, {7, 14, 1}}, {{3, 5, 0}, {11, 5, 2}, {16, 8, 1}, {8, 11, 3}, {11, 14, 5}}, {{4, 2, 7}, {13, 2, 2}, {19, 2, 6}, {1, 8, 1}, {20, 8, 3}, {2, 11, 0}}, {{14, 2, 3}, {5, 5, 5}, {14, 5, 0}, {3, 8, 4}, {5, 11, 7}, {16, 14, 1}}, {{12, 2, 0}, {7, 5, 5}, {14, 5, 4}, {2, 8, 7}, {13, 8, 2}, {14, 11, 6}}, {{7, 2, 4}, {16, 5, 7}, {6, 8, 1}, {4, 11, 2}, {13, 11, 5}, {4, 14, 6}}, {{9, 2, 0}, {2, 5, 1}, {13, 5, 4}, {2, 8, 2}, {9, 8, 3}, {13, 11, 7}, {5, 14, 6}, {16, 14, 5}}};
      exitPositions = new byte[][]{{7, 14}, {10, 14}, new byte[0], {15, 14}, {8, 14}, {9, 14}, {0, 14}, {9, 14}};
   }

   /**
    * Static scenery: placed once from obstacleData and only drawn. No movement or contact test in
    * this class reads it.
    */
   private class Obstacle {
      public int x;
      public int y;
      public byte kind;
      public byte animCounter;
      /**
       * Recomputed on every draw: 0 on the bottom row (y 224), otherwise 1, which adds 8 px to the
       * drawn y.
       */
      public byte yOffsetFlag;


      private Obstacle() {
         this.animCounter = 0;
         this.yOffsetFlag = 1;
      }

      public void place(byte column, byte row, byte kind) {
         this.x = column * 16;
         this.y = row * 16;
         this.kind = kind;
      }

      /**
       * Culls against the 176 by 204 view with a box sized by kind, then clips that box and shifts
       * the sheet so the kind's picture shows. Item kinds are drawn 4 px below the tile top and 13
       * px tall.
       */
      public void draw(Graphics var1) {
         this.yOffsetFlag = 1;
         if(this.y == 224) {
            this.yOffsetFlag = 0;
         }

         int var2 = this.x - StageScreen.this.scrollX;
         int var3 = this.y - StageScreen.this.scrollY + 8 * this.yOffsetFlag;
         if(this.kind == 0) {
            if(var2 + 48 < 0 || var2 > 176 || var3 + 64 < 0 || var3 > 204) {
               return;
            }
         } else if(this.kind != 1 && this.kind != 2) {
            if(this.kind != 3 && this.kind != 4) {
               if(this.kind == 9) {
                  if(var2 + 32 < 0 || var2 > 176 || var3 + 13 < 0 || var3 > 204) {
                     return;
                  }
               } else if(var2 + 16 < 0 || var2 > 176 || var3 + 13 < 0 || var3 > 204) {
                  return;
               }
            } else if(var2 + 32 < 0 || var2 > 176 || var3 + 13 < 0 || var3 > 204) {
               return;
            }
         } else if(var2 + 32 < 0 || var2 > 176 || var3 + 32 < 0 || var3 > 204) {
            return;
         }

         // Kind 0 is the whole treeImage. Kind 1 shows the sapling sheet from x 32 and kind 2 from
         // x 0. Kinds 3 to 13 are cut from itemImage at fixed x offsets, 32 px wide for 3, 4 and 9
         // and narrower for the rest.
         switch(this.kind) {
            case 0:
               var1.setClip(var2, var3, 48, 64);
               var1.drawImage(StageScreen.this.treeImage, var2, var3, 20);
               break;
            case 1:
               var1.setClip(var2, var3, 32, 32);
               var1.drawImage(StageScreen.this.saplingImage, var2 - 32, var3, 20);
               break;
            case 2:
               var1.setClip(var2, var3, 32, 32);
               var1.drawImage(StageScreen.this.saplingImage, var2, var3, 20);
               break;
            case 3:
               var1.setClip(var2, var3 + 4, 32, 13);
               var1.drawImage(StageScreen.this.itemImage, var2 - 0, var3 + 4, 20);
               break;
            case 4:
               var1.setClip(var2, var3 + 4, 32, 13);
               var1.drawImage(StageScreen.this.itemImage, var2 - 32, var3 + 4, 20);
               break;
            case 5:
               var1.setClip(var2, var3 + 4, 16, 13);
               var1.drawImage(StageScreen.this.itemImage, var2 - 80, var3 + 4, 20);
               break;
            case 6:
               var1.setClip(var2, var3 + 4, 16, 13);
               var1.drawImage(StageScreen.this.itemImage, var2 - 64, var3 + 4, 20);
               break;
            case 7:
               var1.setClip(var2, var3 + 4, 16, 13);
               var1.drawImage(StageScreen.this.itemImage, var2 - 96, var3 + 4, 20);
               break;
            case 8:
               var1.setClip(var2, var3 + 4, 16, 13);
               var1.drawImage(StageScreen.this.itemImage, var2 - 112, var3 + 4, 20);
               break;
            case 9:
               var1.setClip(var2, var3 + 4, 32, 13);
               var1.drawImage(StageScreen.this.itemImage, var2 - 128, var3 + 4, 20);
               break;
            case 10:
               var1.setClip(var2, var3 + 4, 16, 13);
               var1.drawImage(StageScreen.this.itemImage, var2 - 160, var3 + 4, 20);
               break;
            case 11:
               // Kind 11 animates. animCounter runs 0 to 39 and advances only when the obstacle is
               // drawn, giving frames 11 to 14 of the 16 px item strip for 10 draws each. For
               // example, animCounter 25 shows frame 13, source x 208.
               ++this.animCounter;
               if(this.animCounter >= 40) {
                  this.animCounter = 0;
               }

               var1.setClip(var2, var3, 16, 13);
               var1.drawImage(StageScreen.this.itemImage, var2 - 16 * (11 + this.animCounter / 10), var3, 20);
               break;
            case 12:
               var1.setClip(var2, var3 + 4, 15, 13);
               var1.drawImage(StageScreen.this.itemImage, var2 - 240, var3 + 4, 20);
               break;
            case 13:
               var1.setClip(var2, var3 + 4, 10, 13);
               var1.drawImage(StageScreen.this.itemImage, var2 - 255, var3 + 4, 20);
         }

      }
   }

   /**
    * A pickup. It waits in place, animating, until the player stands on it, then flies off in a
    * short arc. State 2 is neither drawn nor picked up again.
    */
   private class Sprite {
      public int x;
      public int y;
      public byte kind;
      // 0 waiting, 1 flying off after pickup, 2 gone
      public byte state;
      /**
       * 1 sends the pickup right and 0 sends it left.
       */
      public byte flyDir;
      public byte animFrame;
      public byte flyTimer;
      public byte yOffset;


      private Sprite() {
         this.state = 0;
         this.animFrame = 0;
         this.flyTimer = 0;
         this.yOffset = 1;
      }

      public void place(byte column, byte row, byte kind) {
         this.x = column * 16;
         this.y = row * 16;
         this.kind = kind;
         this.state = 0;
      }

      /**
       * Pickup needs playerY equal to y, while x may differ by up to 8 px either way. A player
       * left of or level with the pickup sends it right (flyDir 1), and one to its right sends it
       * left. collected goes up only once, because state leaves 0 immediately.
       */
      public void checkPickup() {
         if(this.state == 0 && this.state != 1 && StageScreen.this.playerX >= this.x - 8 && StageScreen.this.playerX <= this.x + 8 && StageScreen.this.playerY == this.y) {
            if(StageScreen.this.playerX >= this.x - 8 && StageScreen.this.playerX <= this.x) {
               this.flyDir = 1;
            } else if(StageScreen.this.playerX <= this.x + 8 && StageScreen.this.playerX >= this.x) {
               this.flyDir = 0;
            }

            this.state = 1;
            ++StageScreen.this.player.collected;
         }

      }

      /**
       * The arc: while flyTimer is 1 to 7 the pickup moves 1 px sideways and 2 px up per tick.
       * From 8 to 11 it drops 4 px per tick going right or 8 px going left, and at 11 it reaches
       * state 2. Going right the net path is x + 7, y - 14, then y + 16.
       */
      public void update() {
         this.checkPickup();
         if(this.state == 0) {
            // animFrame cycles 0 to 9, and draw uses animFrame / 5, so each of the two frames
            // lasts 5 ticks.
            ++this.animFrame;
            if(this.animFrame > 9) {
               this.animFrame = 0;
            }
         } else if(this.state == 1) {
            ++this.flyTimer;
            if(this.flyDir == 1) {
               if(this.flyTimer < 8) {
                  ++this.x;
                  this.y -= 2;
               } else if(this.flyTimer >= 8) {
                  this.y += 4;
               }
            } else if(this.flyDir == 0) {
               if(this.flyTimer < 8) {
                  --this.x;
                  this.y -= 2;
               } else if(this.flyTimer >= 8) {
                  this.y += 8;
               }
            }

            if(this.flyTimer > 10) {
               this.flyTimer = 0;
               this.state = 2;
            }
         }

      }

      /**
       * Frames come from GameCanvas.fruitImage in 16 px cells. While waiting, each kind uses a
       * pair of columns in row 0 or row 1. While flying, it uses a single cell in row 2.
       */
      public void draw(Graphics var1) {
         this.yOffset = 1;
         if(this.y == 224) {
            this.yOffset = 0;
         }

         int var2 = this.x - StageScreen.this.scrollX;
         int var3 = this.y - StageScreen.this.scrollY + 8 * this.yOffset;
         if(var2 + 16 >= 0 && var2 <= 176 && var3 + 16 >= 0 && var3 <= 204) {
            Image var4 = StageScreen.this.game.fruitImage;
            if(this.state == 0) {
               switch(this.kind) {
                  case 0:
                     var1.setClip(var2, var3, 16, 16);
                     var1.drawImage(var4, var2 - 16 * (this.animFrame / 5), var3, 20);
                     break;
                  case 1:
                     var1.setClip(var2, var3, 16, 16);
                     var1.drawImage(var4, var2 - 64 - 16 * (this.animFrame / 5), var3, 20);
                     break;
                  case 2:
                     var1.setClip(var2, var3, 16, 16);
                     var1.drawImage(var4, var2 - 96 - 16 * (this.animFrame / 5), var3, 20);
                     break;
                  case 3:
                     var1.setClip(var2, var3, 16, 16);
                     var1.drawImage(var4, var2 - 16 * (this.animFrame / 5), var3 - 16, 20);
                     break;
                  case 4:
                     var1.setClip(var2, var3, 16, 16);
                     var1.drawImage(var4, var2 - 32 - 16 * (this.animFrame / 5), var3, 20);
                     break;
                  case 5:
                     var1.setClip(var2, var3, 16, 16);
                     var1.drawImage(var4, var2 - 64 - 16 * (this.animFrame / 5), var3 - 16, 20);
                     break;
                  case 6:
                     var1.setClip(var2, var3, 16, 16);
                     var1.drawImage(var4, var2 - 96 - 16 * (this.animFrame / 5), var3 - 16, 20);
                     break;
                  case 7:
                     var1.setClip(var2, var3, 16, 16);
                     var1.drawImage(var4, var2 - 32 - 16 * (this.animFrame / 5), var3 - 16, 20);
               }
            } else if(this.state == 1) {
               switch(this.kind) {
                  case 0:
                     var1.setClip(var2, var3, 16, 16);
                     var1.drawImage(var4, var2, var3 - 32, 20);
                     break;
                  case 1:
                     var1.setClip(var2, var3, 16, 16);
                     var1.drawImage(var4, var2 - 32, var3 - 32, 20);
                     break;
                  case 2:
                     var1.setClip(var2, var3, 16, 16);
                     var1.drawImage(var4, var2 - 48, var3 - 32, 20);
                     break;
                  case 3:
                     var1.setClip(var2, var3, 16, 16);
                     var1.drawImage(var4, var2 - 64, var3 - 32, 20);
                     break;
                  case 4:
                     var1.setClip(var2, var3, 16, 16);
                     var1.drawImage(var4, var2 - 16, var3 - 32, 20);
                     break;
                  case 5:
                     var1.setClip(var2, var3, 16, 16);
                     var1.drawImage(var4, var2 - 96, var3 - 32, 20);
                     break;
                  case 6:
                     var1.setClip(var2, var3, 16, 16);
                     var1.drawImage(var4, var2 - 112, var3 - 32, 20);
                     break;
                  case 7:
                     var1.setClip(var2, var3, 16, 16);
                     var1.drawImage(var4, var2 - 80, var3 - 32, 20);
               }
            }

         }
      }
   }

   /**
    * An enemy that runs along its row at 6 px per tick, pauses at the level's edges and beside the
    * exit, turns at walkers on its row, and costs the player a life on contact. Every flyerSpawns
    * entry is on row 14, and nothing here changes y, so flyers stay on the bottom row.
    */
   private class Flyer {
      public int x;
      public int y;
      /**
       * 0 runs right, 1 runs left, 2 pauses then goes left, 3 pauses then goes right.
       */
      public byte dir;
      public byte moveTimer;
      public byte frame;
      public byte bobFrame;
      public byte pauseTimer;
      public byte yOffset;


      private Flyer() {
         this.dir = 0;
         this.moveTimer = 0;
         this.frame = 0;
         this.bobFrame = 0;
         this.pauseTimer = 0;
         this.yOffset = 1;
      }

      public void place(byte column, byte row) {
         this.x = column * 16;
         this.y = row * 16;
         this.dir = 0;
      }

      /**
       * Runs before each tick's move. Beyond x 0 or 336 the flyer is clamped and pauses facing
       * back inward. Near the exit: when its right edge enters the 8 px at exit.x, it snaps to its
       * own column and pauses, then goes left. When its left edge is in the last 8 px of the 64 px
       * from exit.x, it snaps to the next column and pauses, then goes right.
       */
      public void checkBounds() {
         if(this.y == 224) {
            this.yOffset = 0;
         }

         if(this.x < 0) {
            this.x = 0;
            this.dir = 3;
         } else if(this.x > 336) {
            this.x = 336;
            this.dir = 2;
         }

         if(StageScreen.this.level != 2) {
            if(this.x + 16 > StageScreen.this.exit.x && this.x + 16 <= StageScreen.this.exit.x + 8) {
               this.x = this.x / 16 * 16;
               this.dir = 2;
            } else if(this.x >= StageScreen.this.exit.x + 64 - 8 && this.x < StageScreen.this.exit.x + 64) {
               this.x = (this.x / 16 + 1) * 16;
               this.dir = 3;
            }
         }

         // For each walker on the same row, a side-to-side meeting within 2 px turns them apart.
         // The walker ends up moving away from the flyer (state 1 when it is on the left, 0 when
         // on the right), and the flyer takes the opposite direction. A walker already heading
         // away keeps its direction.
         for(int var1 = 0; var1 < StageScreen.this.walkers.length; ++var1) {
            if(StageScreen.this.walkers[var1].y == this.y) {
               if(StageScreen.this.walkers[var1].state == 0 && this.dir == 1 && StageScreen.this.walkers[var1].x + 16 >= this.x - 2 && StageScreen.this.walkers[var1].x + 16 <= this.x + 2) {
                  StageScreen.this.walkers[var1].state = 1;
                  this.dir = 0;
               } else if(StageScreen.this.walkers[var1].state == 1 && this.dir == 0 && StageScreen.this.walkers[var1].x - 16 >= this.x - 2 && StageScreen.this.walkers[var1].x - 16 <= this.x + 2) {
                  StageScreen.this.walkers[var1].state = 0;
                  this.dir = 1;
               } else if(StageScreen.this.walkers[var1].state == 1 && this.dir == 1 && StageScreen.this.walkers[var1].x + 16 >= this.x - 2 && StageScreen.this.walkers[var1].x + 16 <= this.x + 2) {
                  StageScreen.this.walkers[var1].state = 1;
                  this.dir = 0;
               } else if(StageScreen.this.walkers[var1].state == 0 && this.dir == 0 && StageScreen.this.walkers[var1].x - 16 >= this.x - 2 && StageScreen.this.walkers[var1].x - 16 <= this.x + 2) {
                  StageScreen.this.walkers[var1].state = 0;
                  this.dir = 1;
               } else if(StageScreen.this.walkers[var1].x - 16 >= this.x + 6 && StageScreen.this.walkers[var1].x - 16 <= this.x) {
                  StageScreen.this.walkers[var1].state = 0;
                  this.dir = 1;
               } else if(StageScreen.this.walkers[var1].x + 16 >= this.x && StageScreen.this.walkers[var1].x + 16 <= this.x + 6) {
                  StageScreen.this.walkers[var1].state = 1;
                  this.dir = 0;
               }
            }
         }

      }

      /**
       * Contact box: the player within 8 px horizontally and between 18 px above and level with
       * the flyer. The player then enters state 9, loses a life and returns to the start tile. The
       * state 9 check keeps one contact from costing more than one life.
       */
      public void checkPlayer() {
         if(StageScreen.this.playerX >= this.x - 8 && StageScreen.this.playerX <= this.x + 8 && StageScreen.this.playerY >= this.y - 18 && StageScreen.this.playerY <= this.y && StageScreen.this.player.state != 9) {
            StageScreen.this.player.state = 9;
            --StageScreen.this.player.lives;
            StageScreen.this.playerX = StageScreen.startPositions[StageScreen.this.level][0] * 16;
            StageScreen.this.playerY = StageScreen.startPositions[StageScreen.this.level][1] * 16;
         }

      }

      /**
       * Bounds and contact use the position from the previous tick, and movement comes afterwards.
       */
      public void update() {
         this.checkBounds();
         this.checkPlayer();
         switch(this.dir) {
            case 0:
               ++this.moveTimer;
               ++this.frame;
               if(this.frame > 3) {
                  this.frame = 0;
               }

               this.x += 6;
               break;
            case 1:
               ++this.moveTimer;
               ++this.frame;
               if(this.frame > 3) {
                  this.frame = 0;
               }

               this.x -= 6;
               break;
            case 2:
               // pauseTimer counts to 21, so each pause lasts 21 ticks before 2 turns left or 3
               // turns right.
               this.moveTimer = 0;
               ++this.pauseTimer;
               ++this.bobFrame;
               if(this.bobFrame > 20) {
                  this.bobFrame = 0;
               }

               if(this.pauseTimer > 20) {
                  this.pauseTimer = 0;
                  this.dir = 1;
               }
               break;
            case 3:
               this.moveTimer = 0;
               ++this.pauseTimer;
               ++this.bobFrame;
               if(this.bobFrame > 20) {
                  this.bobFrame = 0;
               }

               if(this.pauseTimer > 20) {
                  this.pauseTimer = 0;
                  this.dir = 0;
               }
         }

      }

      /**
       * manImage cells are 16 by 18 px. Running right uses row 1 and running left row 0, with
       * columns 0 to 3 from frame. Pauses use column 4 and switch rows with bobFrame: row 0 for 0
       * to 5 and 10 to 15, row 1 otherwise.
       */
      public void draw(Graphics var1) {
         int var2 = this.x - StageScreen.this.scrollX;
         int var3 = this.y - StageScreen.this.scrollY + 8 * this.yOffset;
         if(var2 + 16 >= 0 && var2 <= 176 && var3 + 18 >= 0 && var3 <= 204) {
            switch(this.dir) {
               case 0:
                  var1.setClip(var2, var3, 16, 18);
                  var1.drawImage(StageScreen.this.manImage, var2 - 16 * this.frame, var3 - 18, 20);
                  break;
               case 1:
                  var1.setClip(var2, var3, 16, 18);
                  var1.drawImage(StageScreen.this.manImage, var2 - 16 * this.frame, var3, 20);
                  break;
               case 2:
                  if(this.bobFrame <= 5 && this.bobFrame >= 0 || this.bobFrame <= 15 && this.bobFrame >= 10) {
                     var1.setClip(var2, var3, 16, 18);
                     var1.drawImage(StageScreen.this.manImage, var2 - 64, var3, 20);
                  } else {
                     var1.setClip(var2, var3, 16, 18);
                     var1.drawImage(StageScreen.this.manImage, var2 - 64, var3 - 18, 20);
                  }
                  break;
               case 3:
                  if(this.bobFrame <= 5 && this.bobFrame >= 0 || this.bobFrame <= 15 && this.bobFrame >= 10) {
                     var1.setClip(var2, var3, 16, 18);
                     var1.drawImage(StageScreen.this.manImage, var2 - 64, var3, 20);
                  } else {
                     var1.setClip(var2, var3, 16, 18);
                     var1.drawImage(StageScreen.this.manImage, var2 - 64, var3 - 18, 20);
                  }
            }

         }
      }
   }

   /**
    * An enemy that walks, pauses, climbs ladders, falls, hops over gaps and is launched by the
    * exit, and costs the player a life on contact. States: 0 and 1 walk right and left at 4 px, 2
    * and 3 hop, 4 rises at 8 px, 5 falls at 4 px, 6 to 8 are 30-tick pauses, 9 and 10 climb up and
    * down at 4 px.
    */
   private class Walker {
      public int x;
      public int y;
      public byte state;
      /**
       * Tile column and row under the walker's top-left corner, recomputed by updateTerrain.
       */
      public int tileX;
      public int tileY;
      public byte hopTimer;
      public byte riseTimer;
      public byte walkRightTimer;
      public byte walkTimer;
      public byte animFrame;
      public byte pauseTimer;
      public byte frameB;
      /**
       * Random rolls: rollA and rollB pick the hop direction after a rise, rollC the chance to
       * take a ladder, turnRoll the direction after a pause.
       */
      public int rollA;
      public int rollB;
      public int rollC;
      /**
       * Probe flags, each 1 when the tile at that offset from (tileX, tileY) is in groundIds,
       * topIds or ladderIds. They are cleared and recomputed every tick.
       */
      public byte groundBelow;
      public byte groundBelowRight;
      public byte groundBelowLeft;
      public byte topTwoBelow;
      public byte topHere;
      public byte topRight;
      public byte ladderHere;
      public byte ladderTwoBelow;
      public byte yOffset;
      public byte spareCounter;
      public byte pauseFrame;
      public int turnRoll;


      private Walker() {
         this.state = 0;
         this.hopTimer = 0;
         this.riseTimer = 0;
         this.walkRightTimer = 0;
         this.walkTimer = 0;
         this.animFrame = 0;
         this.spareCounter = 0;
         this.frameB = 0;
         this.pauseTimer = 0;
         this.pauseFrame = 0;
         this.groundBelow = 0;
         this.groundBelowRight = 0;
         this.groundBelowLeft = 0;
         this.topHere = 0;
         this.topRight = 0;
         this.topTwoBelow = 0;
         this.ladderHere = 0;
         this.ladderTwoBelow = 0;
         this.yOffset = 1;
      }

      public void place(byte column, byte row) {
         this.x = column * 16;
         this.y = row * 16;
         this.state = 0;
      }

      /**
       * Recomputes the probe flags, then applies the tile rules that change state: falling off
       * edges, landing, following raised ground, hopping over empty tiles, and ending rises and
       * climbs.
       */
      public void updateTerrain() {
         this.tileX = this.x / 16;
         this.tileY = this.y / 16;
         this.groundBelow = 0;
         this.groundBelowRight = 0;
         this.topHere = 0;
         this.topRight = 0;
         this.topTwoBelow = 0;
         this.groundBelowLeft = 0;
         this.ladderHere = 0;
         this.ladderTwoBelow = 0;
         this.yOffset = 1;
         if(this.y == 224) {
            this.yOffset = 0;
         }

         int var1;
         // These bounds keep every probe inside the map. y < 224 gives tileY at most 13, so tileY
         // + 2 is at most 15. 16 < x < 336 keeps tileX between 1 and 20, so tileX - 1 and tileX +
         // 1 stay within 0 to 21.
         if(this.y < 224 && this.y > 16 && this.x > 16 && this.x < 336) {
            // One index serves both groundIds and topIds, which relies on both having five
            // entries.
            for(var1 = 0; var1 < StageScreen.groundIds.length; ++var1) {
               if(StageScreen.this.tileMap[this.tileY + 1][this.tileX] == StageScreen.groundIds[var1]) {
                  this.groundBelow = 1;
               }

               if(StageScreen.this.tileMap[this.tileY + 1][this.tileX + 1] == StageScreen.groundIds[var1]) {
                  this.groundBelowRight = 1;
               }

               if(StageScreen.this.tileMap[this.tileY + 1][this.tileX - 1] == StageScreen.groundIds[var1]) {
                  this.groundBelowLeft = 1;
               }

               if(StageScreen.this.tileMap[this.tileY + 2][this.tileX] == StageScreen.topIds[var1]) {
                  this.topTwoBelow = 1;
               }

               if(StageScreen.this.tileMap[this.tileY][this.tileX] == StageScreen.topIds[var1]) {
                  this.topHere = 1;
               }

               if(StageScreen.this.tileMap[this.tileY][this.tileX + 1] == StageScreen.topIds[var1]) {
                  this.topRight = 1;
               }
            }

            if(this.y < 256 && this.y > 0 && this.x >= 0 && this.x < 352) {
               for(var1 = 0; var1 < StageScreen.ladderIds.length; ++var1) {
                  if(StageScreen.this.tileMap[this.tileY][this.tileX] == StageScreen.ladderIds[var1]) {
                     this.ladderHere = 1;
                  }

                  if(this.y < 224 && StageScreen.this.tileMap[this.tileY + 2][this.tileX] == StageScreen.ladderIds[var1]) {
                     this.ladderTwoBelow = 1;
                  }
               }
            }

            if(this.y < 224 && this.y > 0 && this.x >= 0 && this.x < 352) {
               for(var1 = 0; var1 < StageScreen.groundIds.length; ++var1) {
                  if(StageScreen.this.tileMap[this.tileY + 1][this.tileX] == StageScreen.groundIds[var1]) {
                     this.groundBelow = 1;
                  }
               }
            }

            // When x is a multiple of 16, the walker stands in one column and falls only if that
            // column has neither ground nor a ladder tile. Between columns it falls only if
            // neither of the two columns below has ground.
            if((this.state == 1 || this.state == 0) && this.x < 336 && this.y < 224 && this.x > 16 && this.y > 16) {
               if(this.x == this.tileX * 16) {
                  if(this.groundBelow == 0 && this.ladderHere == 0) {
                     this.state = 5;
                  }
               } else if(this.groundBelow == 0 && this.groundBelowRight == 0) {
                  this.state = 5;
               }
            }

            if(this.x > 336) {
               this.x = 336;
               if(this.state == 0) {
                  this.state = 7;
               } else if(this.state == 2) {
                  this.state = 5;
               }
            } else if(this.x < 0) {
               this.x = 0;
               if(this.state == 1) {
                  this.state = 6;
               } else if(this.state == 3) {
                  this.state = 5;
               }
            }

            if(this.y > 224) {
               this.y = 224;
               this.state = 8;
            } else if(this.y <= 0) {
               this.y = 0;
               this.state = 5;
            }

            if(this.y < 224 && this.x < 336 && this.x > 16 && this.y > 16) {
               // When moving toward ground with the empty tile (16) underfoot, y snaps to the tile
               // row so the walker stays on the surface rather than sinking.
               if(this.groundBelowRight == 1 && StageScreen.this.tileMap[this.tileY + 1][this.tileX] == StageScreen.emptyId[0] && (this.state == 0 || this.state == 2)) {
                  this.y = this.tileY * 16;
               } else if(this.groundBelowLeft == 1 && StageScreen.this.tileMap[this.tileY + 1][this.tileX] == StageScreen.emptyId[0] && (this.state == 1 || this.state == 3)) {
                  this.y = this.tileY * 16;
               }

               // By operator precedence this is state 5, or state 10 with no ladder two rows down.
               // Landing snaps y to the row and starts a pause (8). Off-column the walker lands if
               // either column below has ground.
               if(this.state == 5 || this.state == 10 && this.ladderTwoBelow == 0) {
                  if(this.x - this.tileX * 16 == 0) {
                     if(this.groundBelow == 1) {
                        this.y = this.tileY * 16;
                        this.state = 8;
                     }
                  } else if(this.groundBelow == 1 || this.groundBelowRight == 1) {
                     this.y = this.tileY * 16;
                     this.state = 8;
                  }
               }

               // Ground underfoot with an empty tile (id 16) next to it in the walking direction
               // makes the walker hop: right from state 0, left from state 1.
               if(this.groundBelow == 1 && StageScreen.this.tileMap[this.tileY + 1][this.tileX + 1] == StageScreen.emptyId[0] && this.state == 0) {
                  this.state = 2;
               } else if(StageScreen.this.tileMap[this.tileY + 1][this.tileX] == StageScreen.emptyId[0] && this.groundBelowRight == 1 && this.state == 1) {
                  this.state = 3;
               }

               // A rise (4) turns into a fall once the walker reaches a top tile. Off-column, a
               // top tile in both columns or a top tile next to an empty tile also counts.
               if(this.x - this.tileX * 16 == 0) {
                  if(this.topHere == 1 && this.state == 4) {
                     this.state = 5;
                  }
               } else {
                  if(this.topHere == 1 && this.topRight == 1 && this.state == 4) {
                     this.state = 5;
                  }

                  if(StageScreen.this.tileMap[this.tileY][this.tileX] == StageScreen.emptyId[0] && this.topRight == 1 && this.state == 4) {
                     this.state = 5;
                  }

                  if(this.topHere == 1 && StageScreen.this.tileMap[this.tileY][this.tileX + 1] == StageScreen.emptyId[0] && this.state == 4) {
                     this.state = 5;
                  }
               }
            }
         }

         // A climb up ends on ground below, or on the bottom row when no ladder tile is under the
         // walker. A climb down ends where a top tile lies two rows below a ladder tile.
         if(this.state == 9 && this.groundBelow == 1) {
            this.y = this.tileY * 16;
            this.state = 8;
         }

         if(this.y == 224 && this.ladderHere == 0 && this.state == 9) {
            this.state = 8;
         } else if(this.state == 10 && this.ladderHere == 1 && this.topTwoBelow == 1) {
            this.y = this.tileY * 16;
            this.state = 8;
         }

      }

      /**
       * Skipped while the player is respawning, launched, falling or jumping (9, 6, 5, 3, 4) and
       * while the walker itself is in the air (5, 4, 2, 3).
       */
      public void checkPlayer() {
         if(StageScreen.this.player.state != 9 && StageScreen.this.player.state != 6 && StageScreen.this.player.state != 5 && StageScreen.this.player.state != 3 && StageScreen.this.player.state != 4 && this.state != 5 && this.state != 4 && this.state != 2 && this.state != 3) {
            // Within 64 px on both axes, the walker rises (9) if the player is above and its own
            // tile is a ladder tile. It descends (10) if the player is below and the tile two rows
            // down is one. Otherwise it turns toward the player. Leaving the visible columns puts
            // it into the pause state 8.
            if(StageScreen.this.playerX >= this.x - 64 && StageScreen.this.playerX <= this.x + 64 && StageScreen.this.playerY >= this.y - 64 && StageScreen.this.playerY <= this.y + 64) {
               if(StageScreen.this.playerY < this.y && this.ladderHere == 1) {
                  this.x = this.tileX * 16;
                  this.state = 9;
               } else if(this.ladderTwoBelow == 1 && this.state != 9 && StageScreen.this.playerY > this.y) {
                  this.x = this.tileX * 16;
                  this.state = 10;
               } else if(StageScreen.this.playerX > this.x + 8 && this.state != 9 && this.state != 10) {
                  this.state = 0;
               } else if(StageScreen.this.playerX <= this.x - 8 && this.state != 9 && this.state != 10) {
                  this.state = 1;
               }

               if(this.x - StageScreen.this.scrollX < 0 || this.x - StageScreen.this.scrollX > 176) {
                  this.state = 8;
               }
            }

            // Contact box: within 8 px horizontally and 4 px vertically. It costs a life and moves
            // the player back to the level start, like a flyer's contact does.
            if(StageScreen.this.playerX >= this.x - 8 && StageScreen.this.playerX <= this.x + 8 && StageScreen.this.playerY >= this.y - 4 && StageScreen.this.playerY <= this.y + 4 && StageScreen.this.player.state != 9) {
               StageScreen.this.player.state = 9;
               --StageScreen.this.player.lives;
               StageScreen.this.playerX = StageScreen.startPositions[StageScreen.this.level][0] * 16;
               StageScreen.this.playerY = StageScreen.startPositions[StageScreen.this.level][1] * 16;
            }

         }
      }

      /**
       * A walker walking into the exit hops over it. Walking right with its right edge in the 16
       * px at exit.x, it hops right. Walking left with its right edge between exit.x + 48 and
       * exit.x + 64, it hops left. Both need y within 16 px below the exit's top.
       */
      public void checkExitHit() {
         if(this.x + 16 >= StageScreen.this.exit.x && this.x + 16 <= StageScreen.this.exit.x + 16 && this.y >= StageScreen.this.exit.y && this.y <= StageScreen.this.exit.y + 16 && this.state == 0) {
            this.state = 2;
         } else if(this.x + 16 >= StageScreen.this.exit.x + 16 + 32 && this.x + 16 <= StageScreen.this.exit.x + 32 + 32 && this.y >= StageScreen.this.exit.y && this.y <= StageScreen.this.exit.y + 16 && this.state == 1) {
            this.state = 3;
         }

      }

      /**
       * Order per tick: tile rules, then the exit side test (there is no exit on level 2), then
       * chase and contact, then the state's movement.
       */
      public void update() {
         this.updateTerrain();
         if(StageScreen.this.level != 2) {
            this.checkExitHit();
         }

         this.checkPlayer();
         switch(this.state) {
            case 0:
               // nextInt() >>> 1 clears the sign bit, so rollC is 0 to 29. rollC % 15 == 1 holds
               // for 1 and 16, a 2 in 30 chance each tick to start a climb at a ladder.
               this.rollC = (StageScreen.this.random.nextInt() >>> 1) % 30;
               ++this.walkRightTimer;
               this.x += 4;
               ++this.animFrame;
               if(this.animFrame > 3) {
                  this.animFrame = 0;
               }

               if(this.ladderHere == 1) {
                  if(this.rollC % 15 == 1) {
                     this.x = this.x / 16 * 16;
                     this.state = 9;
                  }
               } else if(this.ladderTwoBelow == 1 && this.rollC % 15 == 1) {
                  this.state = 10;
               }

               // walkRightTimer starts at 0, so the first walk right lasts 17 ticks (68
               // px). After that it restarts at 1, so each later walk right lasts 16 ticks (64 px)
               // before the pause in state 8.
               if(this.walkRightTimer > 16) {
                  this.walkRightTimer = 1;
                  this.state = 8;
               }
               break;
            case 1:
               this.rollC = (StageScreen.this.random.nextInt() >>> 1) % 30;
               ++this.walkTimer;
               this.x -= 4;
               ++this.animFrame;
               if(this.animFrame > 3) {
                  this.animFrame = 0;
               }

               if(this.ladderHere == 1) {
                  if(this.rollC % 15 == 1) {
                     this.x = this.x / 16 * 16;
                     this.state = 9;
                  }
               } else if(this.ladderTwoBelow == 1 && this.rollC % 15 == 1) {
                  this.state = 10;
               }

               // A walk left lasts 32 ticks (128 px) before the pause, and walkTimer restarts at 0
               // each time.
               if(this.walkTimer >= 32) {
                  this.walkTimer = 0;
                  this.state = 8;
               }
               break;
            case 2:
               ++this.hopTimer;
               this.x += 6;
               this.y -= 2;
               // A hop lasts 4 ticks, moving 24 px sideways and 8 px up, and then the walker
               // falls.
               if(this.hopTimer >= 4) {
                  this.hopTimer = 0;
                  this.state = 5;
               }
               break;
            case 3:
               ++this.hopTimer;
               this.x -= 6;
               this.y -= 2;
               if(this.hopTimer >= 4) {
                  this.hopTimer = 0;
                  this.state = 5;
               }
               break;
            case 4:
               this.rollA = (StageScreen.this.random.nextInt() >>> 1) % 3;
               this.rollB = (StageScreen.this.random.nextInt() >>> 1) % 3;
               ++this.riseTimer;
               ++this.frameB;
               if(this.frameB > 1) {
                  this.frameB = 0;
               }

               this.y -= 8;
               // After 6 ticks of rising (48 px) the walker hops. rollA 1 hops right and 0 hops
               // left. If rollA is 2, rollB decides the same way. If both are 2, riseTimer is
               // still cleared and the walker rises for another 6 ticks.
               if(this.riseTimer == 6 || this.hopTimer == 10) {
                  this.riseTimer = 0;
                  if(this.rollA == 1) {
                     this.state = 2;
                  } else if(this.rollA == 0) {
                     this.state = 3;
                  } else if(this.rollB == 1) {
                     this.state = 2;
                  } else if(this.rollB == 0) {
                     this.state = 3;
                  }
               }
               break;
            case 5:
               this.riseTimer = 0;
               ++this.frameB;
               if(this.frameB > 1) {
                  this.frameB = 0;
               }

               this.y += 4;
               break;
            case 6:
               ++this.pauseTimer;
               ++this.pauseFrame;
               if(this.pauseFrame > 19) {
                  this.pauseFrame = 0;
               }

               // Pauses last 30 ticks. State 6 leaves walking right, 7 leaves walking left, and 8
               // picks its direction from the last turnRoll, 0 or 1.
               if(this.pauseTimer >= 30) {
                  this.pauseTimer = 0;
                  this.state = 0;
               }
               break;
            case 7:
               ++this.pauseTimer;
               ++this.pauseFrame;
               if(this.pauseFrame > 19) {
                  this.pauseFrame = 0;
               }

               if(this.pauseTimer >= 30) {
                  this.pauseTimer = 0;
                  this.state = 1;
               }
               break;
            case 8:
               ++this.pauseTimer;
               ++this.pauseFrame;
               this.turnRoll = (StageScreen.this.random.nextInt() >>> 1) % 2;
               if(this.pauseFrame > 19) {
                  this.pauseFrame = 0;
               }

               if(this.pauseTimer >= 30) {
                  this.pauseTimer = 0;
                  if(this.turnRoll == 0) {
                     this.state = 0;
                  } else {
                     this.state = 1;
                  }
               }
               break;
            case 9:
               ++this.frameB;
               if(this.frameB > 1) {
                  this.frameB = 0;
               }

               // Climbing keeps x on the tile column, so the walker stays aligned with the ladder.
               this.x = this.x / 16 * 16;
               this.y -= 4;
               break;
            case 10:
               ++this.frameB;
               if(this.frameB > 1) {
                  this.frameB = 0;
               }

               this.x = this.x / 16 * 16;
               this.y += 4;
         }

      }

      /**
       * womanImage cells are 16 px. Row 0 holds walking right in columns 0 to 3 and walking left
       * in 4 to 7. Hops, pauses and climbs use row 1. Rise and fall use columns 6 and 7 of row 1,
       * with the 8 px row offset taken back out of both clip and image.
       */
      public void draw(Graphics var1) {
         int var2 = this.x - StageScreen.this.scrollX;
         int var3 = this.y - StageScreen.this.scrollY + 8 * this.yOffset;
         if(var2 + 16 >= 0 && var2 <= 176 && var3 + 16 >= 0 && var3 <= 204) {
            switch(this.state) {
               case 0:
                  var1.setClip(var2, var3, 16, 16);
                  var1.drawImage(StageScreen.this.womanImage, var2 - 16 * this.animFrame, var3, 20);
                  break;
               case 1:
                  var1.setClip(var2, var3, 16, 16);
                  var1.drawImage(StageScreen.this.womanImage, var2 - 64 - 16 * this.animFrame, var3, 20);
                  break;
               case 2:
                  var1.setClip(var2, var3, 16, 16);
                  var1.drawImage(StageScreen.this.womanImage, var2 - 32, var3 - 16, 20);
                  break;
               case 3:
                  var1.setClip(var2, var3, 16, 16);
                  var1.drawImage(StageScreen.this.womanImage, var2 - 48, var3 - 16, 20);
                  break;
               case 4:
                  var1.setClip(var2, var3 - 8 * this.yOffset, 16, 16);
                  var1.drawImage(StageScreen.this.womanImage, var2 - 96 - 16 * this.frameB, var3 - 16 - 8 * this.yOffset, 20);
                  break;
               case 5:
                  var1.setClip(var2, var3 - 8 * this.yOffset, 16, 16);
                  var1.drawImage(StageScreen.this.womanImage, var2 - 96 - 16 * this.frameB, var3 - 16 - 8 * this.yOffset, 20);
                  break;
               case 6:
                  var1.setClip(var2, var3, 16, 16);
                  var1.drawImage(StageScreen.this.womanImage, var2 - 16 * (this.pauseFrame / 10), var3 - 16, 20);
                  break;
               case 7:
                  var1.setClip(var2, var3, 16, 16);
                  var1.drawImage(StageScreen.this.womanImage, var2 - 16 * (this.pauseFrame / 10), var3 - 16, 20);
                  break;
               case 8:
                  var1.setClip(var2, var3, 16, 16);
                  var1.drawImage(StageScreen.this.womanImage, var2 - 16 * (this.pauseFrame / 10), var3 - 16, 20);
                  break;
               case 9:
                  var1.setClip(var2, var3, 16, 16);
                  var1.drawImage(StageScreen.this.womanImage, var2 - 64 - 16 * this.frameB, var3 - 16, 20);
                  break;
               case 10:
                  var1.setClip(var2, var3, 16, 16);
                  var1.drawImage(StageScreen.this.womanImage, var2 - 64 - 16 * this.frameB, var3 - 16, 20);
            }

         }
      }
   }

   /**
    * A 32 px pad at its placement row. A falling player or walker landing on it presses it down
    * and, once deep enough, is sent upward (player state 6, walker state 4). Flyers turn at it and
    * walkers and the player jump over its sides.
    */
   private class Exit {
      public int x;
      public int y;
      /**
       * 0 plays the idle animation, and 1 to 4 select the pressed frames drawn from row 1.
       */
      public byte state;
      public byte animFrame;


      private Exit() {
         this.state = 0;
         this.animFrame = 0;
      }

      public void place(byte column, byte row) {
         this.x = column * 16;
         this.y = row * 16;
         this.state = 0;
      }

      /**
       * The player's feet are at playerY + 17. With the exit on row 14 (y 224), a player falling
       * at playerY 212 has feet at 229, past y + 3 but within y + 6, so the exit shows state 2.
       * Four px later the feet are at 233, at least y + 6, and the player is launched into state
       * 6.
       */
      public void update() {
         if(StageScreen.this.playerX >= this.x + 16 && StageScreen.this.playerX <= this.x + 16 + 32) {
            if(StageScreen.this.player.state == 5) {
               if(StageScreen.this.playerY + 17 >= this.y - 1 && StageScreen.this.playerY + 17 <= this.y + 3) {
                  this.state = 1;
               } else if(StageScreen.this.playerY + 17 <= this.y + 6 && StageScreen.this.playerY + 17 > this.y) {
                  this.state = 2;
               } else if(StageScreen.this.playerY + 17 <= this.y + 16 && StageScreen.this.playerY + 17 >= this.y + 6) {
                  StageScreen.this.player.state = 6;
               }
            } else if(StageScreen.this.player.state == 6) {
               if(StageScreen.this.playerY + 17 > this.y && StageScreen.this.playerY + 17 <= this.y + 6) {
                  this.state = 3;
               } else if(StageScreen.this.playerY + 17 >= this.y + 6 && StageScreen.this.playerY + 17 <= this.y) {
                  this.state = 4;
               } else {
                  this.state = 0;
               }
            }
         }

         // Walkers use the same test with their 16 px height and slightly wider windows. A later
         // walker in the array can overwrite the state set by the player or by an earlier walker.
         for(int var1 = 0; var1 < StageScreen.this.walkers.length; ++var1) {
            if(StageScreen.this.walkers[var1].x >= this.x + 16 && StageScreen.this.walkers[var1].x <= this.x + 16 + 32) {
               if(StageScreen.this.walkers[var1].state == 5) {
                  if(StageScreen.this.walkers[var1].y + 16 >= this.y - 4 && StageScreen.this.walkers[var1].y + 16 < this.y) {
                     this.state = 1;
                  } else if(StageScreen.this.walkers[var1].y + 16 <= this.y + 6 && StageScreen.this.walkers[var1].y + 16 >= this.y) {
                     this.state = 2;
                  } else if(StageScreen.this.walkers[var1].y + 16 <= this.y + 16 && StageScreen.this.walkers[var1].y + 16 >= this.y + 4) {
                     StageScreen.this.walkers[var1].state = 4;
                  }
               }

               if(StageScreen.this.walkers[var1].state == 4) {
                  if(StageScreen.this.walkers[var1].y + 16 > this.y && StageScreen.this.walkers[var1].y + 16 <= this.y + 6) {
                     this.state = 3;
                  } else if(StageScreen.this.walkers[var1].y + 16 >= this.y - 4 && StageScreen.this.walkers[var1].y + 16 <= this.y) {
                     this.state = 4;
                  } else {
                     this.state = 0;
                  }
               }
            }
         }

         // animFrame runs 0 to 19 only while idle. draw shows frame animFrame / 5, one of four 32
         // px cells.
         if(this.state == 0) {
            ++this.animFrame;
            if(this.animFrame > 19) {
               this.animFrame = 0;
            }
         }

      }

      public void draw(Graphics var1) {
         int var2 = this.x - StageScreen.this.scrollX + 16;
         int var3 = this.y - StageScreen.this.scrollY;
         if(var2 + 32 >= 0 && var2 <= 176 && var3 + 16 >= 0 && var3 <= 204) {
            switch(this.state) {
               case 0:
                  var1.setClip(var2, var3, 32, 16);
                  var1.drawImage(StageScreen.this.rabbitImage, var2 - 32 * (this.animFrame / 5), var3, 20);
                  break;
               case 1:
                  var1.setClip(var2, var3, 32, 16);
                  var1.drawImage(StageScreen.this.rabbitImage, var2 - 0, var3 - 16, 20);
                  break;
               case 2:
                  var1.setClip(var2, var3, 32, 16);
                  var1.drawImage(StageScreen.this.rabbitImage, var2 - 32, var3 - 16, 20);
                  break;
               case 3:
                  var1.setClip(var2, var3, 32, 16);
                  var1.drawImage(StageScreen.this.rabbitImage, var2 - 64, var3 - 16, 20);
                  break;
               case 4:
                  var1.setClip(var2, var3, 32, 16);
                  var1.drawImage(StageScreen.this.rabbitImage, var2 - 96, var3 - 16, 20);
            }

         }
      }
   }

   /**
    * The player. Its position lives in the outer playerX and playerY. States: 0 idle, 1 and 2 walk
    * right and left at 6 px, 3 and 4 jump right and left, 5 falls at 4 px, 6 is launched up at 8
    * px, 7 and 8 climb up and down at 6 px, 9 respawns, 10 holds still on a ladder.
    */
   private class Player {
      public byte state;
      public int tileX;
      public int tileY;
      /**
       * Set to 3 by reset. updateGame requests game over once it reaches 0.
       */
      public byte lives;
      /**
       * Pickups taken on this level, compared with spriteCounts[level] by updateGame.
       */
      public byte collected;
      public byte jumpFrame;
      public byte riseFrame;
      public byte idleStep;
      public byte walkFrame;
      public byte idleFrame;
      public byte runFrame;
      public byte deathFrame;
      public byte groundHere;
      public byte groundBelow;
      public byte groundBelowRight;
      public byte topHere;
      public byte topRight;
      public byte topTwoBelow;
      public byte groundBelowLeft;
      public byte ladderHere;
      public byte ladderBelow;
      public byte ladderTwoBelow;
      public byte ladderRight;
      public byte ladderTwoBelowRight;
      public byte yOffset;


      private Player() {
         this.state = 0;
         this.yOffset = 1;
      }

      /**
       * Called from loadLevel, so every level starts with 3 lives, no pickups and all probe flags
       * cleared.
       */
      public void reset(byte level) {
         this.state = 0;
         this.lives = 3;
         this.collected = 0;
         this.jumpFrame = 0;
         this.riseFrame = 0;
         this.idleStep = 0;
         this.walkFrame = 0;
         this.idleFrame = 0;
         this.runFrame = 0;
         this.deathFrame = 0;
         this.groundHere = 0;
         this.groundBelow = 0;
         this.groundBelowRight = 0;
         this.topHere = 0;
         this.topRight = 0;
         this.topTwoBelow = 0;
         this.groundBelowLeft = 0;
         this.ladderHere = 0;
         this.ladderBelow = 0;
         this.ladderTwoBelow = 0;
         this.ladderRight = 0;
         this.ladderTwoBelowRight = 0;
      }

      /**
       * Recomputes the tile probes around the player, then derives the state from them and from
       * keyMask in a fixed order. A later rule can override an earlier one within the same call.
       */
      public void checkTiles() {
         this.tileX = StageScreen.this.playerX / 16;
         this.tileY = StageScreen.this.playerY / 16;
         this.groundBelow = 0;
         this.groundBelowRight = 0;
         this.groundBelowLeft = 0;
         this.topHere = 0;
         this.topRight = 0;
         this.topTwoBelow = 0;
         this.ladderHere = 0;
         this.groundHere = 0;
         this.ladderBelow = 0;
         this.ladderTwoBelow = 0;
         this.ladderRight = 0;
         this.ladderTwoBelowRight = 0;
         this.yOffset = 1;
         if(StageScreen.this.playerY == 224) {
            this.yOffset = 0;
         }

         int var1;
         if(StageScreen.this.playerY < 224 && StageScreen.this.playerY >= 0 && StageScreen.this.playerX >= 0 && StageScreen.this.playerX < 336) {
            for(var1 = 0; var1 < StageScreen.groundIds.length; ++var1) {
               // The catch keeps an out-of-range read, such as tileX - 1 at column 0, from leaving
               // checkTiles. The probes after the failing one in that pass are not evaluated.
               try {
                  if(StageScreen.this.tileMap[this.tileY][this.tileX] == StageScreen.groundIds[var1]) {
                     this.groundHere = 1;
                  }

                  if(StageScreen.this.tileMap[this.tileY + 1][this.tileX] == StageScreen.groundIds[var1]) {
                     this.groundBelow = 1;
                  }

                  if(StageScreen.this.tileMap[this.tileY + 1][this.tileX + 1] == StageScreen.groundIds[var1]) {
                     this.groundBelowRight = 1;
                  }

                  if(StageScreen.this.tileMap[this.tileY + 1][this.tileX - 1] == StageScreen.groundIds[var1]) {
                     this.groundBelowLeft = 1;
                  }

                  if(StageScreen.this.tileMap[this.tileY + 2][this.tileX] == StageScreen.topIds[var1]) {
                     this.topTwoBelow = 1;
                  }

                  if(StageScreen.this.tileMap[this.tileY][this.tileX] == StageScreen.topIds[var1]) {
                     this.topHere = 1;
                  }

                  if(StageScreen.this.tileMap[this.tileY][this.tileX + 1] == StageScreen.topIds[var1]) {
                     this.topRight = 1;
                  }
               } catch (Exception var4) {
                  ;
               }
            }
         }

         // The ladder probes use wider bounds. The tileY + 2 and tileX + 1 reads carry their own
         // playerY < 224 and playerX < 320 tests.
         if(StageScreen.this.playerY < 256 && StageScreen.this.playerY >= 0 && StageScreen.this.playerX >= 0 && StageScreen.this.playerX < 352) {
            for(var1 = 0; var1 < StageScreen.ladderIds.length; ++var1) {
               if(StageScreen.this.tileMap[this.tileY][this.tileX] == StageScreen.ladderIds[var1]) {
                  this.ladderHere = 1;
               }

               if(StageScreen.this.playerY < 224 && StageScreen.this.tileMap[this.tileY + 2][this.tileX] == StageScreen.ladderIds[var1]) {
                  this.ladderTwoBelow = 1;
               }

               if(StageScreen.this.playerY < 224 && StageScreen.this.tileMap[this.tileY + 1][this.tileX] == StageScreen.ladderIds[var1]) {
                  this.ladderBelow = 1;
               }

               if(StageScreen.this.playerX < 320 && StageScreen.this.tileMap[this.tileY][this.tileX + 1] == StageScreen.ladderIds[var1]) {
                  this.ladderRight = 1;
               }

               if(StageScreen.this.playerX < 320 && StageScreen.this.playerY < 224 && StageScreen.this.tileMap[this.tileY + 2][this.tileX + 1] == StageScreen.ladderIds[var1]) {
                  this.ladderTwoBelowRight = 1;
               }
            }
         }

         // At the right edge x is clamped to 336 and, if right was the only held key, keyMask is
         // cleared so walking stops. The left edge does the same for left. Reaching the top starts
         // a fall, and reaching y 224 makes the player idle.
         if(StageScreen.this.playerX >= 336) {
            StageScreen.this.playerX = 336;
            if(StageScreen.this.keyMask == 4096) {
               StageScreen.this.keyMask = 0;
            }
         }

         if(StageScreen.this.playerX <= 0) {
            if(StageScreen.this.keyMask == 256) {
               StageScreen.this.keyMask = 0;
            }

            StageScreen.this.playerX = 0;
         }

         if(StageScreen.this.playerY <= 0) {
            StageScreen.this.playerY = 0;
            this.state = 5;
         }

         if(StageScreen.this.playerY >= 224) {
            StageScreen.this.playerY = 224;
            this.state = 0;
         }

         // While walking in the interior, the state is reset to 0 when the player is supported and
         // to 5 when not, using the same column rule as walkers. The key block below then turns 0
         // back into a walk.
         if((this.state == 1 || this.state == 2) && StageScreen.this.playerY < 224 && StageScreen.this.playerY > 0 && StageScreen.this.playerX > 0 && StageScreen.this.playerX < 336) {
            if(StageScreen.this.playerX - this.tileX * 16 == 0) {
               try {
                  if(this.groundBelow == 0 && this.ladderHere == 0) {
                     this.state = 5;
                  } else {
                     this.state = 0;
                  }
               } catch (Exception var5) {
                  ;
               }
            } else {
               try {
                  if(this.groundBelow == 0 && this.groundBelowRight == 0) {
                     this.state = 5;
                  } else {
                     this.state = 0;
                  }
               } catch (Exception var6) {
                  ;
               }
            }
         }

         // Walking starts only from idle, and with no key held the player returns to idle unless
         // jumping, climbing or respawning.
         if(this.state != 5 && this.state != 6) {
            if(StageScreen.this.keyMask == 256 && this.state == 0) {
               this.state = 2;
            } else if(StageScreen.this.keyMask == 4096 && this.state == 0) {
               this.state = 1;
            } else if(StageScreen.this.keyMask == 0 && this.state != 3 && this.state != 4 && this.state != 7 && this.state != 8 && this.state != 9) {
               this.state = 0;
            }
         }

         // Up alone on a ladder tile starts a climb (7). x snaps to the player's column, or to the
         // next column when the ladder is to the right.
         if(StageScreen.this.keyMask == 1 && StageScreen.this.keyMask != 256 && StageScreen.this.keyMask != 16 && StageScreen.this.keyMask != 4096) {
            if(this.ladderHere == 1) {
               StageScreen.this.playerX = this.tileX * 16;
               this.state = 7;
            } else if(this.ladderRight == 1) {
               StageScreen.this.playerX = this.tileX * 16 + 16;
               this.state = 7;
            }
         } else if(StageScreen.this.keyMask == 0 && this.ladderHere == 1 && this.topTwoBelow != 1) {
            this.state = 10;
         } else if(StageScreen.this.keyMask == 0 && this.ladderBelow == 1 && this.groundHere == 1 && this.topTwoBelow != 1) {
            this.state = 10;
         }

         // Up also starts a climb when the player stands on a ground tile with a ladder tile
         // directly below.
         if(StageScreen.this.keyMask == 1 && this.ladderBelow == 1 && this.groundHere == 1) {
            this.state = 7;
         }

         // A climb up ends when ground is reached below, with y snapped to the tile row.
         if(this.state == 7 && this.groundBelow == 1) {
            StageScreen.this.playerY = this.tileY * 16;
            this.state = 0;
         }

         // Down alone starts a climb down when a ladder is two rows below in this column or the
         // next, snapping x to that column. With a ladder only one row below, x is left as it is.
         if(StageScreen.this.keyMask == 16 && StageScreen.this.keyMask != 1 && StageScreen.this.keyMask != 256 && StageScreen.this.keyMask != 4096) {
            if(this.ladderTwoBelow == 1) {
               StageScreen.this.playerX = this.tileX * 16;
               this.state = 8;
            } else if(this.ladderTwoBelowRight == 1) {
               StageScreen.this.playerX = this.tileX * 16 + 16;
               this.state = 8;
            } else if(this.ladderBelow == 1) {
               this.state = 8;
            }
         } else if(StageScreen.this.keyMask == 0 && this.ladderHere == 1 && this.topTwoBelow != 1) {
            this.state = 10;
         } else if(StageScreen.this.keyMask == 0 && this.ladderHere == 1 && this.ladderBelow == 1 && this.topTwoBelow != 1) {
            this.state = 10;
         }

         // A climb down stops once a top tile is two rows under the current ladder tile.
         if(this.state == 8 && this.ladderHere == 1 && this.topTwoBelow == 1) {
            this.state = 0;
         }

         // These bounds keep the tileX + 1 and tileY + 1 reads inside the map: x from 16 to 320
         // gives tileX 1 to 20, and y up to 224 gives tileY at most 14.
         if(StageScreen.this.playerY <= 224 && StageScreen.this.playerY >= 16 && StageScreen.this.playerX <= 320 && StageScreen.this.playerX >= 16) {
            // Holding right on ground with the empty tile ahead jumps right (3). Holding left with
            // the empty tile underfoot and ground ahead to the right jumps left (4).
            if(this.groundBelow == 1 && StageScreen.this.tileMap[this.tileY + 1][this.tileX + 1] == StageScreen.emptyId[0] && StageScreen.this.keyMask == 4096) {
               this.state = 3;
            }

            if(StageScreen.this.tileMap[this.tileY + 1][this.tileX] == StageScreen.emptyId[0] && this.groundBelowRight == 1 && StageScreen.this.keyMask == 256) {
               this.state = 4;
            }

            // While rising in state 6, a sideways jump is allowed only in the riseFrame windows
            // 4-6, 10-12, 16-18 and 22-24.
            if(StageScreen.this.keyMask == 4096 && this.state == 6 && (this.riseFrame >= 4 && this.riseFrame <= 6 || this.riseFrame >= 10 && this.riseFrame <= 12 || this.riseFrame >= 16 && this.riseFrame <= 18 || this.riseFrame >= 22 && this.riseFrame <= 24)) {
               this.state = 3;
            }

            if(StageScreen.this.keyMask == 256 && this.state == 6 && (this.riseFrame >= 4 && this.riseFrame <= 6 || this.riseFrame >= 10 && this.riseFrame <= 12 || this.riseFrame >= 16 && this.riseFrame <= 18 || this.riseFrame >= 22 && this.riseFrame <= 24)) {
               this.state = 4;
            }

            // Walking onto ground across the empty tile snaps y to the tile row, so the player
            // keeps to the surface unless already falling.
            if(this.groundBelowRight == 1 && StageScreen.this.tileMap[this.tileY + 1][this.tileX] == StageScreen.emptyId[0] && StageScreen.this.keyMask == 4096 && this.state != 5) {
               StageScreen.this.playerY = this.tileY * 16;
            }

            if(this.groundBelowLeft == 1 && StageScreen.this.tileMap[this.tileY + 1][this.tileX] == StageScreen.emptyId[0] && StageScreen.this.keyMask == 256 && this.state != 5) {
               StageScreen.this.playerY = this.tileY * 16;
            }

            // Landing from a fall picks the walk that matches the held key, or idle. On a column
            // boundary only the tile directly below counts.
            if(this.state == 5) {
               if(StageScreen.this.playerX - this.tileX * 16 == 0) {
                  if(this.groundBelow == 1) {
                     if(StageScreen.this.keyMask == 256) {
                        this.state = 2;
                     } else if(StageScreen.this.keyMask == 4096) {
                        this.state = 1;
                     } else {
                        this.state = 0;
                     }
                  }
               } else if(this.groundBelow == 1 || this.groundBelowRight == 1) {
                  if(StageScreen.this.keyMask == 256) {
                     this.state = 2;
                  } else if(StageScreen.this.keyMask == 4096) {
                     this.state = 1;
                  } else {
                     this.state = 0;
                  }
               }
            }

            // A launch (6) ends in a fall at a top tile. Off-column, a top tile in both columns or
            // a top tile next to an empty tile also counts.
            if(StageScreen.this.playerX - this.tileX * 16 == 0) {
               if(this.topHere == 1 && this.state == 6) {
                  this.state = 5;
               }
            } else {
               if(this.topHere == 1 && this.topRight == 1 && this.state == 6) {
                  this.state = 5;
               }

               if(StageScreen.this.tileMap[this.tileY][this.tileX] == StageScreen.emptyId[0] && this.topRight == 1 && this.state == 6) {
                  this.state = 5;
               }

               if(this.topHere == 1 && StageScreen.this.tileMap[this.tileY][this.tileX + 1] == StageScreen.emptyId[0] && this.state == 6) {
                  this.state = 5;
               }
            }
         }

      }

      /**
       * Holding right with the player's right edge in the 16 px at exit.x, or holding left with it
       * between exit.x + 48 and exit.x + 64, starts a jump over the pad. Both need y within 17 px
       * below the exit's top.
       */
      public void checkExit() {
         if(StageScreen.this.playerX + 16 >= StageScreen.this.exit.x && StageScreen.this.playerX + 16 <= StageScreen.this.exit.x + 16 && StageScreen.this.playerY >= StageScreen.this.exit.y && StageScreen.this.playerY <= StageScreen.this.exit.y + 17 && StageScreen.this.keyMask == 4096) {
            this.state = 3;
         }

         if(StageScreen.this.playerX + 16 >= StageScreen.this.exit.x + 16 + 32 && StageScreen.this.playerX + 16 <= StageScreen.this.exit.x + 32 + 32 && StageScreen.this.playerY >= StageScreen.this.exit.y && StageScreen.this.playerY <= StageScreen.this.exit.y + 17 && StageScreen.this.keyMask == 256) {
            this.state = 4;
         }

      }

      /**
       * Pins the camera at 0 near the top and left edges and at 70 or 180 past the thresholds.
       * Otherwise it subtracts 88 from the player's position, so playerX 200 gives scrollX 112.
       */
      public void updateCamera() {
         if(StageScreen.this.playerY < StageScreen.this.viewHeight / 2) {
            StageScreen.this.scrollY = 0;
         } else if(StageScreen.this.playerY > 105) {
            StageScreen.this.scrollY = 70;
         } else {
            StageScreen.this.scrollY = StageScreen.this.playerY - StageScreen.this.viewWidth / 2;
         }

         if(StageScreen.this.playerX < StageScreen.this.viewWidth / 2) {
            StageScreen.this.scrollX = 0;
         } else if(StageScreen.this.playerX > 238) {
            StageScreen.this.scrollX = 180;
         } else {
            StageScreen.this.scrollX = StageScreen.this.playerX - StageScreen.this.viewWidth / 2;
         }

      }

      /**
       * Order per tick: tile rules, camera, the exit side test (there is no exit on level 2), then
       * the state's movement. This runs before every other object's update in updateGame.
       */
      public void update() {
         this.checkTiles();
         this.updateCamera();
         if(StageScreen.this.level != 2) {
            this.checkExit();
         }

         switch(this.state) {
            case 0:
               ++this.idleFrame;
               if(this.idleFrame > 39) {
                  this.idleFrame = 0;
               }

               // Standing and walking snap y down to the tile row, so 213 becomes 208.
               StageScreen.this.playerY = StageScreen.this.playerY / 16 * 16;
               break;
            case 1:
               StageScreen.this.playerX += 6;
               ++this.walkFrame;
               if(this.walkFrame > 3) {
                  this.walkFrame = 0;
               }

               StageScreen.this.playerY = StageScreen.this.playerY / 16 * 16;
               break;
            case 2:
               StageScreen.this.playerX -= 6;
               ++this.walkFrame;
               if(this.walkFrame > 3) {
                  this.walkFrame = 0;
               }

               StageScreen.this.playerY = StageScreen.this.playerY / 16 * 16;
               break;
            case 3:
               ++this.jumpFrame;
               StageScreen.this.playerX += 6;
               StageScreen.this.playerY -= 2;
               // A jump lasts 4 ticks, moving 24 px sideways and 8 px up, and then the player
               // falls.
               if(this.jumpFrame > 3) {
                  this.jumpFrame = 0;
                  this.state = 5;
               }
               break;
            case 4:
               ++this.jumpFrame;
               StageScreen.this.playerX -= 6;
               StageScreen.this.playerY -= 2;
               if(this.jumpFrame > 3) {
                  this.jumpFrame = 0;
                  this.state = 5;
               }
               break;
            case 5:
               this.riseFrame = 0;
               ++this.runFrame;
               if(this.runFrame > 1) {
                  this.runFrame = 0;
               }

               StageScreen.this.playerY += 4;
               break;
            case 6:
               ++this.riseFrame;
               ++this.runFrame;
               if(this.runFrame > 1) {
                  this.runFrame = 0;
               }

               StageScreen.this.playerY -= 8;
               break;
            case 7:
               ++this.runFrame;
               if(this.runFrame > 1) {
                  this.runFrame = 0;
               }

               StageScreen.this.playerY -= 6;
               break;
            case 8:
               ++this.runFrame;
               if(this.runFrame > 1) {
                  this.runFrame = 0;
               }

               StageScreen.this.playerY += 6;
               break;
            case 9:
               ++this.deathFrame;
               ++this.runFrame;
               if(this.runFrame > 1) {
                  this.runFrame = 0;
               }

               // deathFrame counts to 10, and the player then returns to idle at the start tile it
               // was moved to.
               if(this.deathFrame >= 10) {
                  this.deathFrame = 0;
                  this.state = 0;
               }
         }

      }

      /**
       * heroImage cells are 16 by 17 px. Idle and walking are drawn 8 px lower unless the player
       * is on the bottom row. State 9 also draws a 4 by 14 px piece of tileImage above the player.
       */
      public void draw(Graphics var1) {
         int var2 = StageScreen.this.playerX - StageScreen.this.scrollX;
         int var3 = StageScreen.this.playerY - StageScreen.this.scrollY;
         if(var2 + 16 >= 0 && var2 <= 176 && var3 + 17 >= 0 && var3 <= 204) {
            switch(this.state) {
               case 0:
                  var1.setClip(var2, var3 + 8 * this.yOffset, 16, 17);
                  var1.drawImage(StageScreen.this.heroImage, var2 - 16 * (this.idleFrame / 10), var3 - 17 + 8 * this.yOffset - 0, 20);
                  break;
               case 1:
                  var1.setClip(var2, var3 + 8 * this.yOffset, 16, 17);
                  var1.drawImage(StageScreen.this.heroImage, var2 - 64 - 16 * this.walkFrame, var3 + 8 * this.yOffset - 0, 20);
                  break;
               case 2:
                  var1.setClip(var2, var3 + 8 * this.yOffset, 16, 17);
                  var1.drawImage(StageScreen.this.heroImage, var2 - 16 * this.walkFrame, var3 + 8 * this.yOffset - 0, 20);
                  break;
               case 3:
                  var1.setClip(var2, var3, 16, 17);
                  var1.drawImage(StageScreen.this.heroImage, var2 - 80, var3 - 17, 20);
                  break;
               case 4:
                  var1.setClip(var2, var3, 16, 17);
                  var1.drawImage(StageScreen.this.heroImage, var2 - 64, var3 - 17, 20);
                  break;
               case 5:
                  var1.setClip(var2, var3, 16, 17);
                  var1.drawImage(StageScreen.this.heroImage, var2 - 128 - 16 * this.runFrame, var3 - 17, 20);
                  break;
               case 6:
                  var1.setClip(var2, var3, 16, 17);
                  var1.drawImage(StageScreen.this.heroImage, var2 - 128 - 16 * this.runFrame, var3 - 17, 20);
                  break;
               case 7:
                  var1.setClip(var2, var3, 16, 17);
                  var1.drawImage(StageScreen.this.heroImage, var2 - 96 - 16 * this.runFrame, var3 - 17, 20);
                  break;
               case 8:
                  var1.setClip(var2, var3, 16, 17);
                  var1.drawImage(StageScreen.this.heroImage, var2 - 96 - 16 * this.runFrame, var3 - 17, 20);
                  break;
               case 9:
                  var1.setClip(var2, var3 + 8, 16, 17);
                  var1.drawImage(StageScreen.this.heroImage, var2 - 128 - this.runFrame * 16, var3 + 8, 20);
                  var1.setClip(var2 + 6, var3 + 8 - 16, 4, 14);
                  var1.drawImage(StageScreen.this.tileImage, var2 + 6 - 28, var3 + 8 - 16 - 32, 20);
                  break;
               case 10:
                  var1.setClip(var2, var3, 16, 17);
                  var1.drawImage(StageScreen.this.heroImage, var2 - 96, var3 - 17, 20);
            }

         }
      }
   }
}

/*
 * Drives the whole game as a state machine on one canvas. run loops about ten times a second on
 * its own thread. Each pass applyStateChange commits a requested nextState, releasing the old
 * state's images and loading the new state's. updateState then advances the current state unless
 * paused, and the frame is painted before the next pass begins. Key handlers and tick methods
 * request changes by writing nextState, so a switch takes effect at the top of the following
 * frame. The splash states VISIT, INIT and LOADING pass after ten ticks or on any key, JUMP leads
 * to the title menu, and the menu's three items lead to STAGE, HELP or QUIT.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//画布类
public class GameCanvas extends Canvas implements Runnable {

	public Graphics topBufferGraphics;// 条形缓冲图像的图形环境
	public Graphics bufferGraphics;// 主缓冲图像的图形环境
	public Image background;

	// 所有图像定义
	public Image titleImage; // 游戏标题画面
	public Image spareImage; // 闲置的图像
	public Image spareImage2; // 闲置的图像
	public Image menuArrow; // 菜单选择器图像
	public Image letterImage; // 菜单文字图像

	public Image fruitImage; // 水果图像
	public Image stripImage; // 176x16的条形缓冲图像
	public Image bufferImage; // 176x192的主缓冲图像
	public int bufferWidth; // 缓冲区图像宽度
	public int stripHeight; // 条形缓冲区的高度
	public int bufferHeight; // 缓冲区图像高度
	public int animTick; // 主画面动画计数器，每一帧加一
	public int frameIndex;
	public int scrollOffset; // 循环计数器，取值0-31
	private byte menuSelection; // 菜单选择项的序号
	public byte helpScroll; // 帮助文字逐行下移的行数计数器
	/**
	 * Indexed by menuSelection (0 to 2) to get the state a confirm key requests; index 2 is QUIT,
	 * which also triggers GameApp.openWap.
	 */
	public final static byte[] menuChoices = { GameCanvas.STAGE, GameCanvas.HELP, GameCanvas.QUIT }; //WAP

	/**
	 * Set to 1 on the first title frame and to 3 afterwards; drawTitle draws the menu, and
	 * handleMenuKey accepts keys, only at 3.
	 */
	private int menuState; // 菜单状态，为3时可以选择菜单项
	private int threshold10;
	private int threshold30;
	private int threshold60;
	private int threshold80;
	private int threshold8;
	private int threshold48;

	public byte startState; // 开始状态

	// 状态代码
	public static final byte VISIT = 0; // 开场画面
	public static final byte INIT = 1; // SP画面
	public static final byte LOADING = 2; // JIMA画面
	public static final byte JUMP = 3; // 进主菜单
	public static final byte TITLE = 4; // 主菜单状态
	public static final byte STAGE = 5; // 阶段状态
	public static final byte HELP = 8; // 帮助状态
	public static final byte QUIT = 9; // 退出状态

	private byte currentState; // 当前状态
	/**
	 * Starts at 0, equal to VISIT, so the first frame's applyStateChange changes nothing.
	 */
	public byte nextState; // 下一状态
	public boolean running = true; // 主循环的标志位

	// 游戏阶段画面（StageScreen）
	private StageScreen stageScreen; // 游戏阶段类的引用
	public GameApp app;
	/**
	 * Counts update frames on a splash screen; each tick method resets it when it reaches 10, so a
	 * splash lasts 11 frames, about 1.1 s at the loop's pace.
	 */
	private int stateTicks; // 过场画面计数器
	public boolean paused; // 当暂停时，此值为真

	/**
	 * Fixed logical size; the full-screen fills and the centring of the loading image use the same
	 * 176x204 figures.
	 */
	public int getWidth() {
		return 176;
	}

	public int getHeight() {
		return 204;
	}

	public GameCanvas(GameApp app) { // 构造方法
		setFullScreenMode(true); // 设置游戏画面全屏
		animTick = 0;
		frameIndex = 0;
		scrollOffset = 0;
		startState = 1;
		helpScroll = 0;
		running = true;

		this.app = app; // 将游戏程序类GameApp的实例保存至属性值中
		stageScreen = new StageScreen(this); // 创建游戏阶段画面类的实例
		try {
			background = Image.createImage("/CMCC.PNG");
			fruitImage = Image.createImage("/FRUIT.PNG");
		} catch (Exception e) {
		}
		currentState = VISIT; // 初始状态
	}

	public void run() {
		try {

			while (running) {

				long st = System.currentTimeMillis();
				applyStateChange(); // 状态切换
				if (!paused) {
					updateState(); // 更新当前状态
				}
				// serviceRepaints blocks until paint returns, so painting never overlaps the next
				// frame's state change.
				repaint(); // 重画当前状态
				serviceRepaints(); // 强制重画
				// 控制一下节拍，时间大约为10帧/秒
				long et = System.currentTimeMillis() - st;
				// For example, if the frame's work took 30 ms the thread waits 70 ms; a frame of
				// 100 ms or more starts the next one at once.
				if (et < 100) {
					try {
						synchronized (this) {
							this.wait(100 - et);
						}
					} catch (Exception ex) {
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 状态切换函数
	private void applyStateChange() {
		// No work until someone writes a different nextState.
		if (nextState == currentState) {
			return;
		}
		// 释放当前状态的图像资源
		switch (currentState) {
		case INIT:
			background = null;
			break;
		case LOADING:
			background = null;
			break;
		case TITLE:
			releaseImages();
			break;
		}
		// 创建新状态的图像资源
		switch (nextState) {
		case INIT:
			try {
				background = Image.createImage("/SP.PNG");
			} catch (Exception ex) {
			}
			break;
		case LOADING:
			try {
				background = Image.createImage("/JIMA.PNG");
			} catch (Exception ex) {
			}
			break;
		case TITLE:
			initBuffers();
			break;
		case STAGE:
			stageScreen.reset();
			break;
		case HELP:
			helpScroll = 0;
			break;
		// GameApp.quit reaches shutdown through destroyApp, which clears running so this loop
		// ends.
		case QUIT:
			app.quit();
		}
		// Committed only after the new resources are loaded, so the same frame's update and paint
		// already see them.
		currentState = nextState;
	}

	// 更新当前状态
	private void updateState() {
		// HELP and QUIT have no per-frame update; help changes only through keys.
		switch (currentState) {
		case VISIT:
			tickIntro();
			break;
		case INIT:
			tickLogo();
			break;
		case LOADING:
			tickLoading();
			break;
		case JUMP:
			goToMenu();
			break;
		case TITLE:
			updateTitle();
			break;
		case STAGE:
			stageScreen.update();
			break;
		}
	}

	// 重画当前状态
	// 参数 g：游戏画布的图形环境
	protected void paint(Graphics g) {
		switch (currentState) {
		case VISIT:
			g.drawImage(background, 0, 0, 0);
			break;
		case INIT:
			g.drawImage(background, 0, 0, 0);
			break;
		case LOADING:
			g.setColor(0xffffff);
			g.fillRect(0, 0, 176, 204);
			// Centres the image on the white field; for example, an image 100 px wide is drawn at
			// x = (176 - 100) / 2 = 38.
			g.drawImage(background, (176 - background.getWidth()) / 2,
					(204 - background.getHeight()) / 2, 0);
			break;
		case TITLE:
			drawTitle(g);
			break;
		case STAGE:
			stageScreen.paint(g);
			break;
		case HELP:
			drawHelp(g);
			break;
		}
	}

	// 主菜单状态的控制函数
	private void updateTitle() {
		// animTick is advanced by drawTitle, so the menu becomes selectable only after the first
		// title frame has been painted.
		if (animTick == 0) {
			menuState = 1;
		}
		if (animTick > 0) {
			menuState = 3;
		}
	}

	public void drawTitle(Graphics g) {
		try {
			// The images are loaded on the first paint after entering TITLE, because releaseImages
			// nulls them each time TITLE is left.
			if (titleImage == null) {

				titleImage = Image.createImage("/TITLE_1.PNG");

			}
			if (menuArrow == null) {
				menuArrow = Image.createImage("/MENU_ARW.PNG");
			}
			if (letterImage == null) {
				letterImage = Image.createImage("/LETTER1.PNG");
			}

		} catch (Exception ex) {
		}
		g.drawImage(titleImage, 0, 0, 20);
		if (menuState == 3) {
			int x;
			int y;

			// 画出菜单上的各图像
			g.setClip(104, 110, 48, 15);
			g.drawImage(letterImage, 104, 110, 20);
			g.setClip(104, 126, 32, 15);
			g.drawImage(letterImage, -40, 126, 20);
			g.setClip(104, 142, 32, 15);
			g.drawImage(letterImage, -72, 142, 20);

			// 画选择的箭头
			x = 84;
			// Rows are 16 px apart; for example, selection 2 gives y = 142, beside the third word.
			y = 110 + menuSelection * 16;
			g.setClip(x, y, 16, 32);
			// 箭头图像的两帧交替显示
			if (animTick % 8 < 4) {
				g.drawImage(menuArrow, x - 16, y - 0, 20);
			} else {
				g.drawImage(menuArrow, x - 0, y - 0, 20);
			}
		}
		// 主画面动画计数器加一
		animTick++;
		frameIndex++;
		scrollOffset++;
		// 帧变量的控制语句
		if (frameIndex == 16) {
			frameIndex = 0;
		}
		if (scrollOffset == 32) {
			scrollOffset = 0;
		}
	}

	// 按键处理函数
	// 参数 keyCode：表示被按下了哪个键
	protected void keyPressed(int keyCode) {
		// Any key skips the splash screen being shown, one screen per press.
		if (currentState == VISIT) {

			nextState = INIT;
		}

		else if (currentState == INIT) {
			nextState = LOADING;

		} else if (currentState == LOADING) {
			nextState = JUMP;

		}

		switch (currentState) {
		case TITLE:
			handleMenuKey(keyCode);
			break;
		case STAGE:
			stageScreen.keyPressed(keyCode);
			break;
		case HELP:
			handleHelpKey(keyCode);
			break;
		}
		
	}

	// 按键释放处理函数
	// 参数 keyCode：表示被释放的键
	protected void keyReleased(int keyCode) {
		if (currentState == STAGE) {
			stageScreen.keyReleased(keyCode);
		}
	}

	// 控制开场画面停留的时间
	private void tickIntro() {
		if (stateTicks == 10) {
			stateTicks = 0;
			nextState = INIT;
			return;
		}
		stateTicks++;
	}

	// 控制游戏logo画面的时间
	private void tickLogo() {
		if (stateTicks == 10) {
			stateTicks = 0;
			nextState = LOADING;
			return;
		}
		stateTicks++;
	}

	// 控制游戏加载画面的时间
	private void tickLoading() {
		if (stateTicks == 10) {
			stateTicks = 0;
			nextState = JUMP;
			return;
		}
		stateTicks++;
	}

	/**
	 * JUMP lasts a single update: it requests TITLE, and the next frame's applyStateChange builds
	 * the title buffers.
	 */
	private void goToMenu() {
		nextState = TITLE;

	}

	// 参数 keyCode：表示被按下的键
	private void handleMenuKey(int keyCode) {
		if (menuState != 3) {
			return;
		}
		// Confirm codes commit the highlighted item. The -6/6 codes move down and -1/1 move up,
		// wrapping so that down from 2 gives 0 and up from 0 gives 2.
		switch (keyCode) {
		case -22:
		case -20:
		case 20:
		case 21:
			nextState = menuChoices[menuSelection];
			// Choosing QUIT first asks the platform to open the page. If openWap does not end the
			// application itself, the QUIT request still ends it on the next frame.
			if(nextState == menuChoices[2]) {
				GameApp.openWap();
			}
			break;
		case -6:
		case 6:
			menuSelection++;
			if (menuSelection == 3) {
				menuSelection = 0;
			}
			break;
		case -1:
		case 1:
			menuSelection--;
			if (menuSelection < 0) {
				menuSelection = 2;
			}
			break;
		}
	}

	// 参数 keyCode：表示被按下的键
	private void handleHelpKey(int keyCode) {
		switch (keyCode) {
		case -21:
		case 21:
			nextState = TITLE;
			break;
		case -6:
		case 6:
			// 每屏显示5行，不能越过最后一行
			if (helpScroll < HelpText.helpLines.length - 5) {
				helpScroll++;
			}
			break;
		case -1:
		case 1:
			if (helpScroll > 0) {
				helpScroll--;
			}
			break;
		}
	}

	/**
	 * Only updates stop while hidden; the loop keeps running and repainting.
	 */
	protected void hideNotify() {
		paused = true;
	}

	protected void showNotify() {
		paused = false;
		// While the flag is set, each return to the screen sends the page request again, and
		// openWap ends the application if that request is not accepted.
		if(GameApp.wapOpened) {
			GameApp.openWap();
		}
	}

	public void shutdown() {
		// 释放所有不用的图像
		letterImage = null;
		fruitImage = null;
		releaseImages();
		// The loop exits after finishing its current frame and wait, at most about 100 ms later.
		running = false;
		stageScreen.destroy();
	}

	// 为创建游戏主画面作准备
	private void initBuffers() {
		// Called on every entry to TITLE, so the animation counters and selection start fresh and
		// the menu stays locked for one frame.
		animTick = 0;
		frameIndex = 0;
		scrollOffset = 0;
		menuSelection = 0;
		menuState = 0;
		threshold10 = 10;

		threshold30 = 30;
		threshold60 = 60;
		threshold80 = 80;

		threshold8 = 8;
		threshold48 = 48;
		try {
			bufferWidth = 176;

			stripHeight = 16;
			bufferHeight = 192;

			// A white 176x16 strip and a white 176x192 buffer are created, each with its own
			// Graphics for off-screen drawing.
			stripImage = Image.createImage(bufferWidth, stripHeight);
			topBufferGraphics = stripImage.getGraphics();

			topBufferGraphics.setClip(0, 0, bufferWidth, stripHeight);
			topBufferGraphics.setColor(0xffffff);
			topBufferGraphics.fillRect(0, 0, bufferWidth, stripHeight);

			bufferImage = Image.createImage(bufferWidth, bufferHeight);
			bufferGraphics = bufferImage.getGraphics();
			bufferGraphics.setClip(0, 0, bufferWidth, bufferHeight);
			bufferGraphics.setColor(0xffffff);
			bufferGraphics.fillRect(0, 0, bufferWidth, bufferHeight);
		} catch (Exception ex) {
		}

	}

	// 释放图像资源
	private void releaseImages() {
		titleImage = null;
		spareImage = null;
		spareImage2 = null;

		letterImage = null;
		topBufferGraphics = null;
		stripImage = null;
		bufferGraphics = null;
		bufferImage = null;
		// Also clears background, so a later splash state must load its own image.
		background = null;
	}

	// 画出文字的函数 参数 g：游戏的画布
	public void drawHelp(Graphics g) {
		// 画此状态的背景
		g.setColor(0x8800);
		g.fillRect(0, 0, 176, 204);

		// 画帮助文章正文
		g.setColor(0);
		g.setClip(5, 0, 176, 178);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		int i = 0;
		int startLine = helpScroll;

		// Five lines from helpScroll onward, 20 px apart, at y = 10 to 90; handleHelpKey keeps
		// helpScroll low enough for the last read.
		while (i < 5) {
			g.drawString(HelpText.helpLines[startLine], 5,
					10 + i * 20, 20);
			i++;
			startLine++;
		}

		// 恢复全屏的裁剪区
		g.setClip(0, 0, 176, 204);
		// Anchor 24 combines TOP and RIGHT, so the label ends at x = 40.
		g.drawString("返回", 40, 180, 24);

	}

}

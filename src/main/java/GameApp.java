/*
 * Runs the application: the constructor records the single instance and builds the canvas, and
 * startApp shows the canvas and starts one game-loop thread on it. quit and destroyApp stop that
 * loop through shutdown before the MIDlet ends. The static openWap hands a web page to the
 * platform.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameApp extends MIDlet {
    public static GameApp instance;
    private GameCanvas canvas;
    public Display display;
    private volatile Thread gameThread;
    public static boolean wapOpened;

    public void startApp() {
        display.setCurrent(canvas);
        // startApp runs again when the platform resumes the MIDlet; the first loop goes on.
        if (gameThread == null) {
            gameThread = new Thread(canvas);
            gameThread.start();
        }
    }
    public void pauseApp(){}
    public void destroyApp(boolean unconditional) {
         canvas.shutdown();   
    }
    public void quit() {
        destroyApp(false);
        notifyDestroyed();
    }
    public GameApp() {
    	 instance = this;
        display=Display.getDisplay(this);
        //显示游戏画布
        canvas = new GameCanvas(this);
    }
    
    public static void openWap() {
		try {
			//(GameApp)获取对应的应用程序对象(MIDlet)，并请求平台接口加载WAP页面
			wapOpened = instance.platformRequest("http://203.0.113.10:82/qwfogame.php");
			System.out.println("openWap OK");
		} catch (ConnectionNotFoundException e) { // 异常处理
			wapOpened = false;
		}
		// platformRequest returns true when the MIDlet must exit before the page can be served. A
		// false result or a missing connection leaves the flag false and ends the application
		// here.
		if (!wapOpened) {
			instance.quit();	
			
		}
	}
        
}

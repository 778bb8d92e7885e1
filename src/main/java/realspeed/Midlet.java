package realspeed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

//游戏入口：手机（MIDP 宿主）启动的 MIDlet
public final class Midlet extends MIDlet {

	public static Midlet instance;//当前 MIDlet，RaceCanvas 用它退出和打开网址
	private RaceCanvas canvas;//游戏画布，只创建一次

	public Midlet() {
		instance = this;
	}

	protected void startApp() {
		// Resuming after pauseApp shows the same canvas again.
		if (canvas == null) {
			canvas = new RaceCanvas();
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}
}

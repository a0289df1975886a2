/*
 * Draws a string onto an offscreen image and slides it left one pixel per step, so it scrolls
 * across the label when run() executes on its own thread. setText() measures the string with the
 * label's current font, and run() uses those measurements for the baseline and for the wrap point.
 * paint() only copies the latest offscreen frame, which keeps the label's own text out of the
 * picture.
 */
package jp.co.solvaza.taglib.net.awt;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;

/**
 * スクロールラベルクラスです。
 * スクロールさせる文字列を<code>setText()</code>でセットし、<br>
 * スレッド起動させることでスクロールが始まります。<br>
 * コンテナのレイアウトマネージャはnullLayoutにして下さい。<br>
 */
public class ScrollLabel extends Label implements Runnable {

	/** リビジョン */
	static final String revision = "$Revision: 4 $";
	/** コピーライト */
	static final String copyright = "All Rights Reserved, Copyright Example Corp. 2001-2004";

	private String strText = null;	/* スクロールさせる文字列 */
	private int iLen;			/* スクロールさせる文字列の長さ */
	private int iHeight;		/* スクロールさせる文字列の高さ */
	/**
	 * Evaluated at construction, before the label has been laid out, so the real start position is
	 * set later by setText().
	 */
	private int iWidth = getSize().width;	/* 文字列を表示開始するx値 */
	private int iTime;			/* スレッドSleep値 */
	private Image imgOffscreen;		//オフスクリーンイメージ
	private Graphics gOffscreen;	//オフスクリーン描画用グラフィックス
	private Dimension d;			//サイズ確認用

	/**
	 * 標準コンストラクタ。
	 * iTimeは10(10ミリ秒)になります。
	 */
	public ScrollLabel() {
		strText = " ";
		iTime = 10;
	}

	/**
	 * コンストラクタ。
	 * @param	iTime スレッドSleep値。
	 */
	public ScrollLabel(int iTime) {
		strText = " ";
		this.iTime = iTime;
	}

	/**
	 * スクロールさせる文字列をセットします。
	 * @param	strText	スクロールさせる文字列。
	 */
	public void setText(String strText){
		FontMetrics fmThis = getFontMetrics(getFont());
		// Measures in pixels with the current font, so a font changed after this call leaves iLen
		// and iHeight stale.
		iLen = fmThis.stringWidth(strText);
		iHeight = fmThis.getHeight();
		// Each new text restarts from the right edge; the Label's own text is never set, since
		// only the offscreen image is painted.
		iWidth = getSize().width;
		this.strText = strText;
	}

	/**
	 * スクロールさせる文字列をスクロールさせます。
	 */
	public void run(){
		d = getSize();
		if (d.width <= 0 || d.height <= 0) {
			// Falls back to 100x100 when the label has no size yet, because createImage needs
			// positive dimensions.
			d = new Dimension(100,100);
		}
		imgOffscreen = createImage(d.width, d.height);
		gOffscreen = imgOffscreen.getGraphics();
		while(!Thread.currentThread().isInterrupted()){
			Dimension dTemp = getSize();
			if (dTemp.width > 0 && dTemp.height > 0) {
				// Rebuilds the offscreen buffer only when the size has really changed, disposing
				// the old graphics first.
				if (!(d.width == dTemp.width && d.height == dTemp.height)) {
					d = dTemp;
					gOffscreen.dispose();
					imgOffscreen = createImage(d.width, d.height);
					gOffscreen = imgOffscreen.getGraphics();
				}
			}
			gOffscreen.clearRect(0, 0, d.width, d.height);
			// The baseline sits a third of the text height below the vertical middle; for a height
			// of 30 and an iHeight of 15 that gives 15 + 5 = 20.
			gOffscreen.drawString(strText, iWidth, getSize().height / 2 + iHeight / 3);
			repaint();
			sleep(iTime);
			Thread.yield();
			iWidth--;
			// Wraps only once the whole string has left on the left side; with a width of 200 and
			// an iLen of 80, iWidth goes back to 200 when it reaches -81.
			if(iWidth + iLen < 0) iWidth = getSize().width;
		}
	}

	void sleep(int iTime){
		// Restores the interrupt flag that sleep cleared, so the loop condition in run() sees it
		// and the scrolling stops.
		try{Thread.sleep(iTime);} catch(InterruptedException e){Thread.currentThread().interrupt();}
	}

	/**
	 * 再描画メソッドのオーバーライドです。
	 * 背景を消去せずに描画します。
	 * @param	g	Graphicsクラス。
	 */
	public void update(Graphics g) {
		paint(g);
	}

	/**
	 * 描画メソッドのオーバーライドです。
	 * @param	g	Graphicsクラス。
	 */
	public void paint(Graphics g) {
		if (imgOffscreen != null) {
			g.drawImage(imgOffscreen, 0, 0, this);
		}
	}

}

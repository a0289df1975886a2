/*
 * Shows messages received through a NETClient and, when the "client" parameter is SEND, lets the
 * user type a message and send it to entries picked from a list. init reads applet parameters and
 * builds one display: a send pane, a label, a scrolling label, a browser page reached through
 * JSObject, or a read-only text area. It then applies font and color parameters. start hands
 * connecting to a background thread running startd, which creates the client, registers the applet
 * as its ClientEventListener and connects; recvMessage and updataList are the listener callbacks.
 * setText and the color and font setters write to whichever display field init left non-null, and
 * stop disconnects.
 */
package jp.co.solvaza.taglib.net.applet;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.rmi.ConnectException;
import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.UnmarshalException;
import java.rmi.registry.Registry;
import java.security.AccessControlException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

import jp.co.solvaza.taglib.net.awt.ScrollLabel;
import jp.co.solvaza.taglib.net.client.NETClient;
import jp.co.solvaza.taglib.net.event.ClientEventListener;

import netscape.javascript.JSObject;

/**
 * 受信したメッセージを表示し、メッセージを送信するアプレット。
 */
public class NETClientApplet extends JApplet
	implements ClientEventListener {

	/**
	 * リビジョン
	 */
	final static String revision = "$Revision: 9 $";
	
	/**
	 * 著作権
	 */
	final static String copyright = "All Rights Reserved, Copyright Example Corp 2001-2004";

	// メッセージを表示するコンポーネント
	private JTextArea txtMessage;
	private JLabel lblMessage;
	private JTextArea txtSendBox;
	private JList lstSendTo;
	private ScrollLabel sldMessage;

	// メッセージを定期的に更新するまたは移動するスレッド
	private Thread thScroll;

	// HTML表示用
	private JSObject jsobjWindow;

	// クライアント
	private NETClient objClient;

	/**
	 * 受信したメッセージを表示する。<br>
	 * クライアントイベントリスナーに渡す用の関数。
	 * 
	 * @param	arg	メッセージ
	 * @see		jp.co.solvaza.taglib.net.event.ClientEventListener 
	 */
	public void recvMessage(Object arg) {
		// toString means a null argument throws NullPointerException; the text goes through
		// setText, so the display mode chosen in init decides how it appears.
		setText(arg.toString());
	}

	/**
	 * Hashtableのキーをリストボックスに一覧でセットする。
	 * @param	htNames	Hashtable型
	 */
	public synchronized void updataList(Hashtable htNames) {
		// lstSendTo is created only in the SEND layout, so in display-only modes the names are
		// ignored.
		if (lstSendTo != null) {
			Vector vecTemp = new Vector();
			for (Enumeration e = htNames.keys() ; e.hasMoreElements() ;) {
				// The cast requires every key to be a String; any other key type throws
				// ClassCastException.
				String strTemp = (String) e.nextElement();
				vecTemp.add(strTemp);
			}
			// The whole list is replaced from the keys, in Hashtable enumeration order, and any
			// current selection is dropped.
			lstSendTo.setListData(vecTemp);
		}
	}

	/**
	 * 表示方法判断など初期化を行う。
	 */
	public void init() {

		String strParameter;

		// コンテントへの参照を得る
		Container contMain = this.getContentPane();

		strParameter = this.getParameter("client");
		// The comparison ignores case, so "send" also selects this layout; a missing or different
		// value gives a display-only applet.
		if (strParameter != null && strParameter.toUpperCase().equals("SEND")) {

			txtSendBox = new JTextArea();
			txtSendBox.setLineWrap(true);
			JScrollPane scpSendBox = new JScrollPane(txtSendBox,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			txtMessage = new JTextArea();
			txtMessage.setEditable(false);
			txtMessage.setLineWrap(true);
			JScrollPane scpMessage = new JScrollPane(txtMessage,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

			//送信するIPホストと送信ボタンをセットする
			Container contSub = new Container();
			GridBagLayout gbLayout = new GridBagLayout();
			GridBagConstraints gbConst = new GridBagConstraints();
			gbConst.fill = GridBagConstraints.BOTH;
			// weighty 10 for the list against 1 for each button gives the list most spare height,
			// and REMAINDER puts every component on its own row, stacking list, send and reset in
			// one column.
			gbConst.weighty = 10;
			gbConst.gridwidth = GridBagConstraints.REMAINDER;
			contSub.setLayout(gbLayout);
			Vector vecTemp = new Vector();
			// One blank entry fills the list until the first updataList call replaces it.
			vecTemp.add(" ");
			lstSendTo = new JList(vecTemp);
			JScrollPane scpSendTo = new JScrollPane(lstSendTo);
			gbLayout.setConstraints(scpSendTo, gbConst);
			contSub.add(scpSendTo);
			gbConst.weighty = 1;
			JButton btnSend = new JButton("送信");
			gbLayout.setConstraints(btnSend, gbConst);
			contSub.add(btnSend);
			JButton btnReset = new JButton("リセット");
			gbLayout.setConstraints(btnReset, gbConst);
			contSub.add(btnReset);

			JSplitPane splitMain =
				new JSplitPane(JSplitPane.VERTICAL_SPLIT, scpSendBox, scpMessage);
			// The divider is placed at 70% of the applet height at init time; for a 400-pixel-tall
			// applet it sits at 280, giving the input box the upper part.
			splitMain.setDividerLocation(
				(int) (this.getSize().height*0.7));
			contMain.add(splitMain, "Center");
			contMain.add(contSub, "East");

			strParameter = this.getParameter("display");
			// HTML
			if (strParameter != null && strParameter.toUpperCase().equals("HTML")) {
				// Here txtMessage also exists, but setText checks jsobjWindow first, so received
				// text goes to the page and the lower text area is not written.
				jsobjWindow = JSObject.getWindow(this);
			}

			// 送信ボタンのイベント追加
			btnSend.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					String strMessage = txtSendBox.getText();
					// Empty input only returns focus and nothing is sent; whitespace-only text is
					// still sent.
					if (strMessage.length() == 0) {
						txtSendBox.requestFocus();
						return;
					}
					// With no selection the single-argument sendMessage is used; otherwise the
					// message is sent with the selected entries, which can include the blank seed
					// entry.
					Object[] objIPList = lstSendTo.getSelectedValues();
					try {
						if (objIPList.length != 0) {
							// objClient is assigned by startd on another thread; if it is still
							// null, the NullPointerException is reported by the last catch.
							objClient.sendMessage(strMessage, objIPList);
						} else {
							objClient.sendMessage(strMessage);
						}
						// The input is cleared only after a successful send, so failed text stays
						// for another try.
						txtSendBox.setText("");
					} catch (java.rmi.ConnectException exc) {
						setText("送信できませんでした。\nサーバが見つかりませんでした。\n"
							+ exc.getMessage());
						// When the server cannot be reached, the recipient list is emptied.
						// ConnectException is caught before RemoteException because it is a
						// subclass.
						lstSendTo.setListData(new Vector());
						System.out.println("ConnectException(SendClick) : " + exc);
					} catch (RemoteException exc) {
						setText("送信できませんでした。\nエラーが発生しました。\n"
							+ exc.getMessage());
						System.out.println("RemoteException(SendClick) : " + exc);
					} catch (Exception exc) {
						setText("送信できませんでした。\nエラーが発生しました。\n"
							+ exc.getMessage());
						System.out.println("OthereException(SendClick) : " + exc);
					}
					txtSendBox.requestFocus();
				}
			});

			// リセットボタンイベント追加
			btnReset.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					txtSendBox.setText("");
					txtSendBox.requestFocus();
				}
			});
			
		} else {

			// Uppercasing makes the match case-insensitive; a missing parameter becomes empty and
			// falls through to the text area branch.
			strParameter = this.getParameter("display");
			if (strParameter != null) {
				strParameter = strParameter.toUpperCase();
			} else {
				strParameter = "";
			}

			// ラベル
			if (strParameter.equals("LABEL")) {

				lblMessage = new JLabel();
				// コンテントペーンへのデフォルトは透過のため
				lblMessage.setOpaque(true);
				contMain.add(lblMessage, "Center");

			// スクロールラベル
			} else if (strParameter.equals("SCROLL")) {

				strParameter = this.getParameter("speed");
				if (strParameter != null) {
					try {
						// A speed that is not an integer falls back to the no-argument ScrollLabel
						// constructor.
						sldMessage = new ScrollLabel(Integer.valueOf(strParameter).intValue());
					} catch (NumberFormatException exc) {
						sldMessage = new ScrollLabel();
					}
				} else {
					sldMessage = new ScrollLabel();
				}
				contMain.add(sldMessage, "Center");

				// The ScrollLabel runs as a Runnable on its own thread, started here in init.
				thScroll = new Thread(sldMessage);
				thScroll.start();

			} else if (strParameter.equals("HTML")) {

				// No Swing component is built in this mode, so text goes only to the page and the
				// color and font setters find no target.
				jsobjWindow = JSObject.getWindow(this);

			// テキスト
			} else {

				txtMessage = new JTextArea();
				txtMessage.setEditable(false);
				txtMessage.setBackground(Color.white);
				txtMessage.setLineWrap(true);
				JScrollPane scpMessage = new JScrollPane(txtMessage);
				contMain.add(scpMessage, "Center");
			}
		}

		// フォントの変更
		strParameter = this.getParameter("fontFamily");
		if (strParameter != null) {
			setFontFamily(strParameter);
		} else {	//デフォルト
			setFontFamily("ＭＳ Ｐゴシック");
		}

		strParameter = this.getParameter("fontSize");
		if (strParameter != null) {
			try {
				// An unparseable size is ignored, leaving the 12-point size set by setFontFamily.
				setFontSize(Float.valueOf(strParameter).floatValue());
			} catch (NumberFormatException excNum) {}
		} //指定なしの場合は変更なし
		
		// 背景色
		strParameter = this.getParameter("bgColor");
		if (strParameter != null) {
			// RRGGBBの16進数形式 ex.#FFFF00
			if (strParameter.indexOf("#") == 0) {
				// The digits after "#" are parsed as a hexadecimal RGB int: "#FFFF00" gives
				// 0xFFFF00, yellow. A NumberFormatException here is not caught and leaves init.
				setBackground(
					new Color(Integer.valueOf(strParameter.substring(1),
					16).intValue()));
			} else { // 色名で決め打ち ex.yellow
				// namedColor returns null for an unknown name, and that null is passed on to the
				// display component.
				setBackground(namedColor(strParameter));
			}
		}
		
		// 文字色
		strParameter = this.getParameter("fontColor");
		if (strParameter != null) {
			// RRGGBBの16進数形式 ex.#FFFF00
			if (strParameter.indexOf("#") == 0) {
				setForeground(
					new Color(Integer.valueOf(strParameter.substring(1),
					16).intValue()));
			} else { // 色名で決め打ち ex.yellow
				setForeground(namedColor(strParameter));
			}
		}
		
		if (txtMessage != null) {
			txtMessage.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		}
	}

	/**
	 * Client生成をするスレッド起動をする。<br>
	 * 
	 * @see		jp.co.solvaza.taglib.net.applet.NETClientApplet#startd()
	 */
	public void start() {
		// start returns without waiting for the network; each call creates another thread and,
		// through startd, another client.
		InitdThread th = new InitdThread(this);
		th.start();
	}

	/**
	 * Client生成をする。<br>
	 * 
	 * @see		jp.co.solvaza.taglib.net.applet.NETClientApplet#start()
	 */
	public void startd() {
		// ConnectException and UnmarshalException are subclasses of RemoteException, and
		// RemoteException and MalformedURLException are IOExceptions, so the catches run child
		// before parent; an exception of any other type is only logged, not shown.
		try {
			String strPort = this.getParameter("port");
			if (strPort == null || strPort.equals("")) {
				// A missing or empty port falls back to the standard RMI registry port, 1099.
				strPort = Integer.toString(Registry.REGISTRY_PORT);
			}
			System.out.println("strPort=" + strPort);
			// The server host is the host the applet's code came from, with the fixed name
			// "NETServer".
			objClient = new NETClient(
				this.getCodeBase().getHost(), "NETServer", strPort);
			System.out.println("getCodeBase().getHost()=" + this.getCodeBase().getHost());

			// The listener is registered before connect runs.
			objClient.addClientEventListener(this);
			objClient.connect();
			if (objClient == null || !objClient.isConnected()) {
				setText("...接続できませんでした。");
			}

		} catch (ConnectException exc) {
			setText("サーバに接続できませんでした。\n" + exc.getMessage());
			System.out.println("ConnectException(start) : " + exc);
		} catch (NotBoundException exc) {
			setText("サーバに接続できませんでした。\n" + exc.getMessage());
			System.out.println("NotBoundException(start) : " + exc);
		} catch (UnmarshalException exc) {
			setText("サーバが切断しました。\n" + exc.getMessage());
			System.out.println("UnmarshalException(start) : " + exc);
		} catch (RemoteException exc) {
			setText("サーバに接続できませんでした。\n" + exc.getMessage());
			System.out.println("RemoteException(start) : " + exc);
		} catch (MalformedURLException exc) {
			setText("サーバに接続できませんでした。\n" + exc.getMessage());
			System.out.println("MalformedURLException(start) : " + exc);
		} catch (IOException exc) {
			setText("サーバに接続できませんでした。\n" + exc.getMessage());
			System.out.println("IOException(start) : " + exc);
		} catch (AccessControlException exc) {
			setText("サーバに接続できませんでした。\n"
		+ "キャッシュを削除して再度実行してください\n"
		+ "localhostで接続しないでください\n"
				+ exc.getMessage());
			System.out.println("AccessControlException(start) : " + exc);
		} catch (Exception exc) {
			System.out.println("OthereException(start) : " + exc);
		}
	}

	/**
	 * 接続を切る。
	 * 
	 * @see		java.applet.Applet#stop()
	 */
	public void stop() {
		// If startd has not assigned a client yet, stop does nothing.
		if (objClient == null) {
			return;
		}
		try {
			//表示するスレッドの停止
			thScroll = null;
			objClient.disconnect();
		} catch (NoSuchObjectException exc) {
			System.out.println("NoSuchObjectException(stop) : " + exc);
		} catch (RemoteException exc) {
			System.out.println("RemoteException(stop) : " + exc);
		}
	}

	/**
	 * メッセージ表示<br>
	 * Message+改行をスペースに変換して表示。
	 * 
	 * @param	strMessage	メッセージの文字列(String)
	 */
	private void setText(String strMessage) {
		// Targets are tried in a fixed order. The label and scroll label show one line, so
		// newlines become spaces ("a\nb" shows as "a b"); the page and text area get the text
		// unchanged.
		if (sldMessage != null) {
			sldMessage.setText(strMessage.replace('\n', ' '));
		} else if (lblMessage != null) {
			lblMessage.setText(strMessage.replace('\n', ' '));
		} else if (jsobjWindow != null) {
			Object[] obj = {strMessage};
			// Calls the page's JavaScript function setText with the message as its only argument.
			jsobjWindow.call("setText", obj);
		} else if (txtMessage != null) {
			txtMessage.setText(strMessage);
		}
	}

	/**
	 * 背景色の設定
	 * @param	color	色
	 */
	public void setBackground(Color color) {
		// These overrides color the display component rather than the applet itself; in HTML-only
		// mode nothing is colored.
		if (sldMessage != null) {
			sldMessage.setBackground(color);
		} else if (lblMessage != null) {
			lblMessage.setBackground(color);
		} else if (txtMessage != null) {
			txtMessage.setBackground(color);
		}
	}

	/**
	 * 文字色の設定
	 * @param	color	色
	 */
	public void setForeground(Color color) {
		if (sldMessage != null) {
			sldMessage.setForeground(color);
		} else if (lblMessage != null) {
			lblMessage.setForeground(color);
		} else if (txtMessage != null) {
			txtMessage.setForeground(color);
		}
	}

	/**
	 * java.awt.Colorの色名(yellowなど)から色を得る。
	 * @param	strName	色名
	 * @return	色、無い色名はnull
	 */
	private static Color namedColor(String strName) {
		try {
			// Reflection reads the public static Color field with that exact name, e.g. "yellow"
			// gives Color.yellow; a name with no such field returns null.
			return (Color) Color.class.getField(strName).get(null);
		} catch (Exception exc) {
			return null;
		}
	}

	/**
	 * @param	strFamily	フォントの種類
	 */
	public void setFontFamily(String strFamily) {
		// Style and size are appended for Font.decode: "Serif" becomes "Serif-PLAIN-12". The send
		// box gets the font as well as one display component.
		strFamily += "-PLAIN-12";
		if (txtSendBox != null) {
			txtSendBox.setFont(Font.decode(strFamily));
		}
		if (sldMessage != null) {
			sldMessage.setFont(Font.decode(strFamily));
		} else if (lblMessage != null) {
			lblMessage.setFont(Font.decode(strFamily));
		} else if (txtMessage != null) {
			txtMessage.setFont(Font.decode(strFamily));
		}
	}

	/**
	 * @param	fSize	フォントのサイズ
	 */
	public void setFontSize(float fSize) {
		// Deriving from the current font keeps the family set earlier; the send box keeps its
		// size.
		if (sldMessage != null) {
			sldMessage.setFont(sldMessage.getFont().deriveFont(fSize));
		} else if (lblMessage != null) {
			lblMessage.setFont(lblMessage.getFont().deriveFont(fSize));
		} else if (txtMessage != null) {
			txtMessage.setFont(txtMessage.getFont().deriveFont(fSize));
		}
	}

	/**
	 * 非同期でstartd()を実行するスレッド。<br>
	 * 
	 * @see	jp.co.solvaza.taglib.net.applet.NETClientApplet#start()
	 */
	private static class InitdThread extends Thread {

		final NETClientApplet applet;
		
		InitdThread(NETClientApplet applet) {
			this.applet = applet;
		}
		
		/**
		 * startd()を非同期で実行する。<br>
		 */
		public void run() {
			// startd runs on this thread, so its setText calls are made off the event dispatch
			// thread.
			applet.startd();
		}
	}

} // Applet

/*
 * Publishes a remote server object under a name in an RMI registry, and tracks connected clients
 * under unique keys derived from their host names. addClient() registers a client, starts one
 * SendClient queue thread for it, and sends every client the set of distinct host names. The
 * sendMessage variants fire one DataSend thread for each recipient and return at once. The
 * sendMessage2 variants queue the message on each recipient's SendClient and block until every
 * queue reports it sent or failed. Any remote failure removes the client and refreshes the list.
 */
package jp.co.solvaza.taglib.net.server;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jp.co.solvaza.taglib.net.client.Client;
import jp.co.solvaza.taglib.net.client.INETClient;
import jp.co.solvaza.taglib.net.event.ServerEventListener;

/**
 * サーバクラスです。
 * アプリケーションのサーバ側にあるメインクラスでこのクラスを使用して下さい。<br><br>
 * 使用方法)
 * <dl>
 * <dd>(1)　<code>NETServer</code>インスタンスを生成します。
 * <dd>(2)　<code>NETServer</code>インスタンスの<code>serverStart()</code>を実行します。
 * <dd>(3)　<code>ServerEventListener</code>等を登録します。
 * <dd>(4)　クライアントからのアクセスを受け付けるようになります。
 * </dl>
 */
public class NETServer extends UnicastRemoteObject implements INETServer {

	/** リビジョン */
	static final String revision = "$Revision: 22 $";
	/** コピーライト */
	static final String copyright = "All Rights Reserved, Copyright Example Corp. 2001-2004";

	/**
	 * Maps each connection key to its Client; every key here also has a SendClient in htClient.
	 */
	private Hashtable htList = new Hashtable();		//リクエスト用ハッシュテーブル
	/**
	 * Holds one entry per distinct host name, key and value alike, and is the table sent to
	 * clients through updataList.
	 */
	private Hashtable htNames = new Hashtable();	//クライアント一覧表示用ハッシュテーブル
	private Hashtable htClient = new Hashtable();	//クライアント毎の送信スレッド用ハッシュテーブル

	private ServerEventListener serverListener;
	private String strRmiServerName;
	private String strPort;

	/**
	 * 標準コンストラクタ。
	 * @param	strRmiServerName	RMIに登録されるサーバ名。
	 * @exception java.rmi.RemoteException
	 */
	public NETServer(String strRmiServerName) throws RemoteException {
		this(strRmiServerName, Integer.toString(java.rmi.registry.Registry.REGISTRY_PORT));
	}

	/**
	 * コンストラクタ。
	 * @param	strRmiServerName	RMIに登録されるサーバ名。
	 * @param	strPort				RMIポート番号。
	 * @exception java.rmi.RemoteException
	 */
	public NETServer(String strRmiServerName, String strPort) throws RemoteException {
		this.strRmiServerName = strRmiServerName;
		this.strPort = strPort;
	}

	/**
	 * 外部向けRMIサーバー開始。
	 * @exception java.rmi.RemoteException
	 * @exception java.net.MalformedURLException
	 */
	public void serverStart()
		throws RemoteException, MalformedURLException {
		if (System.getSecurityManager() == null) {
			System.setSecurityManager(new RMISecurityManager());
		}
		// Creates a new registry on the given port, then binds this object as
		// //localhost:port/name, matching the lookup path that NETClient.connect builds.
		LocateRegistry.createRegistry(Integer.valueOf(strPort).intValue());
		LocateRegistry.getRegistry();
		Naming.rebind("//localhost:" + strPort + "/" + strRmiServerName, this);
	}

	/**
	 * ServerEventListenerを登録します。
	 * @param 	serverClientListener	登録するServerEventListener。
	 */
	public void addServerEventListener(ServerEventListener serverClientListener) {
		this.serverListener = serverClientListener;
	}

	/**
	 * ServerEventListenerを削除します。
	 */
	public void removeServerEventListener() {
		serverListener = null;
	}

	/**
	 * クライアント側からのaddClientを受け付け、ハッシュテーブルへ登録するメソッド。
	 * @return	String	登録されたkey。クライアント側は切断時にこのkeyを使ってremoveClientを行います。
	 */
	public synchronized String addClient(INETClient client) {
		// Stays empty when the caller's host cannot be found, and NETClient.isConnected treats an
		// empty key as not connected.
		String strKey = "";
		String strName;
		int i;

		try {
			strName = RemoteServer.getClientHost();	//クライアント側ホスト名獲得
			if (strName == null) strName = "Unknown";
			strKey = strName;
			// A second connection from host pc1 gets the key pc1_0, then pc1_1, and so on until a
			// free key is found.
			for (i = 0;htList.get(strKey) != null ;i++) {
				strKey = strName + "_" + Integer.toString(i);
			}
			Client cTemp = new Client(client, strName);
			htNames.put(strName, strName);
			htList.put(strKey, cTemp);

			// The SendClient constructor reads the Client from htList, so the put above must come
			// first.
			SendClient sendClient = new SendClient(this, strKey);
			sendClient.start();
			htClient.put(strKey, sendClient);

			//リスナへ渡す
			if (serverListener != null) {
				serverListener.clientConnect(strName);
			}
			// Sends the updated name list to every client, including the one that just joined.
			updataClientList();

		} catch (ServerNotActiveException exc) {
			System.out.println("ServerNotActiveException(addClient) : " + exc);
		}
		return strKey;
	}

	/**
	 * クライアントから通信時に指定されたオブジェクトキーを削除します。
	 * @param 	strKey	オブジェクトキー。（通信情報）
	 */
	public void removeClient(String strKey) {
		String strName;

		// The client is removed before the list refresh so that the departing host is not in the
		// list that is sent.
		clientRemove(strKey);
		updataClientList();

		try {
			// The name reported is the calling host, not the name stored for strKey.
			strName = RemoteServer.getClientHost();
		} catch (ServerNotActiveException exc) {
			strName = "Unknown";
		}

		//リスナへ渡す
		if (serverListener != null) {
			serverListener.clientDisconnect(strName);
		}

	}

	/**
	 * メッセージを送るメソッド。
	 * @param	arg	送信するメッセージ（Objectなのでメッセージはお任せします）。
	 */
	public void sendMessage(Object arg) {
		String strName;

		//ライセンスチェック
		if (!jp.co.solvaza.taglib.net.server.Licgen.getLic()) {
			// When the license check fails, every recipient gets this fixed notice in place of the
			// message; the same applies in the other three send methods.
			String msg = "体験版の連続使用時間は１時間です。";
			arg = msg;
		}

		// Starts one thread for each key and does not wait; delivery failures surface only through
		// sendMessageError and the removal of the client.
		for (Enumeration e = htList.keys(); e.hasMoreElements();) {
			//スレッドを立ち上げる(送信毎にスレッドを生成)
			new DataSend(this, (String)e.nextElement(), arg).start();
		}

		try {
			strName = RemoteServer.getClientHost();
		} catch (ServerNotActiveException exc) {
			strName = "Unknown";
		}
		// An empty list is passed to the listener to signal a broadcast to all clients.
		Object[] objDummy = new Object[]{};
		//リスナへ渡す
		if (serverListener != null) {
			serverListener.sendMessage(strName, arg.toString(), objDummy);
		}
	}

	/**
	 * メッセージを送るメソッド。
	 * @param	arg	送信するメッセージ（Objectなのでメッセージはお任せします）。
	 * @return	true:正常。
	 */
	public boolean sendMessage2(Object arg) {
		String strName;
		//ライセンスチェック
		if (!jp.co.solvaza.taglib.net.server.Licgen.getLic()) {
			String msg = "体験版の連続使用時間は１時間です。";
			arg = msg;
		}
		Hashtable htSent = new Hashtable();
		for (Enumeration e = htClient.elements(); e.hasMoreElements();) {
			//各クライアントの送信スレッドのキューに登録
			SendClient sendClient = (SendClient)e.nextElement();
			// Records the sequence number that each queue assigned; if a queue already had 3
			// messages, putMessage returns 4 and waitMessages waits until that queue's sent count
			// reaches 4.
			htSent.put(sendClient, new Integer(sendClient.putMessage(arg)));
		}
		try {
			strName = RemoteServer.getClientHost();
		} catch (ServerNotActiveException exc) {
			strName = "Unknown";
		}
		Object[] objDummy = new Object[]{};
		//リスナへ渡す
		if (serverListener != null) {
			serverListener.sendMessage(strName, arg.toString(), objDummy);
		}
		return waitMessages(htSent);
	}

	/**
	 * メッセージを指定されたクライアントに送るメソッド。
	 * @param	arg		送信するメッセージ（Objectなのでメッセージはお任せします）。
	 * @param	objList	送信するクライアントホスト名リスト。
	 */
	public void sendMessage(Object arg, Object[] objList) {
		String strName;
		//ライセンスチェック
		if (!jp.co.solvaza.taglib.net.server.Licgen.getLic()) {
			String msg = "体験版の連続使用時間は１時間です。";
			arg = msg;
		}
		for (int i = 0;i < objList.length; i++) {
			// One host name can map to several keys, and each of them gets a copy; a name with no
			// connection yields none.
			Vector vecTemp = getAtKeys((String)objList[i]);
			for (int j = 0;j < vecTemp.size(); j++) {
				//スレッドを立ち上げる(送信毎にスレッドを生成)
				new DataSend(this, (String)vecTemp.get(j), arg).start();
			}
		}

		try {
			strName = RemoteServer.getClientHost();
		} catch (ServerNotActiveException exc) {
			strName = "Unknown";
		}
		//リスナへ渡す
		if (serverListener != null) {
			serverListener.sendMessage(strName, arg.toString(), objList);
		}

	}

	/**
	 * メッセージを指定されたクライアントに送るメソッド。
	 * @param	arg		送信するメッセージ（Objectなのでメッセージはお任せします）。
	 * @param	objList	送信するクライアントホスト名リスト。
	 * @return	true:正常。
	 */
	public boolean sendMessage2(Object arg, Object[] objList) {
		String strName;
		//ライセンスチェック
		if (!jp.co.solvaza.taglib.net.server.Licgen.getLic()) {
			String msg = "体験版の連続使用時間は１時間です。";
			arg = msg;
		}
		Hashtable htSent = new Hashtable();
		for (int i = 0;i < objList.length; i++) {
			Vector vecTemp = getAtKeys((String)objList[i]);
			for (int j = 0;j < vecTemp.size(); j++) {
				SendClient client = (SendClient)htClient.get(vecTemp.get(j));
				// A key can disappear between the lookup and this point, so a missing SendClient
				// is skipped.
				if (client != null) htSent.put(client, new Integer(client.putMessage(arg)));
			}
		}

		try {
			strName = RemoteServer.getClientHost();
		} catch (ServerNotActiveException exc) {
			strName = "Unknown";
		}
		//リスナへ渡す
		if (serverListener != null) {
			serverListener.sendMessage(strName, arg.toString(), objList);
		}
		return waitMessages(htSent);
	}

	/**
	 * 送信スレッドのキューに登録したメッセージが送信されるまで待ちます。
	 * @param	htSent	送信スレッドと、登録したメッセージの番号。
	 * @return	true:正常,false:異常（クライアントへの通信エラー）。
	 */
	private boolean waitMessages(Hashtable htSent) {
		boolean bRet = true;
		for (Enumeration e = htSent.keys(); e.hasMoreElements();) {
			SendClient sendClient = (SendClient)e.nextElement();
			// Every queue is waited on even after one has failed, so the call returns only when
			// all recorded messages are settled.
			if (!sendClient.waitMessage(((Integer)htSent.get(sendClient)).intValue())) {
				bRet = false;
			}
		}
		return bRet;
	}

	/**
	 * 接続されたクライアント数を獲得します。
	 * @return　int　接続されたクライアント数。
	 */
	public int getListCount() {
		return htList.size();
	}

	/**
	 * 接続された（重複は除外）クライアント数を獲得します。
	 * この数は重複するクライアントマシンは削除され、クライアントホスト名の種類数を表します。
	 * つまり<code>getListCount()</code>と数が違う場合があります。
	 * @return　int　接続された（重複は除外）クライアント数。
	 */
	public int getNameCount() {
		return htNames.size();
	}

	/**
	 * ハッシュテーブルからクライアント名（クライアントＰＣのホスト名）に対応するキーのベクトルを取得するメソッド。
	 * @param strName　検索したいクライアント名。
	 * @return Vector　結果をまとめたベクタ。
	 */
	private Vector getAtKeys(String strName) {
		// Scans every connection, so the cost grows with the number of connected clients.
		Vector vecKeys = new Vector();
		for (Enumeration e = htList.keys(); e.hasMoreElements();) {
			String strTemp = (String)e.nextElement();
			if (((Client)htList.get(strTemp)).getName().equals(strName)) {
				vecKeys.add(strTemp);
			}
		}
		return vecKeys;
	}

	/**
	 * クライアントリストを更新します。<br>
	 * 実際にクライアントのハッシュテーブルの中にあるINETClientインタフェースを呼び、<br>
	 * クライアントリストをそのクライアント側で更新します。<br>
	 * サーバに接続直後、切断時に自動的に実行されます。
	 */
	private void updataClientList() {
		for (Enumeration e = htList.keys(); e.hasMoreElements();) {
			String strKey = (String)e.nextElement();
			try {
				((Client)htList.get(strKey)).getClient().updataList(htNames);
			} catch (Exception exc) {
				// A client that cannot take the list is dropped, and the refresh starts over so
				// the rest receive a list without its name.
				clientRemove(strKey);
				updataClientList();
			}
		}
	}

	/**
	 * クライアントを削除します。<br>
	 * クライアントから切断の報告を受けた時、または、クライアントが異常終了等で<br>
	 * 切断されたことを<code>sendMessage()</code>時に自動的に検出出来た場合に呼ばれます。
	 * @param strKey 切断された時のKEY。
	 */
	private synchronized void clientRemove(String strKey) {
		String strName;
		if (strKey == null) {
			return;
		}
		Object clientobj = htList.get(strKey);
		if (clientobj != null) {
			strName = ((Client)clientobj).getName();
			htList.remove(strKey);
			// Stops the client's queue thread, which also wakes any sender blocked in waitMessage
			// for it.
			SendClient client = (SendClient)htClient.remove(strKey);
			if (client != null) {
				client.endThread();
			}
			// Checked after htList.remove, so the host name is dropped only when no other
			// connection from that host remains.
			if (!isExistName(strName)) {
				htNames.remove(strName);
			}
		}
	}

	/**
	 * 指定されたクライアントホスト名を持つクライアントがまだ接続しているかを判定します。<br>
	 * クライアント一覧からホスト名を削除してよいかの判定に使用します。
	 * @param strName 判定したいクライアントホスト名。
	 * @return true:接続中のクライアントが存在する。
	 */
	private boolean isExistName(String strName) {
		for (Enumeration e = htList.keys(); e.hasMoreElements();) {
			String strTemp = (String)e.nextElement();
			if (((Client)htList.get(strTemp)).getName().equals(strName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 実際に送信を行うスレッドクラスです。<br>
	 * 送信毎にインスタンスが生成されます。
	 */
	private static class DataSend extends Thread {

		private String strKey;			//送信する相手のキー
		private Object objData;			//送信するデータ
		/**
		 * Only the three-argument constructor is used, so this is null and the message is sent.
		 */
		private String strFileName;		//この変数がnullの場合のみクライアントへメッセージを送信

		final NETServer server;

		/**
		 * コンストラクタ。
		 * @param	strKey		クライアントキー。
		 * @param	objData		送信するデータ。
		 * @param	strFileName ファイル名。
		 */
		DataSend(NETServer server, String strKey, Object objData, String strFileName) {
			super();
			this.server = server;
			this.strKey = strKey;
			this.objData = objData;
			this.strFileName = strFileName;
		}

		/**
		 * コンストラクタ。
		 * @param	strKey		クライアントキー。
		 * @param	objData		送信するデータ。
		 */
		DataSend(NETServer server, String strKey, Object objData) {
			this(server, strKey, objData, null);
		}

		/**
		 * 実際の送信スレッド。
		 */
		public synchronized void run() {

			// The client is looked up when the thread runs, so nothing is sent if it was removed
			// after the thread was created.
			Client cltTemp = (Client)server.htList.get(strKey);

			try {
				if (strKey != null && strFileName == null && cltTemp != null) {
					//送信データがオブジェクトの場合
					cltTemp.getClient().recvMessage(objData);
				}
			} catch(RemoteException exc) {
				if (server.serverListener != null) {
					server.serverListener.sendMessageError(cltTemp.getName(), objData.toString(), exc);
				}
				server.clientRemove(strKey);
				server.updataClientList();
			}

		}

	}

	/**
	 * 実際に送信を行うスレッドクラスです。<br>
	 * 1クライアントに対応して自身のスレッドを起動します。
	 */
	private static class SendClient extends Thread {
		final NETServer server;
		/** 送信するクライアント */
		private Client cltTemp;
		/** データのキュー */
		private List queue;
		/** 送信するクライアントキー */
		private String strKey = null;
		/** true:スレッドを終了する */
		private boolean endthread = false;
		/** 登録したメッセージの数 */
		private int iPut = 0;
		/** 送信できたメッセージの数 */
		private int iSent = 0;

		/**
		 * コンストラクタ。
		 * @param	strKey		クライアントキー。
		 */
		public SendClient(NETServer server, String strKey) {
			super();
			this.server = server;
			// The Client is captured once at construction and is used for every later send.
			cltTemp = (Client)server.htList.get(strKey);
			this.strKey = strKey;
			// A synchronized list is needed because sendMessage removes items outside the lock
			// while putMessage adds items from caller threads.
			queue = Collections.synchronizedList(new LinkedList());
		}

		/**
		 * スレッドを終了します。
		 */
		public void endThread() {
			synchronized (this) {
				endthread = true;
				//待機中のスレッドを起こして終了させる
				this.notifyAll();
			}
		}

		/**
		 * メッセージを登録します。
		 * @return	登録したメッセージの番号（<code>waitMessage()</code>に渡します）。
		 */
		public int putMessage(Object object) {
			synchronized (this) {
				queue.add(object);
				this.notifyAll();
				// Numbers start at 1 and grow by one per message, in queue order.
				return ++iPut;
			}
		}

		/**
		 * 登録したメッセージが送信されるまで待ちます。
		 * @param	iNo	<code>putMessage()</code>が返した番号。
		 * @return	true:送信した,false:通信エラー等で送信できなかった。
		 */
		public synchronized boolean waitMessage(int iNo) {
			// The wait stops when the message has been sent, when the thread has been told to end,
			// or when the thread has died.
			while (iSent < iNo && !endthread && isAlive()) {
				try {
					this.wait();
				} catch(InterruptedException e) {
					return false;
				}
			}
			// If the wait ended without the count being reached, the message counts as not sent.
			return iSent >= iNo;
		}

		/**
		 * 実際に送信する。
		 */
		private void sendMessage() {
			if (queue.size() != 0) {
				//キューから送信するデータの読み込み
				Object objData = queue.remove(0);
				try {
					cltTemp.getClient().recvMessage(objData);
					synchronized (this) {
						// The sent count grows only on success, so on a failure the waiting
						// senders see a count that never reaches their number.
						iSent++;
						this.notifyAll();
					}
				} catch(RemoteException exc) {
					if (server.serverListener != null) {
						server.serverListener.sendMessageError(cltTemp.getName(), objData.toString(), exc);
					}
					// clientRemove calls endThread on this same object, and that wakes the
					// waiters, which then return false.
					server.clientRemove(strKey);
					server.updataClientList();
				}
			}
		}

		/**
		 * 実際の送信スレッド。
		 */
		public void run() {
			while(true) {
				if (queue.size() == 0) {
					try {
						synchronized (this) {
							// The queue is checked again under the lock, because putMessage adds
							// and notifies under that same lock, so no wake-up is missed.
							if (queue.size() == 0 && !endthread) this.wait();
						}
					} catch(InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Items still in the queue when the thread ends are never sent.
				if (endthread) break;
				sendMessage();
			}
		}

	}

}

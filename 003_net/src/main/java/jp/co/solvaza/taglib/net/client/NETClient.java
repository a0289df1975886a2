package jp.co.solvaza.taglib.net.client;

import java.io.IOException;
import java.net.MalformedURLException;
import java.rmi.ConnectException;
import java.rmi.Naming;
import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.UnmarshalException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

import jp.co.solvaza.taglib.net.event.ClientEventListener;
import jp.co.solvaza.taglib.net.server.INETServer;

/**
 * クライアントクラスです。
 * ユーザはこのクラスを継承して下さい。<br>
 * サーバ側の<code>NETServer.sendMessage</code>等で送られてきたデータを、<br>
 * <code>recvMessage()</code>等で処理します。
 * よってこのメソッドをサーバ側で受信可能なデータに対して処理が可能なように実装して下さい。<br>
 * <code>updataList()</code>等のメソッドも同様です。
 */
public class NETClient implements INETClient {

	/** リビジョン */
	static final String revision = "$Revision: 7 $";
	/** コピーライト */
	static final String copyright = "All Rights Reserved, Copyright Example Corp. 2001-2004";

	private INETServer objServer;	//サーバオブジェクト
	private String strKey;			//サーバが管理しているクライアントkey

	private ClientEventListener clientListener;
	private String strServer;
	private String strPort;
	private String strRmiServerName;

	/**
	 * 標準コンストラクタ。
	 * @param 	strServer			接続するサーバ名。
	 * @param	strRmiServerName	RMIに登録されているサーバ名。
	 */
	public NETClient(String strServer, String strRmiServerName) {
		// Registry.REGISTRY_PORT is the standard RMI registry port, 1099.
		this(strServer, strRmiServerName, Integer.toString(java.rmi.registry.Registry.REGISTRY_PORT));
	}

	/**
	 * コンストラクタ。
	 * @param 	strServer			接続するサーバ名。
	 * @param	strRmiServerName	RMIに登録されているサーバ名。
	 * @param	strPort				RMIポート番号。
	 */
	public NETClient(String strServer, String strRmiServerName, String strPort) {
		this.strServer = strServer;
		this.strRmiServerName = strRmiServerName;
		this.strPort = strPort;
	}

	/**
	 * ClientEventListenerを登録します。
	 * @param 	clientListener  登録するClientEventListener。
	 */
	public void addClientEventListener(ClientEventListener clientListener) {
		this.clientListener = clientListener;
	}

	/**
	 * ClientEventListenerを削除します。
	 */
	public void removeClientEventListener() {
		clientListener = null;
	}

	/**
	 * メッセージを受け取ります。
	 * @param	arg	送られてきたメッセージ（Objectなのでメッセージはお任せします）。
	 */
	public void recvMessage(Object arg) {
		// With no listener registered, incoming messages are dropped.
		if (clientListener != null) clientListener.recvMessage(arg);
	}

	/**
	 * クライアントリストを受け取ります。
	 * @param	htNames	クライアントリスト。
	 */
	public void updataList(Hashtable htNames) {
		if (clientListener != null) clientListener.updataList(htNames);
	}

	/**
	 * 外部向けRMIサーバー接続。
	 * @exception java.rmi.ConnectException
	 * @exception java.rmi.NotBoundException
	 * @exception java.rmi.UnmarshalException
	 * @exception java.rmi.RemoteException
	 * @exception java.net.MalformedURLException
	 * @exception java.io.IOException
	 */
	public void connect()
		throws ConnectException, NotBoundException, UnmarshalException, RemoteException, MalformedURLException, IOException {
		// The object is exported before lookup so that addClient receives a callable stub of it.
		// Port 0 lets the system pick a port.
		UnicastRemoteObject.exportObject(this, 0);
		try {
			// With the default port this builds a URL such as "//host:1099/name".
			objServer = (INETServer) Naming.lookup("//" + strServer + ":" + strPort + "/" + strRmiServerName);
			// A non-blank key marks the connection. The server returns "" when it cannot tell the
			// caller's host, so that case counts as not connected.
			strKey = objServer.addClient(this);
		} finally {
			//接続できなかった場合は、次の接続のためにエクスポートを解除する
			if (!isConnected()) UnicastRemoteObject.unexportObject(this, true);
		}
	}

	/**
	 * 外部向けRMIサーバー切断。
	 * @exception java.rmi.NoSuchObjectException
	 * @exception java.rmi.RemoteException
	 */
	public void  disconnect()
		throws NoSuchObjectException, RemoteException {
		// With false, the object stays exported while calls to it are in progress.
		UnicastRemoteObject.unexportObject(this, false);
		if (objServer != null) objServer.removeClient(strKey);
		// This is reached only if removeClient returns normally; otherwise the key stays set and
		// isConnected() stays true.
		strKey = null;
	}

	/**
	 * サーバにオブジェクトを送信します。
	 * @param	objMessage	サーバが受け取るオブジェクト。
	 * @param	objIPList	送る相手のクライアントホスト名のリスト。
	 * @exception java.rmi.ConnectException
	 * @exception java.rmi.RemoteException
	 */
	public void sendMessage(Object objMessage, Object[] objIPList)
		throws ConnectException, RemoteException {
		// objServer is null until connect() succeeds in looking it up, so calling this earlier
		// throws NullPointerException.
		objServer.sendMessage(objMessage, objIPList);
	}

	/**
	 * サーバにオブジェクトを送信します。
	 * @param	objMessage	サーバが受け取るオブジェクト。
	 * @param	objIPList	送る相手のクライアントホスト名のリスト。
	 * @return	true:正常,false:通信エラー。
	 * @exception java.rmi.ConnectException
	 * @exception java.rmi.RemoteException
	 */
	public boolean sendMessage2(Object objMessage, Object[] objIPList)
		throws ConnectException, RemoteException {
		return objServer.sendMessage2(objMessage, objIPList);
	}

	/**
	 * サーバにオブジェクトを送信します。
	 * @param	objMessage	サーバが受け取るオブジェクト。
	 * @exception java.rmi.ConnectException
	 * @exception java.rmi.RemoteException
	 */
	public void sendMessage(Object objMessage)
		throws ConnectException, RemoteException {
		objServer.sendMessage(objMessage);
	}

	/**
	 * サーバにオブジェクトを送信します。
	 * @param	objMessage	サーバが受け取るオブジェクト。
	 * @return	true:正常,false:通信エラー。
	 * @exception java.rmi.ConnectException
	 * @exception java.rmi.RemoteException
	 */
	public boolean sendMessage2(Object objMessage)
		throws ConnectException, RemoteException {
		return objServer.sendMessage2(objMessage);
	}

	/**
	 * サーバと接続しているかの判定を行います。
	 * @return	true:接続中,false:切断されている。
	 */
	public boolean isConnected() {
		boolean bRet = true;
		// A null, empty or whitespace-only key all count as disconnected.
		if (strKey == null || strKey.trim().equals("")) bRet = false;
		return bRet;
	}

}

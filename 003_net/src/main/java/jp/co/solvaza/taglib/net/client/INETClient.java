package jp.co.solvaza.taglib.net.client;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * クライアント通信のリモートインタフェースです。<br>
 * ユーザはこのインタフェースを実装します。<br>
 */
public interface INETClient extends Remote {

	/**
	 * サーバからオブジェクトを受け取ります。<br>
	 * オブジェクトは<code>sendMessage</code>で受け取ります。
	 * @param objMessage サーバから送られてくるオブジェクト。
	 * @see java.rmi.Remote
	 */
	public void recvMessage(Object objMessage) throws RemoteException;

	/**
	 * サーバから接続しているクライアントの一覧を受け取ります。<br>
	 * クライアントリストは<code>addClient</code>時に更新されます。
	 * @param htNames クライアント一覧が入ったHashtableオブジェクト。
	 * @see java.rmi.Remote
	 */
	public void updataList(Hashtable htNames) throws RemoteException;

}

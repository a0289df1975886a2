package jp.co.solvaza.taglib.net.server;

import java.rmi.Remote;
import java.rmi.RemoteException;

import jp.co.solvaza.taglib.net.client.INETClient;

/**
 *クライアントから登録されたオブジェクトを受け取る。<br>
 * クライアントから登録されたオブジェクトを受け取ります。
 */
public interface INETServer extends Remote {

	/**
	 * クライアントからオブジェクトの登録を行います。
	 * @param 	client	INETClientオブジェクト。
	 * @return 	String	オブジェクトキー。
	 * @exception java.rmi.RemoteException
	 *
	 */
	public String addClient(INETClient client) throws RemoteException;

	/**
	 * クライアントから通信時に指定されたオブジェクトキーを削除します。
	 * @param 	strKey	オブジェクトキー。（通信情報）
	 * @exception java.rmi.RemoteException
	 */
	public void removeClient(String strKey) throws RemoteException;

	/**
	 * 接続されたクライアント全てに対してオブジェクトの送信を行います。
	 * @param	objMessage	クライアントへ送信するオブジェクト。
	 * @exception java.rmi.RemoteException
	 */
	public void   sendMessage(Object objMessage) throws RemoteException;

	/**
	 * 接続されたクライアント全てに対してオブジェクトの送信を行います。
	 * EJBからのリクエストを受けた場合等で完了を知りたい（オブジェクトが送信されたかを判定したい）場合に使用して下さい。
	 * @param	objMessage		クライアントへ送信するオブジェクト。
	 * @return	boolean 	true:正常,false:異常（クライアントへの通信エラー）。
	 * @exception java.rmi.RemoteException
	 */
	public boolean   sendMessage2(Object objMessage) throws RemoteException;

	/**
	 * 指定された名前のクライアントに対してオブジェクトを送信します。
	 * @param	objMessage	クライアントへ送信するオブジェクト。
	 * @param	objIPList	送信するクライアントホスト名リスト。
	 * @exception java.rmi.RemoteException
	 */
	public void   sendMessage(Object objMessage, Object[] objIPList) throws RemoteException;

	/**
	 * 指定された名前のクライアントに対してオブジェクトを送信します。
	 * EJBからのリクエストを受けた場合等で完了を知りたい（オブジェクトが送信されたかを判定したい）場合に使用して下さい。
	 * @param	objMessage		クライアントへ送信するオブジェクト。
	 * @param	objIPList		送信するクライアントホスト名リスト。
	 * @return	boolean 		true:正常,false:異常（クライアントへの通信エラー）。
	 * @exception java.rmi.RemoteException
	 */
	public boolean   sendMessage2(Object objMessage, Object[] objIPList) throws RemoteException;

}

package jp.co.solvaza.taglib.net.event;

import java.util.EventListener;

/**
 * サーバイベントを処理するリスナーインターフェースです。<br><br>
 * 概要）<br>
 * NETServerからのクライアントに対するイベントに対するリスナです。<br><br>
 * 使用方法)
 * <dl>
 * <dd>(1)　ユーザはこのインターフェースを実装します。
 * <dd>(2)　NETServerクラスにインターフェースを登録します。
 * </dl>
 */
public interface ServerEventListener extends EventListener {

	/**
	 * クライアントから接続されたときの処理を行う。
	 * @param	strName	クライアントが接続された時に通知されるクライアントホスト名。
	 */
	public void clientConnect(String strName);

	/**
	 * クライアントから切断されたときの処理を行う。
	 * @param	strName	クライアントが切断された時に通知されるクライアントホスト名。
	 */
	public void clientDisconnect(String strName);

	/**
	 * サーバからメッセージを送信したときのログを残す場合等に送信したメッセージを受け取ります。
	 * @param	strName		送信するクライアントホスト名。
	 * @param	strMessage	送信するメッセージ。
	 * @param	objList		送信するクライアントホスト名リスト。
	 */
	public void sendMessage(String strName, String strMessage, Object[] objList);

	/**
	 * サーバから送信したメッセージが送信されなかった時にメッセージを受け取ります。
	 * @param	strName		送信するクライアントホスト名。
	 * @param	strMessage	送信するメッセージ。
	 * @param	exc			送信時発生したexception。
	 */
	public void sendMessageError(String strName, String strMessage, Exception exc);

}

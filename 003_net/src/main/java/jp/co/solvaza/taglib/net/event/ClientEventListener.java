package jp.co.solvaza.taglib.net.event;

import java.util.EventListener;
import java.util.Hashtable;

/**
 * クライアントイベントを処理するリスナーインターフェースです。<br>
 * NETClientからの通信時のイベントに対するリスナです。<br>
 * このインターフェースはNETClientでメッセージ受信時に発生するイベントを処理して下さい。<br>
 */
public interface ClientEventListener extends EventListener {

	/**
	 * サーバからメッセージを受け取ります。
	 * @param	arg	送られてきたオブジェクト。
	 */
	public void recvMessage(Object arg);

	/**
	 * サーバからクライアントリストを受け取ります。
	 * @param	htNames	クライアントリスト。
	 */
	public void updataList(Hashtable htNames);

}

package jp.co.solvaza.taglib.net.client;

/**
 * クライアントクラスです。
 * <br><br>
 * 概要）<br>
 * クライアント通信用に情報等を保持するクラスです。<br>
 * サーバの<code>addClient()</code>時に生成されます。<br><br>
 */
public class Client {

	/** リビジョン */
	static final String revision = "$Revision: 4 $";
	/** コピーライト */
	static final String copyright = "All Rights Reserved, Copyright Example Corp. 2001-2004";

	/**
	 * Several entries may share one host name; the server tells them apart by key.
	 */
	private INETClient client = null;	/* INETClientオブジェクト */
	private String strName = null;		/* クライアントがわのホスト名 */

	/**
	 * 標準コンストラクタ。
	 */
	public Client() {
	}

	/**
	 * コンストラクタ。
	 * @param 	client	INETClientオブジェクト
	 * @param	strName	クライアントがわのホスト名
	 */
	public Client(INETClient client, String strName) {
		// Both values are set once by the server's addClient.
		this.client = client;
		this.strName = strName;
	}

	/**
	 * INETClientをセットします。
	 * @param 	client	INETClientオブジェクト
	 */
	public void setClient(INETClient client) {
		this.client = client;
	}

	/**
	 * INETClientを獲得します。
	 * @return	INETClientオブジェクト。
	 */
	public INETClient getClient() {
		return client;
	}

	/**
	 * クライアントがわのホスト名をセットします。
	 * @param	strName	クライアントがわのホスト名。
	 */
	public void setName(String strName) {
		this.strName = strName;
	}

	/**
	 * クライアントがわのホスト名を獲得します。
	 * @return	strName	クライアントがわのホスト名。
	 */
	public String getName() {
		return strName;
	}

}

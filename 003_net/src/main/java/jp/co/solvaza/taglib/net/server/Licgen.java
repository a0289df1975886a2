/*
 * Gives a lazily created singleton license check that passes while NetLic.lic matches the expected
 * constant. Otherwise, or when NetLic cannot be loaded, it passes only within one hour of the
 * first check.
 */
package jp.co.solvaza.taglib.net.server;

import jp.co.solvaza.taglib.net.license.NetLic;

/**
 * ライセンスを判定する為のクラスです。<br>
 * ライセンスが無い場合は初回判定から1時間のみ有効とします。
 */
class Licgen {

	/** リビジョン */
	static final String revision = "$Revision: 2 $";
	/** コピーライト */
	static final String copyright = "All Rights Reserved, Copyright Example Corp. 2001-2004";

	private static Licgen licgen = null;
	private boolean licRec = true;
	private long starttime = System.currentTimeMillis();
	/**
	 * One hour in milliseconds, 3,600,000.
	 */
	private long limittime = (3600 * 1000);

	/**
	 * 標準コンストラクタ。
	 */
	private Licgen() {
		try {
			if (!NetLic.lic.equals("LICENSE_KEY_PLACEHOLDER")) {
				licRec = false;
			}
		} catch (NoClassDefFoundError ncdex) {
			licRec = false;
		}
	}

	/**
	 * ライセンス判定メソッド。
	 * @return true:正常。
	 */
	static boolean getLic() {
		if (licgen == null) {
			licgen = new Licgen();
		}
		if (!licgen.licRec) {
			long nowtime = System.currentTimeMillis();
			if (licgen.limittime < nowtime - licgen.starttime) return false;
			// This also fails if the clock has moved back by more than an hour since the first
			// check.
			if (nowtime - licgen.starttime < -licgen.limittime) return false;
		}
		return true;
	}

}

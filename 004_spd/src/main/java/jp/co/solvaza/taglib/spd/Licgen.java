/*
 * Keeps one lazily created instance that decides whether the library runs unrestricted or as a
 * trial timed from that instance's creation.
 */
package jp.co.solvaza.taglib.spd;

import jp.co.solvaza.taglib.spd.license.SpreadsheetLic;

/**
 * ライセンスをチェックするクラスです。
 * 
 */
class Licgen
{
	static final String revision = "$Revision: 2 $";
	static final String copyright = "All Rights Reserved, Copyright Example Limited 2001-2004";
  
	private static Licgen licgen = null;
	private boolean licRec = true;
	private long starttime = System.currentTimeMillis();
	/**
	 * One hour: 1000 ms × 60 × 60 = 3,600,000 ms.
	 */
	private long limittime = 1000 * 60 * 60;
  
	/**
	 * コンストラクタ
	 */
	private Licgen()
	{
		try
		{
			if(!SpreadsheetLic.lic.equals("LICENSE_KEY_PLACEHOLDER"))
				this.licRec = false;
		}
		catch(NoClassDefFoundError e)
		{
			this.licRec = false;
		}
	}
  
  /**
   * ライセンスをチェックします。
   * @return
   */
  static boolean getLic()
  {
    if(licgen == null) licgen = new Licgen();
    if(licgen.licRec) return(true);
    long nowtime = System.currentTimeMillis();
    // Fails after more than an hour, or when the clock reads over an hour before the start time.
    if(licgen.limittime < nowtime - licgen.starttime) return(false);
    if(nowtime - licgen.starttime < -licgen.limittime) return(false);
    return(true);
  }
}

/*
 * Decides whether the tab tag may render: a matching key in TabPanelLic passes permanently,
 * otherwise calls pass only within limittime milliseconds of the first check.
 */
package jp.co.solvaza.taglib.tab;

import jp.co.solvaza.taglib.tab.license.TabPanelLic;

class Licgen{
	//CVS情報
	static final String revision = "$Revision: 2 $";
	static final String copyright = "All Rights Reserved, Copyright Example Soft 2001-2004";

	private static Licgen		licgen		=	null;
	private boolean		licRec		=	true;	//ライセンスファイル読み込み可否
	private long		starttime	=	0;		//測定開始時間
	private long		limittime	=	3600000;//測定時間(60*60*1000)

	//コンストラクタ
	private Licgen(){
		starttime	=	System.currentTimeMillis();
		try{
		//ライセンスチェック
			if(!(TabPanelLic.lic.equals("LICENSE_KEY_PLACEHOLDER"))){
				licRec=false;
			}
		}catch(NoClassDefFoundError e){
			// If the key class cannot be loaded, the check falls back to the timed trial.
			licRec=false;
		}
	}

	//ライセンスチェック
	static boolean getLic(){
		if(licgen==null){
			licgen=new Licgen();
		}
		if(licgen.licRec) return	true;

		long nowtime=System.currentTimeMillis();
		if(licgen.limittime	<	(nowtime - licgen.starttime)){return	false;}
		// A clock set back by more than limittime also fails, e.g. an elapsed time of -3700000.
		if((nowtime-licgen.starttime)	<	(-licgen.limittime)){return	false;}
		return	true;
	}

}

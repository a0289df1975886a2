package jp.co.solvaza.taglib.tab;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

public class Tools{
	//CVS情報
	static final String revision = "$Revision: 3 $";
	static final String copyright = "All Rights Reserved, Copyright Example Soft 2001-2004";

	/*
	★メソッド
		checkIE
			引数：	PageContext
			戻り値：	ＩＥならtrue、それ以外ならfalseを返す
			機能：	ＩＥかそれ以外か判断する。文字列MSIEのチェックをする。
	*/
	public static boolean checkIE(PageContext context){
	//リクエストオブジェクト取得
		ServletRequest request = context.getRequest();
	//HttpServletRequestにキャスト
		if(request instanceof HttpServletRequest){
			HttpServletRequest httpRequest = (HttpServletRequest)request;
		//ブラウザ判定処理
			String userAgent = httpRequest.getHeader("USER-AGENT");
			// A non-HTTP request or a missing User-Agent header gives false.
			if(userAgent!=null) {
				int index = userAgent.indexOf("MSIE");
				//IEか？
				if(index==-1){return false;}
				return true;
			}
		}
		return false;
	}

	/*
	★メソッド
		getNavifamily
			引数：	PageContext
			戻り値：	nn4,nn6,ie5 or other(判定できない場合はブランク)
			機能：	ブラウザ判定結果を返す。
	*/
	public static String getNavifamily(PageContext context){
		// Stays blank for a non-HTTP request or a missing User-Agent header.
		String family = "";
	//リクエストオブジェクト取得
		ServletRequest request = context.getRequest();
	//HttpServletRequestにキャスト
		if(request instanceof HttpServletRequest){
			HttpServletRequest httpRequest = (HttpServletRequest)request;
		//ブラウザ判定処理
			String userAgent = httpRequest.getHeader("USER-AGENT");
			if(userAgent!=null) {
				// MSIE is tested first because IE user agents also contain Mozilla/4 and would
				// otherwise be reported as nn4.
				int index = userAgent.indexOf("MSIE");
				//IEか？
				if(index==-1){
				//Netscape？  無い場合は-1が返る。
					if(userAgent.indexOf("Netscape6")==-1){
					//Netscape4か？
						if(userAgent.indexOf("Mozilla/4")==-1){
						//それ以外？
							family = "other";
						//Netscape4
						}else{family = "nn4";}
					//Netscape6
					}else{family = "nn6";}
				//IE
				}else{family = "ie5";}
			}
		}
		return family;
	}

	/*
	★メソッド
		getContextRoot
			引数：	PageContext
			戻り値：	コンテキストルート
			機能：	コンテキストルートを返す。
	*/
	public static String getContextRoot(PageContext context){
		String root = null;
	//リクエストオブジェクト取得
		ServletRequest request = context.getRequest();
	//HttpServletRequestにキャスト
		if(request instanceof HttpServletRequest){
			HttpServletRequest httpRequest = (HttpServletRequest)request;
		//コンテキストルートを取得
			root = httpRequest.getContextPath();
			return root;
		}
		// Null only for non-HTTP requests; an application at the server root gives an empty
		// string.
		return	null;
	}

	/*
	★メソッド
		escapeScript
			引数：	文字列
			戻り値：	JavaScriptの'～'の中に書ける文字列
			機能：	\、'、改行をエスケープする。
	*/
	public static String escapeScript(String str){
		// Backslashes must be replaced first, or the ones added before quotes and line breaks
		// would be doubled. Example: a'b becomes a\'b. A null argument throws
		// NullPointerException.
		return str.replaceAll("\\\\", "\\\\\\\\").replaceAll("'", "\\\\'").replaceAll("\r", "\\\\r").replaceAll("\n", "\\\\n");
	}
}

package jp.co.solvaza.taglib.tab;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Draws a tab panel from a request-scoped TabPanelBean, or otherwise from the XML configuration
 * file.
 */
public class TabPanelTag extends TagSupport{
	//CVS情報
	static final String revision = "$Revision: 9 $";
	static final String copyright = "All Rights Reserved, Copyright Example Soft 2001-2004";

	//フィールド
	private String rootXMLFile = "/WEB-INF/GkitTabConfig.xml";
	private String TabId = "GKitTabPanel1";
	private int    TabTop = 0;
	private int    TabLeft = 0;
	private boolean	EventBOOL = false;
	private int		TabDisplayCol = 0;
	private int		TabDisplayRow = 0;

	/*
	★メソッド
		doStartTag
			引数：	なし
			戻り値：	SKIP_BODY
			機能：	タグ開始処理
						・BeanWriterを呼び出す
						・コンフィグファイルのルートパスを設定
						・IDを設定
						・TABの位置を設定
	*/
	public int doStartTag() throws JspException{
		// When the trial check fails, only an alert script is written. 0 equals SKIP_BODY, so the
		// body is skipped on both paths.
		if(!(Licgen.getLic()))	{
			try{
				super.pageContext.getOut().println("<script language='javascript'>");
				super.pageContext.getOut().println("<!--");
				super.pageContext.getOut().println("alert('体験版の連続使用時間は１時間です。');");
				super.pageContext.getOut().println("//-->");
				super.pageContext.getOut().println("</script>");
				return 0;
			}catch(IOException e){
				// Only the message is kept; the IOException itself is not chained as the cause.
				throw new JspException(e.getMessage());
			}
		}
	//コンテキストルート取得処理イメージの取得
		String root =  Tools.getContextRoot(super.pageContext);
	//リクエストオブジェクト取得
		ServletRequest request = super.pageContext.getRequest();
	//BeanWriterブロック
		TabPanelBean TPBean = (TabPanelBean)request.getAttribute("TabPanelBean");
		// A bean in the request takes precedence over the XML file, and the initial column and row
		// set on the tag are then not passed on.
		if(TPBean != null)
		{
		//BeanWriterに処理を渡す
			BeanWriter beanWriter = new BeanWriter();
		//BeanWriterのWriteメソッドを呼ぶ
			beanWriter.Write(super.pageContext.getOut(),TPBean,TabId,TabTop,TabLeft,EventBOOL,root);
		} else{
		//xmlファイル読み込み処理に分岐
			ServletContext svRequest = super.pageContext.getServletContext();
			TabConfDefLoder loder = new TabConfDefLoder(super.pageContext.getOut(),rootXMLFile,TabId,TabTop,TabLeft,EventBOOL,TabDisplayCol,TabDisplayRow,root);
			loder.analysis(svRequest);
		}
		return SKIP_BODY;
	}

	/*
	★メソッド
		doEndTag
			引数：	なし
			戻り値：	EVAL_PAGE
			機能：	処理を終了する
	*/
	public int doEndTag(){
		return EVAL_PAGE;
	}

	/*
	★メソッド
		setRootXMLFile
			引数：	コンフィグファイルのルートパス
			戻り値：	なし
			機能：	コンフィグファイルのルートパスを変数に設定する
	*/
	public void setRootXMLFile(String rootXML){
		rootXMLFile = rootXML;
		return;
	}

	/*
	★メソッド
		setId
			引数：	TabPanelのID
			戻り値：	なし
			機能：	TabPanelのIDを変数に設定する
	*/
	public void setId(String id){
		TabId = id;
		return;
	}

	/*
	★メソッド
		setTop
			引数：	TABのTOP
			戻り値：	なし
			機能：	表示するTABのTopを変数に設定する
	*/
	public void setTop(String top){
		// Non-numeric text makes parseInt throw NumberFormatException. The same holds for setLeft
		// and the initial column and row setters.
		TabTop = Integer.parseInt(top);
		return;
	}

	/*
	★メソッド
		setLeft
			引数：	TABのLeft
			戻り値：	なし
			機能：	表示するTABのLeftを変数に設定する
	*/
	public void setLeft(String left){
		TabLeft = Integer.parseInt(left);
		return;
	}
	public void setEventListener(String eventbool){
		// Only "true", in any letter case, gives true; null or any other text gives false.
		EventBOOL=Boolean.valueOf(eventbool).booleanValue();
		return;
	}
	public	void	setInitialDisplayCol(String displayCol){
		TabDisplayCol	=	Integer.parseInt(displayCol);
	}
	public	void	setInitialDisplayRow(String displayRow){
		TabDisplayRow	=	Integer.parseInt(displayRow);
	}

}

/*
 * Reads a tab-panel definition XML from the servlet context and writes HTML and JavaScript for
 * that panel to a JSP page. analysis creates a SAX parser and passes the stream to a new loader
 * that carries the same settings. As the parser runs, startElement and endElement collect the
 * panel size, the tab height and each tab's attributes into a vector of rows, where each row is a
 * vector of tabStyle objects. endDocument then writes the tab strips, the framed content area and
 * a script that switches tabs. Every generated element id and script name starts with the panel
 * id. Each tab's IFRAME is inserted only the first time that tab is shown.
 */
package jp.co.solvaza.taglib.tab;

import java.io.InputStream;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parser state builds up across callbacks and vectorBIG is never cleared, so one instance should
 * handle only one document. A second parse on the same instance would append its rows to the first
 * parse's rows.
 */
public class TabConfDefLoder extends DefaultHandler implements ContentHandler {
	/** RCS information */
	static final String revision =
		"$Revision: 6 $";

	/** CopyRight */
	static final String copyright =
		"All Rights Reserved, Copyright Example Software 2001-2004";
		
	//フィールド
	//ＪＳＰ出力オブジェクト
	private JspWriter jspWriter;
	//読みこみファイル名
	private String rootXMLFile;
	//TabPanel全体の高さ
	private int TabPanelHeight = 400;
	//TabPanel全体の幅
	private int TabPanelWidth = 400;
	//最初に表示する列
	private int initialDisplayCol = 0;
	//最初に表示する行
	private int initialDisplayRow = 0;
	//TAB１個の高さ
	private int tabHeight = 30;
	//行を格納するベクター
	private Vector vectorBIG = new Vector();
	//列を格納するベクター
	private Vector vectorSMALL;
	//TAB用スタイル情報変数
	private String tabStyle = "";
	/**
	 * These fields buffer the attributes of the current tab element until its end tag turns them
	 * into a tabStyle object.
	 */
	private String tabClass = "";
	private String tabId = "";
	private String tabName = "";
	private String tabTitle = "";
	//TAB用のIFRAMEの変数
	private String innerSrc = "";
	/**
	 * These fields buffer the attributes of an inner element. They are read only when the
	 * enclosing tab ends, so an inner element must come before its tab's end tag to affect that
	 * tab.
	 */
	private String innerStyle = "";
	private String innerClass = "";
	private String innerId = "";
	private String innerName = "";
	//TabPanelのID
	private String TabId = "GKitTabPanel1";
	//TabPanel上端
	private int TabTop = 0;
	//TabPanel左端
	private int TabLeft = 0;
	//イベントフラグ
	private boolean EventBOOL = false;
	//コンテキスト
	String root = null;
	
	//コンストラクタ
	public TabConfDefLoder(JspWriter pageWriter, String XMLFile, String TabId,
							int TabTop, int TabLeft, boolean EventBOOL,
							int TabDisplayCol, int TabDisplayRow, String root){
		// endDocument writes all of its output to this writer. It is also passed on to the loader
		// that analysis creates.
		jspWriter = pageWriter;
		rootXMLFile = XMLFile;
		this.TabId = TabId;
		this.TabTop = TabTop;
		this.TabLeft = TabLeft;
		this.EventBOOL = EventBOOL;
		// These become the script's starting open row and column. The generated lookups assume
		// they name an existing row index and a tab index within that row.
		initialDisplayCol = TabDisplayCol;
		initialDisplayRow = TabDisplayRow;
		// This value is put directly in front of every image path in the generated styles.
		this.root = root;
	}

	//XMLファイル読み取り開始
	public void startDocument(){
	}

	//エレメントノードの取得開始
	public void startElement(String uri,String localpart,String rawname,Attributes attributes){
		//各個所ごとの処理
		if( rawname.equalsIgnoreCase("GkitTabConfig")){
			// Attribute names are matched without regard to case, and any name not listed here is
			// ignored. If an attribute is absent, the panel keeps its 400px default.
			for(int i = 0; i < attributes.getLength();i++){
				//全体の高さ
				if(attributes.getQName(i).equalsIgnoreCase("panelHeight")){
					// Integer.parseInt throws NumberFormatException on a value that is not an
					// integer. That exception leaves the parse and analysis reports it as a
					// JspException.
					TabPanelHeight = Integer.parseInt(attributes.getValue(i));
				//全体の幅
				}else if(attributes.getQName(i).equalsIgnoreCase("panelWidth")){
					TabPanelWidth = Integer.parseInt(attributes.getValue(i));
				}
			}
		}else if( rawname.equalsIgnoreCase("TabRow")){
			// tabHeight is a single field, not one per row. With several TabRow elements, the last
			// one parsed sets the height used for every row.
			for(int i = 0; i < attributes.getLength();i++){
				//各行の高さ
				if(attributes.getQName(i).equalsIgnoreCase("tabHeight")){
					tabHeight = Integer.parseInt(attributes.getValue(i));					
				}
			}
		}else if( rawname.equalsIgnoreCase("TabCol")){	
			//１ＴＡＢ列ごとの初期化
			vectorSMALL = new Vector();
		}else if( rawname.equalsIgnoreCase("tab")){
			// Each matching attribute overwrites the buffered value. Any attribute the element
			// leaves out keeps the empty string set by the reset in endElement.
			for(int i = 0; i < attributes.getLength();i++){
				//style情報格納
				if(attributes.getQName(i).equalsIgnoreCase("style")){
					tabStyle = attributes.getValue(i);
				//class情報格納
				}else if(attributes.getQName(i).equalsIgnoreCase("class")){
					tabClass = attributes.getValue(i);
				//id情報格納		
				}else if(attributes.getQName(i).equalsIgnoreCase("id")){
					tabId = attributes.getValue(i);
				//name情報格納		
				}else if(attributes.getQName(i).equalsIgnoreCase("name")){
					tabName = attributes.getValue(i);
				//title情報格納		
				}else if(attributes.getQName(i).equalsIgnoreCase("title")){
					tabTitle = attributes.getValue(i);
				}
			}
		}else if( rawname.equalsIgnoreCase("inner")){
			// The five IFRAME attributes are stored here and later combined into the frame markup
			// written to the script.
			for(int i = 0; i < attributes.getLength();i++){
				//IFRAMEのsrc情報格納
				if(attributes.getQName(i).equalsIgnoreCase("src")){
					innerSrc = attributes.getValue(i);
				//IFRAMEのstyle情報格納
				}else if(attributes.getQName(i).equalsIgnoreCase("style")){
					innerStyle = attributes.getValue(i);
				//IFRAMEのclass情報格納
				}else if(attributes.getQName(i).equalsIgnoreCase("class")){
					innerClass = attributes.getValue(i);
				//IFRAMEのid情報格納
				}else if(attributes.getQName(i).equalsIgnoreCase("id")){
					innerId = attributes.getValue(i);
				//IFRAMEのname情報格納
				}else if(attributes.getQName(i).equalsIgnoreCase("name")){
					innerName = attributes.getValue(i);
				}
			}	
		}
	}

	//テキストノードの取得
	public void characters(char[] ch, int offset,int length){
	}

	//エレメントノードの取得終了
	public void endElement(String uri,String localpart,String rawname ){
		// A tab must sit inside a TabCol element, because vectorSMALL is created only when a
		// TabCol starts. Each closed TabCol adds its vectorSMALL to vectorBIG as one row.
		if( rawname.equalsIgnoreCase("tab")){
			//tab個別情報管理クラスのインスタンス化
			vectorSMALL.addElement(new tabStyle(tabStyle, tabClass, tabId, tabName, tabTitle, innerSrc, innerStyle, innerClass, innerId, innerName));
			//Tab格納用変数の初期化
			tabStyle = "";
			// The buffers are cleared after each tab so that a tab without some attribute gets an
			// empty string rather than the previous tab's value.
			tabClass = "";
			tabId = "";
			tabName = "";
			tabTitle = "";
			innerSrc = "";
			innerStyle = "";
			innerClass = "";
			innerId = "";
			innerName = "";
		}else if( rawname.equalsIgnoreCase("TabCol")){
			//ベクターに列を格納
			vectorBIG.addElement(vectorSMALL);
		}else if( rawname.equalsIgnoreCase("TabRow")){
		}else if( rawname.equalsIgnoreCase("GkitTabConfig")){
		}
	}

	//XMLの終了時の処理
	//タブパネルの出力
	public void endDocument() throws SAXException{
		// Rows are drawn in reverse order of storage: RowNum = size - (i + 1) and top = i *
		// tabHeight. With 3 rows and tabHeight 30, row 2 sits at 0, row 1 at 30 and row 0 at 60.
		// Within a row, each tab gets the remaining width divided by the tabs still to place, and
		// the last tab takes the rest. For 400px and 3 tabs the widths are 133, 133 and 134. A
		// single tab takes the else branch and gets 400/1. Each tab is drawn as nine border and
		// centre pieces: edges 6px wide with a 1px bottom strip. For a 133px tab the centre is 121
		// wide and 23 high.
		try{
			//出力する行の番号
			int RowNum = 0;
			//直前の出力セルのトップ位置
			int RowTop = 0;
			//各セルの幅
			int ColWidth = 0;
			//上下左中央の幅
			int CelWidth = 0;
			//上下左中央の高さ
			int CelHeight = 0;
			//下の上端の位置
			int CelTop = 0;
			//右の左端の位置
			int CelLeft = 0;
		
			//各要素とタブパネルの出力
			jspWriter.println("<SPAN id=\""+ TabId + "\" style=\"top:"+ TabTop +
							  "px; left:"+TabLeft+
							  "px; height:"+ TabPanelHeight +
							  "px; width:"+ TabPanelWidth +
							  "px; position:relative; z-index:1; overflow:hidden;\">");
			//行数分ループ
			for (int i = 0; i < vectorBIG.size(); i++){
				//この行で残っている幅
				int TabPanelWidthSide = TabPanelWidth;
				//下の行から順に番号を振る
				RowNum = vectorBIG.size() - (i+1);
				//行のトップ位置
				RowTop = i * tabHeight;
				//ベクターオブジェクトの取得(１行分)
				Vector vectorRow = (Vector)vectorBIG.elementAt(RowNum);

	//行を格納するSpan開始
				jspWriter.println("	<SPAN id=\""+ TabId + "_row_" + RowNum +
								  "\" style=\"top:"+ RowTop +"px; left:0px; height:"+
								  tabHeight + "px; width:"+ TabPanelWidth +"px;"+
								  " position:absolute; z-index:2; overflow:hidden;\">");

				//列数分ループ
				for (int j = 0; j < vectorRow.size(); j++){
					//tabStyleクラスオブジェクトの取得
					tabStyle TS = (tabStyle)vectorRow.elementAt(j);
					//セルの幅の設定
					if( j == (vectorRow.size() - 1) && j != 0){
						//最後のセル
						ColWidth = TabPanelWidthSide;
					}else{
						//まだ途中
						ColWidth = TabPanelWidthSide / (vectorRow.size() - j);
						//残りのセルの幅の設定
						TabPanelWidthSide = TabPanelWidthSide - ColWidth;
					}
					//デザインのサイズの指定
					//上下左中央の幅
					CelWidth = ColWidth - 12;
					//上下左中央の高さ
					CelHeight = tabHeight - 7;
					//下の上端の位置
					CelTop = tabHeight - 1;
					//右の左端の位置
					CelLeft = ColWidth - 6;

	//列を格納するSpan開始
					jspWriter.println("		<SPAN id=\""+ TabId + "_" + RowNum + "_" +
									  j + "\" style=\"top:0px; left:0px; height:"+
									  tabHeight + "px; width:"+ ColWidth +"px;"+
									  " position:relative; z-index:3; overflow:hidden;\">");
	//実際に表示するタブの出力
//上左
	jspWriter.println("			<SPAN id=\"" + TabId + "_a_" + RowNum +
					  "_" + j + "\" style=\"background:url('"+root+"/img/GkitTlib/tab1b.gif');" +
					  " top:0px; left:0px; height:6px; width:6px; position:absolute; z-index:4;"+
					  " overflow:hidden; font-size:0px;\" "	+
					  "onclick=\"" + TabId + "_changeImg(" + RowNum + "," + j + ")\"></SPAN>");
//上
	jspWriter.println("			<SPAN id=\"" + TabId + "_b_" + RowNum + "_" + j +
					  "\" style=\"background:url('"+root+"/img/GkitTlib/tab2b.gif');" +
					  " top:0px; left:6px; height:6px; width:"+ CelWidth +"px;"+
					  " position:absolute; z-index:4; overflow:hidden; font-size:0px;\" "	+
					  "onclick=\"" + TabId + "_changeImg(" + RowNum + "," + j + ")\"></SPAN>");
//上右
	jspWriter.println("			<SPAN id=\"" + TabId + "_c_" +RowNum +"_"+j+
					  "\" style=\"background:url('"+root+"/img/GkitTlib/tab3b.gif');" +
					  " top:0px; left:"+CelLeft +"px; height:6px; width:6px;"+
					  " position:absolute; z-index:4; overflow:hidden; font-size:0px;\" "	+
					  "onclick=\"" + TabId + "_changeImg(" + RowNum + "," + j + ")\"></SPAN>");
//左
	jspWriter.println("			<SPAN id=\"" + TabId + "_d_" + RowNum + "_"+j +
					  "\" style=\"background:url('"+root+"/img/GkitTlib/tab4b.gif'); top:6px;"+
					  " left:0px; height:"+ CelHeight +"px; width:6px;"+
					  " position:absolute; z-index:4; overflow:hidden;\" "	+
					  "onclick=\"" + TabId + "_changeImg(" + RowNum + "," + j + ")\"></SPAN>");
//中央
	jspWriter.println("			<SPAN id=\"" + TabId + "_e_" + RowNum + "_"+j +
					  "\" style=\"background:url('"+root+"/img/GkitTlib/tab5b.gif');"+
					  " top:6px; left:6px; height:"+CelHeight +"px; width:"+ CelWidth +"px;"+
					  " position:absolute; z-index:4; overflow:hidden;\" "+
					  "onclick=\"" + TabId + "_changeImg(" + RowNum + "," + j + ")\">" +
					  "<DIV style=\"" + TS.tabStyle + "\" class=\"" + TS.tabClass +
					  "\" id=\"" + TS.tabId + "\" name=\"" + TS.tabName +
					  "\">" + TS.tabTitle + "</DIV></SPAN>");
//右
	jspWriter.println("			<SPAN id=\"" + TabId + "_f_" + RowNum + "_"+j +
					  "\" style=\"background:url('"+root+"/img/GkitTlib/tab6b.gif');"+
					  " top:6px; left:"+ CelLeft +"px; height:"+CelHeight +"px; width:6px;"+
					  " position:absolute; z-index:4; overflow:hidden;\" "+
					  "onclick=\"" + TabId + "_changeImg(" + RowNum + "," + j + ")\"></SPAN>");
//下左
	jspWriter.println("			<SPAN id=\"" + TabId + "_g_" + RowNum + "_"+j +
					  "\" style=\"background:url('"+root+"/img/GkitTlib/tab4b.gif');"+
					  " top:"+ CelTop +"px; left:0px; height:1px; width:6px;"+
					  " position:absolute; z-index:4; overflow:hidden; font-size:0px;\" "+
					  "onclick=\"" + TabId + "_changeImg(" + RowNum + "," + j + ")\"></SPAN>");
//下
	jspWriter.println("			<SPAN id=\"" + TabId + "_h_" + RowNum + "_"+j +
					  "\" style=\"background:url('"+root+"/img/GkitTlib/tab5b.gif');"+
					  " top:"+ CelTop +"px; left:6px; height:1px; width:"+CelWidth +"px;"+
					  " position:absolute; z-index:4; overflow:hidden; font-size:0px;\" "+
					  "onclick=\"" + TabId + "_changeImg(" + RowNum + "," + j + ")\"></SPAN>");
//下右
	jspWriter.println("			<SPAN id=\"" + TabId + "_i_" + RowNum + "_"+j +
					  "\" style=\"background:url('"+root+"/img/GkitTlib/tab6b.gif');"+
					  " top:"+ CelTop +"px; left:"+CelLeft+	"px; height:1px; width:6px;"+
					  " position:absolute; z-index:4; overflow:hidden; font-size:0px;\" "+
					  "onclick=\"" + TabId + "_changeImg(" + RowNum + "," + j + ")\"></SPAN>");
				   
	//列を格納するSpan終了
					jspWriter.println("		</SPAN>");
				}
	//行を格納するSpan終了
				jspWriter.println("	</SPAN>");
			}
	
	//実際にコンテンツを表示目する箇所の出力
	//パネルの位置とサイズを算出
			int PanelTop = RowTop + tabHeight;
			// After the row loop, RowTop holds the top of the lowest row, so the panel starts just
			// below it. With 3 rows of 30px, PanelTop is 90, and PanelHeight on a 400px panel is
			// 310. If there are no rows, RowTop stays 0 and the panel starts at tabHeight.
			int PanelHeight = TabPanelHeight - PanelTop;
			// The content frame uses 6px corners and edges. The right column starts 6px from the
			// right edge and the bottom row 6px from the bottom. The middle is the size minus 12:
			// 388 by 298 for the example above.
			CelLeft = TabPanelWidth - 6;
			CelTop = PanelHeight - 6;
			CelHeight = PanelHeight - 12;
			CelWidth = TabPanelWidth - 12;

			// The panel SPAN is absolutely positioned inside the outer SPAN, level with the row
			// SPANs, so that it sits directly under the tab strips.
			jspWriter.println("	<SPAN id=\"" + TabId + "_panel\" style=\"top:" + PanelTop +
							  "px; left:0px; height:" + PanelHeight + "px; width:" + TabPanelWidth +
							  "px; position:absolute; z-index:2; overflow:hidden;\">");
//上左
	jspWriter.println("		<SPAN id=\"" + TabId + "_panel_1\" style=\"background:url('"+root+"/img/GkitTlib/tab4.gif');" +
					  " top:0px; left:0px; height:6px; width:6px; position:absolute; z-index:4;" +
					  " overflow:hidden; font-size:0px;\"></SPAN>");
//上
	jspWriter.println("		<SPAN id=\"" + TabId + "_panel_2\" style=\"background:url('"+root+"/img/GkitTlib/tab5.gif');" +
					  " top:0px; left:6px; height:6px; width:"+ CelWidth +"px;" +
					  " position:absolute; z-index:4; overflow:hidden; font-size:0px;\"></SPAN>");
//上右
	jspWriter.println("		<SPAN id=\"" + TabId + "_panel_3\" style=\"background:url('"+root+"/img/GkitTlib/tab6.gif');" +
					  " top:0px; left:"+CelLeft+"px; height:6px; width:6px;" +
					  " position:absolute; z-index:4; overflow:hidden; font-size:0px;\"></SPAN>");
//左
	jspWriter.println("		<SPAN id=\"" + TabId + "_panel_4\" style=\"background:url('"+root+"/img/GkitTlib/tab4.gif');" +
					  " top:6px; left:0px; height:"+CelHeight+"px; width:6px;" +
					  " position:absolute; z-index:4; overflow:hidden;\"></SPAN>");
//各コンテンツエリア（中央）
			for (int i = 0; i < vectorBIG.size(); i++){
				//ベクターオブジェクトの取得(１行分)
				Vector vectorRow = (Vector)vectorBIG.elementAt(i);
				
				// One hidden content SPAN is written per tab, with an id that uses the tab's
				// storage indices. The script shows exactly one of these SPANs at a time and fills
				// it with its IFRAME only when needed.
				for (int j = 0; j < vectorRow.size(); j++){
			jspWriter.println("		<SPAN id=\""+ TabId +"_panel_5_" + i + "_" + j +
							  "\" style=\"background:url('"+root+"/img/GkitTlib/tab5.gif');"+
							  " top:6px; left:6px;"+ " height:"+CelHeight+"px; width:"+CelWidth+
							  "px; position:absolute; z-index:4; visibility:hidden; overflow:auto;\"></SPAN>");
				}
			}
//右中
	jspWriter.println("		<SPAN id=\"" + TabId + "_panel_6\" style=\"background:url('"+root+"/img/GkitTlib/tab6.gif');" +
					  " top:6px; left:"+CelLeft+"px; height:"+CelHeight +"px; width:6px;"+
					  " position:absolute; z-index:4; overflow:hidden;\"></SPAN>");
//下左
	jspWriter.println("		<SPAN id=\"" + TabId + "_panel_7\" style=\"background:url('"+root+"/img/GkitTlib/tab7.gif');" +
					  " top:"+CelTop+"px; left:0px; height:6px; width:6px;" +
					  " position:absolute; z-index:4; overflow:hidden; font-size:0px;\"></SPAN>");
//下中
	jspWriter.println("		<SPAN id=\"" + TabId + "_panel_8\" style=\"background:url('"+root+"/img/GkitTlib/tab8.gif');" +
					  " top:"+ CelTop + "px; left:6px; height:6px; width:"+CelWidth +"px;" +
					  " position:absolute; z-index:4; overflow:hidden; font-size:0px;\"></SPAN>");
//下右
	jspWriter.println("		<SPAN id=\"" + TabId + "_panel_9\" style=\"background:url('"+root+"/img/GkitTlib/tab9.gif');" +
					  " top:"+ CelTop +"px; left:"+CelLeft+"px; height:6px; width:6px;" +
					  " position:absolute; z-index:4; overflow:hidden; font-size:0px;\"></SPAN>");
	//パネルエリア終了			  
			jspWriter.println("	</SPAN>");
	//全体エリア終了			  
			jspWriter.println("</SPAN>");
	
	//javascriptエリアの作成	  
			jspWriter.println("<script language=\"javascript\">");
			// The script body is wrapped in an HTML comment marker, which browsers that run
			// scripts skip over.
			jspWriter.println("<!--");
			//各種スタート変数の作成		  
			jspWriter.println("	var " + TabId + "_openRow = " + initialDisplayRow + ";");
			// The open row and column are page-level variables. Both generated functions read and
			// update them to track the currently selected tab.
			jspWriter.println("	var " + TabId + "_openCol = " + initialDisplayCol + ";");
			//各コンテンツエリアのIFRAMEタグの作成		  
			jspWriter.println("	var " + TabId + "_TabSorce = new Array();");
			// TabSorce[row][col] holds the IFRAME markup for each tab as a string. It is indexed
			// the same way as the tab and panel element ids.
			for (int i = 0; i < vectorBIG.size(); i++){
				jspWriter.println("	"+ TabId +"_TabSorce[" + i + "] = new Array();");
				//ベクターオブジェクトの取得(１行分)
				Vector vectorRow = (Vector)vectorBIG.elementAt(i);
				
				for (int j = 0; j < vectorRow.size(); j++){
					//tabStyleクラスオブジェクトの取得
					tabStyle TS = (tabStyle)vectorRow.elementAt(j);
		// The IFRAME markup is passed through Tools.escapeScript, and the result is placed inside
		// single quotes as a JavaScript string literal.
		jspWriter.println("	"+ TabId +"_TabSorce[" + i + "][" + j + "] = '" +
							Tools.escapeScript("<IFRAME src=\"" + TS.innerSrc + "\" style=\"" +
							TS.innerStyle + "\" Class=\"" + TS.innerClass +
							"\" id=\"" + TS.innerId + "\" name=\"" + TS.innerName +
							"\" width=\"100%\" height=\"100%\"></IFRAME>") + "';");
				}
			}
			//初期表示行と行0の位置を交換
			//初期のセルのトップ変数の作成
			jspWriter.println("	var " + TabId + "_initopenRowHeight = document.getElementById(\""+ TabId + "_row_\" + 0).style.top;");
			// Row 0 is drawn lowest, next to the panel. These lines swap the top value of row 0
			// with that of the initial open row, which moves the open row down to the panel. With
			// 3 rows and open row 2, row 2 moves to 60 and row 0 moves to 0. If the open row is 0,
			// the swap changes nothing.
			jspWriter.println("	var " + TabId + "_initnumRowHeight = document.getElementById(\""+ TabId + "_row_\" + "+ TabId +"_openRow).style.top;");
			jspWriter.println("	document.getElementById(\""+ TabId + "_row_\" + 0).style.top = "+ TabId + "_initnumRowHeight;");
			jspWriter.println("	document.getElementById(\""+ TabId + "_row_\" + "+ TabId +"_openRow).style.top = "+ TabId + "_initopenRowHeight;");
			
			//初期選択タブの画像を選択状態に設定
//上左
	jspWriter.println("	document.getElementById('"+ TabId + "_a_' + "+ TabId +
					  "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\""+root+"/img/GkitTlib/tab1.gif\")';");
//上
	jspWriter.println("	document.getElementById('"+ TabId + "_b_' + "+ TabId +
					  "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\""+root+"/img/GkitTlib/tab2.gif\")';");
//上右
	jspWriter.println("	document.getElementById('"+ TabId + "_c_' + "+ TabId +
					  "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\""+root+"/img/GkitTlib/tab3.gif\")';");
//左
	jspWriter.println("	document.getElementById('"+ TabId + "_d_' + "+ TabId +
					  "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\""+root+"/img/GkitTlib/tab4.gif\")';");
//中央
	jspWriter.println("	document.getElementById('"+ TabId + "_e_' + "+ TabId +
					  "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\""+root+"/img/GkitTlib/tab5.gif\")';");
//右
	jspWriter.println("	document.getElementById('"+ TabId + "_f_' + "+ TabId +
					  "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\""+root+"/img/GkitTlib/tab6.gif\")';");
//下左
	jspWriter.println("	document.getElementById('"+ TabId + "_g_' + "+ TabId +
					  "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\""+root+"/img/GkitTlib/tab4.gif\")';");
//下
	jspWriter.println("	document.getElementById('"+ TabId + "_h_' + "+ TabId +
					  "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\""+root+"/img/GkitTlib/tab5.gif\")';");
//下右
	jspWriter.println("	document.getElementById('"+ TabId + "_i_' + "+ TabId +
					  "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\""+root+"/img/GkitTlib/tab6.gif\")';");

			//コンテンツ部分の表示の初期化
			jspWriter.println("	document.getElementById('"+ TabId + "_panel_5_' + "+
							  TabId + "_openRow + '_' + " + TabId +
							  "_openCol).style.visibility = \"visible\";");
			// Only the initially open content SPAN gets its IFRAME at load time. Every other SPAN
			// stays empty until its tab is first selected.
			jspWriter.println("	document.getElementById('"+ TabId + "_panel_5_' + "+
							  TabId + "_openRow + '_' + " + TabId +
							  "_openCol).innerHTML = " + TabId +
							  "_TabSorce["+ TabId + "_openRow]["+ TabId +
							  "_openCol];");
			//パネルが出力されているかの判断変数作成  
			jspWriter.println("	var " + TabId + "_PanelHTML = new Array();");
			// PanelHTML flags record whether each content SPAN already holds its IFRAME: 0 means
			// not yet, 1 means filled. When a tab is revisited, its existing frame is kept instead
			// of being rebuilt from TabSorce.
			for (int i = 0; i < vectorBIG.size(); i++){
				jspWriter.println("	"+ TabId +"_PanelHTML[" + i + "] = new Array();");
				//ベクターオブジェクトの取得(１行分)
				Vector vectorRow = (Vector)vectorBIG.elementAt(i);
				
				for (int j = 0; j < vectorRow.size(); j++){
		jspWriter.println("	"+ TabId +"_PanelHTML[" + i + "][" + j + "] = 0;");
				}
			}
			//初期に表示する部分のパネル表示を0から１へ変換  
			jspWriter.println("	"+ TabId +"_PanelHTML[" + TabId +
							  "_openRow][" + TabId +
							  "_openCol] = 1;");
			//動的に画（特にタブ）の処理変更スクリプト作成
			jspWriter.println("	function "+ TabId + "_changeImg(numRow, numCol){");
			// When the event flag is set, changeImg calls the page's TabId_OnClick with the old
			// and new positions before changing anything. It also saves the old position for the
			// later TabId_OnClicked call. The page must then define both functions, or every click
			// fails with a script error.
			if(EventBOOL){
			jspWriter.println("		" + TabId + "_OnClick(" + TabId + "_openRow, " + TabId + "_openCol, numRow, numCol);");
			jspWriter.println("		var oldRow = " + TabId + "_openRow;");
			jspWriter.println("		var oldCol = " + TabId + "_openCol;");
			}
			//セルの動きの処理をしてからタブの変更を適用
			jspWriter.println("		if( parseInt(numRow) != " + TabId + "_openRow ){");
			// The open row always sits in the bottom slot next to the panel, so swapping top
			// values with the clicked row moves the clicked row down there. The previously open
			// row takes the clicked row's old place, and other rows do not move.
			jspWriter.println("			var openRowHeight = document.getElementById(\""+ TabId + "_row_\" + "+ TabId +"_openRow).style.top;");
			jspWriter.println("			var numRowHeight = document.getElementById(\""+ TabId + "_row_\" + numRow).style.top;");
			jspWriter.println("			document.getElementById(\""+ TabId + "_row_\" + "+ TabId +"_openRow).style.top = numRowHeight;");
			jspWriter.println("			document.getElementById(\""+ TabId + "_row_\" + numRow).style.top = openRowHeight;");
			jspWriter.println("		}");
			// If the already-open tab is clicked again, nothing in the display changes. The
			// OnClicked hook further down still runs, because it sits outside this block.
			jspWriter.println("		if( (parseInt(numRow) != " + TabId + "_openRow) || (parseInt(numCol) != " + TabId +"_openCol) ){");
			//前選択タブと、選択フラグの初期化
//上左
	jspWriter.println("			document.getElementById('"+ TabId + "_a_' + "+ TabId +
					  "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\""+root+"/img/GkitTlib/tab1b.gif\")';");
//上
	jspWriter.println("			document.getElementById('"+ TabId + "_b_' + "+ TabId +
					  "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\""+root+"/img/GkitTlib/tab2b.gif\")';");
//上右
	jspWriter.println("			document.getElementById('"+ TabId + "_c_' + "+ TabId +
					  "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\""+root+"/img/GkitTlib/tab3b.gif\")';");
//左
	jspWriter.println("			document.getElementById('"+ TabId + "_d_' + "+ TabId +
					  "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\""+root+"/img/GkitTlib/tab4b.gif\")';");
//中央
	jspWriter.println("			document.getElementById('"+ TabId + "_e_' + "+ TabId +
					  "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\""+root+"/img/GkitTlib/tab5b.gif\")';");
//右
	jspWriter.println("			document.getElementById('"+ TabId + "_f_' + "+ TabId +
					  "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\""+root+"/img/GkitTlib/tab6b.gif\")';");
//下左
	jspWriter.println("			document.getElementById('"+ TabId + "_g_' + "+ TabId +
					  "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\""+root+"/img/GkitTlib/tab4b.gif\")';");
//下
	jspWriter.println("			document.getElementById('"+ TabId + "_h_' + "+ TabId +
					  "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\""+root+"/img/GkitTlib/tab5b.gif\")';");
//下右
	jspWriter.println("			document.getElementById('"+ TabId + "_i_' + "+ TabId +
					  "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\""+root+"/img/GkitTlib/tab6b.gif\")';");

			//新クリックタブおよびその他を選択しているフラグの作成		
//上左
	jspWriter.println("			document.getElementById('"+ TabId + "_a_' + "+
					  "numRow + '_' + numCol).style.background = 'url(\""+root+"/img/GkitTlib/tab1.gif\")';");
//上
	jspWriter.println("			document.getElementById('"+ TabId + "_b_' + "+
					  "numRow + '_' + numCol).style.background = 'url(\""+root+"/img/GkitTlib/tab2.gif\")';");
//上右
	jspWriter.println("			document.getElementById('"+ TabId + "_c_' + "+
					  "numRow + '_' + numCol).style.background = 'url(\""+root+"/img/GkitTlib/tab3.gif\")';");
//左
	jspWriter.println("			document.getElementById('"+ TabId + "_d_' + "+
					  "numRow + '_' + numCol).style.background = 'url(\""+root+"/img/GkitTlib/tab4.gif\")';");
//中央
	jspWriter.println("			document.getElementById('"+ TabId + "_e_' + "+
					  "numRow + '_' + numCol).style.background = 'url(\""+root+"/img/GkitTlib/tab5.gif\")';");
//右
	jspWriter.println("			document.getElementById('"+ TabId + "_f_' + "+
					  "numRow + '_' + numCol).style.background = 'url(\""+root+"/img/GkitTlib/tab6.gif\")';");
//下左
	jspWriter.println("			document.getElementById('"+ TabId + "_g_' + "+
					  "numRow + '_' + numCol).style.background = 'url(\""+root+"/img/GkitTlib/tab4.gif\")';");
//下
	jspWriter.println("			document.getElementById('"+ TabId + "_h_' + "+
					  "numRow + '_' + numCol).style.background = 'url(\""+root+"/img/GkitTlib/tab5.gif\")';");
//下右
	jspWriter.println("			document.getElementById('"+ TabId + "_i_' + "+
					  "numRow + '_' + numCol).style.background = 'url(\""+root+"/img/GkitTlib/tab6.gif\")';");


			//パネルの表示と非表示の切り替え					  
			jspWriter.println("			document.getElementById('"+ TabId + "_panel_5_' + "+
							  "numRow + '_' + numCol).style.visibility = \"visible\";");
			// The old panel is hidden after the new one is shown. Both references still use the
			// previous open position, because the open-row and open-column variables are updated
			// only at the end of this block.
			jspWriter.println("			document.getElementById('"+ TabId + "_panel_5_' + "+
							  TabId + "_openRow + '_' + " + TabId +
							  "_openCol).style.visibility = \"hidden\";");
			//未出力のパネルにはコンテンツを出力
			jspWriter.println("			if ("+ TabId + "_PanelHTML[numRow][numCol] == 0){");
			// The IFRAME is inserted the first time a tab is shown, and the flag is then set to 1
			// so that later visits skip this step.
			jspWriter.println("				document.getElementById('"+ TabId + "_panel_5_' + "+
							  "numRow + '_' + numCol).innerHTML = "+
							  TabId + "_TabSorce[numRow][numCol];");
			jspWriter.println("				" + TabId + "_PanelHTML[numRow][numCol] = 1");
			jspWriter.println("			}");
			//新クリックボタンの、行、列を現在のボタンとして取得
			jspWriter.println("			"+ TabId + "_openRow = parseInt(numRow);");
			// parseInt turns string arguments into numbers so that later comparisons and array
			// indexing behave numerically.
			jspWriter.println("			"+ TabId + "_openCol = parseInt(numCol);");
			jspWriter.println("		}");
			if(EventBOOL){
			// The saved old position is passed here, because the open-row and open-column
			// variables already hold the new tab by this point.
			jspWriter.println("		" + TabId + "_OnClicked(oldRow, oldCol, numRow, numCol);");
			}
			jspWriter.println("	}");
			
			//イベントを呼び出さないタブ切り替え関数の作成
			jspWriter.println("	function "+ TabId + "_changeTab(numRow, numCol){");
			//セルの動きの処理をしてからタブの変更を適用
			jspWriter.println("		if( parseInt(numRow) != " + TabId + "_openRow ){");
			// TabId_changeTab repeats changeImg's row swap, image change, panel switch and lazy
			// fill. It never calls the OnClick or OnClicked hooks, so page script can select a tab
			// without triggering them.
			jspWriter.println("			var openRowHeight = document.getElementById(\""+ TabId + "_row_\" + "+ TabId +"_openRow).style.top;");
			jspWriter.println("			var numRowHeight = document.getElementById(\""+ TabId + "_row_\" + numRow).style.top;");
			jspWriter.println("			document.getElementById(\""+ TabId + "_row_\" + "+ TabId +"_openRow).style.top = numRowHeight;");
			jspWriter.println("			document.getElementById(\""+ TabId + "_row_\" + numRow).style.top = openRowHeight;");
			jspWriter.println("		}");
			// This check makes calling changeTab for the tab that is already open a no-op.
			jspWriter.println("		if( (parseInt(numRow) != " + TabId + "_openRow) || (parseInt(numCol) != " + TabId +"_openCol) ){");
			//前選択タブと、選択フラグの初期化
//上左
	jspWriter.println("			document.getElementById('"+ TabId + "_a_' + "+ TabId +
					  "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\""+root+"/img/GkitTlib/tab1b.gif\")';");
//上
	jspWriter.println("			document.getElementById('"+ TabId + "_b_' + "+ TabId +
					  "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\""+root+"/img/GkitTlib/tab2b.gif\")';");
//上右
	jspWriter.println("			document.getElementById('"+ TabId + "_c_' + "+ TabId +
					  "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\""+root+"/img/GkitTlib/tab3b.gif\")';");
//左
	jspWriter.println("			document.getElementById('"+ TabId + "_d_' + "+ TabId +
					  "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\""+root+"/img/GkitTlib/tab4b.gif\")';");
//中央
	jspWriter.println("			document.getElementById('"+ TabId + "_e_' + "+ TabId +
					  "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\""+root+"/img/GkitTlib/tab5b.gif\")';");
//右
	jspWriter.println("			document.getElementById('"+ TabId + "_f_' + "+ TabId +
					  "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\""+root+"/img/GkitTlib/tab6b.gif\")';");
//下左
	jspWriter.println("			document.getElementById('"+ TabId + "_g_' + "+ TabId +
					  "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\""+root+"/img/GkitTlib/tab4b.gif\")';");
//下
	jspWriter.println("			document.getElementById('"+ TabId + "_h_' + "+ TabId +
					  "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\""+root+"/img/GkitTlib/tab5b.gif\")';");
//下右
	jspWriter.println("			document.getElementById('"+ TabId + "_i_' + "+ TabId +
					  "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\""+root+"/img/GkitTlib/tab6b.gif\")';");

			//新クリックタブおよびその他を選択しているフラグの作成		
//上左
	jspWriter.println("			document.getElementById('"+ TabId + "_a_' + "+
					  "numRow + '_' + numCol).style.background = 'url(\""+root+"/img/GkitTlib/tab1.gif\")';");
//上
	jspWriter.println("			document.getElementById('"+ TabId + "_b_' + "+
					  "numRow + '_' + numCol).style.background = 'url(\""+root+"/img/GkitTlib/tab2.gif\")';");
//上右
	jspWriter.println("			document.getElementById('"+ TabId + "_c_' + "+
					  "numRow + '_' + numCol).style.background = 'url(\""+root+"/img/GkitTlib/tab3.gif\")';");
//左
	jspWriter.println("			document.getElementById('"+ TabId + "_d_' + "+
					  "numRow + '_' + numCol).style.background = 'url(\""+root+"/img/GkitTlib/tab4.gif\")';");
//中央
	jspWriter.println("			document.getElementById('"+ TabId + "_e_' + "+
					  "numRow + '_' + numCol).style.background = 'url(\""+root+"/img/GkitTlib/tab5.gif\")';");
//右
	jspWriter.println("			document.getElementById('"+ TabId + "_f_' + "+
					  "numRow + '_' + numCol).style.background = 'url(\""+root+"/img/GkitTlib/tab6.gif\")';");
//下左
	jspWriter.println("			document.getElementById('"+ TabId + "_g_' + "+
					  "numRow + '_' + numCol).style.background = 'url(\""+root+"/img/GkitTlib/tab4.gif\")';");
//下
	jspWriter.println("			document.getElementById('"+ TabId + "_h_' + "+
					  "numRow + '_' + numCol).style.background = 'url(\""+root+"/img/GkitTlib/tab5.gif\")';");
//下右
	jspWriter.println("			document.getElementById('"+ TabId + "_i_' + "+
					  "numRow + '_' + numCol).style.background = 'url(\""+root+"/img/GkitTlib/tab6.gif\")';");


			//パネルの表示と非表示の切り替え					  
			jspWriter.println("			document.getElementById('"+ TabId + "_panel_5_' + "+
							  "numRow + '_' + numCol).style.visibility = \"visible\";");
			// As in changeImg, the previous panel is hidden using the open-row and open-column
			// values from before the update.
			jspWriter.println("			document.getElementById('"+ TabId + "_panel_5_' + "+
							  TabId + "_openRow + '_' + " + TabId +
							  "_openCol).style.visibility = \"hidden\";");
			//未出力のパネルにはコンテンツを出力
			jspWriter.println("			if ("+ TabId + "_PanelHTML[numRow][numCol] == 0){");
			jspWriter.println("				document.getElementById('"+ TabId + "_panel_5_' + "+
							  "numRow + '_' + numCol).innerHTML = "+
							  TabId + "_TabSorce[numRow][numCol];");
			// Setting the flag here keeps a later changeImg or changeTab call from replacing the
			// frame that has just been inserted.
			jspWriter.println("				" + TabId + "_PanelHTML[numRow][numCol] = 1");
			jspWriter.println("			}");
			//新クリックボタンの、行、列を現在のボタンとして取得
			jspWriter.println("			"+ TabId + "_openRow = parseInt(numRow);");
			// The open column is updated last, inside the guarded block, so both functions always
			// agree on which tab is current.
			jspWriter.println("			"+ TabId + "_openCol = parseInt(numCol);");
			jspWriter.println("		}");
			jspWriter.println("	}");			  
			jspWriter.println("-->");
			jspWriter.println("</script>");
		}catch(Exception e){
			// Any exception raised while writing, including I/O errors from the JspWriter, is
			// wrapped as a SAXException to fit this callback's signature. The parser passes it on
			// to analysis.
			throw new SAXException(e);
		}
	}

	//解析のメソッド
	public void analysis(ServletContext sercontext) throws JspException{
		// The parse runs through a new TabConfDefLoder built from this instance's settings.
		// Collection and output happen in that new object, and this instance's vectors stay empty.
		try{
			//使用するファイルの定義を読み込んで使えるようにする
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			//外部エンティティを解決しない
			spfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// With both external-entity features turned off, the parser does not load external
			// general or parameter entities referenced by the definition file.
			spfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = spfactory.newSAXParser();

			//定義ファイルを読み込んで使えるようにする
			InputStream input = sercontext.getResourceAsStream(rootXMLFile);
			// parse consumes the resource stream and drives every callback in order:
			// startDocument, then startElement and endElement for each element, then endDocument,
			// which writes the whole panel.
			parser.parse(input,new TabConfDefLoder(jspWriter,rootXMLFile ,
												 TabId, TabTop, TabLeft, EventBOOL,
												 initialDisplayCol, initialDisplayRow,
												 root));
		}catch(Exception e){
			// The stack trace is printed here because the JspException thrown next carries only
			// the message text and not the original exception as its cause.
			e.printStackTrace();
			throw new JspException(e.getMessage());
		}
	}
}

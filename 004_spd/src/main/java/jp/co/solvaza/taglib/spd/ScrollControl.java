/*
 * Wraps the tag's buffered body, normally an HTML table, in a scrollable panel whose markup
 * depends on the browser family. doStartTag detects the browser, resolves the context root and
 * checks whether this tag sits inside a related tag; when not nested and on IE, it writes two
 * script includes once per page. doEndTag then either copies the body through unchanged (when
 * nested or on other browsers) or builds the panel. On IE the panel is a DIV whose Gkit*
 * attributes carry the settings; on nn6 it is nested DIVs plus a drawn scrollbar and a script of
 * setter calls. Attribute setters fill the fields before the start tag, changeContent reads or
 * inserts the table id when sorting is on, and doFinally restores every field's default so the
 * handler can be reused.
 */
package jp.co.solvaza.taglib.spd;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;
import javax.servlet.jsp.tagext.TryCatchFinally;

/**
 * Implements TryCatchFinally so that doFinally runs after every use of the tag, even when a body
 * or end-tag step throws; doCatch simply rethrows.
 */
public class ScrollControl extends BodyTagSupport implements TryCatchFinally
{
	/** static data */
	static final String revision = "$Revision: 9 $";
	static final String copyright = "All Rights Reserved, Copyright Sample Works Corp. 2001-2004";

	/** constants */
	private static final String INPUT_TAG1  = "<INPUT type='hidden' name='";
	private static final String INPUT_TAG2  = "' value=''>";

	/**
	 * SCRIPT06 is joined with the context root and then SCRIPT07 or SCRIPT08, giving two script
	 * elements whose src lies under <root>/scripts/GkitTlib/; only doStartTag on IE writes them.
	 */
	private static final String SCRIPT06 = "<SCRIPT language='JavaScript' src='";
	private static final String SCRIPT07 = "/scripts/GkitTlib/GkitTlib_spd_0a.js'></SCRIPT>";
	private static final String SCRIPT08 = "/scripts/GkitTlib/GkitTlib_spd_1_1.js'></SCRIPT>";

	/** instance data fields */
	private boolean chkie = false;
	private String  navifamily = "";

	protected String panelWidth = null;
	protected String height = null;
	protected String width = null;
	protected String headerColumns = null;
	protected String cursorbgcolor = null;
	protected String cursorfgcolor = null;
	protected String selectedbgcolor = null;
	protected String selectedfgcolor = null;
	private boolean  multipleSelectMode = false;
	private boolean  selectByCellMode   = false;
	private boolean  sortMode = false;
	/**
	 * Kept as the string "true" or "false"; setSortInServer maps any other input to "false", and
	 * both print methods compare it with equals("true").
	 */
	private String   sortInServer = "false";
	private String   sortCommandName = null;
	private String   sortAction = "";
	private String   sortTarget = "";
	private String   sendDataName = null;
	private String   dataKind = null;
	private String   inputCtl = null;
	/**
	 * Table id handed to GkitTlib_spd_initSort; changeContent overwrites it with the id found on
	 * the body's first table, or inserts this value into that table when it has none, and setId
	 * replaces the default.
	 */
	private String   id = "GkitTlib_spd_scrollPanel";
	/**
	 * True when an enclosing tag matches a class listed in checkAnotherTag; then the start tag
	 * writes no scripts and the end tag copies the body unchanged.
	 */
	private boolean anotherTag = false;
	private String rootUrl = null;
	/**
	 * Scroll amount written as GkitScrollValue; 20 is also the fallback when setPageScrollValue
	 * gets text that is not an integer.
	 */
	private int scrollValue = 20;
	private String scrollbackcolor = "scrollbar";

	/**
	 * beforeStr0 to beforeStr2 open the three nested DIVs of the nn6 branch; beforeStr0 ends
	 * inside the style attribute, so the caller must print the width and then ;'> to close the
	 * tag.
	 */
	private static final String beforeStr0 =
		"<DIV class='GkitTlib_spd_spreadP' name='GkitTlib_spd_spreadP' "+
		"id='GkitTlib_spd_spreadP' style='overflow:hidden;width:";
	private static final String beforeStr1 =
		"<DIV class='parent' id='GkitTlib_spd_bodyP'>";
	private static final String beforeStr2 =
		"<DIV class='child' id='GkitTlib_spd_table' align='left'>";
	private static final String beforeStr3 = ";'>";
	private static final String afterStr0 = "</DIV></DIV>";
	/**
	 * afterStr1 to afterStr12 build the vertical bar: a hidden container holding an up button, a
	 * box DIV and a down button, with afterStr12 also closing the container.
	 */
	private static final String afterStr1 =
		"<DIV id='GkitTlib_spd_vsbP' style='position:absolute;top:0;left:0;"+
		"width:16;height:768;display:none;clip:rect(0,16,102,0);background-color:scrollbar'>";
	private static final String afterStr2 =
		"<DIV id='GkitTlib_spd_upbutton' style='position:absolute;top:0;left:0;"+
		"width:16;height:1;clip:rect(0,16,16,0);background-color:gray'>";
	/**
	 * Each IMG is assembled as afterStr3+root+afterStr4+root+afterStr5+root+afterStr6, giving
	 * src='<root>/img/GkitTlib/upbtn_off.gif' with onmousedown switching to upbtn_on.gif and
	 * onmouseup back to upbtn_off.gif; the other three buttons follow the same pattern.
	 */
	private static final String afterStr3 =
		"<IMG src='";
	private static final String afterStr4 =
		"/img/GkitTlib/upbtn_off.gif' border='0' onmousedown='this.src=\"";
	private static final String afterStr5 =
		"/img/GkitTlib/upbtn_on.gif\";' onmouseup='this.src=\"";
	private static final String afterStr6 =
		"/img/GkitTlib/upbtn_off.gif\";'></IMG></DIV>";
	private static final String afterStr7 =
		"<DIV id='GkitTlib_spd_vbox' style='position:absolute;top:16;left:0;width:16;"+
		"height:40;clip:rect(0,16,40,0);background-color:scrollbar;border-style:outset;"+
		"border-width=2;'><!-- V --></DIV>";
	private static final String afterStr8 =
		"<DIV id='GkitTlib_spd_downbutton' style='position:absolute;top:100;left:0;"+
		"width:16;height:1;clip:rect(0,16,16,0);background-color:gray'>";
	private static final String afterStr9 =
		"<IMG src='";
	private static final String afterStr10 =
		"/img/GkitTlib/dwnbtn_off.gif' border='0' onmousedown='this.src=\"";
	private static final String afterStr11 =
		"/img/GkitTlib/dwnbtn_on.gif\";' onmouseup='this.src=\"";
	private static final String afterStr12 =
		"/img/GkitTlib/dwnbtn_off.gif\";'></IMG></DIV></DIV>";
	/**
	 * afterStr13 to afterStr24 mirror the vertical bar horizontally with left and right buttons;
	 * afterStr24 also closes the horizontal container.
	 */
	private static final String afterStr13 =
		"<DIV id='GkitTlib_spd_hsbP' style='position:absolute;top:0;left:0;height:16;"+
		"display:none;clip:rect(0,102,16,0);background-color:scrollbar'>";
	private static final String afterStr14 =
		"<DIV id='GkitTlib_spd_leftbutton' style='position:absolute;top:0;left:0;width:16;"+
		"height:1;clip:rect(0,16,16,0);background-color:gray'>";
	private static final String afterStr15 =
		"<IMG src='";
	private static final String afterStr16 =
		"/img/GkitTlib/leftbtn_off.gif' border='0' onmousedown='this.src=\"";
	private static final String afterStr17 =
		"/img/GkitTlib/leftbtn_on.gif\";' onmouseup='this.src=\"";
	private static final String afterStr18 =
		"/img/GkitTlib/leftbtn_off.gif\";'></IMG></DIV>";
	private static final String afterStr19 =
		"<DIV id='GkitTlib_spd_hbox' style='position:absolute;top:0;left:16;width:60;"+
		"height:16;clip:rect(0,40,16,0);background-color:scrollbar;border-style:outset;"+
		"border-width=2;'><!-- H --></DIV>";
	private static final String afterStr20 =
		"<DIV id='GkitTlib_spd_rightbutton' style='position:absolute;top:0;left:100;"+
		"width:16;height:1;clip:rect(0,16,16,0);background-color:gray'>";
	private static final String afterStr21 =
		"<IMG src='";
	private static final String afterStr22 =
		"/img/GkitTlib/rightbtn_off.gif' border='0' onmousedown='this.src=\"";
	private static final String afterStr23 =
		"/img/GkitTlib/rightbtn_on.gif\";' onmouseup='this.src=\"";
	private static final String afterStr24 =
		"/img/GkitTlib/rightbtn_off.gif\";'></IMG></DIV></DIV>";
	/**
	 * Two hidden 16 by 16 filler DIVs; afterStr26 ends with an extra </DIV>, which closes the
	 * outer DIV opened by beforeStr0.
	 */
	private static final String afterStr25 =
		"<DIV id='GkitTlib_spd_spaceRight' style='position:absolute;top:0;left:0;"+
		"width:16;height:16;display:none;clip:rect(0,16,16,0);background-color:scrollbar'>"+
		"</DIV>";
	private static final String afterStr26 =
		"<DIV id='GkitTlib_spd_spaceLeft' style='position:absolute;top:0;left:0;"+
		"width:16;height:16;display:none;clip:rect(0,16,16,0);background-color:scrollbar'>"+
		"</DIV></DIV>";

	/**
	 * Mode flags and initial selections; all feed printAttr0, while the cell settings
	 * (selectCellMode, cellCursor, selectCells) are not read by printAttr.
	 */
	protected boolean lineCursorMode = false;
	protected boolean selectRowMode = false;
	private String selectRows    = null;
	protected boolean selectColumnMode = false;
	private String selectColumns = null;
	private boolean selectCellMode = false;
	private boolean cellCursor = false;
	private String selectCells = null;

	/** 開始タグにて実行 */
	public int doStartTag() throws JspException
	{
		// ＩＥ判定
		chkie = Tools.checkIE(pageContext);
		navifamily = Tools.getNavifamily(pageContext);
		// コンテキストＵＲＬを取得する
		rootUrl = Tools.getContextRoot(pageContext);

		// Nesting is checked before any script is written, so an inner tag never repeats the
		// includes; the body is still buffered so doEndTag can copy it out.
		anotherTag = checkAnotherTag();
		if(anotherTag){
			return EVAL_BODY_BUFFERED;
		}

		if(chkie){
			// The page-scope flag makes the two includes appear once per page even with several
			// panels; it is set only after both println calls succeed.
			Object check = pageContext.getAttribute("GkitTlib_spd_flag1");
			if(check == null){
				try{
					pageContext.getOut().println(SCRIPT06+rootUrl+SCRIPT07);
					pageContext.getOut().println(SCRIPT06+rootUrl+SCRIPT08);
					pageContext.setAttribute("GkitTlib_spd_flag1","true");
				}
				catch(IOException ioe){
					// Only the message of the IOException is carried into the JspException.
					throw new JspException(ioe.getMessage());
				}
			}
		}

		return EVAL_BODY_BUFFERED;
	}

	/** 終了タグにて実行 */
	public int doEndTag() throws JspException
	{
		// アプリのライセンスチェック
		if(!Licgen.getLic()){
			try{
				pageContext.getOut().println("<script language='javascript'>");
				pageContext.getOut().println("<!--");
				pageContext.getOut().println("alert('体験版の連続使用時間は１時間です。');");
				pageContext.getOut().println("//-->");
				pageContext.getOut().println("</script>");
				return EVAL_PAGE;
			}catch(IOException e){
				throw new JspException(e.getMessage());
			}
		}

		String outContent = null;
		try{
			// スタブＴａｇがついているので素通し
			if(anotherTag)
			{
				// Nested case: the buffered body is written as is, with no wrapper, sort rewriting
				// or scripts.
				pageContext.getOut().print(bodyContent.getString());
				return EVAL_PAGE;
			}

			// Recomputed rather than reusing rootUrl; both come from Tools.getContextRoot with the
			// same pageContext, and this one feeds the image paths in the nn6 branch.
			String root = Tools.getContextRoot(pageContext);

			if (chkie)
			{
				if (sendDataName != null){
					pageContext.getOut().println(INPUT_TAG1+sendDataName+INPUT_TAG2);
				}

				// The style attribute is left open so height and width can be appended; width
				// falls back to 100%, and height is written only when set.
				pageContext.getOut().print(
					"<DIV class='GkitTlib_spd_spreadP' name='GkitTlib_spd_spreadP' "+
					"id='GkitTlib_spd_spreadP' style='overflow:hidden;");
				if(height != null){
					pageContext.getOut().print(" height:"+height+";");
				}
				pageContext.getOut().print(" width:");
				if(width == null){
					pageContext.getOut().print("100%;'");
				}
				else{
					pageContext.getOut().print(width+";'");
				}

				// printAttr0 writes the settings as Gkit* attributes after the closing quote of
				// style and before the >, so it must run between these two prints.
				printAttr0();

				pageContext.getOut().println(">");
				pageContext.getOut().println("<DIV class='GkitTlib_spd_bodyP' id='GkitTlib_spd_bodyP'>");
				pageContext.getOut().println("<DIV class='GkitTlib_spd_table' id='GkitTlib_spd_table' align='left'>");

				// In sort mode the body passes through changeContent so its first table carries an
				// id; otherwise the body is copied unchanged.
				if(sortMode){
					String workContent = bodyContent.getString();
					outContent = changeContent(workContent);
				}
				else{
					outContent = bodyContent.getString();
				}

				pageContext.getOut().println(outContent);
				// Closes the three DIVs opened above, innermost first.
				pageContext.getOut().println("</DIV></DIV></DIV>");

				pageContext.getOut().println("<SCRIPT language='JavaScript'>");
				pageContext.getOut().println("<!--");
				// The client setup runs from GkitTlib_spd_initial once the page has loaded, after
				// the DIV and its attributes exist.
				pageContext.getOut().println("window.onload=GkitTlib_spd_initial;");
				pageContext.getOut().println("//-->");
				pageContext.getOut().println("</SCRIPT>");
			}
			else if (navifamily.equals("nn6"))
			{
				if (sendDataName != null){
					pageContext.getOut().println(INPUT_TAG1+sendDataName+INPUT_TAG2);
				}

				// nn6 branch: height is not part of the style here; printAttr passes it to the
				// client through GkitTlib_spd_setSpreadHeight instead.
				pageContext.getOut().print(beforeStr0);
				if(width == null){
					pageContext.getOut().println("100%;'>");
				}
				else{
					pageContext.getOut().println(width+";'>");
				}
				pageContext.getOut().println(beforeStr1);
				pageContext.getOut().println(beforeStr2);

				if(sortMode){
					String workContent = bodyContent.getString();
					outContent = changeContent(workContent);
				}
				else{
					outContent = bodyContent.getString();
				}

				pageContext.getOut().println(outContent);
				// Closes only the two inner DIVs; the outer one stays open around the scrollbar
				// markup and is closed by afterStr26.
				pageContext.getOut().println(afterStr0);

				pageContext.getOut().println(afterStr1);
				pageContext.getOut().println(afterStr2+
											 afterStr3+root+afterStr4+root+
											 afterStr5+root+afterStr6);
				pageContext.getOut().println(afterStr7);
				pageContext.getOut().println(afterStr8+
											 afterStr9+root+afterStr10+root+
											 afterStr11+root+afterStr12);
				pageContext.getOut().println(afterStr13);
				pageContext.getOut().println(afterStr14+
											 afterStr15+root+afterStr16+root+
											 afterStr17+root+afterStr18);
				pageContext.getOut().println(afterStr19);
				pageContext.getOut().println(afterStr20+
											 afterStr21+root+afterStr22+root+
											 afterStr23+root+afterStr24);
				pageContext.getOut().println(afterStr25);
				pageContext.getOut().println(afterStr26);

				// The settings script is written last, after all the panel and scrollbar elements.
				printAttr();
			}
			else {
				// Any browser other than IE or nn6 gets the body unchanged, without panel, hidden
				// input or script.
				pageContext.getOut().print(bodyContent.getString());
			}
		} catch (IOException ioe) {
			throw new JspException(ioe.getMessage());
		}

		return EVAL_PAGE;
	}

	/***********************************************************
	** ScrollControlＴｏｏｌ内の配下にSpreadＴａｇがある場合を調べる。
	**
	** return true スパッド内にスパッドＴｏｏｌ類がある場合
	** return false：代表ＴａｇがＳｐｒｅａｄだけの場合
	***********************************************************/
	private boolean checkAnotherTag()
	{
		Tag tag;

		// Each lookup walks getParent() upward through enclosing tags; a match on any listed
		// class, ScrollControl itself included, marks this instance as nested.
		tag = TagSupport.findAncestorWithClass( this,LineCursor.class );
		if(tag != null )return true;

		tag = TagSupport.findAncestorWithClass( this,RowSelector.class );
		if(tag != null )return true;

		tag = TagSupport.findAncestorWithClass( this,ColumnSelector.class );
		if(tag != null )return true;

		tag = TagSupport.findAncestorWithClass( this,CellSelector.class );
		if(tag != null )return true;

		tag = TagSupport.findAncestorWithClass( this,SortMenu.class );
		if(tag != null )return true;

		tag = TagSupport.findAncestorWithClass( this,ScrollControl.class );
		if(tag != null )return true;

		tag = TagSupport.findAncestorWithClass( this,ScrollControl_1.class );
		if(tag != null )return true;

		return false;
	}

	// 最初のTABLEタグのidを取得する。idが無い場合はidを付与する
	private String changeContent(String old)
	{
		// Scans tag by tag: each pass takes the text from a < up to the next > (the > excluded),
		// uppercases it for matching, and resumes searching at that >. Tags without <TABLE are
		// skipped, and a table tag normally ends the scan.
		int stpoint = 0;
		int pt0,pt1,pt2,pt3,pt4,pt5;
		String tempStr, tempStr1,tempUpStr;

		while(true){
			// ＨＴＭＬタグ<～>の始点終点を取得する
			pt0 = old.indexOf("<",stpoint);
			if(pt0 < 0)break;
			pt1 = old.indexOf(">",pt0);
			if(pt1 <= 0)break;

			tempStr = old.substring(pt0,pt1);
			tempUpStr = tempStr.toUpperCase();

			pt2 = tempUpStr.indexOf("<TABLE");
			if(pt2 >= 0){
				// pt3 is the first ID= in the uppercased tag text and cannot be 0, since the text
				// starts with <. Example: for <TABLE id='grid1' border=0>, pt3 is 7, tempStr1 is
				// id='grid1' border=0, the quotes sit at 3 and 9, so id becomes grid1.
				pt3 = tempUpStr.indexOf("ID=");
				if(pt3 > 0){
					tempStr1 = tempStr.substring(pt3);
					// 'を調べる
					pt4 = tempStr1.indexOf("'");
					if(pt4 == 3){	// ID=の直後が'
						pt5 = tempStr1.indexOf("'",pt4+1);
						// If the closing quote is missing, pt5 is -1, no id is taken and the scan
						// moves on to the next tag.
						if(pt5 > 0){
							id = tempStr1.substring(pt4+1,pt5);
							break;
						}
					}
					else{
						// The same check with double quotes, reached only when a single quote is
						// not directly after ID=.
						pt4 = tempStr1.indexOf("\"");
						if(pt4 == 3){
							pt5 = tempStr1.indexOf("\"",pt4+1);
							if(pt5 > 0){
								id = tempStr1.substring(pt4+1,pt5);
								break;
							}
						}
						else{
							// 引用符で囲まれていないid
							id = tempStr1.substring(3).split("\\s")[0];
							break;
						}
					}
				}
				else{
					// No ID= in the table tag: the current id is inserted 6 characters after the
					// <, right after the TABLE name. With the default id, <table border=1> becomes
					// <table id='GkitTlib_spd_scrollPanel' border=1>.
					String newContent = old.substring(0,pt0+6);
					String lastContent = old.substring(pt0+6);
					return newContent+" id='"+id+"'"+lastContent;
				}
			}

			stpoint = pt1;
		}
		// Reached when no table tag is found or when an existing id was read into the field; the
		// content is then returned unchanged.
		return old;
	}

	/**
	 * Writes the settings as attributes on the IE panel DIV, each with a leading space so it can
	 * follow style directly; GkitScrollValue and GkitScrollBackcolor are always written, most
	 * others only when set.
	 */
	protected void printAttr0() throws IOException
	{
		if(rootUrl != null){
			pageContext.getOut().print(" GkitRootUrl='"+rootUrl+"'");
		}
		if(height != null){
			pageContext.getOut().print(" GkitHeight='"+height+"'");
		}
		if(panelWidth != null){
			pageContext.getOut().print(" GkitPanelWidth='"+panelWidth+"'");
		}
		if(headerColumns != null){
			pageContext.getOut().print(" GkitHeaderColumns='"+headerColumns+"'");
		}
		if(inputCtl != null){
			pageContext.getOut().print(" GkitInputCtl='"+inputCtl+"'");
		}
		pageContext.getOut().print(" GkitScrollValue='"+scrollValue+"'");
		pageContext.getOut().print(" GkitScrollBackcolor='"+scrollbackcolor+"'");

		if(lineCursorMode){
			pageContext.getOut().print(" GkitLineCursor='true'");
		}

		// Cursor colours serve both the line cursor and the cell cursor, so they are written when
		// either flag is on.
		if(lineCursorMode || cellCursor){
			if(cursorbgcolor != null){
				pageContext.getOut().print(" GkitCursorBgcolor='"+cursorbgcolor+"'");
			}
			if(cursorfgcolor != null){
				pageContext.getOut().print(" GkitCursorFgcolor='"+cursorfgcolor+"'");
			}
		}

		// Selection settings are written only when row, column or cell selection is on; otherwise
		// colours, data name, data kind and initial selections are left out even if set.
		if(selectRowMode || selectColumnMode || selectCellMode){
			if(selectRowMode){
				pageContext.getOut().print(" GkitSelectRow='true'");
			}
			if(selectColumnMode){
				pageContext.getOut().print(" GkitSelectColumn='true'");
			}
			if(selectCellMode){
				pageContext.getOut().print(" GkitSelectCell='true'");

				// GkitCellCursor also needs selectCellMode, while the cursor colours above need
				// only cellCursor.
				if(cellCursor){
					pageContext.getOut().print(" GkitCellCursor='true'");
				}
			}

			if(selectedbgcolor != null){
				pageContext.getOut().print(" GkitSelectBgcolor='"+selectedbgcolor+"'");
			}
			if(selectedfgcolor != null){
				pageContext.getOut().print(" GkitSelectFgcolor='"+selectedfgcolor+"'");
			}
			if(multipleSelectMode){
				pageContext.getOut().print(" GkitMultiSelect='true'");
			}
			if(selectByCellMode){
				pageContext.getOut().print(" GkitSelectByCell='true'");
			}
			if(sendDataName != null){
				pageContext.getOut().print(" GkitSelectDataName='"+sendDataName+"'");
			}
			if(dataKind != null){
				pageContext.getOut().print(" GkitDataKind='"+dataKind+"'");
			}
			if(selectRows != null){
				pageContext.getOut().print(" GkitInitialSelectRows='"+selectRows+"'");
			}
			if(selectColumns != null) {
				pageContext.getOut().print(" GkitInitialSelectColumns='"+selectColumns+"'");
			}
			if(selectCells != null) {
				pageContext.getOut().print(" GkitInitialSelectCells='"+selectCells+"'");
			}
		}

		if(sortMode){
			pageContext.getOut().print(" GkitSortMode='true'");
			// sortCommandName is written whenever server sorting is on, so a null name appears as
			// the text null.
			if(sortInServer.equals("true")){
				pageContext.getOut().print(" GkitSortInServer='true'");
				pageContext.getOut().print(" GkitSortCommandName='"+sortCommandName+"'");
			}
		}

	}

	/**
	 * nn6 counterpart of printAttr0: writes a script of GkitTlib_spd_* calls, all inside a check
	 * that GkitTlib_spd_cornerP exists, ending with GkitTlib_spd_init0(). Cell selection, input
	 * control and scroll value are not passed here.
	 */
	protected void printAttr() throws IOException
	{
		pageContext.getOut().println("<SCRIPT language='JavaScript'>");
		pageContext.getOut().println("<!--");
		pageContext.getOut().println("if(document.getElementById(\"GkitTlib_spd_cornerP\")!=null){");
		if(lineCursorMode){
			pageContext.getOut().println("GkitTlib_spd_setLineCursorMode(true);");
			if(cursorbgcolor != null){
				pageContext.getOut().println("GkitTlib_spd_setCursorBgcolor(\""+cursorbgcolor+"\");");
			}
			if(cursorfgcolor != null){
				pageContext.getOut().println("GkitTlib_spd_setCursorFgcolor(\""+cursorfgcolor+"\");");
			}
		}
		// Unlike printAttr0, once either mode is on, both row and column modes are stated
		// explicitly, false included.
		if(selectRowMode || selectColumnMode){
			if(selectRowMode){
				pageContext.getOut().println("GkitTlib_spd_setSelectRowMode(true);");
			}
			else{
				pageContext.getOut().println("GkitTlib_spd_setSelectRowMode(false);");
			}

			if(selectColumnMode){
				pageContext.getOut().println("GkitTlib_spd_setSelectColumnMode(true);");
			}
			else {
				pageContext.getOut().println("GkitTlib_spd_setSelectColumnMode(false);");
			}

			if(selectedbgcolor != null){
				pageContext.getOut().println("GkitTlib_spd_setSelectedBgcolor(\""+selectedbgcolor+"\");");
			}
			if(selectedfgcolor != null){
				pageContext.getOut().println("GkitTlib_spd_setSelectedFgcolor(\""+selectedfgcolor+"\");");
			}
			if(multipleSelectMode){
				pageContext.getOut().println("GkitTlib_spd_setMultiSelectMode(true);");
			}
			if(selectByCellMode){
				pageContext.getOut().println("GkitTlib_spd_setSelectByCell(true);");
			}
			if(sendDataName != null){
				pageContext.getOut().println("GkitTlib_spd_setSendDataName('" + sendDataName + "');");
			}
			if(dataKind != null){
				pageContext.getOut().println("GkitTlib_spd_setDataKind('" + dataKind + "');");
			}
			if(selectRows != null) {
				pageContext.getOut().println("GkitTlib_spd_setInitialSelectRows('" + selectRows + "');");
			}
			if(selectColumns != null) {
				pageContext.getOut().println("GkitTlib_spd_setInitialSelectColumns('" + selectColumns + "');");
			}
		}

		if(headerColumns != null){
			pageContext.getOut().println("GkitTlib_spd_setHeaderColumns(\""+headerColumns+"\");");
		}
		if(panelWidth != null){
			pageContext.getOut().println("GkitTlib_spd_setPanelWidth(\""+panelWidth+"\");");
		}
		if(height != null){
			pageContext.getOut().println("GkitTlib_spd_setSpreadHeight(\""+height+"\");");
		}

		if(sortMode){
			pageContext.getOut().println("GkitTlib_spd_setSortMode(true);");
			if(sortInServer.equals("true")){
				pageContext.getOut().println("GkitTlib_spd_setSortCommandName('"+sortCommandName+"');");
				pageContext.getOut().println("GkitTlib_spd_setSortInServer(true);");
			}
			else{
				pageContext.getOut().println("GkitTlib_spd_setSortInServer(false);");
			}
			// Passes the id found or inserted by changeContent, which ran earlier in doEndTag, so
			// the script names the body's table.
			pageContext.getOut().println("GkitTlib_spd_initSort(\""+id+"\");");
		}

		pageContext.getOut().println("GkitTlib_spd_init0();");
		pageContext.getOut().println("}");
		pageContext.getOut().println("//-->");
		pageContext.getOut().println("</SCRIPT>");
	}

	public void setPanelWidth(final String width)
	{
		this.panelWidth = width;
	}

	public void setHeight(final String height)
	{
		this.height = height;
	}

	public void setHeaderColumns(final String columns)
	{
		this.headerColumns = columns;
	}

	public void setCursorbgcolor(final String bgcolor)
	{
		this.cursorbgcolor = bgcolor;
	}

	public void setCursorfgcolor(final String fgcolor)
	{
		this.cursorfgcolor = fgcolor;
	}

	public void setSelectedbgcolor(final String bgcolor)
	{
		this.selectedbgcolor = bgcolor;
	}

	public void setSelectedfgcolor(final String fgcolor)
	{
		this.selectedfgcolor = fgcolor;
	}

	public void setLineCursorMode(final boolean mode)
	{
	  this.lineCursorMode = mode;
	}

	public void setSelectRowMode(final boolean mode)
	{
		this.selectRowMode = mode;
	}

	public void setSelectColumnMode(final boolean mode)
	{
		this.selectColumnMode = mode;
	}

	public void setMultipleSelectMode(final boolean mode)
	{
		this.multipleSelectMode = mode;
	}

	public void setSelectByCellMode(final boolean mode)
	{
		this.selectByCellMode = mode;
	}

	public void setSendDataName(final String name)
	{
		this.sendDataName = name;
	}

	public void setDataKind(final String dataKind)
	{
		this.dataKind = dataKind;
	}

	public void setSelectRows(final String rows)
	{
		this.selectRows = rows;
	}

	public void setSelectColumns(final String cols)
	{
		this.selectColumns = cols;
	}

	public void setSortMode(final boolean mode)
	{
		this.sortMode = mode;
	}

	public void setId(final String id)
	{
		this.id = id;
	}

	public void setSortInServer(final String flag)
	{
		// Only the exact string true turns server sorting on; True or yes give false, and a null
		// flag throws NullPointerException from equals.
		if(flag.equals("true")){
			this.sortInServer = "true";
		}
		else{
			this.sortInServer = "false";
		}
	}

	public void setSortCommandName(final String name)
	{
		this.sortCommandName = name;
	}

	public void setSortAction(final String action)
	{
		this.sortAction = action;
	}

	public void setSortTarget(final String target)
	{
		this.sortTarget = target;
	}

	public void setWidth(final String width)
	{
		this.width = width;
	}

	public void setPageScrollValue(final String scrollValue)
	{
		// A value that is not a decimal int, such as 20px or null, leaves the default 20; 35 gives
		// 35.
		try{
			int value = Integer.parseInt(scrollValue);
			this.scrollValue = value;
		}
		catch(Exception e){
			this.scrollValue = 20;
		}
	}

	public void setInputCtl(final String value)
	{
		// Only true or TRUE count as on; any other text, such as True, gives false, and null
		// throws NullPointerException.
		if(value.equals("true") || value.equals("TRUE")){
			this.inputCtl = "true";
		}
		else{
			this.inputCtl = "false";
		}
	}

	public void setScrollbackcolor(final String color)
	{
		this.scrollbackcolor = color;
	}

	public void setSelectCellMode(final boolean value)
	{
	  this.selectCellMode = value;
	}

	public void setSelectCells(final String value)
	{
		this.selectCells = value;
	}

	public void setCellCursor(final boolean value)
	{
		this.cellCursor = value;
	}

	/**
	 * Rethrows unchanged so the container sees the original error; doFinally still runs
	 * afterwards.
	 */
	public void doCatch(Throwable t) throws Throwable
	{
		throw t;
	}

	public void doFinally()
	{
		// Restores each field to its declared starting value, so a reused handler begins its next
		// tag with defaults rather than values from the last one; any new field needs a line here.
		chkie = false;
		navifamily = "";
		panelWidth = null;
		height = null;
		width = null;
		headerColumns = null;
		cursorbgcolor = null;
		cursorfgcolor = null;
		selectedbgcolor = null;
		selectedfgcolor = null;
		multipleSelectMode = false;
		selectByCellMode   = false;
		sortMode = false;
		sortInServer = "false";
		sortCommandName = null;
		sortAction = "";
		sortTarget = "";
		sendDataName = null;
		dataKind = null;
		inputCtl = null;
		id = "GkitTlib_spd_scrollPanel";
		anotherTag = false;
		rootUrl = null;
		scrollValue = 20;
		scrollbackcolor = "scrollbar";

		lineCursorMode = false;
		selectRowMode = false;
		selectRows = null;
		selectColumnMode = false;
		selectColumns = null;

		selectCellMode = false;
		cellCursor = false;
		selectCells = null;
	 }
}

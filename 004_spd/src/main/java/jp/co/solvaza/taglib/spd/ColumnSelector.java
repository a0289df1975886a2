/*
 * Implements a JSP body tag for selecting table columns. At start it detects the browser and
 * enclosing tags, pushes its colour, mode and data settings into any enclosing ScrollControl,
 * ScrollControl_1 or LineCursor, and may print script includes and a hidden input. At end it
 * checks the license, then writes the buffered body either unchanged or wrapped in a DIV that
 * carries the settings, plus initialising script, giving the first TABLE an id if it lacks one.
 * The parent references found in doStartTag drive the branches in doEndTag and printAttr, and
 * doFinally resets every field so a reused instance starts from the defaults.
 */
package jp.co.solvaza.taglib.spd;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;
import javax.servlet.jsp.tagext.TryCatchFinally;

/**
 * カラムセレクタタグの実装を行うクラスです。
 * 
 */
public class ColumnSelector extends BodyTagSupport  implements TryCatchFinally
{
	static final String revision = "$Revision: 6 $";
	static final String copyright = "All Rights Reserved, Copyright Example Limited 2001-2004";
  
	private static final String SCRIPT1 = "<SCRIPT language='JavaScript' src='";
	private static final String SCRIPT2 = "/scripts/GkitTlib/GkitTlib_spd_0a.js'></SCRIPT>";
	private static final String SCRIPT3 = "/scripts/GkitTlib/GkitTlib_spd_0_1.js'></SCRIPT>";
	private static final String SCRIPT2NS = "/scripts/GkitTlib/GkitTlib_spd_0ans.js'></SCRIPT>";
	private static final String SCRIPT3NS = "/scripts/GkitTlib/GkitTlib_spd_0ns.js'></SCRIPT>";
	private static final String INPUT_TAG1 = "<INPUT type='hidden' name='";
	private static final String INPUT_TAG2 = "' value=''>";
	
	/**
	 * True when Tools.checkIE reports an IE browser; together with navifamily it decides which
	 * script files and which output path are used.
	 */
	private boolean chkie = false;
	/**
	 * Browser family from Tools; of the non-IE values only "nn6" gets selector output, any other
	 * browser gets the body copied through unchanged.
	 */
	private String navifamily = "";
	
	/**
	 * Selected-cell colours, either forwarded to an enclosing tag or written as DIV attributes and
	 * script calls.
	 */
	public String bgcolor = null;
	public String fgcolor = null;
	private ScrollControl scrollControl = null;
	private ScrollControl_1 scrollControl1 = null;
	
	/**
	 * Enclosing tags found in doStartTag; each non-null one turns off part of the DIV, script or
	 * id handling in doEndTag and printAttr.
	 */
	private Tag lineCursorParent = null;
	private Tag rowSelectorParent = null;
	private Tag sortMenuParent = null;
	private Tag cellSelectorParent = null;
	
	/**
	 * Set when this selector sits inside another ColumnSelector; the inner one then only copies
	 * its body through.
	 */
	private Tag nestedSelector = null;
	
	private boolean multipleSelectMode = false;
	/**
	 * Defaults to true, and doFinally restores true rather than false.
	 */
	private boolean selectByCellMode = true;
	private String sendDataName = null;
	private String dataKind = null;
	private String selectColumns = null;
	/**
	 * Table id passed to the init script; changeContent may replace it with the id found on the
	 * body's first TABLE, and doFinally restores this default.
	 */
	private String id = "GkitTlib_spd_columnSelector";

	/** LineCursor処理用 */
	private boolean lineCursor = false;
	private String cursorBgcolor = null;
	private String cursorFgcolor = null;
	
	/**
	 * タグ開始時に呼ばれるメソッドです。
	 * @return
	 * @throws JspException
	 */
	public int doStartTag() throws JspException
	{
		chkie = Tools.checkIE(this.pageContext);
		navifamily = Tools.getNavifamily(this.pageContext);
		// Browsers other than IE and nn6 get no configuration; their body is printed as is in
		// doEndTag.
		if(!chkie && !navifamily.equals("nn6")) return(EVAL_BODY_BUFFERED);
		
		this.nestedSelector = TagSupport.findAncestorWithClass(this, ColumnSelector.class);
		// A nested selector configures nothing and only passes its body through.
		if(this.nestedSelector != null) return(EVAL_BODY_BUFFERED);
		
		/* ScrollControl.Tagと連携処理 */
		Tag atag = TagSupport.findAncestorWithClass(this, ScrollControl.class);
		if(atag != null)
		{
			this.scrollControl = ((ScrollControl)atag);
			// Only non-null attributes override the scroll control's own values, while the boolean
			// modes are always pushed because they have defaults.
			if(this.bgcolor != null) this.scrollControl.setSelectedbgcolor(this.bgcolor);
			if(this.fgcolor != null) this.scrollControl.setSelectedfgcolor(this.fgcolor);
			if(this.sendDataName != null) this.scrollControl.setSendDataName(this.sendDataName);
			if(this.dataKind != null) this.scrollControl.setDataKind(this.dataKind);
			if(this.selectColumns != null) this.scrollControl.setSelectColumns(this.selectColumns);
			
			this.scrollControl.setMultipleSelectMode(this.multipleSelectMode);
			this.scrollControl.setSelectByCellMode(this.selectByCellMode);
			this.scrollControl.setSelectColumnMode(true);
		}
		
		/* ScrollControl_1.Tagと連携処理 */
		atag = TagSupport.findAncestorWithClass(this, ScrollControl_1.class);
		if(atag != null)
		{
			// Both scroll-control branches can run if both tag types enclose this one, so each
			// gets the same settings.
			this.scrollControl1 = ((ScrollControl_1)atag);
			if(this.bgcolor != null) this.scrollControl1.setSelectedbgcolor(this.bgcolor);
			if(this.fgcolor != null) this.scrollControl1.setSelectedfgcolor(this.fgcolor);
			if(this.sendDataName != null) this.scrollControl1.setSendDataName(this.sendDataName);
			if(this.dataKind != null) this.scrollControl1.setDataKind(this.dataKind);
			if(this.selectColumns != null) this.scrollControl1.setSelectColumns(this.selectColumns);
			
			this.scrollControl1.setMultipleSelectMode(this.multipleSelectMode);
			this.scrollControl1.setSelectByCellMode(this.selectByCellMode);
			this.scrollControl1.setSelectColumnMode(true);
		}
		
		/* RowSelectorTag内かどうかの判定 */
		this.rowSelectorParent = TagSupport.findAncestorWithClass(this, RowSelector.class);
		// Inside a RowSelector the LineCursor, SortMenu and CellSelector references stay null and
		// nothing is written here.
		if(this.rowSelectorParent != null) return(EVAL_BODY_BUFFERED);
		
		/* LineCursorTagと連携処理 */
		this.lineCursorParent = TagSupport.findAncestorWithClass(this, LineCursor.class);
		if(this.lineCursorParent != null)
		{
			((LineCursor)this.lineCursorParent).setId(this.id);
			LineCursor lineCursorTag = ((LineCursor)this.lineCursorParent);
			
			lineCursorTag.setSelectColumnMode(true);
			// Unlike the scroll-control branches, every value is passed to the line cursor, null
			// ones included.
			lineCursorTag.setSelectedbgcolor(this.bgcolor);
			lineCursorTag.setSelectedfgcolor(this.fgcolor);
			lineCursorTag.setDataKind(this.dataKind);
			lineCursorTag.setSelectByCellMode(this.selectByCellMode);
			lineCursorTag.setSelectColumns(this.selectColumns);
			lineCursorTag.setMultipleSelectMode(this.multipleSelectMode);
			lineCursorTag.setSendDataName(this.sendDataName);
		}
    
		// The sort menu receives this.id here, before changeContent could replace it; printAttr
		// also reads this reference to set a script flag.
		this.sortMenuParent = TagSupport.findAncestorWithClass(this, SortMenu.class);
	  
		if(this.sortMenuParent != null)
		{
			((SortMenu)this.sortMenuParent).setId(this.id);
		}
	  
		this.cellSelectorParent = TagSupport.findAncestorWithClass(this, CellSelector.class);
		// Inside a CellSelector no script include or hidden input is written.
		if(this.cellSelectorParent != null) return(EVAL_BODY_BUFFERED);

		try
		{
			// Script includes are printed only for a selector with no enclosing scroll control or
			// line cursor, picking the IE or nn6 file pair.
			if(this.scrollControl == null && this.scrollControl1 == null &&
					this.lineCursorParent == null && this.rowSelectorParent == null)
			{
				String root = Tools.getContextRoot(this.pageContext);
				if(this.chkie)
				{
					this.pageContext.getOut().println(SCRIPT1 + root + SCRIPT2);
					this.pageContext.getOut().println(SCRIPT1 + root + SCRIPT3);
				}
				else if(this.navifamily.equals("nn6"))
				{
					this.pageContext.getOut().println(SCRIPT1 + root + SCRIPT2NS);
					this.pageContext.getOut().println(SCRIPT1 + root + SCRIPT3NS);
				}
			}
			// The hidden input named after sendDataName starts with an empty value and is written
			// whenever no scroll control encloses the tag, even under a line cursor or sort menu.
			if(this.scrollControl == null && this.scrollControl1 == null && this.sendDataName != null)
			{
				this.pageContext.getOut().println(INPUT_TAG1 + this.sendDataName + INPUT_TAG2);
			}
			return( EVAL_BODY_BUFFERED );
		}
		catch(IOException io)
		{
			throw new JspException (io.getMessage());
		}
	}

	/** 最初のTABLEタグのidを取得し、idが無ければ付与します。 */
	private String changeContent(final String old)
	{
		// Scans tag by tag, from each '<' to the next '>', for the first TABLE start tag. Without
		// ID= it inserts id='this.id' right after "<TABLE" and returns the new string; with one it
		// stores the value in this.id and returns the input unchanged. Example: "<p><table
		// border=1>" becomes "<p><table id='GkitTlib_spd_columnSelector' border=1>". Content with
		// no TABLE tag is returned as is.
		int stpoint = 0;
		while(true)
		{
			int pt0 = old.indexOf("<", stpoint);
			if(pt0 < 0) return(old);
			int pt1 = old.indexOf(">", pt0);
			if(pt1 <= 0) return(old);
			// The substring stops before '>', so an unquoted value never picks up the closing
			// bracket.
			String tempStr = old.substring(pt0, pt1);
			// Upper-casing makes both the TABLE and ID= matches case-insensitive, while tempStr
			// keeps the original case for the value.
			String tempUpStr = tempStr.toUpperCase();
			if(tempUpStr.indexOf("<TABLE") < 0)
			{
				stpoint = pt1;
				continue;
			}
			/* TABLE idの取得 */
			int pt3 = tempUpStr.indexOf("ID=");
			if(pt3 <= 0)
			{
				String newContent = old.substring(0, pt0 + 6);
				String lastContent = old.substring(pt0 + 6);
				return(newContent + " id='" + this.id + "'" + lastContent);
			}
			// Example: for "id='tbl1'" the quote is at 3 and the next one at 8, so substring(4, 8)
			// gives "tbl1".
			String tempStr1 = tempStr.substring(pt3);
			int pt5 = 0;
			int pt4 = tempStr1.indexOf("'");
			if(pt4 == 3)	// ID=の直後が'
			{
				pt5 = tempStr1.indexOf("'", pt4 + 1);
				if(pt5 > 0)
				{
					this.id = tempStr1.substring(pt4 + 1, pt5);
					return(old);
				}
			}
			else
			{
				int pt6 = tempStr1.indexOf("\"");
				// A double quote right after ID= delimits the value; otherwise the value is
				// unquoted and runs to the first whitespace, so "id=t1 border=0" gives "t1".
				if(pt6 == 3)
				{
					pt5 = tempStr1.indexOf("\"", pt6 + 1);
				    	if(pt5 > 0)
				    	{
				    		this.id = tempStr1.substring(pt6 + 1, pt5);
				    		return(old);
					}
				}
				else
				{
					// 引用符で囲まれていないid
					this.id = tempStr1.substring(3).split("\\s")[0];
					return(old);
				}
			}
			// Reached only when an opening quote has no closing one; the search then moves on to
			// the next TABLE tag.
			stpoint = pt1;
		}
	}

	/**
	 * タグ終了時に呼ばれるメソッドです。
	 * @return
	 * @throws JspException
	 */
	public int doEndTag() throws JspException
	{
		/* 体験版ライセンスの確認 */
		if(!Licgen.getLic()) 	
		{
			// When the license check fails only an alert script is written, the buffered body is
			// dropped, and the rest of the page still runs.
			try
			{
				this.pageContext.getOut().println("<script language='javascript'>");
				this.pageContext.getOut().println("<!--");
				this.pageContext.getOut().println("alert('体験版の連続使用時間は１時間です。');");
				this.pageContext.getOut().println("//-->");
				this.pageContext.getOut().println("</script>");
				return(EVAL_PAGE);
			}
			catch(IOException e)
			{
				throw new JspException(e.getMessage());
			}
		}
		try
		{
			// A nested selector prints its body untouched, before any browser checks.
			if(this.nestedSelector != null)
			{
				this.pageContext.getOut().print(super.bodyContent.getString());
				return(EVAL_PAGE);
			}
			if(this.chkie)
			{
				if(this.scrollControl == null && this.scrollControl1 == null)
				{
					// The DIV is opened only when no line cursor, row selector or cell selector
					// encloses the tag; printAttr closes it under the same condition.
					if(this.lineCursorParent == null && this.rowSelectorParent == null &&
							this.cellSelectorParent == null)
						printDivTag();
					// The TABLE id is read or added only for a selector with no enclosing tag of
					// any kind; otherwise the body goes out unchanged.
					if(this.lineCursorParent == null && this.rowSelectorParent == null &&
							this.sortMenuParent == null && this.cellSelectorParent == null)
					{
						String workContent = super.bodyContent.getString();
						String outContent = changeContent(workContent);
						this.pageContext.getOut().print(outContent);
					}
					else
						this.pageContext.getOut().print(super.bodyContent.getString());
			    
					// Must follow the body so the DIV closes after the content and the script runs
					// after the table exists.
					printAttr();
				}
				else
					this.pageContext.getOut().print(super.bodyContent.getString());
			}
			else if(this.navifamily.equals("nn6"))
			{
				// The nn6 path writes no DIV; printAttr passes every setting through script calls
				// instead.
				if(this.scrollControl == null && this.scrollControl1 == null)
				{
					if(this.lineCursorParent == null && this.rowSelectorParent == null &&
							this.sortMenuParent == null && this.cellSelectorParent == null)
					{
						String workContent = super.bodyContent.getString();
						String outContent = changeContent(workContent);
				 		this.pageContext.getOut().print(outContent);
					}
					else
						this.pageContext.getOut().print(super.bodyContent.getString());
					printAttr();
				}
				else
					this.pageContext.getOut().print(super.bodyContent.getString());
			}
			else
				this.pageContext.getOut().print(super.bodyContent.getString());
			return(EVAL_PAGE);
		}
		catch(IOException ioe)
		{
			throw new JspException (ioe.getMessage());
		}
	}
  
	/**
	 * 一つ以上のボディのコンテンツを評価した後に呼び出されます。
	 * @return
	 * @throws JspException
	 */
	public int doAfterBody() throws JspException
	{
		// Returning SKIP_BODY evaluates the body only once into the buffer that doEndTag prints.
		return(SKIP_BODY);
	}
	
	/**
	 * DIVタグ生成と属性値出力を行います。
	 * @throws IOException
	 */
	private void printDivTag() throws IOException
	{
		// The attributes carry the selection settings for the client script; GkitSelectByCell is
		// always written, true or false.
		this.pageContext.getOut().print("<DIV class='GkitTlib_spd_selectorP' id='GkitTlib_spd_selectorP'");
		this.pageContext.getOut().print(" GkitSelectColumn='true'");
		if(this.bgcolor != null)
			this.pageContext.getOut().print(" GkitSelectBgcolor='" + this.bgcolor + "'");
		if(this.fgcolor != null)
			this.pageContext.getOut().print(" GkitSelectFgcolor='" + this.fgcolor + "'");
		if(this.multipleSelectMode)
			this.pageContext.getOut().print(" GkitMultiSelect='true'");
		if(this.selectByCellMode)
			this.pageContext.getOut().print(" GkitSelectByCell='true'");
		else
			this.pageContext.getOut().print(" GkitSelectByCell='false'");
		if(this.sendDataName != null)
			this.pageContext.getOut().print(" GkitSendDataName='" + this.sendDataName + "'");
			// Each of these attributes is written on its own whenever its field is non-null,
			// regardless of sendDataName.
			if(this.dataKind != null)
			this.pageContext.getOut().print(" GkitDataKind='" + this.dataKind + "'");
			if(this.selectColumns != null)
			this.pageContext.getOut().print(" GkitInitialSelectColumns='" + this.selectColumns + "'");
		if(this.lineCursor)
		{
			this.pageContext.getOut().print(" GkitLineCursor='true'");
			if(this.cursorBgcolor != null)
				this.pageContext.getOut().print(" GkitCursorBgcolor='" + this.cursorBgcolor + "'");
			if(this.cursorFgcolor != null)
				this.pageContext.getOut().print(" GkitCursorFgcolor='" + this.cursorFgcolor + "'");
		}
		this.pageContext.getOut().println(">");
	}
  
	/**
	 * 選択モード設定用のスクリプトを出力します。
	 * @throws IOException
	 */
	protected void printAttr() throws IOException
	{
		// On IE the settings already sit on the DIV, so only the DIV is closed and the init
		// function called; under a line cursor, row selector or cell selector nothing is written.
		if(this.chkie)
		{
			if(this.lineCursorParent == null && this.rowSelectorParent == null &&
					this.cellSelectorParent == null)
			{
				this.pageContext.getOut().println("</DIV>");
				this.pageContext.getOut().println("<SCRIPT language='JavaScript'>");
				this.pageContext.getOut().println("<!--");
				this.pageContext.getOut().println("GkitTlib_spd_initialFunc();");
				this.pageContext.getOut().println("//-->");
				this.pageContext.getOut().println("</SCRIPT>");
			}
		}
		else
		{
			// From doEndTag only nn6 reaches this branch; each setting becomes a script call, with
			// the two modes written as true or false.
			this.pageContext.getOut().println("<SCRIPT language='JavaScript'>");
			this.pageContext.getOut().println("<!--");
			this.pageContext.getOut().println("GkitTlib_spd_setSelectColumnMode(true);");
			this.pageContext.getOut().println("GkitTlib_spd_setSelectRowMode(false);");
			if(this.bgcolor != null)
			{ 
				this.pageContext.getOut().println("GkitTlib_spd_setSelectedBgcolor" + 
					"('" + this.bgcolor + "');");
			}
			if(this.fgcolor != null)
			{
				this.pageContext.getOut().println("GkitTlib_spd_setSelectedFgcolor" + 
					"('" + this.fgcolor + "');");
			}
			if(this.multipleSelectMode)
				this.pageContext.getOut().println("GkitTlib_spd_setMultiSelectMode(true);");
			else
				this.pageContext.getOut().println("GkitTlib_spd_setMultiSelectMode(false);");
			if(this.selectByCellMode)
				this.pageContext.getOut().println("GkitTlib_spd_setSelectByCell(true);");
			else
				this.pageContext.getOut().println("GkitTlib_spd_setSelectByCell(false);");
			if(this.sendDataName != null)
			{
				this.pageContext.getOut().println("GkitTlib_spd_setSendDataName" + 
					"('" + this.sendDataName + "');");
			}
			if(this.dataKind != null)
			{
				this.pageContext.getOut().println("GkitTlib_spd_setDataKind" + 
					"('" + this.dataKind + "');");
			}
			if(this.selectColumns != null)
			{
				this.pageContext.getOut().println("GkitTlib_spd_setInitialSelectColumns" + 
					"('" + this.selectColumns + "');");
			}
			/* SortMenuTagと連携処理 */
			if(this.sortMenuParent != null)
				this.pageContext.getOut().println("GkitTlib_spd_0jsFlag=true;");

			// ScrollControl_1 is not tested here, but doEndTag calls printAttr only when both
			// scroll controls are null.
			if(this.scrollControl == null && this.lineCursorParent == null && this.rowSelectorParent == null)
				this.pageContext.getOut().println("GkitTlib_spd_initTable00('" + this.id + "');");
			this.pageContext.getOut().println("//-->");
			this.pageContext.getOut().println("</SCRIPT>");
		}
	  }
  
	/**
	 * setBgcolor.
	 * @param bgcolor
	 */
	public void setBgcolor(final String bgcolor) {
	    this.bgcolor = bgcolor;
	  }
  
	/**
	 * setFgcolor.
	 * @param fgcolor
	 */
	public void setFgcolor(final String fgcolor) {
	    this.fgcolor = fgcolor;
	  }
  
	/**
	 * setMultipleSelectable.
	 * @param multipleSelectable
	 */
	public void setMultipleSelectable(final String multipleSelectable)
	{
	    // Only "true" or "TRUE" enable it; any other value such as "True" disables it, and null
	    // throws NullPointerException.
	    if(multipleSelectable.equals("true") || multipleSelectable.equals("TRUE"))
	      this.multipleSelectMode = true;
	    else
	      this.multipleSelectMode = false;
	  }
  
	/**
	 * setSelectByCell.
	 * @param selectByCell
	 */
	public void setSelectByCell(final String selectByCell)
	{
	    // Same rule as setMultipleSelectable: only "true" or "TRUE" enable it.
	    if(selectByCell.equals("true") || selectByCell.equals("TRUE"))
	      this.selectByCellMode = true;
	    else
	      this.selectByCellMode = false;
	  }
  
	/**
	 * setName.
	 * @param name
	 */
	public void setName(final String name) {
	    // The name attribute becomes the hidden input's name and the send-data setting.
	    this.sendDataName = name;
	  }
  
	/**
	 * setDataKind.
	 * @param dataKind
	 */
	public void setDataKind(final String dataKind) {
	    this.dataKind = dataKind;
	  }
  
	/**
	 * setSelectColumns.
	 * @param s
	 */
	public void setSelectColumns(final String s) {
	    this.selectColumns = s;
	  }
  
	/**
	 * setId.
	 * @param id
	 */
	public void setId(final String id) {
	    // Overrides the default id, though changeContent can still replace it with the body
	    // table's own id.
	    this.id = id;
	}
	
	/**
	 * setLineCursor.
	 * @param flag
	 */
	public void setLineCursor(final boolean flag) {
	    // Used only by printDivTag, so it has no effect on the nn6 path.
	    this.lineCursor = flag;
	}
  
	/**
	 * setCursorBgcolor.
	 * @param value
	 */
	public void setCursorBgcolor(final String value) {
	    this.cursorBgcolor = value;
	}
  
	/**
	 * setCursorFgcolor.
	 * @param value
	 */
	public void setCursorFgcolor(final String value) {
	    this.cursorFgcolor = value;
	}
  
	/**
	 * 例外発生時に呼ばれるメソッドです。
	 */
	public void doCatch(final Throwable t) throws Throwable
	{
		// Rethrowing keeps the exception's normal flow; doFinally still runs afterwards.
		throw t;
	}
  
	/**
	 * finallyに入った時に呼ばれるメソッドです。
	 */
	public void doFinally()
	{
	    // Puts every field back to its declared default, after success or failure, so attributes
	    // never leak into the next use of a pooled instance.
	    this.chkie = false;
	    this.navifamily = "";
	    this.bgcolor = null;
	    this.fgcolor = null;
	    this.scrollControl = null;
	    this.scrollControl1 = null;
	    this.lineCursorParent = null;
	    this.rowSelectorParent = null;
	    this.sortMenuParent = null;
	    this.cellSelectorParent = null;
	    this.nestedSelector = null;
	    this.multipleSelectMode = false;
	    this.selectByCellMode = true;
	    this.sendDataName = null;
	    this.dataKind = null;
	    this.selectColumns = null;
	    this.id = "GkitTlib_spd_columnSelector";
	    this.lineCursor = false;
	    this.cursorBgcolor = null;
	    this.cursorFgcolor = null;
	  }
}

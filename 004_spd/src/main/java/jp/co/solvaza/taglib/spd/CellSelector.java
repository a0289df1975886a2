/*
 * JSP body tag that makes the cells of an HTML table in its body selectable, writing browser
 * markup and script that carry its settings to the page. doStartTag detects the browser and looks
 * for enclosing tags. Nested in another CellSelector, a RowSelector or a ColumnSelector, it only
 * passes its body through. Otherwise it hands its settings to any enclosing ScrollControl or
 * ScrollControl_1 and writes a script include and hidden field. doEndTag then wraps or rewrites
 * the buffered body and writes initialisation script. doFinally resets every field afterwards, so
 * a reused instance starts from defaults.
 */
package jp.co.solvaza.taglib.spd;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;
import javax.servlet.jsp.tagext.TryCatchFinally;

public class CellSelector extends BodyTagSupport implements TryCatchFinally
{
  static final String revision = "$Revision: 6 $";
  static final String copyright = "All Rights Reserved, Copyright Sample Corp "
                                   + "2001-2004";

  private final static String SCRIPT1 = "<SCRIPT language='JavaScript' "
                                           + "src='";
  private final static String SCRIPT2 =
        "/scripts/GkitTlib/GkitTlib_spd_2_1.js'></SCRIPT>";
  private final static String SCRIPT2NS =
        "/scripts/GkitTlib/GkitTlib_spd_2ns.js'></SCRIPT>";
  private final static String INPUT_TAG1 = "<INPUT type='hidden' name='";
  private final static String INPUT_TAG2 = "' value=''>";

  /**
   * Set from Tools.checkIE in doStartTag; chooses the DIV-attribute output path over the
   * script-call path.
   */
  private boolean chkie = false;
  /**
   * Only the value "nn6" is acted on; any other non-IE family gets the body printed unchanged.
   */
  private String navifamily = "";
  public String bgcolor = null;
  public String fgcolor = null;
  protected String cursorbgcolor = null;
  protected String cursorfgcolor = null;
  private boolean multipleSelectMode = false;
  private String sendDataName = null;
  private String dataKind = null;
  private String selectCells = null;
  private boolean cursorDisplay = false;
  /**
   * Element id used in every generated script call; the same default is restored in doFinally and
   * may be replaced by changeContent.
   */
  private String id = "GkitTlib_spd_cellSelector";
  private Tag rowSelectTag = null;
  private Tag columnSelectTag = null;
  private Tag lineCursorTag = null;
  private Tag sortMenuTag = null;
  /**
   * Non-null when this tag sits inside another CellSelector, in which case doEndTag just prints
   * the body.
   */
  private Tag tagNest = null;
  private ScrollControl scrollTag = null;
  private ScrollControl_1 scrollTag1 = null;

  public int doStartTag() throws JspException
  {
    chkie = Tools.checkIE(pageContext);
    navifamily = Tools.getNavifamily(pageContext);

    // Browsers that are neither IE nor "nn6" skip all setup; doEndTag's last branch then prints
    // the body untouched.
    if (!chkie && !navifamily.equals("nn6"))
      return EVAL_BODY_BUFFERED;

    tagNest = findAncestorWithClass(this, CellSelector.class);
    if (tagNest != null)
      return EVAL_BODY_BUFFERED;

    // Each early return below leaves the later ancestor fields null, which doEndTag relies on to
    // fall back to plain body output.
    rowSelectTag = findAncestorWithClass(this, RowSelector.class);
    if (rowSelectTag != null)
      return EVAL_BODY_BUFFERED;

    columnSelectTag = findAncestorWithClass(this, ColumnSelector.class);
    if (columnSelectTag != null)
      return EVAL_BODY_BUFFERED;

    lineCursorTag = findAncestorWithClass(this, LineCursor.class);
    // The enclosing LineCursor and SortMenu get the id as it stands now, before any change by
    // changeContent in doEndTag.
    if (lineCursorTag != null)
      ((LineCursor)lineCursorTag).setId(id);

    sortMenuTag = findAncestorWithClass(this, SortMenu.class);
    if (sortMenuTag != null)
      ((SortMenu)sortMenuTag).setId(id);

    // Both scroll ancestors are checked independently, so if both enclose this tag, each receives
    // the same cell-selection settings.
    Tag scrollControl1Tag = findAncestorWithClass(this, ScrollControl_1.class);
      if (scrollControl1Tag != null)
        {
          scrollTag1 = (ScrollControl_1)scrollControl1Tag;

          scrollTag1.setCursorbgcolor(this.cursorbgcolor);
          scrollTag1.setCursorfgcolor(this.cursorfgcolor);
          scrollTag1.setSelectCellMode(true);
          scrollTag1.setSelectCells(this.selectCells);
          scrollTag1.setCellCursor(this.cursorDisplay);
          scrollTag1.setSelectedbgcolor(this.bgcolor);
          scrollTag1.setSelectedfgcolor(this.fgcolor);
          // sendDataName is forwarded only when set, so the scroll tag keeps its own value
          // otherwise.
          if (sendDataName != null)
            scrollTag1.setSendDataName(this.sendDataName);
          scrollTag1.setMultipleSelectMode(this.multipleSelectMode);
        }
      
    Tag scrollControlTag = findAncestorWithClass(this, ScrollControl.class);
      if (scrollControlTag != null)
        {
          scrollTag = (ScrollControl)scrollControlTag;

          scrollTag.setCursorbgcolor(this.cursorbgcolor);
          scrollTag.setCursorfgcolor(this.cursorfgcolor);
          scrollTag.setSelectCellMode(true);
          scrollTag.setSelectCells(this.selectCells);
          scrollTag.setCellCursor(this.cursorDisplay);
          scrollTag.setSelectedbgcolor(this.bgcolor);
          scrollTag.setSelectedfgcolor(this.fgcolor);
          if (sendDataName != null)
            scrollTag.setSendDataName(this.sendDataName);
          scrollTag.setMultipleSelectMode(this.multipleSelectMode);
        }
    
    try
      {
		String root = Tools.getContextRoot(pageContext);
          
		// On IE the script include is written only when no scroll ancestor was found; for "nn6" it
		// is written in every case.
		if (chkie)
          {
            if ((scrollTag == null) && (scrollTag1 == null))
              pageContext.getOut().println(SCRIPT1 + root + SCRIPT2);
          }

        else if (navifamily.equals("nn6"))
          pageContext.getOut().println(SCRIPT1 + root + SCRIPT2NS);

        // The hidden field named by the name attribute starts with an empty value and is written
        // only without a scroll ancestor.
        if ((scrollTag == null) && (scrollTag1 == null) && (sendDataName != null))
          pageContext.getOut().println(INPUT_TAG1 + sendDataName + INPUT_TAG2);
      }
    catch (IOException io)
      {
        throw new JspException(io.getMessage());
      }

    return EVAL_BODY_BUFFERED;
  }

  /**
   * Finds the first tag whose text contains "<TABLE" (case-insensitive). If it has ID=, the value
   * is copied into this.id and the content is returned unchanged; otherwise id='<this.id>' is
   * inserted right after the six characters of "<TABLE". Example: "<table border=1>" becomes
   * "<table id='GkitTlib_spd_cellSelector' border=1>" with the default id, while "<table id='t1'>"
   * leaves the text as is and sets id to "t1".
   */
  private String changeContent(String old)
  {
    int pt0, pt1, pt2;
    int stpoint = 0;
    while (true)
      {
        pt0 = old.indexOf("<", stpoint);
        // No further "<" means no table tag was found, so the content is returned as given.
        if (pt0 < 0)
          return old;
        // pt1 always exceeds pt0 when found; a "<" with no later ">" ends the scan with the
        // content unchanged.
        pt1 = old.indexOf(">", pt0);
        if (pt1 > 0)
          {
            String tempStr = old.substring(pt0, pt1);
            String tempUpStr = tempStr.toUpperCase();
            pt2 = tempUpStr.indexOf("<TABLE");
            if (pt2 >= 0)
              {
                int pt3 = tempUpStr.indexOf("ID=");
                if (pt3 > 0)
                  {
                    // After this cut tempStr starts with the three characters of "ID=", so a quote
                    // at index 3 means a quoted value.
                    tempStr = tempStr.substring(pt3);
                    int pt4 = tempStr.indexOf("'");
                    if (pt4 == 3)  // ID=の直後が'
                      {
                        int pt5 = tempStr.indexOf("'", (pt4 + 1));
                        // If the closing quote is missing, the loop goes on from this tag's ">" to
                        // the next tag.
                        if (pt5 > 0)
                          {
                            this.id = tempStr.substring(pt4 + 1,pt5);
                            return old;
                          }
                      }
                    else
                      {
                        pt4 = tempStr.indexOf("\"");
                        if (pt4 == 3)
                          {
                            int pt5 = tempStr.indexOf("\"", (pt4 + 1));
                            if (pt5 > 0)
                              {
                                this.id = tempStr.substring(pt4 + 1,pt5);
                                return old;
                              }
                          }
                        else
                          {
                            // 引用符で囲まれていないid
                            this.id = tempStr.substring(3).split("\\s")[0];
                            return old;
                          }
                      }
                  }
                else
                  {
                    String newContent = old.substring(0,pt0+6);
                    String lastContent = old.substring(pt0+6);
                    return(newContent+" id='"+this.id+"'"+lastContent);
                  }
              }
          }
        else
          return old ;
        // Resuming at this tag's ">" moves the search past tags that are not tables.
        stpoint = pt1;
      }
  }

  public int doEndTag() throws JspException
  {
    // When Licgen.getLic() returns false, only an alert script is written and the buffered body is
    // never output.
    if (Licgen.getLic() == false)
      {
        try
          {
            pageContext.getOut().println("<script language='javascript'>");
            pageContext.getOut().println("<!--");
            pageContext.getOut().println("alert('体験版の連続使用時間は１時間です。');");
            pageContext.getOut().println("//-->");
            pageContext.getOut().println("</script>");
            return EVAL_PAGE;
          }
        catch (IOException e)
          {
            throw new JspException(e.getMessage());
          }
      }
    else
      {
        try
          {
            if (tagNest != null)
              {
                pageContext.getOut().print(bodyContent.getString());
                return EVAL_PAGE;
              }
            if (chkie)
              {
                // With any of these ancestors, the ancestor handles the markup, so the body is
                // printed without a wrapper.
                if ((scrollTag != null) || (scrollTag1 != null) || (rowSelectTag != null) || (columnSelectTag != null))
                   pageContext.getOut().print(bodyContent.getString());
                else
                   {
                	 // The DIV must open before the body; printAttr, called after it, writes the
                	 // matching </DIV> on IE.
                	 printDivTag();
                	 pageContext.getOut().print(bodyContent.getString());
                	 printAttr();
                   }
              }
            else if (navifamily.equals("nn6"))
              {
                // changeContent runs before printAttr because it may replace this.id, which every
                // generated script call uses.
                if (((rowSelectTag == null) && (columnSelectTag == null) &&
                    (lineCursorTag == null) && (sortMenuTag == null)) ||
                    (scrollTag1 != null))
                  {
                    String workContent = bodyContent.getString();
                    String outContent = changeContent(workContent);
                    pageContext.getOut().print(outContent);
                  }
                else
                  pageContext.getOut().print(bodyContent.getString());
                	
                // Under a RowSelector or ColumnSelector no initialisation script is written for
                // this tag.
                if (rowSelectTag == null && columnSelectTag == null)
                  printAttr();
              }
            else
              {
                pageContext.getOut().print(bodyContent.getString());

              }
          }
        catch (IOException ioe)
          {
            throw new JspException(ioe.getMessage());
          }

        return EVAL_PAGE;
      }
  }

  /**
   * Returning SKIP_BODY evaluates the body once; its buffered output is printed in doEndTag.
   */
  public int doAfterBody() throws JspException
  {
    return SKIP_BODY;
  }

  /**
   * On IE the settings travel as custom DIV attributes; each is written only when set, with cursor
   * colours only when cursor display is on.
   */
  private void printDivTag() throws IOException {
	  pageContext.getOut().print("<DIV class='GkitTlib_spd_cellSelectorP' "
              + "id='" + this.id + "'");
	  if (bgcolor != null)
	    pageContext.getOut().print(" GkitSelectBgcolor='" + this.bgcolor + "'");
	  if (fgcolor != null)
	    pageContext.getOut().print(" GkitSelectFgcolor='" + this.fgcolor + "'");
	  if (multipleSelectMode)
	    pageContext.getOut().print(" GkitMultiSelect='true'");
	  if (sendDataName != null)
	    pageContext.getOut().print(" GkitSendDataName='" + this.sendDataName + "'");
	  if (dataKind != null)
	    pageContext.getOut().print(" GkitDataKind='" + this.dataKind + "'");
	  if (selectCells != null)
	    pageContext.getOut().print(" GkitInitialSelectCells='" + this.selectCells
	                              + "'");
	  if (cursorDisplay)
	    {
	      pageContext.getOut().print(" GkitCursorDisplay='true'");
	      if (this.cursorbgcolor != null)
	    pageContext.getOut().print(" GkitCursorBgcolor='" + this.cursorbgcolor + "'");
	      if (this.cursorfgcolor != null)
	    pageContext.getOut().print(" GkitCursorFgcolor='" + this.cursorfgcolor + "'");
	    }
	  pageContext.getOut().println(">");
  }
  
  /**
   * On IE this only closes the DIV and calls the init function, which reads the DIV attributes.
   * Otherwise every setting is passed through script calls after init, and multi-select and cursor
   * display are always written as true or false.
   */
  protected void printAttr() throws IOException
  {
      if (chkie)
        {
          pageContext.getOut().println("</DIV>");
          pageContext.getOut().println("<SCRIPT language='JavaScript'>");
          pageContext.getOut().println("<!--");
          pageContext.getOut().println("GkitTlib_spd_initCellSelector('" + this.id +
                                       "');");
          pageContext.getOut().println("//-->");
          pageContext.getOut().println("</SCRIPT>");

        }
      else
        {
          pageContext.getOut().println("<SCRIPT language='JavaScript'>");
          pageContext.getOut().println("<!--");
          pageContext.getOut().println("GkitTlib_spd_initCellSelector('" + this.id +
                                       "');");

          if (bgcolor != null)
            pageContext.getOut().println(
                      "GkitTlib_spd_setSelectedBgcolor2('" + this.id + "','" +
                      this.bgcolor + "');");
          if (fgcolor != null)
            pageContext.getOut().println(
                      "GkitTlib_spd_setSelectedFgcolor2('" + this.id + "','" +
                      this.fgcolor + "');");

          if (multipleSelectMode)
            pageContext.getOut().println(
                      "GkitTlib_spd_setMultiSelectMode2('" + this.id + "',true);");
          else
            pageContext.getOut().println(
                      "GkitTlib_spd_setMultiSelectMode2('" + this.id + "',false);");

          if (cursorDisplay)
            {
              if (this.cursorbgcolor != null)
                pageContext.getOut().println(
                      "GkitTlib_spd_setCursorBgcolor2('" + 
                      this.id + "','" +this.cursorbgcolor + "');");

              if (this.cursorfgcolor != null)
                pageContext.getOut().println(
                      "GkitTlib_spd_setCursorFgcolor2('" + 
                      this.id + "','" + this.cursorfgcolor + "');");

              pageContext.getOut().println(
                      "GkitTlib_spd_setCellCursorDisplay('" + this.id + "',true);");
            }
          else
            pageContext.getOut().println(
                      "GkitTlib_spd_setCellCursorDisplay('" + this.id + "',false);");

          if (sendDataName != null)
            pageContext.getOut().println(
                      "GkitTlib_spd_setSendDataName2('" + this.id + "','" +
                      this.sendDataName + "');");
          if (dataKind != null)
            pageContext.getOut().println(
                      "GkitTlib_spd_setDataKind2('" + this.id + "','" +
                      this.dataKind + "');");
          if (selectCells != null)
            pageContext.getOut().println(
                      "GkitTlib_spd_setInitialSelectCells('" + this.id + "','" +
                      this.selectCells + "');");

          // Sets a page-level script flag when this tag sits inside a SortMenu.
          if (sortMenuTag != null)
            pageContext.getOut().println("GkitTlib_spd_2jsFlag=true;");

          pageContext.getOut().println("//-->");
          pageContext.getOut().println("</SCRIPT>");
        }
    }

  public void setBgcolor(String bgcolor)
  {
    this.bgcolor = bgcolor;
  }

  public void setFgcolor(String fgcolor)
  {
    this.fgcolor = fgcolor;
  }

  /**
   * Only exactly "true" or "TRUE" enables the mode; "True" or any other value disables it, and a
   * null argument throws NullPointerException.
   */
  public void setMultipleSelectable(String multipleSelectable)
  {
    if (multipleSelectable.equals("true") || multipleSelectable.equals("TRUE"))
      this.multipleSelectMode = true;
    else
      this.multipleSelectMode = false;
  }

  /**
   * The name attribute becomes the send-data name, used for the hidden field and the related
   * attribute or script call.
   */
  public void setName(String name)
  {
    this.sendDataName = name;
  }

  public void setDataKind(String dataKind)
  {
    this.dataKind = dataKind;
  }

  public void setSelectCells(String cells)
  {
    this.selectCells = cells;
  }

  /**
   * Same matching rule as setMultipleSelectable: only "true" or "TRUE" turns the cursor on.
   */
  public void setCursorDisplay(String cursordisplay)
  {
    if (cursordisplay.equals("true") || cursordisplay.equals("TRUE"))
      this.cursorDisplay = true;
    else
      this.cursorDisplay = false;
  }

  public void setCursorbgcolor(String bgcolor)
  {
    this.cursorbgcolor = bgcolor;
  }

  public void setCursorfgcolor(String fgcolor )
  {
    this.cursorfgcolor = fgcolor ;
  }
  
  public void setId(String id)
  {
    this.id = id;
  }

  /**
   * Rethrows unchanged, so errors reach the container; doFinally still runs.
   */
  public void doCatch(Throwable t) throws Throwable
  {
    throw t;
  }

  /**
   * Called by the container after the tag ends, even on an exception, so attributes and found
   * ancestors never carry over to the next use of a pooled instance.
   */
  public void doFinally()
  {
    //初期化
    chkie = false;
    navifamily = "";
    bgcolor = null;
    fgcolor = null;
    cursorbgcolor = null;
    cursorfgcolor = null;
    multipleSelectMode = false;
    sendDataName = null;
    dataKind = null;
    selectCells = null;
    cursorDisplay = false;
    id = "GkitTlib_spd_cellSelector";
    rowSelectTag = null;
    columnSelectTag = null;
    lineCursorTag = null;
    sortMenuTag = null;
    tagNest = null;
    scrollTag = null;
    scrollTag1 = null;
  }
}

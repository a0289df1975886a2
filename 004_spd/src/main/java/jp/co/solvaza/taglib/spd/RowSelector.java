/*
 * Implements a JSP body tag that makes a table row-selectable. It either passes its selection
 * settings to an enclosing ScrollControl, ScrollControl_1 or LineCursor tag, or, when no such tag
 * encloses it, writes the script includes, a wrapper DIV and setup script itself. doStartTag looks
 * up ancestor tags and stores them in fields. doEndTag reads those fields to decide how to write
 * the buffered body, and both use the browser checks from Tools. A nested RowSelector or
 * CellSelector makes the tag pass its body through unchanged, and doFinally restores every field
 * to its default.
 */
package jp.co.solvaza.taglib.spd;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;
import javax.servlet.jsp.tagext.TryCatchFinally;

public class RowSelector extends BodyTagSupport implements TryCatchFinally{
  /** version 名称 */
  final static String revision="$Revision: 6 $" ;
  /** コピーライト */
  final static String copyright="All Rights Reserved, Copyright Example Corp 2001-2004";

  /**
   * SCRIPT1 opens a script element and each path constant closes it, so SCRIPT1 + root + SCRIPTn
   * forms a full include tag; the NS variants are used for the "nn6" family and the others for IE.
   */
  private final static String SCRIPT1 = "<SCRIPT language='JavaScript' src='";
  private final static String SCRIPT2 = "/scripts/GkitTlib/GkitTlib_spd_0a.js'></SCRIPT>";
  private final static String SCRIPT3 = "/scripts/GkitTlib/GkitTlib_spd_0_1.js'></SCRIPT>";
  private final static String SCRIPT2NS = "/scripts/GkitTlib/GkitTlib_spd_0ans.js'></SCRIPT>";
  private final static String SCRIPT3NS = "/scripts/GkitTlib/GkitTlib_spd_0ns.js'></SCRIPT>";

  /**
   * Set in doStartTag and read again in doEndTag and printAttr, so the browser check runs once per
   * tag use.
   */
  private boolean chkie = false;
  private String navifamily = "";
  /**
   * Null means the attribute was not given, so no colour is pushed to ancestors or written to the
   * output.
   */
  public String bgcolor = null;
  public String fgcolor = null;
  /**
   * Ancestor references cached by doStartTag; when any of these is non-null, this tag leaves
   * script and DIV output to the ancestor.
   */
  private ScrollControl scrollTag = null;
  private ScrollControl_1 scrollTag1 = null;
  /**
   * Non-null when enclosed by another RowSelector or a CellSelector; doEndTag checks it first and
   * then writes the body untouched.
   */
  private Tag tagNest = null;
  private boolean multipleSelectMode = false;
  /**
   * Defaults to true, unlike the other flags, and doFinally restores that default.
   */
  private boolean selectByCellMode = true;
  private String sendDataName = null;
  private String dataKind = null;
  private String selectRows = null;
  private Tag lineCursorParent = null;
  private Tag columnSelectorParent = null;
  private Tag sortMenuParent = null;
  /**
   * Default table id; it can be replaced by setId or by changeContent with the table's own id, and
   * it is passed to LineCursor, SortMenu and GkitTlib_spd_initTable00.
   */
  private String id = "GkitTlib_spd_rowSelector";
  private boolean lineCursor =  false;
  private String cursorBgcolor = null;
  private String cursorFgcolor = null;

  /**
   * 方式は startTag。
   */
  public int doStartTag() throws JspException {
    // IE か ns6 か、他か
    chkie = Tools.checkIE(pageContext);
    navifamily = Tools.getNavifamily(pageContext);

    //自分自身の２重定義をチェックする。
    tagNest = TagSupport.findAncestorWithClass(this, RowSelector.class);
    // This early return leaves the ancestor fields null, which is harmless because doEndTag tests
    // tagNest before any of them.
    if (tagNest != null) {
      // tagNestが定義されている場合、無視する。
      return EVAL_BODY_BUFFERED;
    }

    //CellSelector存在をチェックする。
    tagNest = TagSupport.findAncestorWithClass(this, CellSelector.class);
    if (tagNest != null) {
      // tagNestが定義されている場合、無視する。
      return EVAL_BODY_BUFFERED;
    }

    //ScrollControl の存在をチェックする。
    Tag ancestor = TagSupport.findAncestorWithClass(this, ScrollControl.class);
    //スクロールコントロールが存在する場合
    if (ancestor != null) {
      // Only attributes that were actually given overwrite the ancestor's settings; the two
      // booleans are always pushed because they always hold a value.
      scrollTag = (ScrollControl)ancestor;
      if (bgcolor != null) scrollTag.setSelectedbgcolor(bgcolor);
      if (fgcolor != null) scrollTag.setSelectedfgcolor(fgcolor);
      if (sendDataName != null) scrollTag.setSendDataName(sendDataName);
      if (dataKind != null) scrollTag.setDataKind(dataKind);
      if (selectRows != null) scrollTag.setSelectRows(selectRows);
      scrollTag.setMultipleSelectMode(multipleSelectMode);
      scrollTag.setSelectByCellMode(selectByCellMode);
      scrollTag.setSelectRowMode(true);
    }

    //ScrollControl_1 の存在をチェックする。
    ancestor = TagSupport.findAncestorWithClass(this, ScrollControl_1.class);
    //スクロールコントロールが存在する場合
    if (ancestor != null) {
      // Both scroll controls can be found at once, and each then receives the same settings.
      scrollTag1 = (ScrollControl_1)ancestor;
      if (bgcolor != null) scrollTag1.setSelectedbgcolor(bgcolor);
      if (fgcolor != null) scrollTag1.setSelectedfgcolor(fgcolor);
      if (sendDataName != null) scrollTag1.setSendDataName(sendDataName);
      if (dataKind != null) scrollTag1.setDataKind(dataKind);
      if (selectRows != null) scrollTag1.setSelectRows(selectRows);
      scrollTag1.setMultipleSelectMode(multipleSelectMode);
      scrollTag1.setSelectByCellMode(selectByCellMode);
      scrollTag1.setSelectRowMode(true);
    }


    //ColumnSelector存在をチェックする。
    columnSelectorParent = TagSupport.findAncestorWithClass(this, ColumnSelector.class);
    // Returning here skips the LineCursor and SortMenu lookups, so those fields stay null for the
    // rest of this use.
    if (columnSelectorParent != null) {
      // columnSelectorParentが定義されている場合、無視する。
      return EVAL_BODY_BUFFERED;
    }

    //LineCursorがあるか調べる。
    lineCursorParent = TagSupport.findAncestorWithClass(this, LineCursor.class);
    if (lineCursorParent != null) {
      ((LineCursor)lineCursorParent).setId(id);
      // Unlike the scroll controls, LineCursor receives every setting, null values included.
      LineCursor lineCursorTag = (LineCursor)lineCursorParent;
      // LineCursor に渡す属性を決定する。

      // 行選択モードを設定する。
      lineCursorTag.setSelectRowMode(true);
      // 選択色を設定する。
      lineCursorTag.setSelectedbgcolor(bgcolor);
      lineCursorTag.setSelectedfgcolor(fgcolor);
      // dataKind を設定する。
      lineCursorTag.setDataKind(dataKind);

      // セル単位の移動にするかどうかの設定。
      lineCursorTag.setSelectByCellMode(selectByCellMode);
      // 初期選択を設定する。
      lineCursorTag.setSelectRows( selectRows );
      // 複数選択に対して
      lineCursorTag.setMultipleSelectMode(multipleSelectMode);
      // send先となる変数の名称を持っている
      lineCursorTag.setSendDataName( sendDataName );
    }

    //SortMenuがあるか調べる。
    sortMenuParent = TagSupport.findAncestorWithClass(this, SortMenu.class);
    // SortMenu only receives the id, but its presence also stops changeContent in doEndTag and
    // makes printAttr set GkitTlib_spd_0jsFlag.
    if (sortMenuParent != null) {
      ((SortMenu)sortMenuParent).setId(id);
    }
    // JavaScriptリンク
    try {

      //IE の場合
      if (chkie) {
        //ScrollControl が存在しない場合のみ
        if (scrollTag == null && scrollTag1 == null && lineCursorParent == null && columnSelectorParent == null) {
          // The includes are written only when none of the four ancestors encloses this tag; with
          // any of them present, nothing is included here.
          String root = Tools.getContextRoot(pageContext);
          pageContext.getOut().println(SCRIPT1 + root + SCRIPT2);
          pageContext.getOut().println(SCRIPT1 + root + SCRIPT3);
        }
      }else{
        // IE, ns6 以外は、何も出力しない。
        if (!navifamily.equals("nn6")) {
          // Browsers that are neither IE nor "nn6" get no scripts and no hidden field; doEndTag
          // likewise writes their body unchanged.
          return EVAL_BODY_BUFFERED;
        }
        if (scrollTag == null && scrollTag1 == null && lineCursorParent == null && columnSelectorParent == null) {
          String root = Tools.getContextRoot(pageContext);
          pageContext.getOut().println(SCRIPT1 + root + SCRIPT2NS);
          pageContext.getOut().println(SCRIPT1 + root + SCRIPT3NS);
        }
      }
      // 送信データの配列を送るhiddenテキストボックスを作成する。
      //ここで、ScrollControl の存在をチェックする。
      if (scrollTag == null && scrollTag1 == null && sendDataName != null) {
        // The field starts with an empty value; it is skipped inside a scroll control but still
        // written under LineCursor or ColumnSelector.
        pageContext.getOut().println("<INPUT type='hidden' name='" + sendDataName + "' value=''>");
      }
      return EVAL_BODY_BUFFERED;
    } catch (IOException io) {
      // Only the message of the IOException is kept in the JspException.
      throw new JspException(io.getMessage());
    }
  }
  /**
   * テーブルタグのID属性を操作する。
   */
  private String changeContent(String old){
    // Scans tag by tag from stpoint and acts on the first tag whose text contains "<TABLE" in any
    // case. If that tag has "ID=", it copies the value into the id field and returns the content
    // unchanged; otherwise it returns the content with an id attribute inserted. Content with no
    // '<', or with a '<' that has no later '>', is returned as given.
    int stpoint = 0;
    while (true){
      int pt0 = old.indexOf("<", stpoint);
      if (pt0 < 0)
        return old;
      int pt1 = old.indexOf(">", pt0);
      if (pt1 > 0){
        /* まず、<TABLE があるか調べる。*/
        String tempStr = old.substring(pt0, pt1);
        String tempUpStr = tempStr.toUpperCase();
        int pt2 = tempUpStr.indexOf("<TABLE");
        if (pt2 >= 0){
          /* ID が存在するか、調べる。*/
          int pt3 = tempUpStr.indexOf("ID=");
          // pt3 is never 0 here because the tag text starts with '<'; the attribute is found only
          // when written as ID= with no space before '='.
          if (pt3 > 0) {
            // ID がある場合、その id の値を取得する。
            String tempStr1 = tempStr.substring(pt3);
            /* Table タグのID は、両側を' で囲まれる場合と、" で囲まれる場合と、囲まれない場合の３通り想定される。
             */
            int pt4 = tempStr1.indexOf("'");
            // A quote at index 3 sits right after "ID="; for "id='grid' border=1", pt4 is 3, pt5
            // is 8, and id becomes "grid".
            if (pt4 == 3) {  // ID=の直後が'
              int pt5 = tempStr1.indexOf("'", pt4 + 1);
              if (pt5 > 0) {
                // id を取得する。
                id = tempStr1.substring(pt4 + 1, pt5);
                return old;
              }
            }else{
              // Also reached when a single quote appears later in the tag but not directly after
              // "ID=".
              int pt6 = tempStr1.indexOf("\"");
              if (pt6 == 3) {
                int pt7 = tempStr1.indexOf("\"", pt6 + 1);
                if (pt7 > 0) {
                  // id を取得する。
                  id = tempStr1.substring(pt6 + 1, pt7);
                  return old;
                }
              }else{
                // 引用符で囲まれていないid
                id = tempStr1.substring(3).split("\\s")[0];
                return old;
              }
            }
          }else{
            // For "<table border=1>", this yields "<table" + " id='GkitTlib_spd_rowSelector'" + "
            // border=1>".
            String newContent = old.substring(0, pt0 + 6);
            String lastContent = old.substring(pt0 + 6);
            return newContent + " id='" + id + "'" + lastContent;
          }

        }
        // Reached for non-table tags and for an ID value whose closing quote is missing; scanning
        // then resumes from this tag's '>'.
        stpoint = pt1;
      }else
        return old;
    }
  }

  /**
   * タグの処理
   */
  public int doEndTag() throws JspException {

    // When the license check fails, only an alert script is written and the buffered body is not
    // output at all.
    if (!Licgen.getLic()) {
      try {
        pageContext.getOut().println("<script language='javascript'>");
        pageContext.getOut().println("<!--");
        pageContext.getOut().println("alert('体験版の連続使用時間は１時間です。');");
        pageContext.getOut().println("//-->");
        pageContext.getOut().println("</script>");

        return EVAL_PAGE;
      } catch (IOException e) {
        throw new JspException(e.getMessage());
      }
    }

    try {
      // 入れ子の場合、
      if (tagNest != null) {
        // カレントのscript は書き直さない。
        pageContext.getOut().print(super.bodyContent.getString());
        return EVAL_PAGE;
      }

      // IEの場合。
      // ScrollControl が存在しない場合のみ
      if (chkie && scrollTag == null && scrollTag1 == null && lineCursorParent == null && columnSelectorParent == null) {
        // 最初に DIV タグを記述する。
        printDivTag();
      }
      // For IE with no enclosing tags, printDivTag has already opened the DIV that printAttr
      // closes under the same condition.
      if (chkie || navifamily.equals("nn6")) {
        // ScrollControl が存在しない場合のみ
        if (scrollTag == null && scrollTag1 == null) {
          // LineCursor に対するものは、除外する。
          if (lineCursorParent == null && columnSelectorParent == null && sortMenuParent == null) {
            // The id rewrite runs only without LineCursor, ColumnSelector or SortMenu, because
            // those ancestors already received the id in doStartTag.
            String workContent = super.bodyContent.getString();
            String outContent = changeContent(workContent);
            pageContext.getOut().print(outContent);
          } else {
            pageContext.getOut().print(super.bodyContent.getString());
          }
          // 属性を出力する（非IE,IE双方)
          printAttr();
        } else {
          pageContext.getOut().print(super.bodyContent.getString());
        }
      } else {
        // IE, ns6 以外は、そのまま出力して修了。
        pageContext.getOut().print(super.bodyContent.getString());
      }
      return EVAL_PAGE;
    } catch (IOException ioe) {
      throw new JspException(ioe.getMessage());
    }
  }

  /**
   * 本体の評価は一度で終える。
   */
  public int doAfterBody() throws JspException{

    // The body is evaluated once into the buffer and written out later by doEndTag.
    return SKIP_BODY;
  }

  /**
   * Writes the opening IE wrapper DIV with the settings as Gkit attributes. GkitSelectByCell is
   * always written as true or false, while the other attributes appear only when set; the cursor
   * attributes are written only after setLineCursor(true).
   */
  private void printDivTag() throws IOException {
    pageContext.getOut().print("<DIV class='GkitTlib_spd_selectorP' id='GkitTlib_spd_selectorP'");
    pageContext.getOut().print(" GkitSelectRow='true'");
    if (bgcolor != null) pageContext.getOut().print(" GkitSelectBgcolor='" + bgcolor + "'");
    if (fgcolor != null) pageContext.getOut().print(" GkitSelectFgcolor='" + fgcolor + "'");
    if (multipleSelectMode) pageContext.getOut().print(" GkitMultiSelect='true'");
    if (selectByCellMode) pageContext.getOut().print(" GkitSelectByCell='true'");
    else pageContext.getOut().print(" GkitSelectByCell='false'");
    if (sendDataName != null) pageContext.getOut().print(" GkitSendDataName='" + sendDataName + "'");
    if (dataKind != null) pageContext.getOut().print(" GkitDataKind='" + dataKind + "'");
    if (selectRows != null) pageContext.getOut().print(" GkitInitialSelectRows='" + selectRows + "'");
    // LineCursor がある場合
    if (lineCursor){
      pageContext.getOut().print(" GkitLineCursor='true'");
      if (cursorBgcolor != null) pageContext.getOut().print(" GkitCursorBgcolor='" + cursorBgcolor + "'");
      if (cursorFgcolor != null) pageContext.getOut().print(" GkitCursorFgcolor='" + cursorFgcolor + "'");
    }
    pageContext.getOut().println(">");
  }

  protected void printAttr() throws IOException{
    if (chkie) {
      // ScrollControl が存在しない場合のみ
      if (scrollTag == null && scrollTag1 == null && lineCursorParent == null && columnSelectorParent == null) {
        // This closes the DIV opened by printDivTag, and the initial call follows the body so the
        // table already exists in the page.
        pageContext.getOut().println("</DIV>");
        pageContext.getOut().println("<SCRIPT language='JavaScript'>");
        pageContext.getOut().println("<!--");
        pageContext.getOut().println("GkitTlib_spd_initialFunc();");
        pageContext.getOut().println("//-->");
        pageContext.getOut().println("</SCRIPT>");
      }
    }else{
      // 以下、ns6 用の処理
      pageContext.getOut().println("<SCRIPT language='JavaScript'>");
      pageContext.getOut().println("<!--");
      pageContext.getOut().println("GkitTlib_spd_setSelectRowMode(true);");
      if (bgcolor != null) pageContext.getOut().println("GkitTlib_spd_setSelectedBgcolor('" + bgcolor + "');");
      if (fgcolor != null) pageContext.getOut().println("GkitTlib_spd_setSelectedFgcolor('" + fgcolor + "');");
      if (multipleSelectMode) pageContext.getOut().println("GkitTlib_spd_setMultiSelectMode(true);");
      else pageContext.getOut().println("GkitTlib_spd_setMultiSelectMode(false);");
      if (selectByCellMode) pageContext.getOut().println("GkitTlib_spd_setSelectByCell(true);");
      else pageContext.getOut().println("GkitTlib_spd_setSelectByCell(false);");
      if (sendDataName != null) pageContext.getOut().println("GkitTlib_spd_setSendDataName('" + sendDataName + "');");
      if (dataKind != null) pageContext.getOut().println("GkitTlib_spd_setDataKind('" + dataKind +"');");
      if (selectRows != null) pageContext.getOut().println("GkitTlib_spd_setInitialSelectRows('" + selectRows + "');");
      if (sortMenuParent != null) pageContext.getOut().println("GkitTlib_spd_0jsFlag=true;");

      // The id here may be the table's own id that changeContent just read from the body.
      if (scrollTag == null && lineCursorParent == null && columnSelectorParent == null )
        pageContext.getOut().println("GkitTlib_spd_initTable00('" + id + "');");
      pageContext.getOut().println("//-->");
      pageContext.getOut().println("</SCRIPT>");
    }
  }

  public void setBgcolor(String bgcolor) {
    this.bgcolor = bgcolor;
  }

  public void setFgcolor(String fgcolor) {
    this.fgcolor = fgcolor;
  }

  /**
   * 複数行選択（ true false ）
   */
  public void setMultipleSelectable( String multipleSelectable ){
    // Only exactly "true" or "TRUE" enable the mode, so "True" disables it; a null argument throws
    // NullPointerException.
    if (multipleSelectable.equals("true") || multipleSelectable.equals("TRUE") ) multipleSelectMode = true;
    else multipleSelectMode = false;
  }

  /**
   * セル単位で選択するか（ true false ）
   */
  public void setSelectByCell( String selectByCell ){
    // Same matching as setMultipleSelectable: only "true" or "TRUE" give true.
    if (selectByCell.equals("true") || selectByCell.equals("TRUE") ) selectByCellMode = true;
    else selectByCellMode = false;
  }
  
  /**
   * 値をPOST及びGETすべき変数名を設定する。
   */
  public void setName( String name ){
    this.sendDataName = name;
  }

  /**
   * hidden変数の内容の属性を決める。
   */
  public void setDataKind( String dataKind ){
    this.dataKind = dataKind;
  }
  /**
   *  ページがフェッチされたときに、選択されている行を指定する。
   */
  public void setSelectRows( String rows ){
    selectRows = rows;
  }
  /**
   * テーブルのIDを設定する。
   */
  public void setId(String id ){
    this.id = id;
  }
  /**
  *   LineCursor を設定するか。
  */
  public void setLineCursor(boolean flag) {
    lineCursor = flag;
  }
 /**
 *  LineCursor の背景色
 */
  public void setCursorBgcolor(String value) {
    cursorBgcolor = value;
  }
  /**
 *  LineCursor の前景色
 */
  public void setCursorFgcolor(String value) {
    cursorFgcolor = value;
  }

  /**
   * The throwable is rethrown unchanged, and the container still calls doFinally afterwards.
   */
  public void doCatch(Throwable t) throws Throwable{
    throw t;
  }

  /**
   * JSP containers may reuse a handler instance, so every field goes back to its declared default,
   * id included.
   */
  public void doFinally(){
    chkie = false;
    navifamily = "";
    bgcolor = null;
    fgcolor = null;
    scrollTag = null;
    scrollTag1 = null;
    tagNest = null;
    multipleSelectMode = false;
    selectByCellMode = true;
    sendDataName = null;
    dataKind = null;
    selectRows = null;
    lineCursorParent = null;
    columnSelectorParent = null;
    sortMenuParent = null;
    id = "GkitTlib_spd_rowSelector";
    lineCursor = false;
    cursorBgcolor = null;
    cursorFgcolor = null;
  }
}

/*
 * Renders a scroll panel around a table body for a JSP custom tag. doStartTag detects the browser
 * and context root, checks whether the tag sits inside one of the related selector, sort or scroll
 * tags, and otherwise writes two script references once per page. The body is always buffered.
 * doEndTag then either passes it through unchanged, or wraps it in three nested DIVs whose outer
 * opening tag carries Gkit* attributes built by printAttr0, followed by an onload script from
 * printAttr. Fields set in doStartTag (chkie, rootUrl, anotherTag) are read in doEndTag, so both
 * must run in that order on one instance, and doFinally returns every field to its default.
 */
package jp.co.solvaza.taglib.spd;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;
import javax.servlet.jsp.tagext.TryCatchFinally;

/**
  　スクロール［タグ］クラス（テーブルのスクロール機能提供。）<BR>
  ＜<B>ScrollControl_1</B>＞<BR>
  　スクロールテーブルのタグ。<BR>
    ボディのテーブルをスクロールパネル（ＤＩＶ）で囲んで出力する。<BR>
    ＩＥ以外のブラウザではボディをそのまま出力する。<BR>
  <BR>
  　●　指定項目：<BR>
    <BR>
      width：パネル全体の幅（省略時１００％）<BR>
      height：パネルの高さ<BR>
      <BR>
      headerColumns：左側のヘッダー部分に使用するＴＨのカラム数<BR>
      <BR>
      cursorbgcolor：行（カーソル）の背景色<BR>
      cursorfgcolor：行（カーソル）の文字色<BR>
      selectedbgcolor：行（又は列）選択の背景色<BR>
      selectedfgcolor：行（又は列）選択の文字色<BR>
      <BR>
      lineCursorMode：行カーソル機能のON／OFF（デフォルト：OFF）<BR>
      <BR>
      selectRowMode：行選択モード指定（デフォルト：OFF）<BR>
      selectColumnMode：列選択モード指定（デフォルト：OFF）<BR>
      <BR>
      multipleSelectMode：複数選択モードの指定（デフォルト：OFF）<BR>
      selectByCellMode：セルによる選択のモードの指定。（デフォルト：OFF）<BR>
      sendDataName：転送用の選択内容追加用データーの名前（省略時、無し）<BR>
      dataKind：転送データの種別<BR>
      selectRows：初期選択行の指定。<BR>
      selectColumns：初期選択列の指定。<BR>
      <BR>
    -----------------以下、ソート機能の指定用-----------------<BR>
      sortMode：ソートモードの指定（デフォルト：OFF）<BR>
      id：ソート時に使用するテーブルのＩＤ名指定（デフォルト：GkitTlib_spd_scrollPanel）<BR>
      sortInServer：マルチ・ヘッダー以外のときにヘッダーダブルクリックでサーバーサイドでソートを行う<BR>
      　　　　　　　（デフォルト：false）<BR>
      sortCommandName：マルチ・ヘッダー以外のときにヘッダーダブルクリックでサーバーサイドでソートを行う場合の<BR>
      %comm:xxxの値<BR>
      sortAction：サーバーサイドソートの場合に転送されるActionを指定<BR>
      sortTarget：サーバーサイドソートの場合に転送されるTargetを指定<BR>
    -----------------ソート機能指定用ここまで-----------------<BR>
    <BR>
      pageScrollValue　：スクロール時の大きさ。（デフォルトは２０。）<BR>
      <BR>
      inputCtl：入力モードの場合のカーソル動作を設定する（true／false）<BR>
      <BR>
      scrollbackcolor：スクロールバー部分の背景色（省略時：scrollbar）<BR>
      <BR>
      selectCellMode：セルの選択状態の表示を行う。<BR>
      selectCells：セルの初期選択。<BR>
      <BR>
    cellCursor：セルカーソル表示の選択時動作。<BR>
        　　　　（selectCellMode有効時のみ）<BR>
*/
public class ScrollControl_1 extends BodyTagSupport implements TryCatchFinally{
    // リビジョン
    final static String revision = "$Revision: 10 $";
    // 著作権表示
    final static String copyright = "All Rights Reserved, Copyright Example Corp 2001-2004";

  // 定数群
  // スクリプト用　定数
  private static final String SCRIPT00 = "<SCRIPT language='JavaScript'>";
  private static final String SCRIPT01 = "<!--";
  /**
   * Names the function assigned to window.onload by printAttr; assigning this property replaces
   * any handler assigned to it earlier in the page.
   */
  private static final String SCRIPT03 = "window.onload=GkitTlib_spd1_initial;";
  private static final String SCRIPT04 = "//-->";
  private static final String SCRIPT05 = "</SCRIPT>";
  /**
   * SCRIPT06 is joined with the context root and then SCRIPT07 or SCRIPT08, so a root of "/app"
   * gives a src of "/app/scripts/GkitTlib/GkitTlib_spd_0a.js".
   */
  private static final String SCRIPT06 =
    "<SCRIPT language='JavaScript' src='";
  private static final String SCRIPT07 =
    "/scripts/GkitTlib/GkitTlib_spd_0a.js'></SCRIPT>";
  private static final String SCRIPT08 =
    "/scripts/GkitTlib/GkitTlib_spd_1_2.js'></SCRIPT>";

    // ブラウザ判定用
  private boolean chkie = false;
  /**
   * Filled in doStartTag and cleared in doFinally like the browser flag.
   */
  private String navifamily = "";

  // ユーザー指定項目
  // パネルの幅 "500px" パーセンテージ指定可能
  protected String panelWidth = null;
  // パネルの高さ "500px"
  protected String height = null;
  // スクロールパネルの幅 "500px" または "90%"（省略時：100%）
  protected String width = null;
  // 左側固定の部分のＴＨのカラム数。
  protected String headerColumns = null;
  // カーソル背景色 "#FFFFFF"
  protected String cursorbgcolor = null;
  // カーソル文字色 "#000000"
  protected String cursorfgcolor = null;
  // 選択背景色 "#FFFFFF"
  protected String selectedbgcolor = null;
  // 選択文字色 "#000000"
  protected String selectedfgcolor = null;

  // 複数選択のモードの指定。（デフォルトＯＦＦ）
  private boolean multipleSelectMode = false;
  // セルによる選択のモードを指定。（デフォルトＯＦＦ）
  private boolean selectByCellMode = false;
  // ソートモードの指定（デフォルトＯＦＦ）
  private boolean sortMode = false;
  // マルチ・ヘッダー以外のときにヘッダーダブルクリックでサーバーサイドでソートを行う
  // （デフォルト：false）
  private String sortInServer = "false";
  // マルチ・ヘッダー以外のときにヘッダーダブルクリックでサーバーサイドでソートを行う場合の
  // ％comm:xxxの値。
  private String sortCommandName = null;

  private String sortAction = "";
  private String sortTarget = "";
  // 転送用の選択内容追加用センドデーターの名前（省略時、無し）
  private String sendDataName = null;
  // 転送データの種別
  private String dataKind = null;
  // テーブルのＩＤ名指定（デフォルト：GkitTlib_spd_scrollPanel）
  private String id = "GkitTlib_spd_scrollPanel";
  // コンテキストルート（デフォルト：無し）
  private String rootUrl = null;
  // 行カーソル機能のＯＮ／ＯＦＦ（デフォルトＯＦＦ）
  protected boolean lineCursorMode = false;
  // 行選択モードの追加（デフォルトＯＦＦ）
  protected boolean selectRowMode = false;
  // 初期の行選択の指定（デフォルト無し）　例：「1,2」
  private String selectRows = null;
  // 列選択モードの追加（デフォルトＯＦＦ）
  protected boolean selectColumnMode = false;
  // 初期の列選択の指定（デフォルト無し）　例：「1,2」
  private String selectColumns = null;
  // セル選択モードの追加（デフォルトＯＦＦ）
  private boolean selectCellMode = false;
  // セルカーソルの選択表示時の動作指定
  private boolean cellCursor = false;
  // 初期選択のセルを選択（デフォルト無し）
  private String selectCells = null;

    // ルートディレクトリ指定
    private String rootDir = null;
    // 入力モードの場合のカーソル動作を設定する
    private String inputCtl = null;

     // 同時指定のタグが使用されているか？
  private boolean anotherTag = false;
  // スクロール値
  private int scrollValue = 20;
  // スクロールバーの背景色
  private String scrollbackcolor = "scrollbar";


  /**
   * Always returns EVAL_BODY_BUFFERED so doEndTag receives the whole body as a string; the browser
   * flag, context root and nesting flag gathered here are kept in fields for doEndTag.
   */
  public int doStartTag() throws JspException {

    // ブラウザの判定をする。
    this.chkie = Tools.checkIE(pageContext);
    navifamily = Tools.getNavifamily(pageContext);


    // コンテキストルートの設定を取得する。
    rootUrl = Tools.getContextRoot(pageContext);

    // 同時指定のタグが使用されているか？
    anotherTag = this.checkAnotherTag();
    // When nested, the script references are skipped here and doEndTag later copies the body
    // through unchanged.
    if (anotherTag) {
      return EVAL_BODY_BUFFERED;
    }

    // 個別のライブラリ参照
    Object check =
      pageContext.getAttribute("GkitTlib_spd2_flag1");
    // The page-scope attribute works as a once-per-page guard: the first instance writes both
    // script tags and sets it, so further instances sharing this pageContext skip them.
    if (check == null) {
      try {
        pageContext.getOut().println(SCRIPT06 + rootUrl + SCRIPT07);
        pageContext.getOut().println(SCRIPT06 + rootUrl + SCRIPT08);

        pageContext.setAttribute("GkitTlib_spd2_flag1", "true");
      }
      catch (IOException ioe) {
        // Only the message of the IOException is carried into the JspException; the exception
        // itself is not attached as the cause.
        throw new JspException(ioe.getMessage());
      }
    }
    return EVAL_BODY_BUFFERED;
  }

  /**
   * ほかのタグ指定が含まれているかどうかのチェック
   * @return　含まれている＝true
   */
  private boolean checkAnotherTag() {

    // 行カーソルのタグの検知
    Tag tg = null;
    // Each lookup walks up the enclosing tag handlers; the first related ancestor found ends the
    // check with true, so the order of the checks does not change the result.
    tg = TagSupport.findAncestorWithClass(this, LineCursor.class);

    if (tg != null) {
      return true;
    }

    // 行選択のタグの検知
    tg = TagSupport.findAncestorWithClass(this, RowSelector.class);

    if (tg != null) {
      return true;
    }

    // 列選択のタグの検知
    tg = TagSupport.findAncestorWithClass(this, ColumnSelector.class);

    if (tg != null) {
      return true;
    }

    // セル選択のタグの検知
    tg = TagSupport.findAncestorWithClass(this, CellSelector.class);

    if (tg != null) {
      return true;
    }
    // ソートメニューのタグの検知
    tg = TagSupport.findAncestorWithClass(this, SortMenu.class);

    if (tg != null) {
      return true;
    }

    // スクロールのタグの検知
    tg = TagSupport.findAncestorWithClass(this, ScrollControl.class);

    if (tg != null) {
      return true;
    }

    // Includes this class itself, so a panel inside another panel of the same kind counts as
    // nested and just passes its body through.
    tg = TagSupport.findAncestorWithClass(this, ScrollControl_1.class);

    if (tg != null) {
      return true;
    }

    // Reached only when none of the seven ancestor types encloses this tag.
    return false;
  }


  /**
   * Output order is hidden input, outer DIV with its attributes, two inner DIVs, body, three
   * closing DIV tags, then the onload script.
   */
  public int doEndTag() throws JspException {

    // ライセンス処理
    if (!Licgen.getLic()) {
      // When this check fails, only an alert script is written and EVAL_PAGE returned, so the
      // buffered body is not output at all.
      try {
        pageContext.getOut().println("<script language='javascript'>");
        pageContext.getOut().println("<!--");
        pageContext.getOut().println(
          "alert('体験版の連続使用時間は１時間です。');");
        pageContext.getOut().println("//-->");
        pageContext.getOut().println("</script>");
        return EVAL_PAGE;
      }
      catch (IOException e) {
        throw new JspException(e.getMessage());
      }
    }

    String outContent = null;

    try {
      // anotherTag was set in doStartTag; in the nested case the body is written as-is, with no
      // wrapper, attributes or script.
      if (anotherTag) {
        pageContext.getOut().print(bodyContent.getString());
        return EVAL_PAGE;
      }

      if (chkie) {

        // センドデータ追加
        if (sendDataName != null) {
          // A hidden field with an empty value, named after sendDataName, is written before the
          // panel; the same name also reaches the panel as GkitSelectDataName when a selection
          // mode is on.
          pageContext.getOut().println(
            "<INPUT type='hidden' name='" + sendDataName + "' value=''>");
        }

        // The style value opened here with a single quote stays open until the width branch closes
        // it; height "300px" and no width give style='overflow:hidden; height:300px; width:100%;'.
        pageContext.getOut().print(
  "<DIV class='GkitTlib_spd1_spreadP'" +
  " name='GkitTlib_spd1_spreadP'" +
        " id='GkitTlib_spd1_spreadP' " +
        "style='overflow:hidden;");
        if (height != null) {
          pageContext.getOut().print(" height:" + height + ";");
        }
        pageContext.getOut().print(" width:");
        // Width falls back to 100% when no width attribute was set.
        if (width == null) {
          pageContext.getOut().print("100%;'");
        }
        else {
          pageContext.getOut().print(width + ";'");
        }
        // Called before the closing '>' so the Gkit* attributes land inside the outer DIV's
        // opening tag.
        printAttr0();
        pageContext.getOut().println(">");
        //------------------------------------------

        pageContext.getOut().println(
        "<DIV class='GkitTlib_spd1_bodyP' id='GkitTlib_spd1_bodyP'>");

        pageContext.getOut().println(
        "<DIV class='GkitTlib_spd1_table'" +
        " id='GkitTlib_spd1_table' align='left'>"
        );

        // The body is rewritten only in sort mode, to give the first table an id when it has none.
        if (sortMode) {
          String workContent = bodyContent.getString();
          outContent = changeContent(workContent);
        }
        else {
          outContent = bodyContent.getString();
        }
        pageContext.getOut().println(outContent);
        // Closes the two inner DIVs and the outer panel DIV in one line.
        pageContext.getOut().println("</DIV></DIV></DIV>");

        printAttr();
      }
      else {
        // chkie false: the body is written unchanged, with no hidden field, wrapper or script.
        pageContext.getOut().print(bodyContent.getString());

      }
    }
    catch (IOException ioe) {
      throw new JspException(ioe.getMessage());
    }
    return EVAL_PAGE;
  }

  /**
   * Scans tags left to right and acts on the first tag containing "<TABLE" (any case) that either
   * lacks ID= or has a readable id. Without ID=, it inserts " id='<id>'" after pt0 + 6 and returns
   * the changed text. With ID=, it copies the value into the id field and returns the text
   * unchanged. Example: "<table border=1><tr>" becomes "<table id='GkitTlib_spd_scrollPanel'
   * border=1><tr>", while "<table id='t1'>" sets id to "t1". Text with no such tag comes back as
   * it was.
   */
  private String changeContent(String old) {

    int stpoint = 0;
    while (true) {

      // Stops when no further '<' exists; stpoint moves to the previous tag's '>' so each tag is
      // examined once.
      int pt0 = old.indexOf("<", stpoint);
      if (pt0 < 0) {
        break;
      }
      int pt1 = old.indexOf(">", pt0);

      // indexOf from pt0 returns at least pt0 when found, so this ends the scan when no '>'
      // follows the '<'.
      if (pt1 <= 0) {
        break;
      }
      // The slice excludes the closing '>', e.g. "<table id='t1'".
      String tempStr = old.substring(pt0, pt1);

      // 大文字に変換
      String tempUpStr = tempStr.toUpperCase();

      // Comparing the upper-cased copy lets "<table" and "<TABLE" match alike while the original
      // case is kept for extraction.
      int pt2 = tempUpStr.indexOf("<TABLE");

      if (pt2 >= 0) {
        // ＩＤがあるかないかチェックし、ない場合はテーブルにＩＤを指定する。
        int pt3 = tempUpStr.indexOf("ID=");
        // Index 0 of the slice is always '<', so any match is above 0 and -1 means the tag has no
        // ID= text.
        if (pt3 > 0) {
          // ＩＤの枠だけを切り出し
          String tempStr1 = tempStr.substring(pt3);
          int pt4 = tempStr1.indexOf("'");
          if (pt4 == 3) {  // ID=の直後が'
            int pt5 = tempStr1.indexOf("'", pt4 + 1);
            // If the closing quote is missing, the loop goes on to the next tag instead of
            // stopping.
            if (pt5 > 0) {
              id = tempStr1.substring(pt4 + 1, pt5);
              break;
            }
          }
          else {
            // Double quotes are handled the same way; any other character after ID= starts an
            // unquoted value ending at the first whitespace, so "id=t1 border=0" gives "t1".
            int pt6 = tempStr1.indexOf("\"");
            if (pt6 == 3) {
              int pt7 = tempStr1.indexOf("\"", pt6 + 1);

              if (pt7 > 0) {
                id = tempStr1.substring(pt6 + 1, pt7);
                break;
              }
            }
            else {
              // 引用符で囲まれていないid
              id = tempStr1.substring(3).split("\\s")[0];
              break;
            }
          }

        }
        else {
          // Six characters past pt0 is just after "<TABLE" for a tag that begins with it; the
          // inserted value is the current id field, either set by setId or the default.
          String newContent = old.substring(0, pt0 + 6);
          String lastContent = old.substring(pt0 + 6);

          old = newContent + " id='" + id + "'" + lastContent;
          break;
        }
      }
      // The next search starts at this tag's '>', which cannot be '<', so the scan moves past the
      // tag.
      stpoint = pt1;
    }

    return old;
  }
  /**
   * Writes attributes into the outer DIV's opening tag for the panel script to read. Each
   * attribute appears only when its setting is present, except the scroll value and scroll bar
   * colour, which are always written. Values are placed between single quotes exactly as given.
   */
  protected void printAttr0() throws IOException {

    if (rootUrl != null) {
      pageContext.getOut().print(" GkitRootUrl='" + rootUrl + "'");
    }

    if (height != null) {
      pageContext.getOut().print(" GkitHeight='" + height + "'");
    }

    if (inputCtl != null) {
      pageContext.getOut().print(" GkitInputCtl='" + inputCtl + "'");
    }

    if (lineCursorMode) {
      pageContext.getOut().print(" GkitLineCursor='true'");
    }

    // Always written; 20 and "scrollbar" unless the setters changed them.
    pageContext.getOut().print(" GkitScrollValue='" + scrollValue + "'");
    pageContext.getOut().print(" GkitScrollBackcolor='" + scrollbackcolor + "'");

    // 行カーソル（セルカーソルの選択時動作。）
    if (lineCursorMode || cellCursor) {
      // Cursor colours are written only when the row cursor or the cell cursor is on; otherwise
      // any colours set are dropped.
      if (cursorbgcolor != null) {
        pageContext.getOut().print(" GkitCursorBgcolor='" + cursorbgcolor +
                                   "'");
      }
      if (cursorfgcolor != null) {
        pageContext.getOut().print(" GkitCursorFgcolor='" + cursorfgcolor +
                                   "'");
      }
    }

    // 行列選択モード。
    if (selectRowMode || selectColumnMode || selectCellMode) {
      // The selection flags, colours, data name and initial selections below are written only when
      // at least one of row, column or cell selection is on.
      if (selectRowMode) {
        pageContext.getOut().print(" GkitSelectRow='true'");
      }
      if (selectColumnMode) {
        pageContext.getOut().print(" GkitSelectColumn='true'");
      }
      if (selectCellMode) {
        pageContext.getOut().print(" GkitSelectCell='true'");
        // The cell cursor flag is written only together with cell selection mode.
        if (cellCursor) {
          pageContext.getOut().print(" GkitCellCursor='true'");
        }
      }
      if (selectedbgcolor != null) {
        pageContext.getOut().print(" GkitSelectBgcolor='" + selectedbgcolor +
                                   "'");
      }
      if (selectedfgcolor != null) {
        pageContext.getOut().print(" GkitSelectFgcolor='" + selectedfgcolor +
                                   "'");
      }
      if (multipleSelectMode) {
        pageContext.getOut().print(" GkitMultiSelect='true'");
      }

      if (selectByCellMode) {
        pageContext.getOut().print(" GkitSelectByCell='true'");
      }
      if (sendDataName != null) {
        pageContext.getOut().print(" GkitSelectDataName='" + sendDataName +
                                   "'");
      }
      if (dataKind != null) {
        pageContext.getOut().print(" GkitDataKind='" + dataKind + "'");
      }
      if (selectRows != null) {
        pageContext.getOut().print(" GkitInitialSelectRows='" + selectRows +
                                   "'");
      }
      if (selectColumns != null) {
        pageContext.getOut().print(" GkitInitialSelectColumns='" +
                                   selectColumns + "'");
      }
      if (selectCells != null) {
        pageContext.getOut().print(" GkitInitialSelectCells='" + selectCells + "'");
      }
    }

    // The server-side sort attributes appear only when sortMode is on and sortInServer holds
    // exactly "true"; sortCommandName is concatenated as it stands.
    if (sortMode) {
      pageContext.getOut().print(" GkitSortMode='true'");
      if (sortInServer.equals("true")) {
        pageContext.getOut().print(" GkitSortInServer='true'");
        pageContext.getOut().print(" GkitSortCommandName='" +
                                   sortCommandName + "'");
      }
    }

  }

  /**
   * Writes the inline script block that assigns the page's onload handler; doEndTag calls it last,
   * after the panel markup.
   */
  protected void printAttr() throws IOException {

    pageContext.getOut().println(SCRIPT00);
    pageContext.getOut().println(SCRIPT01);
    pageContext.getOut().println(SCRIPT03);
    pageContext.getOut().println(SCRIPT04);
    pageContext.getOut().println(SCRIPT05);

    return;
  }

  /**
   * Stores into panelWidth, which is kept apart from the width field that setWidth fills and
   * doEndTag prints.
   */
  public void setPanelWidth(String width) {
    panelWidth = width;
  }
  public void setHeight(String height) {
    this.height = height;
  }
  public void setHeaderColumns(String columns) {
    headerColumns = columns;
  }

  public void setCursorbgcolor(String bgcolor) {
    cursorbgcolor = bgcolor;
  }
  public void setCursorfgcolor(String fgcolor) {
    cursorfgcolor = fgcolor;
  }
  public void setSelectedbgcolor(String bgcolor) {
    selectedbgcolor = bgcolor;
  }
  public void setSelectedfgcolor(String fgcolor) {
    selectedfgcolor = fgcolor;
  }

  public void setLineCursorMode(boolean mode) {
    this.lineCursorMode = mode;
  }
  public void setSelectRowMode(boolean mode) {
    selectRowMode = mode;
  }
  public void setSelectColumnMode(boolean mode) {
    selectColumnMode = mode;
  }
  public void setMultipleSelectMode(boolean mode) {
    multipleSelectMode = mode;
  }
  public void setSelectByCellMode(boolean mode) {
    selectByCellMode = mode;
  }
  public void setSendDataName(String name) {
    sendDataName = name;
  }
  public void setDataKind(String dataKind) {
    this.dataKind = dataKind;
  }
  public void setSelectRows(String rows) {
    selectRows = rows;
  }
  public void setSelectColumns(String cols) {
    selectColumns = cols;
  }
  public void setSortMode(boolean mode) {
    sortMode = mode;
  }
  public void setId(String id) {
    this.id = id;
  }
  /**
   * マルチ・ヘッダー以外のときにヘッダーダブルクリックで
   * サーバーサイドでソートを行う場合の　true
   * 初期値：false
   */
  public void setSortInServer(String flag) {
    // Only the exact string "true" turns server-side sort on; anything else, including "TRUE",
    // stores "false".
    if (flag.equals("true")) {
      sortInServer = "true";
    }
    else {
      sortInServer = "false";
    }
  }
  /**
   * マルチ・ヘッダー以外のときにヘッダーダブルクリックで
   * サーバーサイドでソートを行う場合の
   * ％comm:xxxの値。
   * @param name　リクエストパラメーター名
   */
  public void setSortCommandName(String name) {
    sortCommandName = name;
  }
  public void setSortAction(String action) {
    sortAction = action;
  }
  public void setSortTarget(String target) {
    sortTarget = target;
  }

  public void setWidth(String width) {
    this.width = width;
  }

  public void setPageScrollValue(String scrollValue) {
    try {
      // Non-numeric input such as "abc" falls back to 20, while "35" gives 35; any int, including
      // zero or a negative, is kept.
      int value = Integer.parseInt(scrollValue);
      this.scrollValue = value;
    }
    catch (Exception e) {
      this.scrollValue = 20;
    }
  }

  public void setInputCtl(String value) {
    // Only "true" or "TRUE" map to "true", and other spellings such as "True" map to "false";
    // while the field is never set, GkitInputCtl is left out of the panel.
    if (value.equals("true") || value.equals("TRUE")) {
      inputCtl = "true";
    }
    else {
      inputCtl = "false";
    }
  }

  public void setScrollbackcolor(String color) {
    scrollbackcolor = color;
  }

  public void setSelectCellMode(boolean value) {
    selectCellMode = value;
  }

  public void setSelectCells(String value) {
    selectCells = value;
  }

  public void setCellCursor(boolean value) {
    cellCursor = value;
  }


  /**
   * Rethrows whatever the body or handlers threw, unchanged; doFinally still runs afterwards.
   */
  public void doCatch( Throwable t ) throws Throwable {
    throw t;
  }

  /**
   * Resets every field to its declared default because a JSP container may reuse one handler
   * instance for later tags; without this, attributes from one use would carry into the next.
   */
  public void doFinally() {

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
     selectByCellMode = false;
     sortMode = false;
     sortInServer = "false";
     sortCommandName = null;
     sortAction = "";
     sortTarget = "";
     sendDataName = null;
     dataKind = null;
     // Matches the field initializer, so a reused handler falls back to the same default table id.
     id = "GkitTlib_spd_scrollPanel";
     rootUrl = null;
     lineCursorMode = false;
     selectRowMode = false;
     selectRows = null;
     selectColumnMode = false;
     selectColumns = null;
     selectCellMode = false;
     cellCursor = false;
     selectCells = null;
     rootDir = null;
     inputCtl = null;
     anotherTag = false;
     scrollValue = 20;
     scrollbackcolor = "scrollbar";
  }
}

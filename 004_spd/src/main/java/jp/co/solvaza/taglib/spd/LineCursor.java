/*
 * A JSP body tag that puts a highlighted line cursor on a table and can configure row or column
 * selection for it. doStartTag detects the browser, finds enclosing tags (another LineCursor, the
 * two scroll controls, the row and column selectors, the sort menu) and passes its cursor colors
 * and id to them. When no such ancestor exists, it writes script include tags for IE or "nn6". The
 * body is buffered, and doEndTag writes it back out; a standalone tag in IE or "nn6" first passes
 * it through changeContent to read or insert the table id, then printAttr emits the setup script.
 * The ancestor fields set at start drive every later branch, and doFinally clears them so the
 * handler instance can be reused.
 */
package jp.co.solvaza.taglib.spd;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;
import javax.servlet.jsp.tagext.TryCatchFinally;

/**
 * Implements TryCatchFinally so that doFinally resets every field after each use of the tag, even
 * when a tag method throws.
 */
public class LineCursor extends BodyTagSupport
                        implements TryCatchFinally {
  // <<static>>
  static final String revision  = "$Revision: 6 $";
  static final String copyright =
    "All Rights Reserved, Copyright Sample Works 2001-2004";
  // <<constant>>
  private static final String  SCRIPT1 =
                          "<SCRIPT language='JavaScript' src='";
  private static final String  SCRIPT2 =
                             "/scripts/GkitTlib/GkitTlib_spd_0a.js"
                                    + "'></SCRIPT>";
  private static final String  SCRIPT3 =
                             "/scripts/GkitTlib/GkitTlib_spd_0_1.js"
                                    + "'></SCRIPT>";
  private static final String  SCRIPT2NS =
                             "/scripts/GkitTlib/GkitTlib_spd_0ans.js"
                                    + "'></SCRIPT>";
  private static final String  SCRIPT3NS =
                             "/scripts/GkitTlib/GkitTlib_spd_0ns.js"
                                    + "'></SCRIPT>";
  // <<property>>
  public String bgcolor = null;
  public String fgcolor = null;
  // <<instance>>
  private ScrollControl scrollTag = null;
  private ScrollControl_1 scrollTag1 = null;
  private Tag rowSelector = null;
  private Tag columnSelector = null;
  private Tag sortMenu = null;
  /**
   * Non-null when this tag sits inside another LineCursor; the tag then only passes its buffered
   * body through to the outer one.
   */
  private Tag tagNest = null;
  private boolean chkie = false;
  private String navifamily = "";
  /**
   * Default table id, replaced by setId or by the id read from the body's table tag in
   * changeContent, and emitted in the initTable00 call.
   */
  private String id = "GkitTlib_spd_lineCursor";
  private boolean selectRowMode = false;
  private boolean selectColumnMode = false;
  private String selectedBgcolor = null;
  private String selectedFgcolor = null;
  private boolean multipleSelectMode = false;
  /**
   * Defaults to true, so GkitSelectByCell='true' is written in select mode unless the attribute
   * sets it false.
   */
  private boolean selectByCellMode = true;
  private String sendDataName = null;
  private String dataKind = null;
  private String selectRows = null;
  private String selectColumns = null;
  // <<class methods>>
  /**
   * <code>doStartTag</code> : タグ処理開始
   * 親タグが ScrollControl と RowSelector 、ColumnSelectorのときは
   * 「LineCursorMode」属性値をtrueにセット
   */
  public int doStartTag() throws JspException {
    navifamily = Tools.getNavifamily( pageContext );
    chkie = Tools.checkIE( pageContext );
    // A nested tag returns at once, skipping ancestor registration and the script includes, so
    // that only the outermost tag emits them.
    tagNest = TagSupport.findAncestorWithClass(this,LineCursor.class);
    if ( tagNest != null ) {return EVAL_BODY_BUFFERED; }
    // Each ancestor type is looked up separately, so both scroll controls can be registered at
    // once if both enclose this tag.
    Tag ancestor = TagSupport.findAncestorWithClass(this,ScrollControl.class);
    if ( ancestor != null ) {
      scrollTag = (ScrollControl) ancestor;
      // Colors are pushed only when set, leaving the scroll control's own cursor colors in place
      // otherwise.
      if ( bgcolor != null ) {
        scrollTag.setCursorbgcolor( bgcolor );
      }
      if ( fgcolor != null ) {
        scrollTag.setCursorfgcolor( fgcolor );
      }
      scrollTag.setLineCursorMode( true );
    }
    // ScrollControl_1
    ancestor = TagSupport.findAncestorWithClass(this,ScrollControl_1.class);
    if ( ancestor != null ) {
      scrollTag1 = (ScrollControl_1) ancestor;
      if ( bgcolor != null ) {
        scrollTag1.setCursorbgcolor( bgcolor );
      }
      if ( fgcolor != null ) {
        scrollTag1.setCursorfgcolor( fgcolor );
      }
      scrollTag1.setLineCursorMode( true );
    }
    rowSelector = TagSupport.findAncestorWithClass(this,RowSelector.class);
    if ( rowSelector != null ) {
      ((RowSelector) rowSelector).setId( id );
      RowSelector rowSelectorTag = (RowSelector) rowSelector;
      rowSelectorTag.setLineCursor( true );
      // Unlike the scroll controls, the selectors are given the colors even when they are null.
      rowSelectorTag.setCursorBgcolor( bgcolor );
      rowSelectorTag.setCursorFgcolor( fgcolor );
    }
    columnSelector = TagSupport.findAncestorWithClass(this,ColumnSelector.class);
    if ( columnSelector != null ) {
      ((ColumnSelector) columnSelector).setId( id );
      ColumnSelector columnSelectorTag = (ColumnSelector) columnSelector;
      columnSelectorTag.setLineCursor( true );
      columnSelectorTag.setCursorBgcolor( bgcolor );
      columnSelectorTag.setCursorFgcolor( fgcolor );
    }
    sortMenu = TagSupport.findAncestorWithClass(this,SortMenu.class);
    if ( sortMenu != null ) {
      ((SortMenu) sortMenu).setId( id );
    }
    // Script includes are written only for a standalone tag; IE gets the plain pair, "nn6" the NS
    // pair, and any other browser none.
    try{
         if ( chkie ) {
           if ( scrollTag == null && scrollTag1 == null &&
                rowSelector == null && columnSelector == null ) {
             String root = Tools.getContextRoot( pageContext );
             pageContext.getOut().println( SCRIPT1 + root + SCRIPT2 );
             pageContext.getOut().println( SCRIPT1 + root + SCRIPT3 );
           }
         } else if ( navifamily.equals( "nn6" ) ) {
           if ( scrollTag == null && scrollTag1 == null &&
                rowSelector == null && columnSelector == null ) {
             String root = Tools.getContextRoot( pageContext );
             pageContext.getOut().println( SCRIPT1 + root + SCRIPT2NS );
             pageContext.getOut().println( SCRIPT1 + root + SCRIPT3NS );
           }
         }
    }catch( IOException io ){throw new JspException( io.getMessage() );}
    // Buffering the body lets doEndTag rewrite it before anything reaches the client.
    return( EVAL_BODY_BUFFERED );
  }
  /**
   * <code>printDivTag</code> : DIVタグ出力
   */
  private void printDivTag() throws IOException {
    // Only the opening DIV is written here; printAttr writes the matching "</DIV>" under the same
    // IE standalone condition. Selection attributes appear only when row or column mode is on.
    pageContext.getOut().print( "<DIV class='GkitTlib_spd_selectorP' " +
                                "id='GkitTlib_spd_selectorP'" );
    pageContext.getOut().print( " GkitLineCursor='true'" );
    if ( bgcolor != null ) {
      pageContext.getOut().print( " GkitCursorBgcolor='" + bgcolor + "'" );
    }
    if ( fgcolor != null ) {
      pageContext.getOut().print( " GkitCursorFgcolor='" + fgcolor + "'" );
    }
    if ( selectRowMode || selectColumnMode ) {
      if ( selectRowMode ) {
        pageContext.getOut().print( " GkitSelectRow='true'" );
      }
      if ( selectColumnMode ) {
        pageContext.getOut().print( " GkitSelectColumn='true'" );
      }
      if ( selectedBgcolor != null ) {
        pageContext.getOut().print( " GkitSelectBgcolor='" +
                                    selectedBgcolor + "'" );
      }
      if ( selectedFgcolor != null ) {
        pageContext.getOut().print( " GkitSelectFgcolor='" +
                                    selectedFgcolor + "'" );
      }
      if ( multipleSelectMode ) {
        pageContext.getOut().print( " GkitMultiSelect='true'" );
      }
      // In select mode the flag is always written explicitly, as either 'true' or 'false'.
      if ( selectByCellMode ) {
        pageContext.getOut().print( " GkitSelectByCell='true'" );
      } else {
        pageContext.getOut().print( " GkitSelectByCell='false'" );
      }
      if ( sendDataName != null ) {
        pageContext.getOut().print( " GkitSendDataName='" +
                                    sendDataName + "'" );
      }
      if ( dataKind != null ) {
        pageContext.getOut().print( " GkitDataKind='" +
                                    dataKind + "'" );
      }
      if ( selectRows != null ) {
        pageContext.getOut().print( " GkitInitialSelectRows='" +
                                    selectRows + "'" );
      }
      if ( selectColumns != null ) {
        pageContext.getOut().print( " GkitInitialSelectColumns='" +
                                    selectColumns + "'" );
      }
    }
    pageContext.getOut().println( ">" );
  }
  /**
   * <code>changeContent</code> : IDを追加あるいは値を変更
   */
  private String changeContent( String old ) {
    // Scans the body tag by tag for the first one containing "<TABLE" (any case). If that tag has
    // an ID= attribute, its value is copied into the id field and the body is returned unchanged;
    // otherwise the current id is inserted into the tag.
    int stpoint = 0;
    for (;;) {
      int pt0 = old.indexOf( "<", stpoint );
      // With no further '<', or no '>' after it, the body is returned as given.
      if ( pt0 < 0 ) {
        return( old );
      }
      int pt1 = old.indexOf( ">", pt0 );
      if ( pt1 <= 0 ) {
        return( old );
      }
      // The tag text runs from '<' up to, but not including, '>'.
      String tempStr = old.substring( pt0, pt1 );
      String tempUpStr = tempStr.toUpperCase();
      int pt2 = tempUpStr.indexOf( "<TABLE" );
      if ( pt2 >= 0 ) {
        // The search is on the upper-cased copy, so "id=" matches too; index 0 is always '<', so a
        // real match is greater than zero.
        int pt3 = tempUpStr.indexOf( "ID=" );
        if ( pt3 > 0 ) {
          String tempStr1 = tempStr.substring( pt3 );
          int pt4 = tempStr1.indexOf( "'" );
          // A quote right after "ID=" means a quoted value, e.g. "id='t1' border=0" gives pt4 = 3,
          // pt5 = 6 and id "t1". An unclosed quote falls through and scanning moves on to the next
          // tag.
          if ( pt4 == 3 ) {  // ID=の直後が'
            int pt5 = tempStr1.indexOf( "'", pt4 + 1 );
            if ( pt5 > 0 ) {
              id = tempStr1.substring( pt4 + 1, pt5 );
              return( old );
            }
          } else {
            int pt6 = tempStr1.indexOf( "\"" );
            if ( pt6 == 3 ) {
              int pt7 = tempStr1.indexOf( "\"", pt6 + 1 );
              if ( pt7 > 0 ) {
                id = tempStr1.substring( pt6 + 1, pt7 );
                return( old );
              }
            } else {
              // 引用符で囲まれていないid
              id = tempStr1.substring( 3 ).split( "\\s" )[0];
              return( old );
            }
          }
        } else {
          // Inserts after the tag's first six characters, e.g. "<table border=1>" becomes "<table
          // id='GkitTlib_spd_lineCursor' border=1>" with the default id.
          String newContent = old.substring( 0, pt0 + 6 );
          String lastContent = old.substring( pt0 + 6 );
          old = newContent + " id='" + id + "'" + lastContent;
          return( old );
        }
      }
      // Continues the search from the '>' of the tag just examined.
      stpoint = pt1;
    }
  }
  /**
   * <code>doEndTag</code> : タグ処理終了<BR>
   *                         このタグの終了時に、バッファしておいた
   *                         コンテンツをレスポンスとしてクライアントに
   *                         送信します。
   */
  public int doEndTag() throws JspException {
    { 
       // When Licgen.getLic() returns false, only an alert script is written, the buffered body is
       // never output, and the page still continues.
       if ( ! Licgen.getLic() ) {
         try {
            pageContext.getOut().println( "<script language='javascript'>" );
            pageContext.getOut().println( "<!--" );
            pageContext.getOut().println(
                             "alert('体験版の連続使用時間は１時間です。');" );
            pageContext.getOut().println( "//-->" );
            pageContext.getOut().println( "</script>" );
         } catch ( IOException e ) {
           throw new JspException( e.getMessage() );
         }
         return( EVAL_PAGE );
       }
    }
    // 内部にあるときはバッファだけを外部へ出す。
    try{
      // A nested tag hands its raw body to the enclosing LineCursor's buffer, which rewrites it
      // there.
      if ( tagNest != null ) {
        pageContext.getOut().print( super.bodyContent.getString() );
        return( EVAL_PAGE );
      }
    }catch( IOException ioe ){throw new JspException( ioe.getMessage() );}
    try{
      // In IE a standalone tag gets the DIV wrapper and the rewritten body; with any ancestor the
      // body is written raw. printAttr is skipped under ScrollControl_1.
      if ( chkie ) {
          if ( scrollTag == null && scrollTag1 == null &&
               rowSelector == null && columnSelector == null ) {
            printDivTag();
            String workContent = super.bodyContent.getString();
            String outContent = changeContent( workContent );
            pageContext.getOut().print( outContent );
          } else {
            pageContext.getOut().print( super.bodyContent.getString() );
          }
          if ( scrollTag1 == null ) {
            printAttr();
          }
      } else if ( navifamily.equals( "nn6" ) ) {
          // For "nn6" the standalone test also requires no SortMenu, and no DIV is written in this
          // branch.
          if ( scrollTag == null && scrollTag1 == null &&
               rowSelector == null && columnSelector == null &&
               sortMenu == null ) {
            String workContent = super.bodyContent.getString();
            String outContent = changeContent( workContent );
            pageContext.getOut().print( outContent );
          } else {
            pageContext.getOut().print( super.bodyContent.getString() );
          }
          if ( scrollTag1 == null ) {
            printAttr();
          }
      } else {
        // NN6 以外
        pageContext.getOut().print( super.bodyContent.getString() );
      }
      return( EVAL_PAGE );
    }catch( IOException ioe ){throw new JspException( ioe.getMessage() );}
  }
  /**
   * <code>doAfterBody</code> : ボディコンテントを続けて実行させるかどうか
   */
  public int doAfterBody() throws JspException {
    // The body is evaluated only once.
    return( SKIP_BODY );
  }
  /**
   * <code>setBgcolor</code> : カーソルの背景色の設定
   */
  public void setBgcolor( String bgcolor ) {
    this.bgcolor = bgcolor;
  }
  /**
   * <code>setFgcolor</code> : カーソルの文字色の設定
   */
  public void setFgcolor( String fgcolor ) {
    this.fgcolor = fgcolor;
  }
  /**
   * <code>setId</code> : テーブルIDの設定
   */
  public void setId( String id ) {this.id = id;}
  /**
   * <code>printAttr</code> : スクリプトの出力
   */
  protected void printAttr() throws IOException {
     // The IE output closes the DIV that printDivTag opened and calls the init function, both only
     // for a standalone tag.
     if ( chkie ) {
       if ( scrollTag == null && scrollTag1 == null &&
            rowSelector == null && columnSelector == null ) {
         pageContext.getOut().println( "</DIV>" );
         pageContext.getOut().println(
                      "<SCRIPT language='JavaScript'>" );
         pageContext.getOut().println( "<!--" );
         pageContext.getOut().println(
                      "GkitTlib_spd_initialFunc();" );
         pageContext.getOut().println( "//-->" );
         pageContext.getOut().println( "</SCRIPT>" );
       }
     } else {
       // Reached from doEndTag only for "nn6"; colors are inserted into double-quoted script
       // strings exactly as given.
       pageContext.getOut().println(
                    "<SCRIPT language='JavaScript'>" );
       pageContext.getOut().println( "<!--" );
       pageContext.getOut().println(
                    "GkitTlib_spd_setLineCursorMode(true);" );
       // カーソルの色
       if ( bgcolor != null ) {
         pageContext.getOut().println(
                      "GkitTlib_spd_setCursorBgcolor(\""
                      + bgcolor + "\");" );
       }
       if ( fgcolor != null ) {
         pageContext.getOut().println(
                      "GkitTlib_spd_setCursorFgcolor(\""
                      + fgcolor + "\");" );
       }
       if ( sortMenu != null ) {
         pageContext.getOut().println(
                      "GkitTlib_spd_0jsFlag=true;" );
       }
        // ScrollControl_1 is not tested here because doEndTag never calls printAttr when it is
        // present.
        if ( scrollTag == null && rowSelector == null && columnSelector == null )  {
            pageContext.getOut().println(
                      "GkitTlib_spd_initTable00('"
                          + id + "');" );
        }
       pageContext.getOut().println( "//-->" );
       pageContext.getOut().println( "</SCRIPT>" );
     }
  }
  /**
   * <code>setCursorbgcolor</code> : 親のスクロールコントロールから
   *                         カーソルの背景色をセット
   */
  public void setCursorbgcolor( String bgcolor ) {
     this.bgcolor = bgcolor;
  }
  /**
   * <code>setCursorfgcolor</code> : 親のスクロールコントロールから
   *                         カーソルの文字色をセット
   */
  public void setCursorfgcolor( String fgcolor ) {
     this.fgcolor = fgcolor;
  }
  /**
   * <code>setSelectRowMode</code> : 行選択モード
   */
  public void setSelectRowMode( boolean flag ) {
     // Row and column modes can both be on; either one enables the selection attributes in
     // printDivTag.
     selectRowMode = flag;
  }
  /**
   * <code>setSelectColumnMode</code> : 列選択モード
   */
  public void setSelectColumnMode( boolean flag ) {
     selectColumnMode = flag;
  }
  /**
   * <code>setSelectedbgcolor</code> : 選択時背景色の設定
   */
  public void setSelectedbgcolor( String bgcolor ) {
     selectedBgcolor = bgcolor;
  }
  /**
   * <code>setSelectedfgcolor</code> : 選択時文字色の設定
   */
  public void setSelectedfgcolor( String fgcolor ) {
     selectedFgcolor = fgcolor;
  }
  /**
   * <code>setMultipleSelectMode</code> : 複数行(列)選択モード
   */
  public void setMultipleSelectMode( boolean flag ) {
     multipleSelectMode = flag;
  }
  /**
   * <code>setSelectByCellMode</code> : セル選択モード
   */
  public void setSelectByCellMode( boolean flag ) {
     selectByCellMode = flag;
  }
  /**
   * <code>setSendDataName</code> : 送信の項目名の設定
   */
  public void setSendDataName( String dataname ) {
     sendDataName = dataname;
  }
  /**
   * <code>setDataKind</code> : 値の種類の設定
   */
  public void setDataKind( String datakind ) {
     dataKind = datakind;
  }
  /**
   * <code>setSelectRows</code> : 行選択の設定
   */
  public void setSelectRows( String value ) {
     selectRows = value;
  }
  /**
   * <code>setSelectColumns</code> : 列選択の設定
   */
  public void setSelectColumns( String value ) {
     selectColumns = value;
  }
  /**
   * <code>doCatch</code> : 例外発生時処理<BR>
   */
  public void doCatch( Throwable t ) throws Throwable { throw t; }
  /**
   * <code>doFinally</code> : タグ処理終了時処理（変数の再初期化）<BR>
   *                          レスポンスの送信が終わっても<BR>
   *                          変数は残っているので初期化する。
   */
  public void doFinally() {
    // Clearing the fields, including resetting id to its default and selectByCellMode to true,
    // keeps a table id or ancestor reference from one use out of the next.
    bgcolor       = null;
    fgcolor       = null;
    scrollTag     = null;
    scrollTag1    = null;
    rowSelector   = null;
    columnSelector = null;
    sortMenu      = null;
    tagNest       = null;
    chkie         = false;
    navifamily    = "";
    id = "GkitTlib_spd_lineCursor";
    selectRowMode = false;
    selectColumnMode = false;
    selectedBgcolor = null;
    selectedFgcolor = null;
    multipleSelectMode = false;
    selectByCellMode = true;
    sendDataName = null;
    dataKind = null;
    selectRows = null;
    selectColumns = null;
  }
}

/* EOF */

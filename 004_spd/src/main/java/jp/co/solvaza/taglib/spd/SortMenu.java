/*
 * Implements a JSP body tag that buffers its body and, for browsers detected as IE or Netscape 6,
 * adds a client-side sort menu to the first HTML table in that body. doStartTag finds enclosing
 * scroll, cursor and selector tags, pushes this tag's id into them (plus server-sort settings for
 * scroll tags), and writes a script include only when no scroll tag encloses it. doEndTag either
 * passes the body through or rewrites it with changeContent, which reads or inserts the table id,
 * then writes inline scripts through printAttr and the sort menu constructor. State set in
 * doStartTag steers doEndTag, and doFinally resets every instance field so a reused handler starts
 * from the defaults.
 */
package jp.co.solvaza.taglib.spd;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;
import javax.servlet.jsp.tagext.TryCatchFinally;

/**
 * This class is for Sort menu
*/
public class SortMenu extends BodyTagSupport implements TryCatchFinally {

     static final String revision  = "$Revision: 6 $";
     static final String copyright = "All Rights Reserved, Copyright Sample Works Co. 2001-2004";

    /**
     * SCRIPT1 + context root + SCRIPT2 (IE) or SCRIPT2NS (Netscape 6) forms one script include
     * tag; with root "/app" the src becomes "/app/scripts/GkitTlib/...".
     */
    private final static String SCRIPT1    = "<SCRIPT language='JavaScript' src='";

    private final static String SCRIPT2    = "/scripts/GkitTlib/GkitTlib_spd_4_1.js'></SCRIPT>";

    private final static String SCRIPT2NS  = "/scripts/GkitTlib/GkitTlib_spd_4_1ns.js'></SCRIPT>";

    /**
     * SCRIPT4 opens an inline script block and SCRIPT5 closes it; every place that writes SCRIPT4
     * must later write SCRIPT5.
     */
    private final static String SCRIPT4    = "<SCRIPT language='JavaScript'>\n<!--";

    private final static String SCRIPT5    = "//-->\n</SCRIPT>";

    private final static String SCRIPT6    = "GkitTlib_spd_0jsFlag=true;";

    private final static String SCRIPT7    = "GkitTlib_spd_2jsFlag=true;";

    private final static String SCRIPT8    = "GkitTlib_spd_initTable04('";

    private final static String SCRIPT9    = "');";

    /**
     * Creates the client object named wk001; SCRIPT23, SCRIPT24 and SCRIPT25 call methods on it,
     * so they must be written after this line inside the same block.
     */
    private final static String SCRIPT20   = "var wk001=new GkitTlib_spd2_sortMenu('";

    private final static String SCRIPT21   = "');";

    private final static String SCRIPT23   = "wk001.setSortInServer(true);";

    private final static String SCRIPT25   = "wk001.setSortInServer(false);";

    private final static String SCRIPT24   = "wk001.setDataName('";

    /**
     * Starts as the default, is replaced by setId, and may be overwritten by changeContent with
     * the id found in the body's table; the final value names the table in the emitted scripts.
     */
    private String id        = "GkitTlib_spd_sortMenu";

    /**
     * Stays null unless setSortInServer is called, and only then are the sort settings pushed into
     * enclosing scroll tags; otherwise it holds exactly "true" or "false".
     */
    private String sortInServer = null;

    private String sortCommandName = null;

    private String action    = "";

    private String target    = "";

    private ScrollControl scrollTag = null;

    private ScrollControl_1 scrollTag1 = null;

    private LineCursor lineCursorTag = null;

    private RowSelector rowSelectorTag = null;

    private ColumnSelector columnSelectorTag = null;

    private CellSelector cellSelectorTag = null;

    /**
     * Non-null when this tag sits inside another SortMenu; the inner tag then writes no scripts
     * and only passes its body through.
     */
    private Tag                       tagNest  = null;

    /**
     * Computed once in doStartTag and read again in doEndTag, so both phases agree on the browser.
     */
    private boolean chkie = false;

    private String navifamily = "";

    public int doStartTag(
    ) throws
        JspException {

        this.chkie = Tools.checkIE(this.pageContext);
        this.navifamily = Tools.getNavifamily(this.pageContext);

        // Browsers that are neither IE nor Netscape 6 get no wiring at all; doEndTag later writes
        // their body unchanged.
        if((this.chkie == false) && (!this.navifamily.equals("nn6"))) {
            return EVAL_BODY_BUFFERED;
        }

        Tag tg = TagSupport.findAncestorWithClass(this, ScrollControl.class);
        if (tg != null) {
            this.scrollTag = (ScrollControl)tg;
            this.scrollTag.setId(this.id);
            // The sort settings are forwarded only when setSortInServer was called; action, target
            // and command name are not passed on their own.
            this.scrollTag.setSortMode(true);
            if (this.sortInServer != null) {
                this.scrollTag.setSortInServer(this.sortInServer);
                this.scrollTag.setSortAction(this.action);
                this.scrollTag.setSortTarget(this.target);
                this.scrollTag.setSortCommandName(this.sortCommandName);
            }
        }

        tg = TagSupport.findAncestorWithClass(this, ScrollControl_1.class);
        if (tg != null) {
            this.scrollTag1 = (ScrollControl_1)tg;
            this.scrollTag1.setId(this.id);
            this.scrollTag1.setSortMode(true);
            if (this.sortInServer != null) {
                this.scrollTag1.setSortInServer(this.sortInServer);
                this.scrollTag1.setSortAction(this.action);
                this.scrollTag1.setSortTarget(this.target);
                this.scrollTag1.setSortCommandName(this.sortCommandName);
            }
        }

        tg = TagSupport.findAncestorWithClass(this, LineCursor.class);
        if (tg != null) {
            this.lineCursorTag = (LineCursor)tg;
            this.lineCursorTag.setId(this.id);
        }

        tg = TagSupport.findAncestorWithClass(this, RowSelector.class);
        if (tg != null) {
            this.rowSelectorTag = (RowSelector)tg;
            this.rowSelectorTag.setId(this.id);
        }

        tg = TagSupport.findAncestorWithClass(this, ColumnSelector.class);
        if (tg != null) {
            this.columnSelectorTag = (ColumnSelector)tg;
            this.columnSelectorTag.setId(this.id);
        }

        tg = TagSupport.findAncestorWithClass(this, CellSelector.class);
        if (tg != null) {
            this.cellSelectorTag = (CellSelector)tg;
            this.cellSelectorTag.setId(this.id);
        }

        // Ancestors are wired before this check, so even a nested sort menu still hands its id to
        // enclosing tags.
        this.tagNest = TagSupport.findAncestorWithClass(this, SortMenu.class);
        if (this.tagNest != null) {
            return EVAL_BODY_BUFFERED;
        }

        try {
            // The script include is written only when no scroll tag encloses this one.
            if (this.scrollTag == null && this.scrollTag1 == null) {
                String root = Tools.getContextRoot(this.pageContext);

                if(this.chkie == true) {
                    this.pageContext.getOut().println(SCRIPT1+root+SCRIPT2);
                } else {
                    if(this.navifamily.equals("nn6")) {
                        this.pageContext.getOut().println(SCRIPT1+root+SCRIPT2NS);
                    }
                }
            }
        }
        catch (IOException io) {
            throw new JspException(io.getMessage());
        }

        return EVAL_BODY_BUFFERED;
    }

    /**
     * Scans tags left to right and acts on the first tag whose text contains "<TABLE" (any case).
     * If that tag has a quoted or bare ID= value, the value is stored in id and the body comes
     * back unchanged; if it has no ID=, an id attribute is inserted. Tags without "<TABLE" are
     * skipped, and a '<' with no later '>' ends the scan. Example: "<table id='t1'>" sets id to
     * "t1".
     */
    private String changeContent(String old) {
        int pt1    = 0;
        int stpoint = 0;

        while (true) {
            pt1 = old.indexOf("<", stpoint);
            if(pt1 < 0)  return old;

            int pt2 = old.indexOf(">", pt1);
            if(pt2 > 0) {
                // The slice excludes the closing '>', so a bare id at the end of the tag is not
                // followed by '>'.
                String tempStr = old.substring(pt1, pt2);

                String tempUpStr = tempStr.toUpperCase();

                // 大文字に変換した文字列を検索
                int pt3 = tempUpStr.indexOf("<TABLE");

                // 文字抽出の処理（小文字で必要な部分を抽出
                if(pt3 >= 0) {
                    int pt4 = tempUpStr.indexOf("ID=");
                    if(pt4 > 0) {
                        String tempStr1 = tempStr.substring(pt4);
                        int pt5 = tempStr1.indexOf("'");
                        // Index 3 of tempStr1 is the character just after "ID=", so a quote there
                        // marks a quoted value; "id='t1'" gives pt5=3, pt6=6 and id "t1".
                        if(pt5 == 3) {  // ID=の直後が'
                            int pt6 = tempStr1.indexOf("'", pt5+1);
                            if(pt6 > 0) {
                                id = tempStr1.substring(pt5+1, pt6);
                                return old;
                            }
                        }
                        else {
                            int pt7 = tempStr1.indexOf("\"");
                            if(pt7 == 3) {
                                int pt8 = tempStr1.indexOf("\"", pt7+1);
                                if(pt8 > 0) {
                                    id = tempStr1.substring(pt7+1, pt8);
                                    return old;
                                }
                            }
                            else {
                                // 引用符で囲まれていないid
                                id = tempStr1.substring(3).split("\\s")[0];
                                return old;
                            }
                        }
                    }
                    else {
                        // <Table はあるが id がない
                        String newContent = old.substring(0,pt1+6);
                        String lastContent = old.substring(pt1+6);
                        return(newContent + " id='" + id + "'" + lastContent);

                    }
                }
            }
            else {
                // 閉じる '>' が見つからない
                break;
            }
            // The next search starts at this tag's '>', so each later tag is examined once.
            stpoint = pt2;
        }
        return old;

    }

    public int doEndTag(
    ) throws
        JspException {

        // Without a licence only an alert script is written, and the buffered body is not output
        // at all.
        if(!(Licgen.getLic())) {
            try {
                this.pageContext.getOut().println("<script language='javascript'>");
                this.pageContext.getOut().println("<!--");
                this.pageContext.getOut().println("alert('体験版の連続使用時間は１時間です。');");
                this.pageContext.getOut().println("//-->");
                this.pageContext.getOut().println("</script>");

                return EVAL_PAGE;
            }
            catch (IOException e) {
                throw new JspException(e.getMessage());
            }
        }

        try {
            // A nested sort menu only passes its body through and writes no scripts of its own.
            if (this.tagNest != null) {
                this.pageContext.getOut().print(this.bodyContent.getString());
                return EVAL_PAGE;
            }

            if((this.chkie == false)  && (!this.navifamily.equals("nn6"))) {
                this.pageContext.getOut().print(this.bodyContent.getString());
            }
            else {
                // With no enclosing helper tags, printAttr finds nothing to write, but the call
                // keeps this branch matching the one below.
                if (this.scrollTag == null && this.scrollTag1 == null &&
                    this.lineCursorTag == null &&
                    this.rowSelectorTag == null && this.columnSelectorTag == null &&
                    this.cellSelectorTag == null) {

                    String workContent = this.bodyContent.getString();
                    String outContent  = changeContent(workContent);

                    this.pageContext.getOut().print(outContent);

                    printAttr();
                }
                else {
                    // changeContent may replace id, so the selector tags get setId again here with
                    // the id found in the table.
                    if (scrollTag == null && scrollTag1 == null) {
                        String workContent = this.bodyContent.getString();
                        String outContent  = changeContent(workContent);

                        this.pageContext.getOut().print(outContent);
                        if (this.lineCursorTag != null) {
                            this.lineCursorTag.setId(this.id);
                        }

                        if (this.rowSelectorTag != null) {
                            this.rowSelectorTag.setId(this.id);
                        }

                        if (this.columnSelectorTag != null) {
                            this.columnSelectorTag.setId(this.id);
                        }

                        if (this.cellSelectorTag != null) {
                            this.cellSelectorTag.setId(this.id);
                        }

                        printAttr();
                    }
                    else {
                        // With a scroll tag enclosing this one, the body is output as written and
                        // no sort menu script follows.
                        this.pageContext.getOut().print(this.bodyContent.getString());
                    }
                }

                if (this.scrollTag == null && this.scrollTag1 == null)
                {
                    this.pageContext.getOut().println(SCRIPT4);

                    this.pageContext.getOut().println(SCRIPT20+this.id+SCRIPT21);
                    // Server sort is enabled only when a command name was given and the flag is
                    // exactly "true"; any other combination writes setSortInServer(false).
                    if(this.sortCommandName!=null && "true".equals(this.sortInServer)) {
                        this.pageContext.getOut().println(SCRIPT24 + this.sortCommandName + SCRIPT21);
                        this.pageContext.getOut().println(SCRIPT23);
                    }
                    else {
                        this.pageContext.getOut().println(SCRIPT25);
                    }

                    this.pageContext.getOut().println(SCRIPT5);
                }
            }
        }
        catch (IOException ioe) {
            throw new JspException(ioe.getMessage());
        }

        return EVAL_PAGE;
    }

    public int doAfterBody(
    )  throws
        JspException {

        // The body is evaluated once and left in bodyContent for doEndTag to output.
        return SKIP_BODY;
    }

    protected void printAttr(
    ) throws
        IOException {

        // Tracks whether a script block is already open, so at most one SCRIPT4 is written and
        // SCRIPT5 closes it only if one was opened.
        boolean wkflag = false;

        if ((this.lineCursorTag != null) ||
                (this.rowSelectorTag != null)) {
            this.pageContext.getOut().println(SCRIPT4);
            this.pageContext.getOut().println(SCRIPT6);

            wkflag = true;
        }

        if (this.cellSelectorTag != null) {
            if (!wkflag) {
                this.pageContext.getOut().println(SCRIPT4);
            }

            this.pageContext.getOut().println(SCRIPT7);

            wkflag = true;
        }

        if (scrollTag != null) {
            if (!wkflag) {
                this.pageContext.getOut().println(SCRIPT4);
            }

            // Only scrollTag triggers the table initialisation call; scrollTag1 is not checked
            // here.
            this.pageContext.getOut().println(SCRIPT8+this.id+SCRIPT9);

            wkflag = true;
        }

        if (wkflag) {
            this.pageContext.getOut().println(SCRIPT5);
        }
    }

    public void setId(
        String id) {

        this.id = id;
    }

    public void setSortInServer(
        String flag) {


        // Only the exact lowercase "true" enables server sort, and a null flag throws
        // NullPointerException.
        if (flag.equals("true")) {
            this.sortInServer = "true";
        }
        else {
            this.sortInServer = "false";
        }
    }

    public void setSortCommandName(
        String name)
    {
        this.sortCommandName = name;
    }

    public void setAction(
        String action) {

        this.action = action;
    }

    public void setTarget(
        String target) {

        this.target = target;
    }

    public void doCatch(
        Throwable t
    ) throws Throwable {
        // 例外はコンテナへ渡す
        throw t;
    }

    public void doFinally(
    ) {
        // These values must match the field initialisers, since the container may reuse this
        // handler for later tags.
        this.id                = "GkitTlib_spd_sortMenu";
        this.sortInServer      = null;
        this.sortCommandName   = null;
        this.action            = "";
        this.target            = "";
        this.scrollTag         = null;
        this.scrollTag1        = null;
        this.lineCursorTag     = null;
        this.rowSelectorTag    = null;
        this.columnSelectorTag = null;
        this.cellSelectorTag   = null;
        this.tagNest           = null;

        this.chkie             = false;
        this.navifamily        = "";
    }
}

/*
 * Implements a JSP tag that, only for browsers that Tools reports as "nn6", writes the
 * scroll-control script includes and then an inline script that registers the context root and
 * calls GkitTlib_spd_addDivs. For IE and every other browser, doStartTag writes nothing. The body
 * is always evaluated and written directly. doEndTag adds only an alert script when the license
 * check fails, and doFinally resets the two browser fields.
 */
package jp.co.solvaza.taglib.spd;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;
import javax.servlet.jsp.tagext.TryCatchFinally;

public class ScrollControlLib extends TagSupport  implements TryCatchFinally {
	/** version 名称 */
	final static String revision = "$Revision: 6 $" ;
	/** コピーライト */
	final static String copyright = "All Rights Reserved, Copyright Example Corp 2001-2004";

	private final static String SCRIPT1 = "<SCRIPT language='JavaScript' src='";
	private final static String SCRIPT2 = "/scripts/GkitTlib/GkitTlib_spd_0a.js'></SCRIPT>";
	private final static String SCRIPT2NS = "/scripts/GkitTlib/GkitTlib_spd_0ans.js'></SCRIPT>";
	private final static String SCRIPT3 = "/scripts/GkitTlib/GkitTlib_spd_1_1.js'></SCRIPT>";
	private final static String SCRIPT3NS = "/scripts/GkitTlib/GkitTlib_spd_1ns.js'></SCRIPT>";
	/**
	 * SCRIPT4 + root + SCRIPT5 forms a complete inline script block that passes the context root
	 * to GkitTlib_spd_setRootURL before GkitTlib_spd_addDivs runs.
	 */
	private final static String SCRIPT4 = "<SCRIPT language='JavaScript'>\n<!--\nGkitTlib_spd_setRootURL('";
	private final static String SCRIPT5 = "');\nGkitTlib_spd_addDivs();\n//-->\n</SCRIPT>";
	private boolean chkie = false;
	private String navifamily = "";

	public ScrollControlLib() {
		super();
	}

	/**
	 * ＪａｖａＳｃｒｉｐｔの読み込み、インスタンス化するタグを記述。
	 */
	public int doStartTag() throws JspException {

		// IE か
		chkie = Tools.checkIE(super.pageContext);
		navifamily = Tools.getNavifamily(super.pageContext);

		// The early returns leave the output untouched, so from this point only the "nn6" family
		// reaches the try block.
		if (!chkie && !navifamily.equals("nn6")) {
			return EVAL_BODY_INCLUDE;
		}

		// IEの場合は何も出力しない。
		if (chkie) {

			return EVAL_BODY_INCLUDE;
		}

		// ns6の場合。
		// Java script読み込み
		try {
			String root = Tools.getContextRoot(super.pageContext);
			if (chkie) {
				super.pageContext.getOut().println(SCRIPT1 + root + SCRIPT2);
				super.pageContext.getOut().println(SCRIPT1 + root + SCRIPT3);
			} else if (navifamily.equals("nn6")) {
				super.pageContext.getOut().println(SCRIPT1 + root + SCRIPT2NS);
				super.pageContext.getOut().println(SCRIPT1 + root + SCRIPT3NS);
			}

			// root を登録し、即addDivs
			super.pageContext.getOut().println(SCRIPT4 + root + SCRIPT5);
			return EVAL_BODY_INCLUDE;
		} catch (IOException io) {
			throw new JspException(io.getMessage());
		}
	}

	/**
	 * タグの処理
	 */
	public int doEndTag() throws JspException {

		// Unlike RowSelector, this tag buffers no body, so the alert is its only output here.
		if (!Licgen.getLic()) {
			try {
				super.pageContext.getOut().println("<script language='javascript'>");
				super.pageContext.getOut().println("<!--");
				super.pageContext.getOut().println("alert('体験版の連続使用時間は１時間です。');");
				super.pageContext.getOut().println("//-->");
				super.pageContext.getOut().println("</script>");

				return EVAL_PAGE;
			} catch (IOException e) {
				throw new JspException(e.getMessage());
			}
		}

		return EVAL_PAGE;
	}

	public void doCatch(Throwable t) throws Throwable {
		throw t;
	}

	/**
	 * The browser fields are reset so a reused handler starts from the same defaults.
	 */
	public void doFinally() {
		chkie = false;
		navifamily = "";
	}
}

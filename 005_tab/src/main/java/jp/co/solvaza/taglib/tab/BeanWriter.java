/*
 * Renders a tab panel for a JSP page. Write reads the panel size, tab height, initial selection
 * and rows of tabs from a TabPanelBean, then prints absolutely positioned SPAN elements followed
 * by an inline script. Each tab is drawn from nine image slices whose ids encode the tab id, slice
 * letter, row index and column index. The panel below the tabs gets a frame of slices plus one
 * hidden content span per tab. The script keeps the open row and column in page variables, holds
 * each tab's IFRAME markup, and defines changeImg and changeTab, which look up those element ids
 * to swap row positions, swap slice images and show the chosen content span.
 */
package jp.co.solvaza.taglib.tab;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * タブを表示するクラスです。
 */
public class BeanWriter {

    static final String revision = "$Revision: 4 $";

	static final String copyright = 
		"All Rights Reserved, Copyright Sample Company 2001-2004";

	/**
	 * Writes the whole widget in one pass. TabId prefixes every element id and script name, so two
	 * widgets on one page need different TabId values. TabTop and TabLeft offset the outer span,
	 * and root prefixes every image path. EventBOOL decides whether changeImg calls the page
	 * functions TabId_OnClick and TabId_OnClicked, which are not printed here.
	 */
	public void Write(JspWriter jspWriter, TabPanelBean TPBean, String TabId, 
					int TabTop, int TabLeft, boolean EventBOOL, String root) throws JspException {
		
		//TabPanelBeanから情報を取り出す
		int TabPanelHeight = TPBean.getPanelHeight();
		int TabPanelWidth = TPBean.getPanelWidth();
		int initialDisplayCol = TPBean.getInitialDisplayCol();
		int initialDisplayRow = TPBean.getInitialDisplayRow();
		int tabHeight = TPBean.getTabHeight();
		// Holds TabPanelRow objects. Index 0 is the row drawn directly above the panel, and the
		// highest index is the top row.
		Vector vectorBIG = TPBean.getBeanVector();

		// The layout variables are declared outside the loops because the panel block below reuses
		// RowTop from the final pass as the top of the lowest row.
		try {	
			int RowNum = 0;
			int RowTop = 0;
			int ColWidth = 0;
			int CelWidth = 0;
			int CelHeight = 0;
			int CelTop = 0;
			int CelLeft = 0;
					
			// The outer span is relatively positioned, so the absolutely placed rows and the panel
			// are measured from its top-left corner. Its overflow:hidden clips anything beyond the
			// declared panel size.
			jspWriter.println("<SPAN id=\"" + TabId 
							+ "\" style=\"top:" + TabTop + "px; left:" + TabLeft + "px; height:"
							+ TabPanelHeight + "px; width:" + TabPanelWidth + "px; position:"
							+ "relative; z-index:1; overflow:hidden;\">");
				
			// タブ、タブパネルの大枠を作る
			for (int i=0; i<vectorBIG.size(); i++){
				// Width not yet given to a column in this row; each row starts again from the full
				// panel width.
				int TabPanelWidthSide = TabPanelWidth;
				// Rows are printed in reverse: pass i writes vector row size-1-i at top
				// i*tabHeight. With three rows and tabHeight 20, row 2 sits at 0, row 1 at 20 and
				// row 0 at 40, directly on the panel.
				RowNum =  vectorBIG.size() - (i+1);
				RowTop = i * tabHeight;	// 小タブの上位置指定
				TabPanelRow tabRow = (TabPanelRow)vectorBIG.elementAt(RowNum);
					
				// The row span id ends in the vector index, which the script uses to read and swap
				// the row's top.
				jspWriter.println("\t<SPAN id=\"" + TabId + "_row_" + RowNum 
								+ "\" style=\"top:" + RowTop + "px; left:0px; height:"
								+ tabHeight + "px; width:" + TabPanelWidth + "px; position:"
								+ "absolute; z-index:2; overflow:hidden;\">");					
					
				// Each column gets the remaining width divided by the remaining columns, and the
				// last column of a multi-tab row takes whatever is left, so integer division loses
				// no pixels. For width 100 and three tabs: 100/3=33 leaves 67, 67/2=33 leaves 34,
				// and the last tab takes 34, totalling 100. A single-tab row goes through the
				// division branch with a divisor of 1 and gets the full width.
				for (int j=0; j<tabRow.getlength(); j++) {

					TabPanelStyle TS = tabRow.getTabPanelStyle(j);
					// ＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊ 小タブの幅指定 ＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊
					if (j==(tabRow.getlength()-1) && j!=0){
						// 最終Colで、タブ数が2以上の時
						ColWidth = TabPanelWidthSide;
					} else {
						// 最終Col以外 ＆ 最終Colでタブ数が1の時
						ColWidth = TabPanelWidthSide / (tabRow.getlength()-j);
						// Only the division branch shrinks the remainder; the last-column branch
						// uses it as is.
						TabPanelWidthSide = TabPanelWidthSide - ColWidth;
					}
					// ＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊ 小タブ内画像定義 ＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊
					CelWidth = ColWidth - 12;
					// Each tab is a 3x3 grid of slices: 6px corners and edges around a centre of
					// ColWidth-12 by tabHeight-7, with a 1px bottom strip at tabHeight-1. With
					// tabHeight 20 and ColWidth 33, the centre is 21x13 at (6,6), the right column
					// starts at left 27 and the bottom strip at top 19, filling exactly 33x20.
					CelHeight = tabHeight - 7;
					CelTop = tabHeight - 1;
					CelLeft = ColWidth - 6;
					// Relative positioning lets the tab spans flow side by side within the row,
					// while the slices inside are placed absolutely against each tab.
					jspWriter.println("\t\t<SPAN id=\"" + TabId + "_" + RowNum + "_" + j
							+ "\" style=\"top:0px; left:0px; height:" + tabHeight
							+ "px; width:" + ColWidth + "px; " 
							+"position:relative; z-index:3; overflow:hidden;\">");
					// Every slice carries the same onclick, so a click anywhere on the tab calls
					// changeImg with this tab's row and column. Slices start with the unselected
					// image set, and the script swaps the open tab's slices afterwards.
					jspWriter.println("\t\t\t<SPAN id=\"" + TabId + "_a_" + RowNum + "_" + j
							+ "\" style=\"background:url('" + root + "/img/GkitTlib/tab1b.gif'); " 
							+ "top:0px; left:0px; height:6px; width:6px; "
							+ "position:absolute; z-index:4; overflow:hidden; font-size:0px;\""
							+ " onclick=\"" + TabId + "_changeImg(" + RowNum + "," + j + ")\">"
							+ "</SPAN>");
					jspWriter.println("\t\t\t<SPAN id=\"" + TabId + "_b_" + RowNum + "_" + j
							+ "\" style=\"background:url('" + root + "/img/GkitTlib/tab2b.gif'); " 
							+ "top:0px; left:6px; height:6px; width:" + CelWidth + "px; "
							+ "position:absolute; z-index:4; overflow:hidden; font-size:0px;\""
							+ " onclick=\"" + TabId + "_changeImg(" + RowNum + "," + j + ")\">"
							+ "</SPAN>");
					jspWriter.println("\t\t\t<SPAN id=\"" + TabId + "_c_" + RowNum + "_" + j
							+ "\" style=\"background:url('" + root + "/img/GkitTlib/tab3b.gif'); " 
							+ "top:0px; left:" + CelLeft + "px; height:6px; width:6px; "
							+ "position:absolute; z-index:4; overflow:hidden; font-size:0px;\""
							+ " onclick=\"" + TabId + "_changeImg(" + RowNum + "," + j + ")\">"
							+ "</SPAN>");
					jspWriter.println("\t\t\t<SPAN id=\"" + TabId + "_d_" + RowNum + "_" + j
							+ "\" style=\"background:url('" + root + "/img/GkitTlib/tab4b.gif'); " 
							+ "top:6px; left:0px; height:" + CelHeight + "px; width:6px; "
							+ "position:absolute; z-index:4; overflow:hidden;\""
							+ " onclick=\"" + TabId + "_changeImg(" + RowNum + "," + j + ")\">"
							+ "</SPAN>");
					// Only the centre slice holds content: a DIV built from the style's TAB_STYLE,
					// TAB_CLASS, TAB_ID, TAB_NAME and TAB_TITLE values, printed as given.
					jspWriter.println("\t\t\t<SPAN id=\"" + TabId + "_e_" + RowNum + "_" + j
							+ "\" style=\"background:url('" + root + "/img/GkitTlib/tab5b.gif'); "
							+ "top:6px; left:6px; height:" + CelHeight + "px; width:" + CelWidth + "px; "
							+ "position:absolute; z-index:4; overflow:hidden;\""
							+ " onclick=\"" + TabId + "_changeImg(" + RowNum + "," + j + ")\">"
							+ "<DIV style=\"" + TS.TAB_STYLE + "\" class=\"" + TS.TAB_CLASS
							+ "\" id=\"" + TS.TAB_ID + "\" name=\"" + TS.TAB_NAME + "\">" 
							+ TS.TAB_TITLE + "</DIV></SPAN>");
					jspWriter.println("\t\t\t<SPAN id=\"" + TabId + "_f_" + RowNum + "_" + j
							+ "\" style=\"background:url('" + root + "/img/GkitTlib/tab6b.gif'); " 
							+ "top:6px; left:" + CelLeft + "px; height:" + CelHeight + "px; width:6px; "
							+ "position:absolute; z-index:4; overflow:hidden;\""
							+ " onclick=\"" + TabId + "_changeImg(" + RowNum + "," + j + ")\">"
							+ "</SPAN>");
					// Slices g, h and i form the 1px bottom strip and reuse the images of d, e and
					// f; the script swaps them in step with those.
					jspWriter.println("\t\t\t<SPAN id=\"" + TabId + "_g_" + RowNum + "_" + j
							+ "\" style=\"background:url('" + root + "/img/GkitTlib/tab4b.gif'); " 
							+ "top:" + CelTop + "px; left:0px; height:1px; width:6px; "
							+ "position:absolute; z-index:4; overflow:hidden; font-size:0px;\""
							+ " onclick=\"" + TabId + "_changeImg(" + RowNum + "," + j + ")\">"
							+ "</SPAN>");
					jspWriter.println("\t\t\t<SPAN id=\"" + TabId + "_h_" + RowNum + "_" + j
							+ "\" style=\"background:url('" + root + "/img/GkitTlib/tab5b.gif'); " 
							+ "top:" + CelTop + "px; left:6px; height:1px; width:" + CelWidth + "px; "
							+ "position:absolute; z-index:4; overflow:hidden; font-size:0px;\""
							+ " onclick=\"" + TabId + "_changeImg(" + RowNum + "," + j + ")\">"
							+ "</SPAN>");
					jspWriter.println("\t\t\t<SPAN id=\"" + TabId + "_i_" + RowNum + "_" + j
							+ "\" style=\"background:url('" + root + "/img/GkitTlib/tab6b.gif'); " 
							+ "top:" + CelTop + "px; left:" + CelLeft + "px; height:1px; width:6px; "
							+ "position:absolute; z-index:4; overflow:hidden; font-size:0px;\""
							+ " onclick=\"" + TabId + "_changeImg(" + RowNum + "," + j + ")\">"
							+ "</SPAN>");
					jspWriter.println("\t\t</SPAN>");
				}
				// Closes the row span once all of that row's tabs are printed.
				jspWriter.println("\t</SPAN>");
			}
			
			// パネル用ＳＰＡＮの作成
			int PanelTop = RowTop + tabHeight;
			// The panel starts one tab height below the lowest row's top and fills the remaining
			// outer height. Three rows of 20px in a 300px box give PanelTop 60 and PanelHeight
			// 240. With an empty vector RowTop stays 0, so the panel starts at tabHeight.
			int PanelHeight = TabPanelHeight - PanelTop;
			// The panel frame uses the same 6px border scheme as a tab but spans the full width.
			// With width 200 and PanelHeight 240, the centre is 188x228, the right edge starts at
			// left 194 and the bottom edge at top 234.
			CelLeft = TabPanelWidth - 6;
			CelTop = PanelHeight - 6;
			CelHeight = PanelHeight - 12;
			CelWidth = TabPanelWidth - 12;
				
			jspWriter.println("\t<SPAN id=\"" + TabId + "_panel" 
							+ "\" style=\"top:" + PanelTop + "px; left:0px; height:"
							+ PanelHeight + "px; width:" + TabPanelWidth + "px; position:"
							+ "absolute; z-index:2; overflow:hidden;\">");
			jspWriter.println("\t\t<SPAN id=\"" + TabId + "_panel_1" 
							+ "\" style=\"background:url('" + root + "/img/GkitTlib/tab4.gif'); " 
							+ "top:0px; left:0px; height:6px; width:6px; "
							+ "position:absolute; z-index:4; overflow:hidden; font-size:0px;\">"
							+ "</SPAN>");
			jspWriter.println("\t\t<SPAN id=\"" + TabId + "_panel_2" 
							+ "\" style=\"background:url('" + root + "/img/GkitTlib/tab5.gif'); " 
							+ "top:0px; left:6px; height:6px; width:" + CelWidth + "px; "
							+ "position:absolute; z-index:4; overflow:hidden; font-size:0px;\">"
							+ "</SPAN>");
			jspWriter.println("\t\t<SPAN id=\"" + TabId + "_panel_3" 
							+ "\" style=\"background:url('" + root + "/img/GkitTlib/tab6.gif'); " 
							+ "top:0px; left:" + CelLeft + "px; height:6px; width:6px; "
							+ "position:absolute; z-index:4; overflow:hidden; font-size:0px;\">"
							+ "</SPAN>");
			jspWriter.println("\t\t<SPAN id=\"" + TabId + "_panel_4" 
							+ "\" style=\"background:url('" + root + "/img/GkitTlib/tab4.gif'); " 
							+ "top:6px; left:0px; height:" + CelHeight + "px; width:6px; "
							+ "position:absolute; z-index:4; overflow:hidden;\">" + "</SPAN>");
			// One content span per tab, all stacked in the panel's centre and hidden. Their ids
			// use the vector index and column, matching the tab slice ids, so the script can show
			// the one for the open tab. overflow:auto lets larger content scroll inside the frame.
			for (int i=0; i<vectorBIG.size(); i++){
				TabPanelRow tabRow = (TabPanelRow)vectorBIG.elementAt(i);
				for (int j=0; j<tabRow.getlength(); j++) {
					jspWriter.println("\t\t<SPAN id=\"" + TabId + "_panel_5_" + i + "_" + j
							+ "\" style=\"background:url('" + root + "/img/GkitTlib/tab5.gif'); " 
							+ "top:6px; left:6px; height:" + CelHeight + "px; width:" + CelWidth + "px; "
							+ "position:absolute; z-index:4; visibility:hidden; overflow:auto;\">" 
							+ "</SPAN>");
				}
			}
			jspWriter.println("\t\t<SPAN id=\"" + TabId + "_panel_6" 
							+ "\" style=\"background:url('" + root + "/img/GkitTlib/tab6.gif'); " 
							+ "top:6px; left:" + CelLeft + "px; height:" + CelHeight + "px; width:6px; " 
							+ "position:absolute; z-index:4; overflow:hidden;\">"
							+ "</SPAN>");
			jspWriter.println("\t\t<SPAN id=\"" + TabId + "_panel_7" 
							+ "\" style=\"background:url('" + root + "/img/GkitTlib/tab7.gif'); " 
							+ "top:" + CelTop + "px; left:0px; height:6px; width:6px; "
							+ "position:absolute; z-index:4; overflow:hidden; font-size:0px;\">"
							+ "</SPAN>");
			jspWriter.println("\t\t<SPAN id=\"" + TabId + "_panel_8" 
							+ "\" style=\"background:url('" + root + "/img/GkitTlib/tab8.gif'); " 
							+ "top:" + CelTop + "px; left:6px; height:6px; width:" + CelWidth + "px; "
							+ "position:absolute; z-index:4; overflow:hidden; font-size:0px;\">"
							+ "</SPAN>");
			jspWriter.println("\t\t<SPAN id=\"" + TabId + "_panel_9" 
							+ "\" style=\"background:url('" + root + "/img/GkitTlib/tab9.gif'); " 
							+ "top:" + CelTop + "px; left:" + CelLeft + "px; height:6px; width:6px; " 
							+ "position:absolute; z-index:4; overflow:hidden; font-size:0px;\">"
							+ "</SPAN>");
			jspWriter.println("\t</SPAN>");
			jspWriter.println("</SPAN>");
				
			// JavaScript部作成
			jspWriter.println("<script language=\"javascript\">");
			jspWriter.println("<!--");
			// The open row and column are script globals prefixed by TabId. Nothing checks them
			// against the row and column counts, so the initial values must name an existing tab
			// for the lookups below to find elements.
			jspWriter.println("\tvar " + TabId + "_openRow = " + initialDisplayRow + ";");
			jspWriter.println("\tvar " + TabId + "_openCol = " + initialDisplayCol + ";");
			
			// TabSorce[row][col] holds the IFRAME markup for each tab, built from the INNER_*
			// values and passed through Tools.escapeScript before being placed inside a
			// single-quoted script string. The iframe fills its content span at 100% width and
			// height.
			jspWriter.println("\tvar "+ TabId + "_TabSorce = new Array();");
			for (int i=0; i<vectorBIG.size(); i++){
				jspWriter.println("\t" + TabId + "_TabSorce[" + i + "] = new Array();");
				TabPanelRow tabRow = (TabPanelRow)vectorBIG.elementAt(i);
				for (int j=0; j<tabRow.getlength(); j++) {
					TabPanelStyle TS = tabRow.getTabPanelStyle(j);
					jspWriter.println("\t" + TabId + "_TabSorce[" + i + "][" + j + "] = '" 
								+ Tools.escapeScript("<IFRAME src=\"" + TS.INNER_SRC 
								+ "\" style=\"" + TS.INNER_STYLE
								+ "\" Class=\"" + TS.INNER_CLASS
								+"\" id=\"" + TS.INNER_ID
								+"\" name=\"" + TS.INNER_NAME
								+"\" width=\"100%\" height=\"100%\""
								+"></IFRAME>") + "';");
				}
			}
			
			// Initial placement: the markup puts row 0 nearest the panel, so the script swaps the
			// top of row 0 with the top of the open row, putting the open row on the panel. In the
			// three-row example with open row 1, row 0 moves to 20 and row 1 to 40. With open row
			// 0 the swap changes nothing.
			jspWriter.println("\tvar " + TabId + "_initopenRowHeight = document.getElementById(\"" + TabId + "_row_\" + 0).style.top;");
			jspWriter.println("\tvar " + TabId + "_initnumRowHeight = document.getElementById(\"" + TabId + "_row_\" + " + TabId + "_openRow).style.top;");
			jspWriter.println("\tdocument.getElementById(\"" + TabId + "_row_\" + 0).style.top = " + TabId + "_initnumRowHeight;");
			jspWriter.println("\tdocument.getElementById(\"" + TabId + "_row_\" + " + TabId + "_openRow).style.top = " + TabId + "_initopenRowHeight;");
			// Gives the nine slices of the initially open tab the selected image set. Its left,
			// centre and right slices then use the same images as the panel frame's sides.
			jspWriter.println("\tdocument.getElementById('" + TabId + "_a_' + " + TabId + "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab1.gif\")';");
			jspWriter.println("\tdocument.getElementById('" + TabId + "_b_' + " + TabId + "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab2.gif\")';");
			jspWriter.println("\tdocument.getElementById('" + TabId + "_c_' + " + TabId + "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab3.gif\")';");
			jspWriter.println("\tdocument.getElementById('" + TabId + "_d_' + " + TabId + "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab4.gif\")';");
			jspWriter.println("\tdocument.getElementById('" + TabId + "_e_' + " + TabId + "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab5.gif\")';");
			jspWriter.println("\tdocument.getElementById('" + TabId + "_f_' + " + TabId + "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab6.gif\")';");
			jspWriter.println("\tdocument.getElementById('" + TabId + "_g_' + " + TabId + "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab4.gif\")';");
			jspWriter.println("\tdocument.getElementById('" + TabId + "_h_' + " + TabId + "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab5.gif\")';");
			jspWriter.println("\tdocument.getElementById('" + TabId + "_i_' + " + TabId + "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab6.gif\")';");
			// Shows the open tab's content span and fills it with its iframe. The other spans stay
			// empty until they are first selected.
			jspWriter.println("\tdocument.getElementById('" + TabId + "_panel_5_' + " + TabId + "_openRow + '_' + " + TabId + "_openCol).style.visibility = \"visible\";");
			jspWriter.println("\tdocument.getElementById('" + TabId + "_panel_5_' + " + TabId + "_openRow + '_' + " + TabId + "_openCol).innerHTML = " + TabId + "_TabSorce[" + TabId + "_openRow][" + TabId + "_openCol];");
			
			// ＬＮＫ初回表示制御 //
			jspWriter.println("\tvar "+ TabId + "_PanelHTML = new Array();");
			for (int i=0; i<vectorBIG.size(); i++){
				jspWriter.println("\t" + TabId + "_PanelHTML[" + i + "] = new Array();");
				TabPanelRow tabRow = (TabPanelRow)vectorBIG.elementAt(i);
				for (int j=0; j<tabRow.getlength(); j++) {
					jspWriter.println("\t" + TabId + "_PanelHTML[" + i + "][" + j + "] = 0;");
				}
			}
			jspWriter.println("\t" + TabId + "_PanelHTML[" + TabId + "_openRow][" + TabId + "_openCol] = 1;");
			
			// 画像を変更する際の関数
			jspWriter.println("\tfunction " + TabId + "_changeImg(numRow, numCol){");
			if (EventBOOL){
				jspWriter.println("\t\t" + TabId + "_OnClick(" + TabId + "_openRow, " + TabId + "_openCol, numRow, numCol);");
				// The old position is saved here because the open row and column are overwritten
				// before TabId_OnClicked runs.
				jspWriter.println("\t\tvar oldRow = " + TabId + "_openRow;");
				jspWriter.println("\t\tvar oldCol = " + TabId + "_openCol;");
			}
			// parseInt is used because the numbers may arrive as strings, while the open row and
			// column are stored as integers. Swapping the two rows' tops keeps the open row
			// resting on the panel: the clicked row takes the slot next to the panel, and the
			// previously open row takes the clicked row's old slot.
			jspWriter.println("\t\tif( parseInt(numRow) != " + TabId + "_openRow ){");
			jspWriter.println("\t\t\tvar openRowHeight = document.getElementById(\"" + TabId + "_row_\" + " + TabId + "_openRow).style.top;");
			jspWriter.println("\t\t\tvar numRowHeight = document.getElementById(\"" + TabId + "_row_\" + numRow).style.top;");
			jspWriter.println("\t\t\tdocument.getElementById(\"" + TabId + "_row_\" + " + TabId + "_openRow).style.top = numRowHeight;");
			jspWriter.println("\t\t\tdocument.getElementById(\"" + TabId + "_row_\" + numRow).style.top = openRowHeight;");
			jspWriter.println("\t\t}");
			// Only a different tab triggers the switch. The old tab's slices revert to the
			// unselected images, the new tab's slices take the selected ones, and the two content
			// spans trade visibility.
			jspWriter.println("\t\tif( (parseInt(numRow) != " + TabId + "_openRow) || (parseInt(numCol) != " + TabId + "_openCol) ){");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_a_' + " + TabId + "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab1b.gif\")';");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_b_' + " + TabId + "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab2b.gif\")';");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_c_' + " + TabId + "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab3b.gif\")';");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_d_' + " + TabId + "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab4b.gif\")';");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_e_' + " + TabId + "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab5b.gif\")';");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_f_' + " + TabId + "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab6b.gif\")';");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_g_' + " + TabId + "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab4b.gif\")';");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_h_' + " + TabId + "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab5b.gif\")';");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_i_' + " + TabId + "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab6b.gif\")';");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_a_' + numRow + '_' + numCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab1.gif\")';");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_b_' + numRow + '_' + numCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab2.gif\")';");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_c_' + numRow + '_' + numCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab3.gif\")';");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_d_' + numRow + '_' + numCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab4.gif\")';");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_e_' + numRow + '_' + numCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab5.gif\")';");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_f_' + numRow + '_' + numCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab6.gif\")';");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_g_' + numRow + '_' + numCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab4.gif\")';");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_h_' + numRow + '_' + numCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab5.gif\")';");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_i_' + numRow + '_' + numCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab6.gif\")';");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_panel_5_' + numRow + '_' + numCol).style.visibility = \"visible\";");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_panel_5_' + " + TabId + "_openRow + '_' + " + TabId + "_openCol).style.visibility = \"hidden\";");
			
			// ＬＮＫ制御
			jspWriter.println("\t\t\tif (" + TabId + "_PanelHTML[numRow][numCol] == 0){");
			jspWriter.println("\t\t\t\tdocument.getElementById('" + TabId + "_panel_5_' + numRow + '_' + numCol).innerHTML = " + TabId + "_TabSorce[numRow][numCol];");
			jspWriter.println("\t\t\t\t" + TabId + "_PanelHTML[numRow][numCol] = 1");
			jspWriter.println("\t\t\t}");
			
			// The open position is updated last, because every step above still reads the old
			// values.
			jspWriter.println("\t\t\t" + TabId + "_openRow = parseInt(numRow);");
			jspWriter.println("\t\t\t" + TabId + "_openCol = parseInt(numCol);");
			jspWriter.println("\t\t}");
			if (EventBOOL){
				jspWriter.println("\t\t" + TabId + "_OnClicked(oldRow, oldCol, numRow, numCol);");
			}
			jspWriter.println("\t}");
			
			// タブを切り替える関数（イベント呼び出しなし）
			jspWriter.println("\tfunction " + TabId + "_changeTab(numRow, numCol){");
			jspWriter.println("\t\tif( parseInt(numRow) != " + TabId + "_openRow ){");
			jspWriter.println("\t\t\tvar openRowHeight = document.getElementById(\"" + TabId + "_row_\" + " + TabId + "_openRow).style.top;");
			jspWriter.println("\t\t\tvar numRowHeight = document.getElementById(\"" + TabId + "_row_\" + numRow).style.top;");
			jspWriter.println("\t\t\tdocument.getElementById(\"" + TabId + "_row_\" + " + TabId + "_openRow).style.top = numRowHeight;");
			jspWriter.println("\t\t\tdocument.getElementById(\"" + TabId + "_row_\" + numRow).style.top = openRowHeight;");
			jspWriter.println("\t\t}");
			jspWriter.println("\t\tif( (parseInt(numRow) != " + TabId + "_openRow) || (parseInt(numCol) != " + TabId + "_openCol) ){");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_a_' + " + TabId + "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab1b.gif\")';");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_b_' + " + TabId + "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab2b.gif\")';");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_c_' + " + TabId + "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab3b.gif\")';");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_d_' + " + TabId + "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab4b.gif\")';");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_e_' + " + TabId + "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab5b.gif\")';");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_f_' + " + TabId + "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab6b.gif\")';");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_g_' + " + TabId + "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab4b.gif\")';");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_h_' + " + TabId + "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab5b.gif\")';");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_i_' + " + TabId + "_openRow + '_' + " + TabId + "_openCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab6b.gif\")';");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_a_' + numRow + '_' + numCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab1.gif\")';");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_b_' + numRow + '_' + numCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab2.gif\")';");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_c_' + numRow + '_' + numCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab3.gif\")';");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_d_' + numRow + '_' + numCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab4.gif\")';");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_e_' + numRow + '_' + numCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab5.gif\")';");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_f_' + numRow + '_' + numCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab6.gif\")';");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_g_' + numRow + '_' + numCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab4.gif\")';");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_h_' + numRow + '_' + numCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab5.gif\")';");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_i_' + numRow + '_' + numCol).style.background = 'url(\"" + root + "/img/GkitTlib/tab6.gif\")';");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_panel_5_' + numRow + '_' + numCol).style.visibility = \"visible\";");
			jspWriter.println("\t\t\tdocument.getElementById('" + TabId + "_panel_5_' + " + TabId + "_openRow + '_' + " + TabId + "_openCol).style.visibility = \"hidden\";");
			// ＬＮＫ制御
			jspWriter.println("\t\t\tif (" + TabId + "_PanelHTML[numRow][numCol] == 0){");
			jspWriter.println("\t\t\t\tdocument.getElementById('" + TabId + "_panel_5_' + numRow + '_' + numCol).innerHTML = " + TabId + "_TabSorce[numRow][numCol];");
			jspWriter.println("\t\t\t\t" + TabId + "_PanelHTML[numRow][numCol] = 1");
			jspWriter.println("\t\t\t}");
			jspWriter.println("\t\t\t" + TabId + "_openRow = parseInt(numRow);");
			jspWriter.println("\t\t\t" + TabId + "_openCol = parseInt(numCol);");
			jspWriter.println("\t\t}");
			jspWriter.println("\t}");
			jspWriter.println("-->");
			jspWriter.println("</script>");
		} catch(IOException e) {
			// An IOException from the writer is rethrown as a JspException carrying only its
			// message.
			throw new JspException(e.getMessage());
		}
	}
}

/*
 * Holds one tab's settings as public strings, null until set: the tab's style, class, id, name and
 * title, and its inner content's source, style, class, id and name.
 */
package jp.co.solvaza.taglib.tab;

public class TabPanelStyle{
	//CVS情報
	static final String revision = "$Revision: 3 $";
	static final String copyright = "All Rights Reserved, Copyright Example Soft 2001-2004";

	//フィールド
	public String TAB_STYLE;
	public String TAB_CLASS;
	public String TAB_ID;
	public String TAB_NAME;
	public String TAB_TITLE;


	public String INNER_SRC;
	public String INNER_STYLE;
	public String INNER_CLASS;
	public String INNER_ID;
	public String INNER_NAME;
}

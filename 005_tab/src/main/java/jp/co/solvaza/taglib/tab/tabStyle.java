/*
 * Package-private holder of the same ten tab and inner-content strings as TabPanelStyle, but
 * filled in one step through its constructor, with the fields left public and changeable
 * afterwards.
 */
package jp.co.solvaza.taglib.tab;

class tabStyle{
	//CVS情報
	static final String revision = "$Revision: 3 $";
	static final String copyright = "All Rights Reserved, Copyright Example Soft 2001-2004";

	//フィールド
	public String tabStyle;
	public String tabClass;
	public String tabId;
	public String tabName;
	public String tabTitle;


	public String innerSrc;
	public String innerStyle;
	public String innerClass;
	public String innerId;
	public String innerName;

	/**
	 * Arguments are stored in declaration order with no checks, so null values are kept and two
	 * swapped same-typed strings go unnoticed.
	 */
	tabStyle(String tabStyle,String tabClass,String tabId,String tabName,String tabTitle,String innerSrc,String innerStyle,String innerClass,String innerId,String innerName){
	//TABスタイル
		this.tabStyle = tabStyle;
		this.tabClass = tabClass;
		this.tabId = tabId;
		this.tabName = tabName;
		this.tabTitle = tabTitle;
	//Innerスタイル
		this.innerSrc = innerSrc;
		this.innerStyle = innerStyle;
		this.innerClass = innerClass;
		this.innerId = innerId;
		this.innerName = innerName;
	}
}

package jp.co.solvaza.taglib.tab;

import java.util.Vector;

/**
 * One row of tabs, kept in the order they were added.
 */
public class TabPanelRow{
	//CVS情報
	static final String revision = "$Revision: 4 $";
	static final String copyright = "All Rights Reserved, Copyright Example Soft 2001-2004";

	//フィールド
	private Vector TabVector;

	public TabPanelRow(){
		TabVector = new Vector();
	}

	/*
	★メソッド
		addTabPanelStyle
			引数：	TabPanelStyle
			戻り値：	なし
			機能：	TabPanelStyleクラスのインスタンスをVectorに追加する。
	*/
	public void addTabPanelStyle(TabPanelStyle TabStyle){
		TabVector.add(TabStyle);
		return;
	}
	/*
	★メソッド
		getlength
			引数：	なし
			戻り値：	int
			機能：	TabPanelStyleクラスの数をリターンする
	*/
	int getlength(){
		return TabVector.size();
	}
	/*
	★メソッド
		getTabPanelStyle
			引数：	int
			戻り値：	TabPanelStyle
			機能：	指定したインデックス番号に該当するTabPanelStyleを返す。範囲外ならnull。
	*/
	TabPanelStyle getTabPanelStyle(int index){
		// Same bounds rule as TabPanelBean: an empty row returns null for every index.
		if(index < 0										||
			TabVector.size() - 1	< index		){
			return	null;
		}
		return (TabPanelStyle)TabVector.elementAt(index);
	}
	/**********************************************************************/
	/*	Setter,Getter		*/
	/**********************************************************************/
	Vector getTabVector(){
		// Returns the live Vector, so changes made by callers affect this row.
		return TabVector;
	}
}

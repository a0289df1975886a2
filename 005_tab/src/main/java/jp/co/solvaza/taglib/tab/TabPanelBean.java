/*
 * Holds the tab panel layout a page supplies: an ordered list of TabPanelRow entries plus the tab
 * height, the panel size and the initially shown row and column. Setters ignore negative values,
 * so the defaults 27, 400, 400, 0 and 0 stay in place. Package-private getters expose the data to
 * the tab rendering code in this package.
 */
package jp.co.solvaza.taglib.tab;

import java.util.Vector;

public class TabPanelBean{
	//CVS情報
	static final String revision = "$Revision: 4 $";
	static final String copyright = "All Rights Reserved, Copyright Example Soft 2001-2004";

	//フィールド
	private Vector BeanVector;

	private int TabHeight = 27;
	private int PanelHeight = 400;
	private int PanelWidth = 400;
	private int initialDisplayCol = 0;
	private int initialDisplayRow = 0;
	//コンストラクタ
	public TabPanelBean(){
		BeanVector = new Vector();
	}

	/*
	★メソッド
		addTabPanelRow
			引数：	TabPanelRow
			戻り値：	なし
			機能：	TabPanelRowクラスのインスタンスをVectorに追加する。
	*/
	public void addTabPanelRow(TabPanelRow TabRow){
		// Rows keep insertion order, and duplicates or null are appended as given.
		BeanVector.add(TabRow);
		return;
	}

	/*
	★メソッド
		getlength
			引数：	なし
			戻り値：	int
			機能：	TabPanelRowクラスの数をリターンする
	*/
	int getlength(){
		return BeanVector.size();
	}

	/*
	★メソッド
		getTabPanelRow
			引数：	int
			戻り値：	TabPanelRowクラス
			機能：	指定したインデックス番号に該当するTabPanelRowクラスを戻り値とする。範囲外ならnull。
	*/
	TabPanelRow getTabPanelRow(int index){
		// With 3 rows, indexes 0 to 2 return a row, while -1 or 3 return null instead of throwing.
		if(index < 0										||
			BeanVector.size() - 1	< index		){
			return	null;
		}
		return (TabPanelRow)BeanVector.elementAt(index);
	}

	/**********************************************************************/
	/*	Setter,Getter		*/
	/**********************************************************************/
	int getPanelHeight(){
		return PanelHeight;
	}
	int getPanelWidth(){
		return PanelWidth;
	}
	int getTabHeight(){
		return TabHeight;
	}

	public void	setPanelHeight(int height){
		// A negative value is dropped silently, so the previous height stays, while zero is
		// accepted.
		if(height < 0)	return;
		PanelHeight = height;
	}
	public void	setPanelWidth(int width){
		if(width < 0)	return;
		PanelWidth = width;
	}
	public void	setTabHeight(int height){
		if(height < 0)	return;
		TabHeight = height;
	}
	Vector	getBeanVector(){
		// Returns the live Vector itself, so changes made by the caller alter this bean's rows.
		return BeanVector;
	}

	public	void	setInitialDisplayCol(int col){
		if(col < 0)	return;
		initialDisplayCol = col;
	}
	public	void	setInitialDisplayRow(int row){
		if(row < 0)	return;
		initialDisplayRow = row;
	}
	int	getInitialDisplayCol(){
		return	initialDisplayCol;
	}
	int	getInitialDisplayRow(){
		return	initialDisplayRow;
	}


}

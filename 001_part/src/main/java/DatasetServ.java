/*
 * Builds a tab panel model of five tabs in two rows for each GET request and passes it to a JSP.
 * setTPS fills each style with identifiers prefixed by its own name. The styles are split three
 * and two across two rows, and the rows are added in order to one bean with its starting position
 * and sizes. The bean is stored as the request attribute "TabPanelBean" before forwarding, so the
 * JSP must read it under that name.
 */
import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.co.solvaza.taglib.tab.TabPanelBean;
import jp.co.solvaza.taglib.tab.TabPanelRow;
import jp.co.solvaza.taglib.tab.TabPanelStyle;

/**
 * 5つのTabをもつTabPanelBeanオブジェクトを生成して
 * Requestスコープにバインドし, Responce001.jspにフォワードします.
 */

public class DatasetServ extends HttpServlet{
  protected void doGet(HttpServletRequest req, HttpServletResponse res)
    throws ServletException, IOException{

      //TabPanelStyleのインスタンスを生成します.
      TabPanelStyle TPS00 = new TabPanelStyle();
      TabPanelStyle TPS01 = new TabPanelStyle();
      TabPanelStyle TPS02 = new TabPanelStyle();
      TabPanelStyle TPS03 = new TabPanelStyle();
      TabPanelStyle TPS04 = new TabPanelStyle();

      //TabPanelRowのインスタンスを生成します.
      TabPanelRow TPR00 = new TabPanelRow();
      TabPanelRow TPR01 = new TabPanelRow();

      //TabPanelBeanのインスタンスを生成します.
      TabPanelBean TPB = new TabPanelBean();

      //TPS00からTPS04をセットアップします.
      setTPS(TPS00, "TPS00", req);
      setTPS(TPS01, "TPS01", req);
      setTPS(TPS02, "TPS02", req);
      setTPS(TPS03, "TPS03", req);
      setTPS(TPS04, "TPS04", req);

      //各TabPanelStyleをTabPanelRowに登録します.
      TPR00.addTabPanelStyle(TPS00);
      // TPS00 to TPS02 make up the first row, and TPS03 and TPS04 the second.
      TPR00.addTabPanelStyle(TPS01);
      TPR00.addTabPanelStyle(TPS02);
      TPR01.addTabPanelStyle(TPS03);
      TPR01.addTabPanelStyle(TPS04);

      //各TabPanelRowをTabPanelBeanに登録します.
      TPB.addTabPanelRow(TPR00);
      TPB.addTabPanelRow(TPR01);

      //表示設定をします.
      TPB.setInitialDisplayCol(0);
      // Both indexes are 0, pointing at the first row added and its first style.
      TPB.setInitialDisplayRow(0);
      TPB.setPanelHeight(250);
      TPB.setPanelWidth(500);
      TPB.setTabHeight(27);

      //TabPanelBeanを"TabPanelBean"という名前でリクエストスコープにバインドします.
      req.setAttribute("TabPanelBean",TPB);


      //Responce001.jspにフォワードします.
      RequestDispatcher rd = getServletContext().getRequestDispatcher("/Responce001.jsp");
      // The forward must come after setAttribute so the bean is visible to the JSP.
      rd.forward(req, res);
    }

//TPSの設定を行うメソッドです. 引数はTPS, その名前(ここでは"TPS00"など), リクエストオブジェクトを受け取ります.
  private void setTPS(TabPanelStyle TPS, String TPSName, HttpServletRequest req){
      // Each identifier is the given name plus a suffix, so "TPS01" yields "TPS01TAB_ID" and the
      // five tabs stay distinct.
      TPS.TAB_CLASS = TPSName + "TAB_CLASS";
      TPS.TAB_ID = TPSName + "TAB_ID";
      TPS.TAB_NAME = TPSName + "TAB_NAME";
      TPS.TAB_TITLE = TPSName + "TAB_TITLE";
      TPS.TAB_STYLE = "color:white;";
      TPS.INNER_CLASS = TPSName + "INNER_CLASS";
      TPS.INNER_ID = TPSName + "INNER_ID";
      TPS.INNER_NAME = TPSName + "INNER_NAME";
      TPS.INNER_STYLE = "color:white;";
      // With a context path of "/app", the inner source becomes "/app/nyuryoku3.html", and every
      // tab loads that same page.
      String contextPath = req.getContextPath();
      TPS.INNER_SRC = contextPath + "/nyuryoku3.html";
    }
}

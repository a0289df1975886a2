package jp.co.solvaza.taglib.net.server.io;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogWriter {
  static final String revision="$Revision: 6 $";
  static final String copyright="All Rights Reserved, Copyright Example Corp 2001-2004";

  BufferedWriter bwLogFile;
  String strFileName;
  int iFormat;
  long lFileSize;
  int iPieces;
  boolean bAppend;
  Thread lastThread;

  public static final int NOTHING = 0;
  public static final int DATE = 1;
  public static final int YEAR = 2;
  public static final int MONTH = 3;
  public static final int DAY = 4;
  public static final int HOUR = 5;

  /**
   * Use this constructor to create a new LogWriter object. LogWriter has some write functions for
   * log files. Log files can be split by some conditions.
   *
   * @param fileName      : file name.
   */
  public LogWriter(String fileName) throws FileNotFoundException,IOException {
    this(fileName, NOTHING, 0, 1);
  }

  /**
   * Use this constructor to create a new LogWriter object. LogWriter has some write functions for
   * log files. Log files can be split by some conditions.
   *
   * @param fileName      : file name.
   * @param format        : filename format option. (NOTHING, DATE, YEAR, MONTH, DAY, or HOUR)
   */
  public LogWriter(String fileName, int format) throws FileNotFoundException,IOException {
    this(fileName, format, 0, 1);
  }

  /**
   * Use this constructor to create a new LogWriter object. LogWriter has some write functions for
   * log files. Log files can be split by some conditions.
   *
   * @param fileName      : file name.
   * @param format        : filename format option. (NOTHING, DATE, YEAR, MONTH, DAY, or HOUR)
   * @param fileSize      : maximum file size(Kbyte).
   */
  public LogWriter(String fileName, int format, long fileSize) throws FileNotFoundException,IOException {
    this(fileName, format, fileSize, 1);
  }

  /**
   * Use this constructor to create a new LogWriter object. LogWriter has some write functions for
   * log files. Log files can be split by some conditions.
   *
   * @param fileName      : file name.
   * @param format        : filename format option. (NOTHING, DATE, YEAR, MONTH, DAY, or HOUR)
   * @param fileSize      : maximum file size(Kbyte).
   * @param pieces        : maximum file pieces
   */
  public LogWriter(String fileName, int format, long fileSize, int pieces) throws FileNotFoundException,IOException {
    strFileName = fileName;
    iFormat = format;
    // Kilobytes are converted to bytes. A size of 0 means no limit, so files get no count suffix
    // and are never skipped as full.
    lFileSize = fileSize * 1024;
    iPieces = pieces;
    bAppend = true;
  }

  public synchronized void writeLog(String log) {
    if(iPieces>0) {
      // Each call starts its own thread that waits for the previous one, so logs land in call
      // order while the caller never blocks on file I/O. With iPieces 0 or less nothing is
      // written.
      lastThread = new LogWriterThread(this, log, lastThread);
      lastThread.start();
    }
  }

  // LogWriter Thread
  static class LogWriterThread extends Thread {
    private String strLog;
    final LogWriter logWriter;
    private Thread previous;

    LogWriterThread(LogWriter writer, String log, Thread previous) {
      logWriter = writer;
      if(log!=null) strLog=log; else strLog="";
      this.previous = previous;
    }

    @Override
    public void run() {
      // 前のログを書き終えてから書く（ログの順番を保つ）
      try {
        if(previous!=null) previous.join();
      } catch (InterruptedException exc) {
      }
      // Dropping the reference lets the finished chain of earlier threads be collected.
      previous = null;
      synchronized (logWriter) {
      int iCount = 1;
      int iStart = 0;
      long iDiff = 0;
      boolean bTwice = false;

      logWriter.bAppend = true;
      String sTemp;
      do {
        // Past the last piece, numbering wraps to 1 and files are overwritten instead of appended.
        if(logWriter.iPieces>0 && iCount> logWriter.iPieces) {
          logWriter.bAppend = false;
          bTwice = true;
          iCount = 1;
        }

        File fCreating = new File(createFileName(iCount));
        iCount++;

        if(fCreating.length()==0) {
          // 未作成
        } else if(fCreating.length()<logWriter.lFileSize) {
          // 指定サイズ未満
          iDiff = logWriter.lFileSize - fCreating.length();
          // A partly filled file takes only the remaining iDiff bytes, and any later file written
          // by this same log is overwritten.
          bTwice = true;
        } else if(!bTwice || logWriter.bAppend) {
          // 継続したいが、無理ので次へ
          if (logWriter.lFileSize != 0) {
            // A full file is skipped. With no size limit it is appended to instead.
            continue;
          }
        }

        // 取り出し場所判定
        if(iDiff!=0) {
          // 追加
          sTemp = strCut(strLog, iStart, iDiff);
          iDiff = 0;
        } else {
          // 新規
          sTemp = strCut(strLog, iStart, logWriter.lFileSize);
        }
        // Advances by the re-encoded length, which matches the bytes consumed because strCut never
        // cuts inside a character.
        iStart += sTemp.getBytes().length;

        // Log書き込み
        try {
          if(logWriter.iPieces>0) {
            logWriter.bwLogFile = new BufferedWriter(new FileWriter(fCreating, logWriter.bAppend));
            try {
              logWriter.bwLogFile.write(sTemp);
              logWriter.bwLogFile.newLine();
            } finally {
              logWriter.bwLogFile.close();
            }
          }
        } catch (IOException exc) {
          // Write errors are only printed, and the loop still moves on to the rest of the log.
          System.out.println("IOException(LogOutput[write]) : " + exc.getMessage());
        }
        if(bTwice) {
          logWriter.bAppend = false;
        }
      } while(strLog.getBytes().length> iStart);
      }
    }

    /**
     * Builds the base name, then the date part, the count suffix and the extension. For example
     * "app.log" with HOUR, 10 pieces and count 3 gives "app13_03.log" at 13 o'clock.
     */
    private String createFileName(int iCount) {
      String strAdd = "";
      DateFormat dFormat;
      switch (logWriter.iFormat) {
        case DATE:
          dFormat = new SimpleDateFormat("yyyyMMdd");
          break;
        case YEAR:
          dFormat = new SimpleDateFormat("yyyy");
          break;
        case MONTH:
          dFormat = new SimpleDateFormat("MM");
          break;
        case DAY:
          dFormat = new SimpleDateFormat("dd");
          break;
        case HOUR:
          dFormat = new SimpleDateFormat("HH");
          break;
        default:  // NOTHING or other value
          dFormat = null;
          break;
      }
      if (dFormat != null) {
        strAdd = dFormat.format(new Date(System.currentTimeMillis()));
      }
      int iDot = logWriter.strFileName.lastIndexOf('.');
      if (iDot < 0) iDot = logWriter.strFileName.length();  // 拡張子なし
      return (logWriter.strFileName.substring(0, iDot) + strAdd
              + setFileNameCount(iCount) + logWriter.strFileName.substring(iDot));
    }

    private String setFileNameCount(int iCount) {
      if (logWriter.lFileSize != 0) {
        // The count is zero-padded to the digit count of iPieces, so 10 pieces gives "_00" and
        // count 3 becomes "_03".
        return new DecimalFormat("_"
                + strSet("0", Integer.toString(logWriter.iPieces).length())).format(iCount);
      } else {
        return "";
      }
    }

    private String strSet(String str, int len) {
      StringBuffer strTemp = new StringBuffer();
      for (int i = 0; i < len; i++) {
        strTemp.append(str);
      }
      return strTemp.toString();
    }

    /**
     * Cuts lSize bytes from iStart in the platform charset. An lSize of 0, or one past the end,
     * takes the rest. With 100 bytes left and lSize 30, at most 30 bytes are returned.
     */
    private String strCut(String str, int iStart, long lSize) {
      byte[] bTemp = str.getBytes();
      if(lSize<=0 || (iStart+lSize)> bTemp.length) {
        // そのままバイト配列の切り出し
        lSize = bTemp.length - iStart;
      }
      // 文字の途中で切らない
      while(lSize > 1 && new String(bTemp, iStart, (int) lSize).getBytes().length != lSize) lSize--;

      // 切り出した結果が空なら、長さを一つ増減して切り直す
      String sTemp = new String(bTemp, iStart, (int) lSize);
      // If trimming left nothing, one byte less or one byte more is tried.
      if(sTemp.equals("")) {
        if (lSize != 1) {
          sTemp = new String(bTemp, iStart, (int) lSize - 1);
        } else {
          sTemp = new String(bTemp, iStart, (int) lSize + 1);
        }
      }
      return sTemp;
    }
  }
}

/*
 * Records an uncaught exception to a log file and then passes it on. The constructor calls
 * MVUtil.makeLogDirectory and saves whichever default handler was set before this one.
 * uncaughtException turns the stack trace into a string, writes it to a new file under
 * MvConstants.LOG_PATH, and then hands the exception to the saved handler.
 */
package com.valbetro.common;

import android.content.Context;

import com.valbetro.common.util.MVUtil;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 어플리케이션의 예외사항을 파일로 기록하기 위한 클래스
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler  {
    private Thread.UncaughtExceptionHandler defaultUEH; 
    Context mContext ;
    public ExceptionHandler(Context context) {
           mContext = context;
           MVUtil.makeLogDirectory();
           // This has to be read before this object is installed as the default handler, or it
           // would save itself; if no handler was set, it is null.
           defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
           try{
                  StringWriter stackTrace = new StringWriter();
                  PrintWriter writer = new PrintWriter(stackTrace);
                  e.printStackTrace(writer);
                  StringBuilder errorReport = new StringBuilder();
                  errorReport.append(stackTrace.toString());
                  writer.close();
                  // The file is written before the saved handler runs.
                  writeToFile(errorReport.toString());
                  defaultUEH.uncaughtException(t, e);
           }catch(Exception ex){
                  ex.printStackTrace();
           }
    }
    
    private void writeToFile(String text) {
           try {
                  SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss"); //날짜표시로그
                  Calendar calendar = Calendar.getInstance();
                  // FileWriter is not in append mode, so two crashes in the same second write to
                  // one name and the later report replaces the earlier.
                  BufferedWriter pw = new BufferedWriter(new FileWriter(MvConstants.LOG_PATH + "91_"+ simpleDate.format(calendar.getTime()) +".log"));
                  pw.write(text);
                  pw.flush();
                  pw.close();
           } catch (Exception e) {
                  e.printStackTrace();
           } 
    }
 }

/*
 * Static logging helpers that write to Android's log under the tag "Napa", but only when debug is
 * true. When fileout is also true, each message, wrapped in newlines, is appended to log.txt under
 * AppConfig's BASE_DIR. The four methods differ only in log level. File write errors are printed
 * and never reach the caller.
 */
package com.dalrafen.scrollplayer;

import android.util.Log;

import com.dalrafen.utils.AppConfig;
import com.dalrafen.utils.FileUtil;

public class LogUtil
{
   public static final String tag = "Napa";
   public static Boolean isPrint = false;
   public static Boolean debug = false; //是否为测试版本，
   public static Boolean fileout = false; //是否输出到文件
   public static String from = "huanwang";//来源标记
   public static String type = "tuijianno";//渠道标记
   public static String wechat_zhibo = "no";
   /**
    * Builds "Napa_" plus the simple class name, e.g. "Napa_MediaPlayService"; the log methods
    * below use the fixed tag instead.
    */
   public static String makeLogTag(Class<?> cls)
   {
      return "Napa_" + cls.getSimpleName();
   }

   public static void i(String ms) {
      if (debug)
      {
    	  Log.i(tag, ms);
    	  if(fileout)
    	  {
	    	  try {
	    		  FileUtil.SaveFileUTF8(AppConfig.getInstance().BASE_DIR+"/log.txt", "\n" + ms + "\n", true);
	    	  } catch (Exception e) {
	    		  e.printStackTrace();
	    	  }
    	  }
      }	
   }
   
   public static void e(String ms) {
      if (debug)
      {
    	  Log.e(tag, ms);
    	  if(fileout)
    	  {
	    	  try {
	    		  FileUtil.SaveFileUTF8(AppConfig.getInstance().BASE_DIR+"/log.txt", "\n" +ms + "\n", true);
	    	  } catch (Exception e) {
	    		  e.printStackTrace();
	    	  }
    	  }
      }
   }
   public static void d(String ms) {
      if (debug)
      {
    	  Log.d(tag, ms);
    	  if(fileout)
    	  {
	    	  try {
	    		  FileUtil.SaveFileUTF8(AppConfig.getInstance().BASE_DIR+"/log.txt", "\n" +ms + "\n", true);
	    	  } catch (Exception e) {
	    		  e.printStackTrace();
	    	  }
    	  }
      }
   }
   public static void w(String ms) {
      if (debug){
    	  Log.w(tag, ms);
    	  if(fileout)
    	  {
	    	  try {
	    		  FileUtil.SaveFileUTF8(AppConfig.getInstance().BASE_DIR+"/log.txt", "\n" +ms + "\n", true);
	    	  } catch (Exception e) {
	    		  e.printStackTrace();
	    	  }
    	  }
      }
   }
}

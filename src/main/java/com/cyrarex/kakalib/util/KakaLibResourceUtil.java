/*
 * Looks up resource ids by type and name at runtime within the host app's package, so library code
 * needs no compiled R constants. Each typed helper delegates to one of two lookups. A missing
 * resource is logged and, unless release mode is on, raises a RuntimeException; in release mode
 * the caller gets 0.
 */
package com.cyrarex.kakalib.util;

import android.content.Context;

public class KakaLibResourceUtil {
	 
	  /**
	   * 根据资源类型和名称返回资源id，
	   * 找不到时非release模式下抛出异常
	   */
	  public static int getResourseIdByName(Context context,
	      String type, String name) {
	    // getIdentifier returns 0 when nothing matches, and it searches only the app's own package
	    // name, so the resource has to exist under that package.
	    int id = context.getResources().getIdentifier(
	        name, type, context.getPackageName());

	    if(id == 0){
	    	KakaLibLog.Loge("Res", "res:" + type + " " + name + " not found,put check the res folder");
	    	// In release mode the miss is only logged and 0 is returned, so callers must cope with
	    	// a 0 id.
	    	if(!KaKaLibConfig.isReleaseMode){
	    		throw new RuntimeException("res:" + type + " " + name + " not found,put check the res folder");
	    	}
	    }
	    
	    return id;
	  }
	  
	  /**
	   * 根据资源类型和名称返回资源id，context为空时返回0，
	   * 参数id不参与查找
	   */
	  public static int getResourseIdByName(Context context,
	      String type, String name, int id) {
	    // A null context returns 0 without logging or throwing, even outside release mode; with a
	    // context, the lookup behaves like the three-argument overload.
	    if(context == null){
	      return 0;
	    }

	    int temp = context.getResources().getIdentifier(
	        name, type, context.getPackageName());
	    if(temp == 0){
	    	KakaLibLog.Loge("Res", "res:" + type + " " + name + " not found,put check the res folder");
	    	if(!KaKaLibConfig.isReleaseMode){
	    		throw new RuntimeException("res:" + type + " " + name + " not found,put check the res folder");
	    	}
	    }
	    return temp;
	  }

	  /**
	   * Helpers ending in an int go to the overload that returns 0 for a null context.
	   */
	  public static int getIdByName(Context context, String id, int temp) {
	    return getResourseIdByName(context, "id", id, temp);
	  }
	  
	  public static int getAnimByName(Context context, String id, int temp) {
	    return getResourseIdByName(context, "anim", id, temp);
	  }
	  
	  public static int getColorByName(Context context, String id, int temp) {
	    return getResourseIdByName(context, "color", id, temp);
	  }

	  public static int getLayoutIdByName(Context context, String name, int temp) {
	    return getResourseIdByName(context, "layout", name, temp);
	  }

	  public static int getRawIdByName(Context context, String name, int temp) {
	    return getResourseIdByName(context, "raw", name, temp);
	  }

	  public static int getStyleableIdByName(Context context, String name,
	      int temp) {
	    return getResourseIdByName(context, "styleable", name, temp);
	  }

	  public static int getStringIdByName(Context context, String name,
	      int temp) {
	    return getResourseIdByName(context, "string", name, temp);
	  }

	  public static int getDrawableIdByName(Context context, String name,
	      int temp) {
	    return getResourseIdByName(context, "drawable", name, temp);
	  }

	  /**
	   * Helpers without the int go to the overload that calls context.getResources() directly, so
	   * a null context throws a NullPointerException there.
	   */
	  public static int getIdByName(Context context, String id) {
	    return getResourseIdByName(context, "id", id);
	  }
	  
	  public static int getAnimByName(Context context, String id) {
	    return getResourseIdByName(context, "anim", id);
	  }
	  
	  public static int getColorByName(Context context, String id) {
	    return getResourseIdByName(context, "color", id);
	  }

	  public static int getLayoutIdByName(Context context, String name) {
	    return getResourseIdByName(context, "layout", name);
	  }

	  public static int getRawIdByName(Context context, String name) {
	    return getResourseIdByName(context, "raw", name);
	  }

	  public static int getStyleableIdByName(Context context, String name) {
	    return getResourseIdByName(context, "styleable", name);
	  }

	  public static int getStringIdByName(Context context, String name) {
	    return getResourseIdByName(context, "string", name);
	  }

	  public static int getDrawableIdByName(Context context, String name) {
	    return getResourseIdByName(context, "drawable", name);
	  }
}

/*
 * Identifies the phone's ROM by reading system properties through getprop child processes.
 * getRomName checks in a fixed order: the MIUI property, then the OPPO property, then whether the
 * display id contains "EMUI" or "Flyme". The first hit wins. getRomVersion repeats that detection,
 * then reads the property that holds the version for the detected ROM.
 */
package com.android.jiajuol.commonlib.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.lang3.StringUtils;

/**
 * 识别手机 ROM 的名称及版本.
 */
public class DistinguishRom {
    /**小米*/
    public static final String MIUI = "miui";

    /**华为*/
    public static final String EMUI = "EMUI";
    
    /**魅族*/
    public static final String FLYME = "Flyme";

    /**Oppo*/
    public static final String COLOROS = "coloros";
    
    /**未知*/
    public static final String UNKNOW = "unknow";
    
    /**系统显示版本属性*/
    public static final String RUNTIME_DISPLAY = "ro.build.display.id";
    
    /**小米系统属性*/
    public static final String RUNTIME_MIUI = "ro.miui.ui.version.name";
    
    /**Oppo系统属性*/
    public static final String RUNTIME_OPPO = "ro.build.version.opporom";
	
	/**
	 * 获取手机 ROM 名称
	 * @return ROM 名称，无法识别时为 {@link #UNKNOW}
	 */
	public static String getRomName(){
		// Every condition starts a new getprop process, so reporting an unrecognised ROM costs
		// four of them.
		if(!StringUtils.isBlank(getRomProperty(RUNTIME_MIUI))) {
			return MIUI;
		} else if(!StringUtils.isBlank(getRomProperty(RUNTIME_OPPO))) {
			return COLOROS;
		} else if(getRomProperty(RUNTIME_DISPLAY).contains(EMUI)) {
            return EMUI;
		} else if(getRomProperty(RUNTIME_DISPLAY).contains(FLYME)){
            return  FLYME;
        }
		return UNKNOW;
	}
	
	/**
	 * 通过 getprop 读取系统属性值
	 * @return 属性值
	 */
	private static String getRomProperty(String key){
		Process process = null;
		BufferedReader reader = null;
		String value = "";
		try {
			// The single-string exec splits on whitespace, giving the command getprop with the key
			// as its argument.
			process = Runtime.getRuntime().exec("getprop " + key);
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
			// Only the first output line is kept; if exec throws, the value stays the empty
			// string.
			value = reader.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if (reader != null) {
	                try {
	                    reader.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	            if (process != null) {
	                process.destroy();
	            }
		}
		
		
		return value;
	}
	
	/**
	 * 获取手机 ROM 版本
	 * @return ROM 版本，无法识别时为 {@link #UNKNOW}
	 */
	public static String getRomVersion(){
		String romName = getRomName();
		
		String romVersionKey = "";
		if (MIUI.equals(romName)) {
			// MIUI reports its version from the incremental build number, not from RUNTIME_MIUI;
			// the other three ROMs return the whole display id.
			romVersionKey = "ro.build.version.incremental";
		} else if(COLOROS.equals(romName)){
			romVersionKey = RUNTIME_DISPLAY;
		} else if(EMUI.equals(romName)){
			romVersionKey = RUNTIME_DISPLAY;
		} else if(FLYME.equals(romName)) {
			romVersionKey = RUNTIME_DISPLAY;
		}  else {
			return UNKNOW;
		}
		
		return getRomProperty(romVersionKey); 
	}
}

/*
 * Identifies the vendor ROM by running the getprop command for system properties and matching the
 * results in a fixed order. It then reads a version property for the ROM it found. Each check
 * starts a new process, so getRomName may start up to four and getRomVersion one more after that.
 */
package com.galnovel.data.analyze_lib.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DistinguishRom {

    public static final String RUNTIME_OPPO = "ro.build.version.opporom";
    public static final String RUNTIME_DISPLAY = "ro.build.display.id";
    public static final String RUNTIME_MIUI = "";

    public static final String MIUI = "";
    public static final String EMUI = "EMUI";
    public static final String FLYME = "Flyme";
    public static final String COLOROS = "coloros";
    public static final String UNKNOW = "unknow";


    /**
     * First match wins: a non-blank first property returns its own text, and a non-blank OPPO
     * property gives coloros. Otherwise the display id is searched for EMUI, then Flyme, and the
     * result is unknow if neither matches.
     */
    public static String getRomName() {
        if (!(isBlank(getRomProperty(RUNTIME_MIUI)))) {
            return getRomProperty(RUNTIME_MIUI);
        }
        if (!(isBlank(getRomProperty(RUNTIME_OPPO)))) {
            return COLOROS;
        }
        // contains is case-sensitive, so a display id with "emui" in lower case falls through.
        if (getRomProperty(RUNTIME_DISPLAY).contains(EMUI)) {
            return EMUI;
        }
        if(getRomProperty(RUNTIME_DISPLAY).contains(FLYME)){
            return FLYME;
        }
        return UNKNOW;
    }

    private static String getRomProperty(final String pProperty) {
        String line = "";
        BufferedReader input = null;
        Process process = null;
        try {
            // Only the first output line is kept; an IOException leaves the result as "".
            process = Runtime.getRuntime().exec("getprop " + pProperty);
            input = new BufferedReader(new InputStreamReader(
                    process.getInputStream()), 1024);
            line = input.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                    if (null != process) {
                        process.destroy();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }

    /**
     * Returns the incremental build property or the display id, depending on the matched ROM; for
     * an unrecognized ROM it returns the constant unknow instead of a property value.
     */
    public static String getRomVersion() {
        final String rom = getRomName();
        if (MIUI.equals(rom)) {
            return getRomProperty("ro.build.version.incremental");
        }
        if (COLOROS.equals(rom)) {
            return getRomProperty(RUNTIME_DISPLAY);
        }
        if(EMUI.equals(rom)){
            return getRomProperty(RUNTIME_DISPLAY);
        }
        if(FLYME.equals(rom)){
            return getRomProperty(RUNTIME_DISPLAY);
        }
        return UNKNOW;

    }

    /**
     * Example: null, "" and " \t" are blank; " a" is not, because the first non-whitespace
     * character returns false.
     */
    public static boolean isBlank(CharSequence cs) {
        int strLen;
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if ((Character.isWhitespace(cs.charAt(i)) == false)) {
                return false;
            }
        }
        return true;
    }


}

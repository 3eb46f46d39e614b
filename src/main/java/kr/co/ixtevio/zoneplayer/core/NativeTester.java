/*
 * Picks and loads the device-specific native libraries and gathers device details for the player.
 * Its static initializer loads the zoneutils library, or an -x86 variant when the first supported
 * ABI contains "x86", and that library backs this class's native methods. loadFFmpegLibrary and
 * loadZoneplayerLibrary build a library name from the ABI, a NEON check and the SDK level, and
 * ignore a failed load. GetCPUVender and GetCPUMaxClock read system files through a cat
 * subprocess, and ProcessNice forwards a value to CommandNative.
 */
package kr.co.ixtevio.zoneplayer.core;

import android.os.Build;

import java.io.IOException;
import java.io.InputStream;

public class NativeTester {
	
	static {
    	// Runs once before any native method of this class is used, so isNeon() and
    	// CommandNative() find their library; x86 devices get the separate -x86 build.
    	System.loadLibrary(GetABIS().contains("x86") ?"zoneutils-x86":"zoneutils");		
	}	

	public native String CommandNative(long cmd, long param1, long param2, long param3, String strParam1, String strParam2, String strParam3);
		
	native int CPUFamily();
	native boolean isNeon();

	static String __OSVERSION 	= System.getProperty("os.version");
	static String __RELEASE		= Build.VERSION.RELEASE;
	static String __DEVICE		= Build.DEVICE;
	static String __MODEL			= Build.MODEL;
	static String __PRODUCT		= Build.PRODUCT;
	static String __BRAND			= Build.BRAND;
	static String __DISPLAY		= Build.DISPLAY;
	static String __CPU_ABI		= Build.CPU_ABI;
	static String __CPU_ABI2		= Build.CPU_ABI2;
	static String __UNKNOWN		= "unknown";
	static String __HARDWARE		= Build.HARDWARE;
	static String __ID			= Build.ID;
	static String __MANUFACTURER	= Build.MANUFACTURER;
	static String __SERIAL		= Build.SERIAL;
	static String __USER			= Build.USER;
	static String __HOST			= Build.HOST;
	
	static int ANDROID_CPU_FAMILY_UNKNOWN = 0;
	static int ANDROID_CPU_FAMILY_ARM     = 1;
	static int ANDROID_CPU_FAMILY_X86     = 2;
	static int ANDROID_CPU_FAMILY_MIPS    = 3;
	static int ANDROID_CPU_FAMILY_ARM64   = 4;
	static int ANDROID_CPU_FAMILY_X86_64  = 5;
	static int ANDROID_CPU_FAMILY_MIPS64  = 6;
	static int ANDROID_CPU_FAMILY_MAX     = 7;

	/**
	 * SDK 21 and 22 map to "-lp", 23 to "-mm", and every other level, including those below 21, to
	 * "-high".
	 */
	static String getVersionAliasLibname() {
		if( Build.VERSION.SDK_INT == 21 ) return "-lp";
		if( Build.VERSION.SDK_INT == 22 ) return "-lp";		// Lollipop
		if( Build.VERSION.SDK_INT == 23 ) return "-mm";		// Marshmallow
		return "-high";		
	}
	
    /**
     * Runs /system/bin/cat on the given path and concatenates its standard output in 1024-byte
     * chunks, echoing each chunk to System.out. An IOException is printed and whatever was read so
     * far is returned trimmed, so an unreadable file gives an empty string.
     */
    public static String GetSystemInfoFromADBCat( String strfile ) {
        byte[] buffer = new byte[1024];
        String str = "";

        try {
            ProcessBuilder processBuilder = new ProcessBuilder("/system/bin/cat", strfile);
            Process process = processBuilder.start();
            InputStream inputstream = process.getInputStream();

            int len;
            while( (len = inputstream.read(buffer)) != -1 ) {
            	System.out.println(new String(buffer, 0, len));
                str += new String(buffer, 0, len);
            }
            inputstream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return str.trim();
    }
	
    static String GetABIS() {
    	// Only the first, preferred ABI is consulted, so a device that lists x86 second is treated
    	// as non-x86.
    	return Build.SUPPORTED_ABIS[0];
    }
    
	static public void loadFFmpegLibrary() {
		String libfile;
		
		if (!GetABIS().contains("x86")) {
			// Constructing a NativeTester runs its static initializer first, loading zoneutils
			// before isNeon() is called. Example: a NEON ARM device on SDK 23 loads
			// "ffmpeg-neon-high", while x86 loads "ffmpeg-x86" with no SDK suffix.
			libfile = new NativeTester().isNeon() ? "ffmpeg-neon" : "ffmpeg";
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
				libfile += "-high";
			}
		} else {
			libfile = "ffmpeg-x86";
		}
		
		try {
			System.loadLibrary(libfile);
		} catch( UnsatisfiedLinkError e) {
			// a missing library variant is ignored
		}
	}
	
    static public void loadZoneplayerLibrary() {
    	String libfile = GetABIS();
    	
		// The name is base plus version alias plus an optional -x86. For example, NEON ARM on SDK
		// 23 gives "zoneplayer-neon-mm" and x86 on SDK 22 gives "zoneplayer-lp-x86"; x86 never
		// gets the -neon base.
		libfile = !libfile.contains("x86") && new NativeTester().isNeon() ? "zoneplayer-neon" : "zoneplayer";			
		libfile += getVersionAliasLibname();
    	if (GetABIS().contains("x86")) {
    		libfile += "-x86";
    	}
    	
		try {
			System.loadLibrary(libfile);
		} catch( UnsatisfiedLinkError e) {
			// a missing library variant is ignored
		}
	}
	
	static public String GetCPUMaxClock() {
		return GetSystemInfoFromADBCat("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
	}
	
	/**
	 * Takes the text after the first ':' that follows the first "hardware" in the lowercased
	 * /proc/cpuinfo, up to the line end. For example, "Hardware\t: ABC 123\n" gives "abc 123".
	 * With no "hardware" it returns "", and with no colon the remainder from "hardware" is kept.
	 */
	static public String GetCPUVender() {
		
		String strvender;
		
		strvender = GetSystemInfoFromADBCat("/proc/cpuinfo").toLowerCase();
		
		int index = strvender.indexOf("hardware");
		
		if( index < 0 )
			return "";
		
		strvender = strvender.substring(index);
		for( int i = 0; i < strvender.length(); i++ ) {
			if( strvender.charAt(i) == ':' ) {
				strvender = strvender.substring(i+1);
				break;
			}
		}
		
		index = strvender.indexOf('\n');
		if( index >= 0 )
			strvender = strvender.substring(0, index);

		return strvender.trim();
	}
	
	/**
	 * Returns 2 on SDK 24 and later or when the upper-cased model contains the listed prefix,
	 * otherwise 0; SetCodec uses the result as a codec index.
	 */
	static int GetAutoModeNumber() {
		if (Build.VERSION.SDK_INT >= 24)
			return 2;
      
		if (Build.MODEL.toUpperCase().contains("ETOOS"))
			return 2;	// Etoos ZonePC Product Model Prefix   	
      
		return 0;
    }
	
	/**
	 * Sends command 350 with param1 1 and the value as param2 through a fresh instance, whose
	 * construction makes sure zoneutils is loaded.
	 */
	static public void ProcessNice(int nValue) {
		new NativeTester().CommandNative(350, 1, nValue, 0, "", "", "");
	}
}

/*
 * Wraps a native library behind instance methods. The constructor loads the library once per
 * process, records the app's private files directory as the certificate folder, and passes the
 * debug flag down to native code. Certificate methods either save a certificate into that folder
 * or load one and then read its fields through argument-less native getters, which are only called
 * right after a successful load. A local HTTP server and an encoder are exposed as thin
 * pass-throughs. All shared state lives in static fields, so every instance sees the same folder,
 * load flag and server status.
 */
package kr.co.ixtevio.lib.zonedrm;

import android.content.Context;
import android.util.Log;

import kr.ixtevio.lib.util.StringUtil;

/**
 * Java bindings for the native zonedrm library.
 */
public class LibZoneDRM {

    //#region Fields
    private static final String TAG = "IXTEVIO/ZONEDRM";

    /**
     * Public and static, so setting it before constructing an instance controls both the
     * constructor's logging and the flag that setDebug hands to native code.
     */
    public static boolean IS_DEBUG = true;

    /**
     * Passed unformatted, with its placeholder still in place, as the server URL argument of every
     * nativeSaveCertificate call.
     */
    private static final String CERT_API_URI = "http://api.certservice.example:80/service/certificate/%s";
    /**
     * Application name used by the shorter saveCertificate overload, and by the longer one when
     * its application argument is blank.
     */
    private static final String APPLICATION = "android-player";

    /**
     * Process-wide guard so System.loadLibrary runs at most once, even when several instances are
     * created.
     */
    public static boolean LOAD_CERTIFICATE_SO = false;

    /**
     * Stays null until the first instance is constructed, so certificate and server calls made
     * before then pass null as the folder.
     */
    public static String SAVE_CERT_FOLDER;

    private static boolean HTTPD_STARTED = false;
    /**
     * Stays -1 until the first start attempt, then holds the last value returned by
     * nativeStartHttpd.
     */
    private static int HTTPD_STATUS = -1;
    //#endregion

    //#region Initialize
    public LibZoneDRM(Context context) {

        if (!LOAD_CERTIFICATE_SO) {
            try {
                System.loadLibrary("zonedrm");

                if (IS_DEBUG)
                    Log.v(TAG, "load zonedrm library: OK");

                // Reached only when loadLibrary did not throw, so a failed load never marks the
                // library as loaded.
                LOAD_CERTIFICATE_SO = true;
            } catch (java.lang.UnsatisfiedLinkError ex) {
                if (IS_DEBUG)
                    Log.e(TAG, "Can't load zonedrm library: " + ex);

                // Every later method is a native call that cannot work without the library, so any
                // load failure ends the process with status 1.
                System.exit(1);
            } catch (java.lang.SecurityException ex) {
                if (IS_DEBUG)
                    Log.e(TAG, "Encountered a security issue when loading zonedrm library: " + ex);

                System.exit(1);
            } catch (Exception ex) {
                // Unlike the two handlers above, this one logs whether or not IS_DEBUG is set.
                Log.e(TAG, "issue when loading zonedrm library: " + ex);
                System.exit(1);
            }
        }

        // Overwritten on every construction, so the most recently passed context decides the
        // folder for all instances.
        LibZoneDRM.SAVE_CERT_FOLDER = context.getFilesDir().toString();
        // Passes the static flag rather than a parameter, so native debug output follows IS_DEBUG
        // as it stood at construction.
        setDebug(IS_DEBUG);
    }
    //#endregion

    //#region Methods
    public void setDebug(boolean isDebug) {
        // The native side takes an int: true is sent as 1 and false as 0.
        if (isDebug)
            nativeSetDebug(1);
        else
            nativeSetDebug(0);
    }

    public String lastErrorMessage() {
        return nativeLastErrorMessage();
    }

    public void setCertificateRoot(String path) {
        nativeSetCertificateRoot(path);
    }

    /**
     * Note the argument order sent to native code: application sits between startDate and endDate,
     * and the folder comes just before proxyHost.
     */
    public int saveCertificate(String userName, String userId, String userEmail, String contentId, String contentName, String startDate, String endDate, String proxyHost) {
        return nativeSaveCertificate(CERT_API_URI,
                userName,
                userId,
                userEmail,
                contentId,
                contentName,
                startDate,
                APPLICATION,
                endDate,
                LibZoneDRM.SAVE_CERT_FOLDER,
                proxyHost);
    }

    public int saveCertificate(String userName, String userId, String userEmail, String contentId, String contentName, String startDate, String application, String endDate, String proxyHost) {

        // Fall back to the default application name when none is given
        if (StringUtil.isNotBlank(application)) {
            return nativeSaveCertificate(CERT_API_URI,
                    userName,
                    userId,
                    userEmail,
                    contentId,
                    contentName,
                    startDate,
                    application,
                    endDate,
                    LibZoneDRM.SAVE_CERT_FOLDER,
                    proxyHost);
        } else {
            return nativeSaveCertificate(CERT_API_URI,
                    userName,
                    userId,
                    userEmail,
                    contentId,
                    contentName,
                    startDate,
                    APPLICATION,
                    endDate,
                    LibZoneDRM.SAVE_CERT_FOLDER,
                    proxyHost);
        }
    }

    /**
     * Returns null on any nonzero load result; otherwise it builds a CertificateInfo from the
     * native getters, with the file looked up against SAVE_CERT_FOLDER.
     */
    public CertificateInfo getLocalCertificate(String certificateFile) {
        //#region - Local Variable
        int result;
        // Allocated before the load and simply dropped when the load fails.
        CertificateInfo info = new CertificateInfo();
        //#endregion

        result = nativeLoadCertificate(certificateFile, SAVE_CERT_FOLDER);

        if (result != 0)
            return null;

        info.createDate = nativeGetCreateDate();
        info.accessWay1 = nativeGetAccessWay1();
        info.accessWay2 = nativeGetAccessWay2();
        info.accessWay3 = nativeGetAccessWay3();
        info.accessWay4 = nativeGetAccessWay4();
        info.startDate = nativeGetStartDate();
        info.endDate = nativeGetEndDate();
        info.maxPlayCount = nativeGetMaxPlayCount();
        info.curPlayCount = nativeGetCurPlayCount();

        return info;
    }

    /**
     * Once a start returns 0, later calls return 0 without calling native code again and ignore
     * their webRoot. After a failure, say a status of 5, HTTPD_STARTED stays false, so the next
     * call tries to start again.
     */
    public int startHttpd(String webRoot) {
        if (!HTTPD_STARTED) {
            HTTPD_STATUS = nativeStartHttpd(webRoot, SAVE_CERT_FOLDER);
            HTTPD_STARTED = HTTPD_STATUS == 0;
        }

        return HTTPD_STATUS;
    }

    public int stopHttpd() {
        if (HTTPD_STARTED) {
            // The flag is cleared before stopping, so a later startHttpd starts the server again
            // even if nativeStopHttpd returns nonzero. When no server was started, this returns 0
            // without any native call.
            HTTPD_STARTED = false;
            return nativeStopHttpd();
        } else
            return 0;
    }

    /**
     * No guard on server state; the native value is returned whether or not startHttpd succeeded.
     */
    public int getPort() {
        return nativeGetPort();
    }

    public void setCertificateGlobalFile(String certificateFile) {
        nativeSetCertificateGlobalFile(certificateFile);
    }

    /**
     * Same flow as getLocalCertificate, but the load takes no folder argument.
     */
    public CertificateInfo getGlobalCertificate(String certificateFile) {
        //#region - Local Variable
        int result;
        CertificateInfo info = new CertificateInfo();
        //#endregion

        result = nativeLoadGlobalCertificate(certificateFile);

        if (result != 0)
            return null;

        info.createDate = nativeGetCreateDate();
        info.accessWay1 = nativeGetAccessWay1();
        info.accessWay2 = nativeGetAccessWay2();
        info.accessWay3 = nativeGetAccessWay3();
        info.accessWay4 = nativeGetAccessWay4();
        info.startDate = nativeGetStartDate();
        info.endDate = nativeGetEndDate();
        info.maxPlayCount = nativeGetMaxPlayCount();
        info.curPlayCount = nativeGetCurPlayCount();

        return info;
    }

    public int encorderOpen() {
        return nativeEncorderOpen();
    }

    public int encorderClose() {
        return nativeEncorderClose();
    }

    /**
     * The length is passed alongside the array and is never checked here against data.length.
     */
    public byte[] encorderEncode(byte[] data, long length) {
        return nativeEncorderEncode(data, length);
    }

    public int encorderToFile(String srcPath, String dstPath, String data) {
        return nativeEncorderToFile(srcPath, dstPath, data);
    }

    public String makeCertificate(String expireDate, String data1, String data2) {
        // Always sends the fixed type 3; callers cannot choose another.
        return nativeMakeCertificate(3, expireDate, data1, data2);
    }
    //#endregion

    //#region Native Methods
    private native void nativeSetDebug(int isDebug);

    private native String nativeLastErrorMessage();

    private native void nativeSetCertificateRoot(String path);

    /**
     * The Java overloads fill these in this order: user name, user id, email, content id, content
     * name, start date, application, end date, folder, proxy host.
     */
    private native int nativeSaveCertificate(String serverURL,
                                             String arg1,
                                             String arg2,
                                             String arg3,
                                             String arg4,
                                             String arg5,
                                             String arg6,
                                             String arg7,
                                             String arg8,
                                             String arg9,
                                             String arg10);

    private native int nativeLoadCertificate(String certificateFile,
                                             String certFolder);

    private native long nativeGetCreateDate();

    private native int nativeGetAccessWay1();

    private native int nativeGetAccessWay2();

    private native int nativeGetAccessWay3();

    private native int nativeGetAccessWay4();

    private native long nativeGetStartDate();

    private native long nativeGetEndDate();

    private native long nativeGetMaxPlayCount();

    private native long nativeGetCurPlayCount();

    private native int nativeStartHttpd(String webRoot, String certFolder);

    private native int nativeStopHttpd();

    private native int nativeGetPort();

    private native void nativeSetCertificateGlobalFile(String certificateFile);

    private native int nativeLoadGlobalCertificate(String certificateFile);

    private native int nativeEncorderOpen();

    private native int nativeEncorderClose();

    private native byte[] nativeEncorderEncode(byte[] data, long length);

    private native int nativeEncorderToFile(String srcPath, String dstPath, String data);

    private native String nativeMakeCertificate(int type, String expireDate, String data1, String data2);
    //#endregion
}

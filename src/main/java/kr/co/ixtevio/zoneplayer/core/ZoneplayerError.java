/*
 * Throwable that carries a native player error code in its message, e.g. "FFmpegPlayer error -5".
 */
package kr.co.ixtevio.zoneplayer.core;

public class ZoneplayerError extends Throwable {
    private static final long serialVersionUID = 1L;

    public ZoneplayerError(int errorCode) {
        super(String.format("FFmpegPlayer error %d", errorCode));
    }
}

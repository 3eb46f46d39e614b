/*
 * Public mutable fields with no constructor logic or checks; any code holding an instance can
 * change every value.
 */
package kr.co.ixtevio.lib.zonedrm;

/**
 * A content certificate as the zonedrm library reads it: dates, access ways and play counts.
 */
public class CertificateInfo {
    public long createDate;
    public int accessWay1;
    public int accessWay2;
    public int accessWay3;
    public int accessWay4;
    public long startDate;
    public long endDate;
    public long maxPlayCount;
    public long curPlayCount;
}

/*
 * Computes 32-bit and 64-bit MurmurHash values over the first bytes of a byte array, mixed with a
 * seed. The seeded byte-array overloads do all the work. The two-argument overloads add a fixed
 * default seed. The String overloads encode the text with the platform default charset and hash
 * every resulting byte. The offset parameter is used as a byte count read from index 0, not as a
 * start index.
 */
package kr.ixtevio.lib.zoneplayer.util;

/**
 * MurmurHash 각각 32, 64비트 해시를 반환합니다.
 */
public final class MurmurHash {
    /**
     * Reads offset/4 little-endian 4-byte blocks, then folds in the 0–3 leftover bytes and applies
     * a final avalanche mix. With offset 0 only the seed is mixed. A negative offset runs no block
     * and matches no tail case. An offset past key.length throws ArrayIndexOutOfBoundsException.
     */
    public static int hash32(byte[] key, int offset, int seed) {
        int m = 1540483477;
        int r = 24;
        int h = seed ^ offset;

        int i = 0;
        for (int len_4 = offset / 4; i < len_4; i++) {
            int i4 = i * 4;
            int k = (key[i4 + 0] & 0xFF) + ((key[i4 + 1] & 0xFF) << 8)
                    + ((key[i4 + 2] & 0xFF) << 16) + ((key[i4 + 3] & 0xFF) << 24);

            k *= m;
            k ^= k >>> r;
            k *= m;
            h *= m;
            h ^= k;
        }

        // The cases fall through on purpose so every leftover byte is mixed. For example, offset 7
        // runs one block over bytes 0–3, then case 3 takes bytes 6, 5 and 4 from base 7 & ~3 = 4.
        switch (offset % 4) {
        case 3:
            h ^= (key[(offset & ~3) + 2] & 0xFF) << 16;
        case 2:
            h ^= (key[(offset & ~3) + 1] & 0xFF) << 8;
        case 1:
            h ^= (key[offset & ~3] & 0xFF);
            h *= m;
        }

        h ^= h >>> 13;
        h *= m;
        h ^= h >>> 15;

        return h;
    }

    public static int hash32(byte[] key, int offset) {
        return hash32(key, offset, 0x9747B28C);
    }

    public static int hash32(String key) {
        byte[] d = key.getBytes();
        return hash32(d, d.length);
    }

    /**
     * Here offset and length count chars of the string, not bytes, and substring throws if they
     * fall outside it.
     */
    public static int hash32(String key, int offset, int length) {
        return hash32(key.substring(offset, offset + length));
    }

    public static long hash64(byte[] key, int offset, int seed) {
        long m = 0xc6a4a7935bd1e995L;
        int r = 47;

        // The int seed is zero-extended so a negative seed does not fill the upper 32 bits with
        // ones, and the byte count is multiplied by m as a long.
        long h = (seed & 0xFFFFFFFFL) ^ (offset * m);

        int i = 0;
        for (int len8 = offset / 8; i < len8; i++) {
            int i8 = i * 8;
            long k = ((long) key[i8 + 0] & 0xff) + (((long) key[i8 + 1] & 0xff) << 8)
                    + (((long) key[i8 + 2] & 0xff) << 16)
                    + (((long) key[i8 + 3] & 0xff) << 24)
                    + (((long) key[i8 + 4] & 0xff) << 32)
                    + (((long) key[i8 + 5] & 0xff) << 40)
                    + (((long) key[i8 + 6] & 0xff) << 48)
                    + (((long) key[i8 + 7] & 0xff) << 56);

            k *= m;
            k ^= k >>> r;
            k *= m;

            h ^= k;
            h *= m;
        }

        // The same fall-through applies here. For example, offset 13 hashes one 8-byte block, then
        // cases 5 to 1 take bytes 12 down to 8 from base 13 & ~7 = 8.
        switch (offset % 8) {
        case 7:
            h ^= (long) (key[(offset & ~7) + 6] & 0xff) << 48;
        case 6:
            h ^= (long) (key[(offset & ~7) + 5] & 0xff) << 40;
        case 5:
            h ^= (long) (key[(offset & ~7) + 4] & 0xff) << 32;
        case 4:
            h ^= (long) (key[(offset & ~7) + 3] & 0xff) << 24;
        case 3:
            h ^= (long) (key[(offset & ~7) + 2] & 0xff) << 16;
        case 2:
            h ^= (long) (key[(offset & ~7) + 1] & 0xff) << 8;
        case 1:
            h ^= (long) (key[offset & ~7] & 0xff);
            h *= m;
        }

        h ^= h >>> r;
        h *= m;
        h ^= h >>> r;

        return h;
    }

    public static long hash64(byte[] key, int offset) {
        return hash64(key, offset, 0xe17a1465);
    }

    public static long hash64(String key) {
        byte[] d = key.getBytes();
        return hash64(d, d.length);
    }

    public static long hash64(String key, int offset, int length) {
        return hash64(key.substring(offset, offset + length));
    }
}

/*
 * Stand-in for the Kookong IR library's remote data (the library is a closed jar). It holds what the
 * app reads and caches: the remote id, its carrier frequency, its type (1 a plain air conditioner),
 * the AC capabilities (exts, read by KKACManagerV2) and the keys with their pulses. Serializable,
 * since AlloneCache stores it with Java serialization.
 */
package com.kookong.app.data;

import java.io.Serializable;
import java.util.List;

public class IrData implements Serializable {
    private static final long serialVersionUID = 1L;
    public int rid;
    public int fre;
    public int type;
    public String exts;
    public List<IrKey> keys;

    public static class IrKey implements Serializable {
        private static final long serialVersionUID = 1L;
        /** the key's function id */
        public int fid;
        /** the key's IR pulses, comma separated */
        public String pulse;
    }
}

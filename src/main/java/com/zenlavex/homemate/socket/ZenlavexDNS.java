/*
 * Resolves a domain to its IPv4 addresses on a background thread and reports the result to
 * registered listeners, while a second thread acts as a timeout. dnsDomain starts both threads.
 * Whichever thread reaches callback first delivers its result to the listeners registered at that
 * moment. callback then clears the listener set, so a later call finds it empty. A failed lookup,
 * no addresses, or the timeout is reported as null. Shared state is guarded by the LOCK string.
 * While isParsing is true, dnsDomain returns without starting anything.
 */
package com.zenlavex.homemate.socket;

import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Iterator;

import org.apache.mina.util.ConcurrentHashSet;

public class ZenlavexDNS {

    private final String TAG = ZenlavexDNS.class.getSimpleName();
    private static ZenlavexDNS sZenlavexDNS;
    private Thread dnsThread;
    private Thread countdownThread;
    private volatile boolean isParsing;
    /**
     * Listeners are one-shot: callback clears the set after notifying them, so they must be added
     * again before each lookup.
     */
    private ConcurrentHashSet<OnDNSListener> onDNSListeners = new ConcurrentHashSet<>();
    private volatile int curCountdownTime;
    /**
     * A string literal is interned, so this one object is the monitor for singleton creation and
     * every guarded method.
     */
    private static final String LOCK = "CountdownLock";
    /**
     * Milliseconds; dnsDomain only raises it, so after 6000 and then a call with 10000 it stays
     * 10000 even for a later call with 3000.
     */
    private long TIMEOUT_DNS = 6000L;

    private ZenlavexDNS() {
    }

    public static ZenlavexDNS getInstance() {
        if (sZenlavexDNS == null) {
            synchronized (LOCK) {
                if (sZenlavexDNS == null) {
                    sZenlavexDNS = new ZenlavexDNS();
                }
            }
        }
        return sZenlavexDNS;
    }

    public void dnsDomain(final String domain, long timeout) {
        LogUtil.d(TAG, "dnsDomain()-domain:" + domain + ",timeout:" + timeout);
        if (domain == null) {
            throw new NullPointerException("Domain is null");
        }
        // A second call during a lookup is dropped, not queued; any listeners it added still
        // receive the running lookup's result.
        if (isParsing()) {
            LogUtil.w(TAG, "dnsDomain()-Parsing " + domain);
            return;
        }
        if (timeout > TIMEOUT_DNS) {
            TIMEOUT_DNS = timeout;
        }
        if (dnsThread != null) {
            dnsThread.interrupt();
        }
        // Interrupting an earlier countdown thread during its sleep ends it through the catch,
        // without a callback.
        if (countdownThread != null) {
            countdownThread.interrupt();
        }
        dnsThread = new Thread() {
            @Override
            public void run() {
                try {
                    setIsParsing(true);
                    InetAddress[] addresses = InetAddress.getAllByName(domain);
                    if (!isTimeout()) {
                        if (addresses != null && addresses.length > 0) {
                            int len = addresses.length;
                            String[] dnsAddress = new String[addresses.length];
                            InetAddress address;
                            String ip;
                            int count = 0;
                            for (int i = 0; i < len; i++) {
                                address = addresses[i];
                                ip = address.getHostAddress();
                                LogUtil.i(TAG, "dnsDomain()-ip:" + ip);
                                // Non-IPv4 results such as IPv6 are skipped; copyOf trims to the
                                // filled slots, so 3 results with 2 IPv4 give an array of 2, and
                                // none IPv4 gives an empty array rather than null.
                                if (NetUtil.isIpv4(ip)) {
                                    dnsAddress[count++] = ip;
                                }
                            }
                            callback(Arrays.copyOf(dnsAddress, count));
                        } else {
                            callback(null);
                        }
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    //域名解析异常
                    if (!isTimeout()) {
                        callback(null);
                    }
                } finally {
                    // Cleared whether the lookup succeeded or threw.
                    setIsParsing(false);
                }
            }
        };
        countdownThread = new Thread() {
            @Override
            public void run() {
                try {
                    // After TIMEOUT_DNS ms listeners receive null and isParsing is cleared even if
                    // the lookup is still running, so a new dnsDomain call is accepted again.
                    Thread.sleep(TIMEOUT_DNS);
                    if (dnsThread != null) {
                        dnsThread.interrupt();
                    }
                    callback(null);
                    setIsParsing(false);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        dnsThread.start();
        countdownThread.start();
    }

    private void countdown() {
        synchronized (LOCK) {
            curCountdownTime++;
        }
    }

    private boolean isTimeout() {
        synchronized (LOCK) {
            return curCountdownTime >= TIMEOUT_DNS;
        }
    }

    public boolean isParsing() {
        synchronized (LOCK) {
            return isParsing;
        }
    }

    private void setIsParsing(boolean isParsing) {
        synchronized (LOCK) {
            this.isParsing = isParsing;
        }
    }

    /**
     * Listeners run on the calling lookup or countdown thread while LOCK is held, so adding or
     * removing listeners waits until delivery ends.
     */
    private void callback(String[] serverAddressess) {
        synchronized (LOCK) {
            if (onDNSListeners == null || onDNSListeners.isEmpty()) {
                return;
            }
            Iterator<OnDNSListener> iterator = onDNSListeners.iterator();
            while (iterator.hasNext()) {
                OnDNSListener listener = iterator.next();
                if (listener != null) {
                    listener.onDNSAddressess(serverAddressess);
                }
            }
            onDNSListeners.clear();
        }
    }

    /**
     * The set ignores a listener that is already present, so adding it twice still gives one
     * notification.
     */
    public void addOnDNSListeners(OnDNSListener onDNSListener) {
        if (onDNSListener != null) {
            synchronized (LOCK) {
                onDNSListeners.add(onDNSListener);
            }
        }
    }

    public void removeOnDNSListeners(OnDNSListener onDNSListener) {
        if (onDNSListener != null) {
            synchronized (LOCK) {
                onDNSListeners.remove(onDNSListener);
            }
        }
    }

    public interface OnDNSListener {
        /**
         * 域名解析返回的ip地址数组
         *
         * @param serverAddressess
         */
        void onDNSAddressess(String[] serverAddressess);
    }

}

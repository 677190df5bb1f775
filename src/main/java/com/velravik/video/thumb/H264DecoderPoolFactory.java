/*
 * Process-wide pool of native decoders, each created with argument 1 and format 2, kept on a stack
 * whose own monitor guards every pool change. obtainDecoder pops an idle decoder. When the stack
 * is empty, it creates one while fewer than the maximum have been made, and otherwise waits.
 * returnDecoder destroys the returned decoder and pushes a fresh one in its place, then wakes any
 * waiters. mActiveSize tracks idle decoders on the stack and mTotalNum tracks decoders made and
 * not cleared.
 */
package com.velravik.video.thumb;

import android.content.Context;

import com.velravik.video.jni.Decoder;

import java.util.EmptyStackException;
import java.util.Stack;

class H264DecoderPoolFactory {
    public static final int DEFAULE_MAX_SIZE = 6;

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile H264DecoderPoolFactory mInstance;
    private int mMaxSize = DEFAULE_MAX_SIZE;

    private Stack<Decoder> mPool = new Stack<>();
    private int mActiveSize = 0;
    private int mTotalNum = 0;
    private Context context;

    private H264DecoderPoolFactory(Context context) {
        this.context = context;
    }

    /**
     * Only the context from the first call is kept; contexts passed in later calls are ignored.
     */
    public static H264DecoderPoolFactory getInstance(Context context) {
        if (mInstance == null) {
            synchronized (H264DecoderPoolFactory.class) {
                if (mInstance == null) {
                    mInstance = new H264DecoderPoolFactory(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Replaces the shared instance, for example with one built by Builder.
     */
    public static void setSingleInstance(H264DecoderPoolFactory decoderPoolFactory) {
        H264DecoderPoolFactory.mInstance = decoderPoolFactory;
    }

    public void setMaxSize(final int maxSize) {
        this.mMaxSize = maxSize;
    }

    private boolean createObjectAndAdd() {
        boolean ret = true;
        synchronized (mPool) {
            Decoder decoder = new Decoder(context, 1);
            decoder.setFormat(2);
            // Pushes the new decoder only while the stack holds fewer than mMaxSize, and returns
            // false otherwise.
            if (mPool.size() < mMaxSize) {
                mPool.push(decoder);
                mActiveSize++;
                mTotalNum++;
            } else {
                ret = false;
            }
            return ret;
        }
    }

    public Decoder obtainDecoder() {
        synchronized (mPool) {
            if (mPool.isEmpty()) {
                if (mTotalNum >= mMaxSize) {
                    // Waits until returnDecoder pushes a replacement and calls notifyAll. An
                    // interrupt is printed and the wait loop continues.
                    while (mActiveSize == 0) {
                        try {
                            mPool.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    boolean ret = createObjectAndAdd();
                    if (!ret) {
                        return null;
                    }
                }
            }

            Decoder t = null;
            try {
                // pop throws on an empty stack; the exception is caught and null is returned.
                t = mPool.pop();
            } catch (EmptyStackException e) {
                e.printStackTrace();
            }

            if (t != null) {
                mActiveSize--;
            }

            return t;
        }
    }

    /**
     * A returned decoder is always destroyed, never reused. The result is true only if a
     * replacement was pushed. mTotalNum stays unchanged because the replacement takes the old
     * decoder's place.
     */
    public boolean returnDecoder(Decoder t) {
        boolean result = false;
        if (t != null) {
            synchronized (mPool) {
                t.destroy();
                if (mPool.size() < mMaxSize) {
                    Decoder decoder = new Decoder(context, 1);
                    decoder.setFormat(2);
                    mPool.push(decoder);
                    mActiveSize++;
                    mPool.notifyAll();
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Destroys only the idle decoders on the stack. Decoders that are handed out are left alone
     * and stay counted in mTotalNum.
     */
    public synchronized void clear() {
        synchronized (mPool) {
            while (!mPool.isEmpty()) {
                Decoder p = mPool.pop();
                p.destroy();
                mActiveSize--;
                mTotalNum--;
            }
            System.gc();
        }
    }

    /**
     * Reports the stack size, which is the number of idle decoders.
     */
    public synchronized int getActiveSize() {
        return mPool.size();
    }

    public synchronized int getTotalSize() {
        return mTotalNum;
    }

    public static class Builder {
        private int maxSize;
        private Context context;

        public Builder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * If setMaxSize was never called, maxSize stays 0. The pool built here is separate from
         * the shared one until it is passed to setSingleInstance.
         */
        public H264DecoderPoolFactory builder() {
            H264DecoderPoolFactory decoderPoolFactory = new H264DecoderPoolFactory(this.context);
            decoderPoolFactory.setMaxSize(this.maxSize);
            return decoderPoolFactory;
        }
    }
}

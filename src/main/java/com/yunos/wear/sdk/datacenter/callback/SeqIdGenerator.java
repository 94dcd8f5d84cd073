/*
 * Hands out sequence ids that start at a random value below Integer.MAX_VALUE - 10000 and step
 * forward by a random 1 to 1000, wrapping modulo that bound. Both the synchronized modifier and
 * the lock serialize callers.
 */
package com.yunos.wear.sdk.datacenter.callback;

import com.yunos.wear.sdk.utils.Log;

import java.util.Random;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 
 * seqId 产生器，保证数据交互的唯一性，用于回调函数，如异步的卡片刷新
 *
 */
class SeqIdGenerator {

    /** 最大seq号 */
    private final static int         MAX_SEQ_NUM    = Integer.MAX_VALUE
                                                            - SeqIdGenerator.RETAINMENT;

    /** 返回值序列未初始化时需要的 */
    public final static int          SEQ_ID_ERROR   = -1;

    /** 上一个Callback和下一个Callback之间增加的最大数量 */
    private final static int          INCREMENT      = 1000;

    /** 保留区 */
    private final static int         RETAINMENT     = 10000;

    /** 当前SEQ号 */
    private static int               seqNum = new Random(
                                                            System.currentTimeMillis())
                                                            .nextInt(MAX_SEQ_NUM);

    /** 保护线程安全的锁 */
    private static final Lock        lock           = new ReentrantLock();

    /** 打印用TAG */
    private final static String      TAG            = SeqIdGenerator.class
                                                            .getSimpleName();

    /**
     * 获取下一个序列号
     *
     * @return 当前所需SEQ号
     */
    public static synchronized int getNextSeqId() {
        lock.lock();
        Log.s(TAG, "last_seqNum:" + seqNum);
        try {

            Random rand = new Random(System.currentTimeMillis());
            // nextInt(INCREMENT) yields 0 to 999, so each id moves forward by 1 to 1000.
            int delta = Math.abs(rand.nextInt(INCREMENT)) + 1;
            seqNum += delta;
            

            // seqNum was below MAX_SEQ_NUM before at most 1000 was added, so the sum stays inside
            // the reserved headroom and never overflows int. For example, MAX_SEQ_NUM + 3 wraps to
            // 3.
            if (seqNum >= MAX_SEQ_NUM) {
                seqNum %= MAX_SEQ_NUM;
            }
            Log.s(TAG, "new_seqNum:" + seqNum);
            return seqNum;
        } finally {
            lock.unlock();
        }
    }

}

/*
 * Gives each thread its own lazily created Random and draws symmetric random integers from it.
 */
package com.torbedor.module.ad.Utils;

import java.util.Random;

/**
 * 每个线程独立的Random
 */
public class RandomUtils {
    private static final ThreadLocal<Random> threadLocalRandom = new ThreadLocal<>();

    public static Random getRandom(){
        if(threadLocalRandom.get() == null){
            threadLocalRandom.set(new Random());
        }
        return threadLocalRandom.get();
    }

    /**
     * 生成正负number值之间的随机数
     * @param number 最大值
     * @return
     */
    public static int positiveAndNegativeRandom(int number){
        // nextInt(2n+1) yields 0..2n, which is then shifted to -n..n inclusive; for example, n = 3
        // gives -3..3 and n = 0 always gives 0.
        return getRandom().nextInt(number * 2 + 1) - number;
    }
}

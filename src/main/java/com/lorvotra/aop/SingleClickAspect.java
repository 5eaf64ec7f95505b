/*
 * Holds one shared instance whose two fields record the time and tag of the last click that was
 * let through. aspectOf returns that instance, and the static get and set pairs read or write one
 * field of whichever instance is passed in.
 */
package com.lorvotra.aop;

/**
 * 防重复点击切面的状态：上次放行的点击时间和标记。
 * 没有织入器，已织入的 onClick 代码直接调用这里的静态成员。
 */
public class SingleClickAspect {

    private static final SingleClickAspect INSTANCE = new SingleClickAspect();

    /** 上次放行的点击时间 */
    private long mLastTime;

    /** 上次放行的点击标记（类名.方法名(参数)） */
    private String mLastTag;

    public static SingleClickAspect aspectOf() {
        return INSTANCE;
    }

    /**
     * Each accessor touches only the one field named in it and has no checks or timing logic of
     * its own.
     */
    public static long ajc$inlineAccessFieldGet$com_lorvotra_aop_SingleClickAspect$com_lorvotra_aop_SingleClickAspect$mLastTime(SingleClickAspect aspect) {
        return aspect.mLastTime;
    }

    public static void ajc$inlineAccessFieldSet$com_lorvotra_aop_SingleClickAspect$com_lorvotra_aop_SingleClickAspect$mLastTime(SingleClickAspect aspect, long value) {
        aspect.mLastTime = value;
    }

    public static String ajc$inlineAccessFieldGet$com_lorvotra_aop_SingleClickAspect$com_lorvotra_aop_SingleClickAspect$mLastTag(SingleClickAspect aspect) {
        return aspect.mLastTag;
    }

    public static void ajc$inlineAccessFieldSet$com_lorvotra_aop_SingleClickAspect$com_lorvotra_aop_SingleClickAspect$mLastTag(SingleClickAspect aspect, String value) {
        aspect.mLastTag = value;
    }
}

/*
 * Result pair of an integer code and a message, both fixed at construction; only the code is
 * exposed through a getter.
 */
package com.lorvotra.interfaces;

/**
 * 异步回调的结果：code 为 1 表示成功
 */
public class DcBaseResult {

    private final int code;
    private final String msg;

    public DcBaseResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }
}

/*
 * Holds seven double constants that FDCT inherits by implementing this interface and uses as
 * multipliers in its eight-point row and column passes.
 */
package com.qr.util.dct;

/**
 * 接口，为DCT提供常量
 * 
 */
public interface DCT {
    // 定义常量
    public static final double C1 = 0.98078528;

    public static final double C2 = 0.923879532;

    public static final double C3 = 0.831469612;

    public static final double C4 = 0.707106781;

    public static final double C5 = 0.555570233;

    public static final double C6 = 0.382683432;

    public static final double C7 = 0.195090322;
}

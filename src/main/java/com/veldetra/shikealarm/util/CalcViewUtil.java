package com.veldetra.shikealarm.util;

/**
 * 功能：按比例计算缩放后的显示大小
 * 说明：1.给定显示区域的宽或高
 *       2.按原始宽高的比例计算缩放比例
 *       3.得到计算后的宽和高
 */
public class CalcViewUtil
{
    /**
     * 显示宽度
     */
    public static int width = 352;

    /**
     * 显示高度
     */
    public static int height = 288;

    /**
     * 缩放比例
     */
    public static float scaling = 1.0f;

    /**
     * 功能： 由目标宽度，按相同比例计算宽高
     *
     * @param desWidth
     * @param srcWidth
     * @param srcHight
     */
    public static void calcWrapWidth(int desWidth, int srcWidth, int srcHight)
    {
        // Results stay in the shared static fields width, height and scaling, so the last call
        // wins for every reader. Example: srcWidth 352, desWidth 704 gives scaling 2.0, width 704
        // and height 576.
        scaling = calcScaling(srcWidth, desWidth);
        // The cast truncates toward zero, so a fractional product such as 287.9 becomes 287.
        width = (int) (srcWidth * scaling);//相同的比例显示宽度
        height = (int) (srcHight * scaling);//相同比例显示高度
    }

    /**
     * 功能： 由目标高度，按相同比例计算宽高
     *
     * @param desHight
     * @param srcWidth
     * @param srcHight
     */
    public static void calcWrapHight(int desHight, int srcWidth, int srcHight)
    {
        // Same as the width case but scaled by height. Example: srcHight 288, desHight 144 gives
        // scaling 0.5, width 176 and height 144.
        scaling = calcScaling(srcHight, desHight);//缩放比例
        width = (int) (srcWidth * scaling);//相同的比例显示宽度
        height = (int) (srcHight * scaling);//相同比例显示高度
    }

    /**
     * 功能：计算缩放比例
     * 1. 通过目标数值与原始值的比例
     * 2. 获取缩放比例
     *
     * @param oldSise 要缩放的原始尺寸
     * @param newSize 缩放后的目标尺寸
     * @return 缩放比例值
     */
    public static float calcScaling(int oldSise, int newSize)
    {
        // Adding 0.0f forces float division; integer division would turn 144/288 into 0. An
        // oldSise of 0 yields Infinity or NaN rather than an exception.
        return (newSize + 0.0f) / oldSise;
    }
}

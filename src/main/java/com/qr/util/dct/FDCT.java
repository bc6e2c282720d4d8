/*
 * Computes a two-dimensional 8x8 forward DCT. It runs the same eight-point butterfly first over
 * each row and then over each column of a private copy. The input array is only read, and the
 * result is a new array.
 */
package com.qr.util.dct;

import java.lang.reflect.Array;

/**
 * 正向DCT（离散余弦变换）类
 * 
 */
public class FDCT implements DCT {

    /**
     * 正向DCT变换，负责完成DCT变换工作
     * 
     * @param ablk 8x8的矩阵，应该是原始图像数据
     * @return 8x8的DCT系数矩阵
     */
    public static double[][] fDctTransform(double[][] ablk) {
        double S07, S16, S25, S34;
        double S0734, S1625;
        double D07, D16, D25, D34;
        double D0734, D1625;
        // A fresh 8x8 double array built by reflection; it holds the row results and then, in
        // place, the column results that are returned.
        double[][] blk = (double[][]) Array.newInstance(double.class, new int[] {8, 8}); // 用于存放临时变换值

        int i, j;
        // Copying first leaves the caller's block untouched. The input must have at least 8 rows
        // of at least 8 values, or indexing throws, and anything beyond 8x8 is ignored.
        for (i = 0; i < 8; i++) {
            for (j = 0; j < 8; j++) {
                blk[i][j] = ablk[i][j];
            }
        }

        for (i = 0; i <= 7; i++) { // 子程序循环一行连续8个数
            S07 = blk[i][0] + blk[i][7];
            S16 = blk[i][1] + blk[i][6];
            S25 = blk[i][2] + blk[i][5];
            S34 = blk[i][3] + blk[i][4];
            S0734 = S07 + S34;
            S1625 = S16 + S25;

            D07 = blk[i][0] - blk[i][7];
            D16 = blk[i][1] - blk[i][6];
            D25 = blk[i][2] - blk[i][5];
            D34 = blk[i][3] - blk[i][4];
            // Despite the D prefix, these two are differences of sums, and they feed only the even
            // outputs 2 and 6.
            D0734 = S07 - S34;
            D1625 = S16 - S25;

            // Even outputs come from sums and odd outputs from differences. For a row of eight
            // equal values v, every difference is zero, so only index 0 is nonzero: 0.5*C4*8v,
            // about 2.83v.
            blk[i][0] = .5 * (C4 * (S0734 + S1625));
            blk[i][1] = .5 * (C1 * (D07) + C3 * (D16) + C5 * (D25) + C7 * (D34));
            blk[i][2] = .5 * (C2 * (D0734) + C6 * (D1625));
            blk[i][3] = .5 * (C3 * (D07) - C7 * (D16) - C1 * (D25) - C5 * (D34));
            blk[i][4] = .5 * (C4 * (S0734 - S1625));
            blk[i][5] = .5 * (C5 * (D07) - C1 * (D16) + C7 * (D25) + C3 * (D34));
            blk[i][6] = .5 * (C6 * (D0734) - C2 * (D1625));
            blk[i][7] = .5 * (C7 * (D07) - C5 * (D16) + C3 * (D25) - C1 * (D34));
        }

        // Runs on the row-pass results, so each column mixes already transformed rows. Continuing
        // the equal-value example, column 0 holds 4*C4*v everywhere, which gives blk[0][0] =
        // 16*C4*C4*v, about 8v, and zero elsewhere.
        for (j = 0; j <= 7; j++) { // 子程序循环一列连续8个数
            S07 = blk[0][j] + blk[7][j];
            S16 = blk[1][j] + blk[6][j];
            S25 = blk[2][j] + blk[5][j];
            S34 = blk[3][j] + blk[4][j];
            S0734 = S07 + S34;
            S1625 = S16 + S25;

            D07 = blk[0][j] - blk[7][j];
            D16 = blk[1][j] - blk[6][j];
            D25 = blk[2][j] - blk[5][j];
            D34 = blk[3][j] - blk[4][j];
            D0734 = S07 - S34;
            D1625 = S16 - S25;

            blk[0][j] = .5 * (C4 * (S0734 + S1625));
            blk[1][j] = .5 * (C1 * (D07) + C3 * (D16) + C5 * (D25) + C7 * (D34));
            blk[2][j] = .5 * (C2 * (D0734) + C6 * (D1625));
            blk[3][j] = .5 * (C3 * (D07) - C7 * (D16) - C1 * (D25) - C5 * (D34));
            blk[4][j] = .5 * (C4 * (S0734 - S1625));
            blk[5][j] = .5 * (C5 * (D07) - C1 * (D16) + C7 * (D25) + C3 * (D34));
            blk[6][j] = .5 * (C6 * (D0734) - C2 * (D1625));
            blk[7][j] = .5 * (C7 * (D07) - C5 * (D16) + C3 * (D25) - C1 * (D34));
        }

        return blk;
    }
}

/*
 * One selectable row of the arm list: its hint text, its checked and local flags, and whether it
 * is a zone or a partition.
 */
package com.veldetra.shikealarm.activity.operation;

import java.io.Serializable;

public class ArmMode implements Serializable {

    private static final long serialVersionUID = -987488555153347134L;
    // 防区分区类型
    public static final int TYPE_ZONE = 0; // 防区
    public static final int TYPE_PARTITION = 1; // 分区

    public String zoneHint;
    public boolean isCheck;
    public boolean isLocal;
    public int type;

    public ArmMode() {

    }
}

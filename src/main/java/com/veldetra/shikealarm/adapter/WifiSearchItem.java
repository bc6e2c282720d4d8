/*
 * Plain holder for one scanned Wi-Fi access point: its name, password, encryption mode and signal
 * strength.
 */
package com.veldetra.shikealarm.adapter;

public class WifiSearchItem {
    //wifi名称
    String apName;
    //wifi密码
    String apPwd;
    //加密方式
    String encrypt;
    //信号强度
    Integer lever;

    public String getApName() {
        return apName;
    }

    public void setApName(String apName) {
        this.apName = apName;
    }

    public String getApPwd() {
        return apPwd;
    }

    public void setApPwd(String apPwd) {
        this.apPwd = apPwd;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    /**
     * The signal strength is a boxed Integer, so it is null until setLever is called.
     */
    public Integer getLever() {
        return lever;
    }

    public void setLever(Integer lever) {
        this.lever = lever;
    }
}

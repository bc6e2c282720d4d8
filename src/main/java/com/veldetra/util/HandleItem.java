/*
 * Carries one public callback; HandleUtil runs its Get on a worker thread and then Upadte on the
 * main thread.
 */
package com.veldetra.util;

/**
 * 处理对象
 */
public class HandleItem {

    public HandleCallBack handleCallBack;

    /**
     * 操作回调接口，实现接口的方法，即可实现自己需要的业务逻辑
     */
    public interface HandleCallBack{
        void Get();
        void Upadte();
    }

}

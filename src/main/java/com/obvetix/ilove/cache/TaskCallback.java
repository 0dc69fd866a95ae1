/*
 * Receives each task's cancellation, progress, and final string, which goes to onSuccess or
 * onError according to the task's failed flag.
 */
package com.obvetix.ilove.cache;

/**
 * 实现该接口的类可以接收异步任务的结果和进度
 * 收发线程均为主线程
 */
public interface TaskCallback
{
    public void onCancel();

    public void onProgress(Integer progress);

    public void onSuccess(String result);
    public void onError(String result);
}

package com.torlerix.iotliving.utils;

/**
 * The interface Operation progress listener.
 *     操作过程监听回调接口
 */
public interface IOperationProgressListener {

    /**
     * On file changed.
     *
     * @param filePath the file path
     */
    void onFileChanged(String filePath);

    /**
     * On finish.
     *     操作完成
     */
    void onFinish();

}

package com.mivano.qifengcrm.view.camera;

/**
 * 拍照的回调
 */
public interface OnCaptureCallback {

    /**
     * 当前的拍照获取的结果
     * @param  filepath 存入sdcard的文件路径
     * @param success true 拍照成功，false拍照失败
     */
    void onCapture(boolean success, String filepath);
}

/*
 * Pairs an image path with an upload flag that reads false unless filled from outside.
 */
package com.mivano.qifengcrm.sa.entity;

/**
 * 上传图片实体类
 */
public class UploadImg {
    private String path;
    private boolean is_upload;

    public String getPath() {
        return path;
    }

    public boolean is_upload() {
        return is_upload;
    }
}

package com.mivano.qifengcrm.sa.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

/**
 * 聊天图片的本地记录表. Only cleared (ActivityCleanCache) together with the chat image folder;
 * nothing reads a field of it.
 */
public class ImgFollow {

    // 数据库自增主键
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    private int i;
}

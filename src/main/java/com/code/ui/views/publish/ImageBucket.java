/*
 * Groups image entries under one bucket name, with a count field.
 */
package com.code.ui.views.publish;

import java.util.List;

/**
 * 封装分组信息
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}

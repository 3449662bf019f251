/*
 * Serializable image entry holding an id, thumbnail path, full path and selection flag.
 */
package com.code.ui.views.publish;

import java.io.Serializable;

/**
 * 图片实体
 */
public class ImageItem implements Serializable {
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
}

package com.norveno.cn.widget.tool.selectphoto;

import java.io.Serializable;

/**
 * One picture of the phone (or one handed over for preview): its file path.
 */
public class ImageItem implements Serializable {
    public String imagePath;

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /** Nothing reads whether a picture is picked (the picker keeps Bimp.tempSelectBitmap). */
    public void setSelected(boolean isSelected) {
    }
}

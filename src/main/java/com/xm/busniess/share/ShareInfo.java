/*
 * Data holder for one share request: a type code, description, text, image file and chooser flag,
 * read by WeChatShareHelper.
 */
package com.xm.busniess.share;

import java.io.File;

public class ShareInfo {
    /**
     * 1 means text and 2 means image; WeChatShareHelper ignores every other value.
     */
    private int type;
    private String description;
    private String text;
    private File image;
    private boolean chooser;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public String getText() {
        return text;
    }

    public File getImage() {
        return image;
    }

    public void setImage(File image) {
        this.image = image;
    }

    public boolean isChooser() {
        return chooser;
    }

    public void setChooser(boolean chooser) {
        this.chooser = chooser;
    }

}

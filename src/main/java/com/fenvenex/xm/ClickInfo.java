package com.fenvenex.xm;

/**
 * 一次点击的位置信息，用于替换下载链接里的宏
 */
public class ClickInfo {
    /**
     * Every field starts at 0 and changes only through its setter. A click that never sets size or
     * positions reports zeros.
     */
    private int width;
    private int height;
    private int downX;
    private int downY;
    private int upX;
    private int upY;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDownX() {
        return downX;
    }

    public int getDownY() {
        return downY;
    }

    public int getUpX() {
        return upX;
    }

    public int getUpY() {
        return upY;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setDown(int x, int y) {
        this.downX = x;
        this.downY = y;
    }

    public void setUp(int x, int y) {
        this.upX = x;
        this.upY = y;
    }
}

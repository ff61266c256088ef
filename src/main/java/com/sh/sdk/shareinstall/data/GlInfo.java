package com.sh.sdk.shareinstall.data;

/**
 * WebGL 版本(gv)与渲染器(gr)
 */
public class GlInfo {
    /**
     * Both start as "", so getters return null only if a setter was given null.
     */
    private String gv = "";
    private String gr = "";

    public String getGv() {
        return gv;
    }

    public void setGv(String gv) {
        this.gv = gv;
    }

    public String getGr() {
        return gr;
    }

    public void setGr(String gr) {
        this.gr = gr;
    }
}

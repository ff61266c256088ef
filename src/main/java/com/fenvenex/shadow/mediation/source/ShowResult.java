package com.fenvenex.shadow.mediation.source;

/**
 * How a shown material ended: code 1 when the reward was earned, 0 otherwise.
 */
public class ShowResult {

    private int code;

    /**
     * Any code other than 1, including negatives, means not rewarded.
     */
    public ShowResult(int code) {
        this.code = code;
    }

    public final boolean isRewarded() {
        // True only for code 1.
        return code == 1;
    }

}

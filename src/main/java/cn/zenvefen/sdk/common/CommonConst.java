package cn.zenvefen.sdk.common;

/**
 * @Filename CommonConst.java
 * @Synopsis 通用常量
 */
public class CommonConst {

    /**
     * 空白页面的 URL
     */
    public final static String ABOUT_BLANK = "about:blank";
}

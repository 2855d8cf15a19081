package com.mireto.feiyunlu.tv.library.utils.qiniuUpload;

import java.nio.charset.Charset;

/**
 * Things that barely fit into enums for their reusability and simplicity.
 */
public final class Constants {
    private Constants() {
    }
    /**
     * Shared charset, so callers need not look up UTF-8 by name.
     */
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    public static final String VERSION = "8.0.0";
}

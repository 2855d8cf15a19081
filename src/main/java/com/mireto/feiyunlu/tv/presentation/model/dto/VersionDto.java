/*
 * Newest version reported by api/version/check: its version code, release text, download address
 * and force flag.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

/**
 * The newest app version that api/version/check reports.
 */
public class VersionDto {
    private int version_code;
    private String content;
    private String url;
    /** 1 = the update is forced. */
    private int is_force;

    public int getVersion_code() {
        return version_code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Values other than 1, including 0 when the field is absent, mean the update is not forced.
     */
    public int getIs_force() {
        return is_force;
    }
}

/*
 * Plain holder for a built-in gift's id, name and local picture code. The id and name can be read
 * and written, while localCode can only be set, because the class has no getter for it.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

/**
 * A built-in gift: its id, name and the local code of its picture.
 */
public class GiftDto {
    private String id;
    private String name;
    /** 本地表情码, e.g. "{:雪糕:}" */
    private String localCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLocalCode(String localCode) {
        this.localCode = localCode;
    }
}

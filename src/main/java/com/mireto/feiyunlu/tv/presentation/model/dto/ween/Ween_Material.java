/*
 * Text and picture fields of the event. name and title can be changed, while intro, btn and the
 * picture addresses pic_btn, pic_cover and pic_icon are read-only, all as plain strings.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto.ween;

/**
 * Texts and pictures of the event.
 */
public class Ween_Material {
    private String name;
    private String title;
    private String intro;
    private String btn;
    private String pic_btn;
    private String pic_cover;
    private String pic_icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public String getBtn() {
        return btn;
    }

    public String getPic_btn() {
        return pic_btn;
    }

    public String getPic_cover() {
        return pic_cover;
    }

    public String getPic_icon() {
        return pic_icon;
    }
}

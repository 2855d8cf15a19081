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

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getBtn() {
        return btn;
    }

    public void setBtn(String btn) {
        this.btn = btn;
    }

    public String getPic_btn() {
        return pic_btn;
    }

    public void setPic_btn(String pic_btn) {
        this.pic_btn = pic_btn;
    }

    public String getPic_cover() {
        return pic_cover;
    }

    public void setPic_cover(String pic_cover) {
        this.pic_cover = pic_cover;
    }

    public String getPic_icon() {
        return pic_icon;
    }

    public void setPic_icon(String pic_icon) {
        this.pic_icon = pic_icon;
    }
}

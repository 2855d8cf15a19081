/*
 * Holds a game tag's id, name and picker flag, converts it to and from JSON text with Gson, and
 * supplies id-based equality for use in collections.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.mireto.feiyunlu.tv.presentation.model.dto.base.BaseItemDto;

/**
 * A game (category) tag. Two tags are equal when their ids are.
 */
public class GameTag extends BaseItemDto {
    private String id;
    private String name;
    /** Selection flag of the tag picker. */
    private boolean isCheck;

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

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    /** The tag stored as JSON by bean2Str, or null for an empty string. */
    public static GameTag convert2Bean(String json) {
        // TextUtils.isEmpty treats null and "" alike, so both give null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, GameTag.class);
    }

    /**
     * Gson writes isCheck too, so the selection state survives a round trip through convert2Bean.
     */
    public static String bean2Str(GameTag tag) {
        return new Gson().toJson(tag);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Uses getClass rather than instanceof, so a subclass instance never equals a GameTag.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        GameTag other = (GameTag) obj;
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // Hashes id only, matching equals, so equal tags land in the same HashSet bucket; a null
        // id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        // Leaves out isCheck, so two printouts can match while their selection differs.
        return "GameTag{id='" + id + "', name='" + name + "'}";
    }
}

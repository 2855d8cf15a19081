/*
 * Lists the online-service QQ groups as QQun rows. Each row extends BaseItemDto, so a list adapter
 * can choose its view by itemType and show a section header. Every group carries a name, a group
 * number in code and the key of its join link.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

import com.mireto.feiyunlu.tv.presentation.model.dto.base.BaseItemDto;

import java.util.List;

/**
 * The online-service QQ groups.
 */
public class OnliveServiceDto {
    private List<QQun> list;

    /**
     * Returns the stored list itself, which may be null when nothing set it.
     */
    public List<QQun> getList() {
        return list;
    }

    public void setList(List<QQun> list) {
        this.list = list;
    }

    /**
     * One QQ group: its name, its number and the key of its join link.
     */
    public static class QQun extends BaseItemDto {
        private String name;
        private String code;
        private String key;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * code and key have getters only; they are read as received and cannot be changed on this
         * object.
         */
        public String getCode() {
            return code;
        }

        public String getKey() {
            return key;
        }
    }
}

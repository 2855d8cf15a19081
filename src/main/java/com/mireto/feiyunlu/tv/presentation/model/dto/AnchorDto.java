/*
 * Carries a fixed serialVersionUID so its serialized form stays readable when members are added.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

import java.io.Serializable;

/**
 * An anchor: the base of RoomInfoDto. No caller reads a member of its own.
 */
public class AnchorDto implements Serializable {
    private static final long serialVersionUID = -6154726203155012573L;
}

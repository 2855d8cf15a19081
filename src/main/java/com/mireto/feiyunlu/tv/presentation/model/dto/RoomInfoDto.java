/*
 * Extends AnchorDto and also nests a separate AnchorDto in room_info, so each instance carries two
 * independent sets of AnchorDto fields.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

public class RoomInfoDto extends AnchorDto {

    private static final long serialVersionUID = -1512165611093502894L;
    private AnchorDto room_info;

    public AnchorDto getRoom_info() {
        return room_info;
    }

    public void setRoom_info(AnchorDto room_info) {
        this.room_info = room_info;
    }

}

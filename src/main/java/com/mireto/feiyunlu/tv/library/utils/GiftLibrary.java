/*
 * Builds a fixed in-memory gift catalogue once, on first access. One map goes from gift id to a
 * GiftDto that carries a name and a brace-wrapped local code. The other map goes from that local
 * code to a mipmap image resource. A gift's image is found by looking up its id, then its local
 * code. Both maps are filled in the constructor and returned directly, so changes made by any
 * caller are seen by every caller.
 */
package com.mireto.feiyunlu.tv.library.utils;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.presentation.model.dto.GiftDto;

import java.util.HashMap;
import java.util.Map;

public class GiftLibrary {

    private Map<String, Integer> mGiftCodeMap = new HashMap<String, Integer>();
    private Map<String, GiftDto> mGiftMap = new HashMap<String, GiftDto>();
    private static GiftLibrary INSTANCE;

    /**
     * Creates the single instance on the first call and returns that same object afterwards.
     */
    public static GiftLibrary getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GiftLibrary();
        }
        return INSTANCE;
    }

    private GiftLibrary() {
        initGiftCodeMap();
        initGiftMap();
    }

    private void initGiftMap() {
        mGiftMap.put("1", generateGift("1"));
        mGiftMap.put("2", generateGift("2"));
        mGiftMap.put("3", generateGift("3"));
        mGiftMap.put("4", generateGift("4"));
        mGiftMap.put("7", generateGift("7"));
    }

    private void initGiftCodeMap() {
        mGiftCodeMap.put("{:我爱你:}", R.mipmap.gift1);
        mGiftCodeMap.put("{:雪糕:}", R.mipmap.gift6);
        mGiftCodeMap.put("{:棒棒糖:}", R.mipmap.gift3);
        mGiftCodeMap.put("{:么么哒:}", R.mipmap.gift4);
        mGiftCodeMap.put("{:粽子:}", R.mipmap.gift5);
    }

    public Map<String, Integer> getGiftCodeMap() {
        return mGiftCodeMap;
    }

    public Map<String, GiftDto> getGiftMap() {
        return mGiftMap;
    }

    private GiftDto generateGift(String id) {
        GiftDto bean = new GiftDto();
        bean.setId(id);
        // Integer.valueOf throws NumberFormatException for a non-numeric id. A numeric id with no
        // case, such as "5", returns a bean with only its id set.
        switch (Integer.valueOf(id)) {
            case 1:
                bean.setName("雪糕");
                bean.setLocalCode("{:雪糕:}");
                break;
            case 2:
                bean.setName("棒棒糖");
                bean.setLocalCode("{:棒棒糖:}");
                break;
            case 3:
                bean.setName("么么哒");
                bean.setLocalCode("{:么么哒:}");
                break;
            case 4:
                bean.setName("我爱你");
                bean.setLocalCode("{:我爱你:}");
                break;
            case 7:
                bean.setName("粽子");
                bean.setLocalCode("{:粽子:}");
                break;
            default:
                break;
        }
        return bean;
    }

}

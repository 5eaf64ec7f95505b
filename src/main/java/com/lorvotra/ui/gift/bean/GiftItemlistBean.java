/*
 * Pairs one game with its gift entries. Lists of these feed the nested gift list in type-1 rows.
 */
package com.lorvotra.ui.gift.bean;

import java.io.Serializable;
import java.util.List;

public class GiftItemlistBean implements Serializable {  //礼包json实体类
    private static final long serialVersionUID = 1L;

    public GiftGameItemlistBean game;  //游戏

    public List<giftBannerBean2> list;
}

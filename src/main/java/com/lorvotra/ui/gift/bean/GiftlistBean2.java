/*
 * One section of the gift screen. GiftMultiDataAdapter_v2 picks the row holder from show_type,
 * reading banner for type 0 and gift for type 1.
 */
package com.lorvotra.ui.gift.bean;

import java.io.Serializable;
import java.util.List;

public class GiftlistBean2 implements Serializable {  //礼包json实体类
    private static final long serialVersionUID = 1L;

    public List<giftBannerBean2> banner;

    public int show_type; //展示类型(0-banner，1-游戏)

    public List<GiftItemlistBean> gift; //游戏礼包列表
}

/*
 * Sets up the variety tab's three filter rows on KoreanFilmView: sort, region and year. Here row 3
 * is the year row and writes curYear, while in the drama and movie tabs row 3 sets curAtrr.
 */
package com.syrira.PPKoreanVideo.view;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class VarietyTabView extends KoreanFilmView {

    public VarietyTabView(Context context,int menuType) {
        super(context,menuType);


        CHANNELS_1 = new String[]{"全部", "最热", "最新", "好评"};
        CHANNELS_1_value = new Integer[]{0, 1, 2, 3};
        mDataList_1 = Arrays.asList(CHANNELS_1);


        CHANNELS_2 = new String[]{"全部", "韩国", "大陆", "其他"};
        // Region codes are not positions. "其他" at index 3 sends 5, the code it has in the other
        // tabs' six-entry region lists.
        CHANNELS_2_value = new Integer[]{0, 1, 2, 5};

        mDataList_2 = Arrays.asList(CHANNELS_2);


        CHANNELS_3 = new String[]{"全部", "2017", "2016", "2015", "2014-2011", "2010-2000"};
        CHANNELS_3_value = new Integer[]{0, 1, 2, 3, 4, 5};

        mDataList_3 = Arrays.asList(CHANNELS_3);

        initMagicIndicators();
    }


    @Override
    public void initMagicIndicators() {

        initMagicIndicator(1);
        initMagicIndicator(2);
        initMagicIndicator(3);

    }

    /**
     * Rows other than 1 to 3 return null.
     */
    @Override
    protected List<String> getList(int magicIndicatorValue) {
        List<String> list = null;
        switch (magicIndicatorValue) {
            case 1:
                list = mDataList_1;
                break;
            case 2:
                list = mDataList_2;
                break;
            case 3:
                list = mDataList_3;
                break;
        }
        return list;
    }

    /**
     * There is no attribute or status row, so curAtrr and curStatus are never written here.
     */
    @Override
    protected void setChooseValue(int magicIndicatorValue, int index) {
        switch (magicIndicatorValue) {
            case 1:
                curType = CHANNELS_1_value[index];
                break;
            case 2:
                curArea = CHANNELS_2_value[index];
                break;
            case 3:
                curYear = CHANNELS_3_value[index];
                break;
        }
    }

}

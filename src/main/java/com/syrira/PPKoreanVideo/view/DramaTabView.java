/*
 * Sets up the drama tab's five filter rows on top of KoreanFilmView: sort, region, attribute, year
 * and status. Each row has a label array and a code array of equal length that pair by index.
 * setChooseValue turns a tapped index into the code stored in that row's cur field.
 */
package com.syrira.PPKoreanVideo.view;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class DramaTabView extends KoreanFilmView {

    public DramaTabView(Context context, int menuType) {
        super(context, menuType);


        CHANNELS_1 = new String[]{"全部", "最热", "最新", "好评"};
        CHANNELS_1_value = new Integer[]{0, 1, 2, 3};
        mDataList_1 = Arrays.asList(CHANNELS_1);

        CHANNELS_2 = new String[]{"全部", "韩国", "大陆", "美国", "日本", "其他"};
        CHANNELS_2_value = new Integer[]{0, 1, 2, 3, 4, 5};

        mDataList_2 = Arrays.asList(CHANNELS_2);

        // Attribute codes skip 9, 10 and 12, so index 9 "剧情" sends 11 and index 10 "其他" sends 13.
        CHANNELS_3 = new String[]{"全部", "爱情", "古装", "玄幻", "家庭", "喜剧", "悬疑", "穿越", "警匪", "剧情", "其他"};
        CHANNELS_3_value = new Integer[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 11, 13};
        mDataList_3 = Arrays.asList(CHANNELS_3);

        // Year codes are positions, not years: "2017" sends 1 and "2010-2000" sends 5.
        CHANNELS_4 = new String[]{"全部", "2017", "2016", "2015", "2014-2011", "2010-2000"};
        CHANNELS_4_value = new Integer[]{0, 1, 2, 3, 4, 5};

        mDataList_4 = Arrays.asList(CHANNELS_4);

        CHANNELS_5 = new String[]{"全部", "更新中", "已完结"};
        CHANNELS_5_value = new Integer[]{0, 1, 2};

        mDataList_5 = Arrays.asList(CHANNELS_5);

        // Runs only after every list and code array is assigned. These fields are filled here,
        // after the superclass constructor has already returned.
        initMagicIndicators();
    }


    @Override
    public void initMagicIndicators() {

        initMagicIndicator(1);
        initMagicIndicator(2);
        initMagicIndicator(3);
        initMagicIndicator(4);
        initMagicIndicator(5);
    }

    /**
     * Row numbers outside 1 to 5 return null.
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
            case 4:
                list = mDataList_4;
                break;
            case 5:
                list = mDataList_5;
                break;
        }
        return list;
    }

    /**
     * index must be inside the chosen row's code array, or the array access throws. Row numbers
     * outside 1 to 5 change nothing.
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
                curAtrr = CHANNELS_3_value[index];
                break;
            case 4:
                curYear = CHANNELS_4_value[index];
                break;
            case 5:
                curStatus = CHANNELS_5_value[index];
                break;
        }
    }

}

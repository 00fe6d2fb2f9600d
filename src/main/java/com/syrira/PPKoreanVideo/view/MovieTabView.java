/*
 * Sets up the movie tab's four filter rows on KoreanFilmView: sort, region, attribute and year.
 * There is no status row, so this class never sets curStatus. Labels and codes pair by index, as
 * in the other tabs.
 */
package com.syrira.PPKoreanVideo.view;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class MovieTabView extends KoreanFilmView {

    public MovieTabView(Context context,int menuType) {
        super(context,menuType);


        CHANNELS_1 = new String[]{"全部", "最热", "最新", "好评"};
        CHANNELS_1_value = new Integer[]{0, 1, 2, 3};
        mDataList_1 = Arrays.asList(CHANNELS_1);

        CHANNELS_2 = new String[]{"全部", "韩国", "大陆", "美国", "日本", "其他"};
        CHANNELS_2_value = new Integer[]{0, 1, 2, 3, 4, 5};

        mDataList_2 = Arrays.asList(CHANNELS_2);

        // Attribute codes skip numbers: "喜剧" at index 2 sends 5, the same code "喜剧" sends in
        // DramaTabView.
        CHANNELS_3 = new String[]{"全部", "爱情", "喜剧", "悬疑", "动作", "恐怖","剧情","科幻","其他"};
        // Codes 9 and 10 appear only here, for "动作" and "恐怖". "剧情" and "其他" send 11 and 13, the
        // same codes as in the drama tab.
        CHANNELS_3_value = new Integer[]{0, 1, 5, 6, 9, 10,11,12,13};
        mDataList_3 = Arrays.asList(CHANNELS_3);

        CHANNELS_4 = new String[]{"全部", "2017", "2016", "2015", "2014-2011", "2010-2000"};
        CHANNELS_4_value = new Integer[]{0, 1, 2, 3, 4, 5};

        mDataList_4 = Arrays.asList(CHANNELS_4);

        // Called last, once all four lists and code arrays exist.
        initMagicIndicators();
    }


    @Override
    public void initMagicIndicators() {

        initMagicIndicator(1);
        initMagicIndicator(2);
        initMagicIndicator(3);
        initMagicIndicator(4);

    }

    /**
     * Returns null for any row number other than 1 to 4.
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
        }
        return list;
    }

    /**
     * index must be a valid position in that row's code array. Row 5 and any other number are
     * ignored.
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
        }
    }

}

/*
 * Wraps the private "local" SharedPreferences file around a history string; one Editor is created
 * in the constructor and reused for every write.
 */
package com.syrira.PPKoreanVideo.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {
    private SharedPreferences sp=null;
    private SharedPreferences.Editor editor;
    public SharePreferenceUtil(Context context){
        sp=context.getSharedPreferences("local", Context.MODE_PRIVATE);
        editor=sp.edit();
    }

    /**
     * Writes the fixed "history" key; the two-argument overload writes any key, which getHistory
     * and clearHistory only read or remove when that key is "history".
     */
    public void saveHistory(String his){
        editor.putString("history",his);
        editor.commit();
    }

    public void saveHistory(String key,String his){
        editor.putString(key,his);
        editor.commit();
    }

    public String getHistory(){
        // Returns an empty string when nothing has been saved.
        return sp.getString("history","");
    }

    public void clearHistory(){
        editor.remove("history");
        editor.commit();
    }
}

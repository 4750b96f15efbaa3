/*
 * Reads two cached category files (nurse types with their items, and news types) from app storage
 * and parses their JSON into ItemDetail lists. It also keeps one version string per category in a
 * private SharedPreferences file named by VER_INFO. The list and id helpers each call the parsing
 * methods again, so every call rereads and reparses the file. Any index a caller passes refers to
 * a position in that freshly parsed list.
 */
package com.norveno.cn.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.norveno.cn.bean.ItemDetail;
import com.norveno.cn.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CachePreference {

    /** 保存版本信息 */
    public static String VER_INFO = "ver_info";
    public static final String NurseTypeFILE = "type.txt";
    public static final String NewsTypeFILE = "news.txt";

    /**
     * Expects {"Data":{"List":[{"TypeId","TypeName","ItemList":[{"ItemId","ItemName"}]}]}}, and
     * each type becomes an ItemDetail whose mList holds its items. On a JSONException the method
     * returns only the types fully parsed before the failure, so a bad file gives a short or empty
     * list rather than an error.
     */
    public static List<ItemDetail> getNurseTypeInfo(Context context) {
        String resultMsg = FileUtils.getFileInfo(context, NurseTypeFILE);
        System.out.println(resultMsg);
        List<ItemDetail> mList = new ArrayList<ItemDetail>();
        try {
            JSONObject jo = new JSONObject(resultMsg);
            JSONObject mData = jo.getJSONObject("Data");
            JSONArray mArray = mData.getJSONArray("List");
            for (int i = 0; i < mArray.length(); i++) {
                JSONObject mJo = mArray.getJSONObject(i);
                ItemDetail mTypeDetail = new ItemDetail();
                mTypeDetail.setItemId(mJo.getString("TypeId"));
                mTypeDetail.setItemName(mJo.getString("TypeName"));
                JSONArray mItem = mJo.getJSONArray("ItemList");
                List<ItemDetail> mItemList = new ArrayList<ItemDetail>();
                for (int j = 0; j < mItem.length(); j++) {
                    JSONObject mItemObject = mItem.getJSONObject(j);
                    ItemDetail mItemDetail = new ItemDetail();
                    mItemDetail.setItemId(mItemObject.getString("ItemId"));
                    mItemDetail.setItemName(mItemObject.getString("ItemName"));
                    mItemList.add(mItemDetail);
                }
                mTypeDetail.mList.addAll(mItemList);
                mList.add(mTypeDetail);
            }
            return mList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * Uses the same layout as the nurse file but reads only TypeId and TypeName, ignoring any
     * ItemList. A parse failure likewise returns whatever types were parsed before it.
     */
    public static List<ItemDetail> getNewsTypeInfo(Context context) {
        String resultMsg = FileUtils.getFileInfo(context, NewsTypeFILE);
        List<ItemDetail> mList = new ArrayList<ItemDetail>();
        try {
            JSONObject jo = new JSONObject(resultMsg);
            JSONObject mData = jo.getJSONObject("Data");
            JSONArray mArray = mData.getJSONArray("List");
            for (int i = 0; i < mArray.length(); i++) {
                JSONObject mJo = mArray.getJSONObject(i);
                ItemDetail mTypeDetail = new ItemDetail();
                mTypeDetail.setItemId(mJo.getString("TypeId"));
                mTypeDetail.setItemName(mJo.getString("TypeName"));
                mList.add(mTypeDetail);
            }
            return mList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * Keys inside the VER_INFO preferences for the two stored version strings.
     */
    private static String NurseTypeVer = "nurseType2";
    private static String NewsTypeVer = "newsVer";

    public static android.content.SharedPreferences getInfoSharedPreferences(
            Context c) {
        return c.getSharedPreferences(VER_INFO, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when nothing was ever saved, but "0" after clear_info.
     */
    public static String getNurseTypeVer(Context c) {
        return getInfoSharedPreferences(c).getString(NurseTypeVer, "");
    }

    /**
     * commit() writes synchronously before returning.
     */
    public static void saveNurseTypeVer(Context c, String mNurseTypeVer) {
        SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
                .edit();
        localEditor.putString(NurseTypeVer, mNurseTypeVer);
        localEditor.commit();
    }

    public static String getNewsTypeVer(Context c) {
        return getInfoSharedPreferences(c).getString(NewsTypeVer, "");
    }

    public static void saveNewsTypeVer(Context c, String mNewsTypeVer) {
        SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
                .edit();
        localEditor.putString(NewsTypeVer, mNewsTypeVer);
        localEditor.commit();
    }

    /**
     * Writes both keys in one commit, so the two versions change together.
     */
    public static void clear_info(Context c) {
        SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
                .edit();
        localEditor.putString(NurseTypeVer, "0");
        localEditor.putString(NewsTypeVer, "0");
        localEditor.commit();
    }

    /**
     * 获取护理类型 List
     *
     * @param mContext
     * @return
     */
    public static List<String> getNurseTypeList(Context mContext) {
        List<String> mStringList = new ArrayList<String>();
        List<ItemDetail> mList = CachePreference.getNurseTypeInfo(mContext);
        // Names keep the file's order, so position i here is the index getNurseItemList takes.
        for (int i = 0; i < mList.size(); i++) {
            mStringList.add(mList.get(i).getItemName());
        }
        System.out.println(mStringList.toString());
        return mStringList;
    }

    /**
     * 获取新闻资讯类型 List
     *
     * @param mContext
     * @return
     */
    public static List<String> getNewsTypeList(Context mContext) {
        List<String> mStringList = new ArrayList<String>();
        List<ItemDetail> mList = CachePreference.getNewsTypeInfo(mContext);
        // Names keep the file's order, so a position chosen from this list is the typeIndex
        // getNewsTypeId expects.
        for (int i = 0; i < mList.size(); i++) {
            mStringList.add(mList.get(i).getItemName());
        }
        return mStringList;
    }

    /**
     * 获取新闻类型的Id
     *
     * @param mContext
     * @param typeIndex
     * @return
     */
    public static String getNewsTypeId(Context mContext, int typeIndex) {
        List<ItemDetail> mList = CachePreference.getNewsTypeInfo(mContext);
        // An index outside 0..size-1 throws IndexOutOfBoundsException. That includes every index
        // when the file failed to parse and the list is empty.
        return mList.get(typeIndex).getItemId();
    }

    /**
     * 获取护理项目 List
     *
     * @param mContext
     * @param index
     * @return
     */
    public static List<String> getNurseItemList(Context mContext, int index) {
        List<String> mStringList = new ArrayList<String>();
        List<ItemDetail> mList = CachePreference
                .getNurseTypeInfo(mContext);
        // Replaces the type list with the item list of the type at index. For example, index 1
        // yields the ItemName values of the second type's ItemList in file order, and an
        // out-of-range index throws as List.get does.
        mList = mList.get(index).mList;
        for (int i = 0; i < mList.size(); i++) {
            mStringList.add(mList.get(i).getItemName());
        }
        return mStringList;
    }

}

/*
 * Builds a filter panel in which each category row (学段, 年级, 学科) shows a title over a grid of
 * options, each grid run by its own ScreeningCategoryAdapter. Selections come back through
 * onCategorySelected and are stored as id/name pairs that the getters read. Picking a 学段 clears
 * the grade and subject picks and narrows the 年级 and 学科 option lists by id range through
 * filterCategories. The 学段 handler expects the 年级 row at index 1 and the 学科 row at index 2 of
 * items. reset only forwards to the callback.
 */
package com.velrevex.wkt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrevex.wkt.R;
import com.velrevex.wkt.base.BaseListAdapter;
import com.velrevex.wkt.bean.ScreeningCategoryBean;
import com.velrevex.wkt.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;

public class ScreeningAdapter extends BaseListAdapter<ScreeningCategoryBean.ScreeningCategory> {

    /**
     * An empty string means nothing is selected for that category. Every value starts empty and
     * clearSelection empties the grade and subject values again.
     */
    private String xueduanId="";
    private String nianjiId="";
    private String xuekeId="";

    private String xueduanName="";
    private String nianjiName="";
    private String xuekeName="";


    private LayoutInflater inflater;
    private int columnCount;
    private HashMap<String, ScreeningCategoryAdapter> optionAdapters = new HashMap<>();
    private ScreeningCallback callback;

    public void setCallback(ScreeningCallback callback) {
        this.callback = callback;
    }

    public interface ScreeningCallback {
        void onReset();
    }

    public void reset() {
        // callback is used without a null check, so setCallback must come first.
        callback.onReset();
    }

    public ScreeningAdapter(Context context, int numColumns) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        columnCount = numColumns;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScreeningViewHolder(inflater.inflate(R.layout.item_find_category, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ScreeningViewHolder viewHolder = (ScreeningViewHolder) holder;
        final ScreeningCategoryBean.ScreeningCategory category = items.get(position);
        viewHolder.titleView.setText(category.name);
        // Option adapters are keyed by category name and made on a row's first bind; a later bind
        // keeps them, with their check marks and filtered options. Options come from xueduan if
        // present, otherwise xueke, otherwise nianji. The 学段 handler looks up "年级" and "学科" by
        // name, so those rows must already have been bound.
        if (!optionAdapters.containsKey(category.name))
            optionAdapters.put(category.name, new ScreeningCategoryAdapter(context,
                    category.xueduan == null ? category.xueke == null ? category.nianji : category.xueke : category.xueduan, category.name, this));
        // The listener is replaced on every bind. It writes into this adapter's fields, so the
        // adapters stored in optionAdapters always report to the current handler.
        optionAdapters.get(category.name).setListener(new ScreeningCategoryAdapter.OnCategorySelectedListener() {
            @Override
            public void onCategorySelected(String typeName, String selectedId, String selectedName) {
                com.velrevex.wkt.util.LogUtil.log("Res", "拿到的选中数据-->类别" + typeName + "选中的ID" + selectedId + selectedName);
                switch (typeName) {
                    case "学段":
                        // Changing 学段 invalidates any earlier grade and subject picks, so these
                        // are cleared before the new 学段 is stored. The 学段 value itself is not
                        // cleared.
                        clearSelection();
                        xueduanId=selectedId;
                        xueduanName=selectedName;
                        // A name other than the three below stores the 学段 but leaves the grade and
                        // subject option lists unchanged.
                        switch (selectedName){
                            case "小学":
                                // 小学 keeps grade ids 1–6 (id ≤ 6) and subject ids ≤ 3 or 10–11.
                                // For subjects 1–12 that leaves 1, 2, 3, 10 and 11.
                                optionAdapters.get("年级").updateCategories(filterCategories(items.get(1).nianji, 0));
                                optionAdapters.get("学科").updateCategories(filterCategories(items.get(2).xueke, 2));
                                break;
                            case "初中":
                                optionAdapters.get("年级").updateCategories(filterCategories(items.get(1).nianji, 1));
                                optionAdapters.get("学科").updateCategories(filterCategories(items.get(2).xueke, 3));
                                break;
                            case "高中":
                                // 高中 keeps grade ids 10–12 and uses the same subject range as 初中,
                                // ids ≤ 9.
                                optionAdapters.get("年级").updateCategories(filterCategories(items.get(1).nianji, 4));
                                optionAdapters.get("学科").updateCategories(filterCategories(items.get(2).xueke, 3));
                                break;
                        }

                        break;
                    case "年级":
                        nianjiId=selectedId;
                        nianjiName=selectedName;
                        break;
                    case "学科":
                        xuekeId=selectedId;
                        xuekeName=selectedName;
                        break;
                }
            }
        });
        // The stored adapter is reattached on each bind, so a recycled grid shows this category's
        // options.
        viewHolder.gridView.setAdapter(optionAdapters.get(category.name));
    }

    public String getNianjiId() {
        return nianjiId;
    }

    public String getXueduanId() {
        return xueduanId;
    }

    public String getXuekeId() {
        return xuekeId;
    }

    public String getXuekeName() {
        return xuekeName;
    }

    public String getNianjiName() {
        return nianjiName;
    }

    public String getXueduanName() {
        return xueduanName;
    }

    public void clearSelection() {
        nianjiId="";
        xuekeId="";
        xuekeName="" ;
        nianjiName="";
    }

    /**
     * Keeps the categories whose id falls in the range for levelId: 0 is ≤6, 1 is 7–9, 2 is ≤3 or
     * 10–11, 3 is ≤9 and 4 is 10–12. A null input returns null, an empty input returns an empty
     * list and any other levelId returns an empty list.
     */
    public ArrayList<ScreeningCategoryBean.Category> filterCategories(ArrayList<ScreeningCategoryBean.Category> categories, int levelId) {
        // This check only logs. An empty list still flows through and gives an empty result.
        if (categories==null||categories.size()==0){
            com.velrevex.wkt.util.LogUtil.log("res","传入了空的数据*********************************************？？？？？？？？？？"+levelId);
        }
        ArrayList<ScreeningCategoryBean.Category> filtered=null;
        if (categories!=null) {
            filtered = new ArrayList<>();
            //levelId：0小学年级，1初中年级，2小学学科，3初高中学科，4高中年级
            if (levelId == 0) {
                for (ScreeningCategoryBean.Category category : categories) {
                    if (category.id<=6){  //小学
                        filtered.add(category);
                    }
                }
            } else if (levelId == 1) {
                for (ScreeningCategoryBean.Category category : categories) {
                    if (category.id>=7&&category.id<=9){  //初中
                        filtered.add(category);
                    }
                }
            } else if (levelId == 2) {
                for (ScreeningCategoryBean.Category category : categories) {
                    // Rows outside both ranges are skipped, so for example id 5 or id 12 is
                    // dropped here.
                    if (!(category.id<=3||(category.id>=10&&category.id<=11))){  //小学学科
                        continue;
                    }else {
                        filtered.add(category);
                    }
                }
            }else if (levelId == 3) {
                for (ScreeningCategoryBean.Category category : categories) {
                    if (category.id<=9){  //学科
                        filtered.add(category);
                    }
                }
            }else if (levelId == 4) {
                for (ScreeningCategoryBean.Category category : categories) {
                    if (category.id>=10&&category.id<=12){  //高中年级
                        filtered.add(category);
                    }
                }
            }
        }
        return filtered;
    }

    private class ScreeningViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public MyGridView gridView;

        public ScreeningViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_find_category_title);
            gridView = itemView.findViewById(R.id.gv_find_category);
            // The column count is set once, when each holder is created.
            gridView.setNumColumns(columnCount);
        }
    }

}

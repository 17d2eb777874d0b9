/*
 * Shows categories as checkboxes that act like radio buttons. checkedStates runs parallel to
 * categories, and a tap leaves exactly one entry true. A tap also reports the adapter's type, the
 * category id as text and its label to an OnCategorySelectedListener. updateCategories swaps the
 * data and clears every check.
 */
package com.velrevex.wkt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.velrevex.wkt.R;
import com.velrevex.wkt.bean.ScreeningCategoryBean;

import java.util.ArrayList;

public class ScreeningCategoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<ScreeningCategoryBean.Category> categories;
    /**
     * Always holds one entry per category. It is rebuilt whenever the categories or the selection
     * change, so getView can index it by position.
     */
    private ArrayList<Boolean> checkedStates=new ArrayList<>();
    /**
     * Not used for display. It is passed back to the listener so one listener can tell several
     * category lists apart.
     */
    private String type;
    public OnCategorySelectedListener listener;

    public void setListener(OnCategorySelectedListener listener) {
        this.listener = listener;
    }

    public ScreeningCategoryAdapter(Context context, ArrayList<ScreeningCategoryBean.Category> categories,String type,ScreeningAdapter screeningAdapter) {
        this.context = context;
        this.categories = categories;
        inflater = LayoutInflater.from(context);
        this.type=type;
        // Fills checkedStates before the first getView, which reads it by position.
        resetChecked();
        // Registers a reset callback on the given ScreeningAdapter. Its onReset body is empty, so
        // a reset there leaves this adapter's checks as they are.
        screeningAdapter.setCallback(new ScreeningAdapter.ScreeningCallback() {
            @Override
            public void onReset() {
            }
        });
    }

    /**
     * Rebuilds checkedStates with one false per category instead of resizing it, so it matches a
     * new list of any length.
     */
    private void resetChecked() {
        checkedStates.clear();
        for (int i=0;i<categories.size();i++){
            checkedStates.add(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CategoryViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new CategoryViewHolder();
            convertView = inflater.inflate(R.layout.item_find_category_name, parent, false);
            viewHolder.checkBox=convertView.findViewById(R.id.cb_find_category_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CategoryViewHolder) convertView.getTag();
        }

        viewHolder.checkBox.setChecked(checkedStates.get(position));
        // The label is name, or classname when name is null. The listener call below uses the same
        // rule.
        viewHolder.checkBox.setText(categories.get(position).name==null?categories.get(position).classname:categories.get(position).name);

        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //这里同时也是用radio的选择思想，来判断当前状态。（选择则高亮该item项，其余置为非选择状态）
                selectPosition(position);
                // The listener must be set before any tap, because it is called without a null
                // check.
                listener.onCategorySelected(type,""+categories.get(position).id,categories.get(position).name==null?categories.get(position).classname:categories.get(position).name);
            }
        });
        return convertView;
    }

    /**
     * A null list keeps the current categories, but the checks are still cleared.
     */
    public void updateCategories(ArrayList<ScreeningCategoryBean.Category> categories){
        if (categories!=null){
            this.categories=categories;
        }
        resetChecked();
        notifyDataSetChanged();
    }

    /**
     * Marks only the given position, for example 1 with three categories gives false, true, false.
     * The position must be below the category count.
     */
    public void selectPosition(int position) {
        checkedStates.clear();
        for (int i=0;i<categories.size();i++){
            checkedStates.add(false);
        }
        checkedStates.set(position,true);
        notifyDataSetChanged();
    }

    public interface OnCategorySelectedListener{
        public  void onCategorySelected(String type,String id,String name);
    }

    class CategoryViewHolder {
        public CheckBox checkBox;
    }

}

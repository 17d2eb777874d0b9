package com.lljjcoder.citypickerview.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the lljjcoder city picker's CityPicker (the library is not served): a plain dialog of
 * three lists, province, city and district, read from cities.txt beside this class. Tapping a
 * province or a city fills the next list; tapping a district calls
 * onSelected(province, city, district) and closes the dialog. Lists do not wrap, so the cyclic
 * settings are only kept.
 */
public class CityPicker {

    public interface OnCityItemClickListener {
        void onSelected(String... citySelected);
    }

    public static class Builder {
        private final Context context;
        private int textSize = 18;
        private int textColor = 0xFF000000;
        private boolean provinceCyclic, cityCyclic, districtCyclic;
        private int visibleItemsCount = 5;
        private int itemPadding = 5;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            districtCyclic = cyclic;
            return this;
        }

        public Builder visibleItemsCount(int count) {
            visibleItemsCount = count;
            return this;
        }

        public Builder itemPadding(int padding) {
            itemPadding = padding;
            return this;
        }

        public CityPicker build() {
            return new CityPicker(this);
        }
    }

    private final Builder builder;
    private final Dialog dialog;
    private final Map<String, Map<String, List<String>>> regions = load();
    private final List<String> cities = new ArrayList<>(), districts = new ArrayList<>();
    private final ArrayAdapter<String> cityAdapter, districtAdapter;
    private String province, city;
    private OnCityItemClickListener listener;

    private CityPicker(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        LinearLayout lists = new LinearLayout(context);
        int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.textSize,
                context.getResources().getDisplayMetrics()) + 2 * dp(builder.itemPadding) + dp(8);
        lists.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                rowHeight * builder.visibleItemsCount));
        lists.setBackgroundColor(0xFFFFFFFF);
        ListView provinceList = addList(lists, new ArrayList<>(regions.keySet()));
        ListView cityList = addList(lists, cities);
        ListView districtList = addList(lists, districts);
        cityAdapter = adapterOf(cityList);
        districtAdapter = adapterOf(districtList);
        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectProvince((String) parent.getItemAtPosition(position));
            }
        });
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCity(cities.get(position));
            }
        });
        districtList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on a district both picks it and closes the picker here. The library's
                // wheels only move the selection, and onSelected is sent from its confirm button.
                dialog.dismiss();
                if (listener != null) {
                    listener.onSelected(province, city, districts.get(position));
                }
            }
        });
        if (!regions.isEmpty()) {
            selectProvince(regions.keySet().iterator().next());
        }
        dialog = new Dialog(context);
        dialog.setTitle("选择地区");
        dialog.setContentView(lists);
    }

    public void show() {
        dialog.show();
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    private void selectProvince(String name) {
        province = name;
        cities.clear();
        cities.addAll(regions.get(name).keySet());
        cityAdapter.notifyDataSetChanged();
        selectCity(cities.get(0));
    }

    private void selectCity(String name) {
        city = name;
        districts.clear();
        districts.addAll(regions.get(province).get(name));
        districtAdapter.notifyDataSetChanged();
    }

    private ListView addList(LinearLayout parent, List<String> items) {
        ListView list = new ListView(builder.context);
        list.setAdapter(new ArrayAdapter<String>(builder.context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup group) {
                TextView row = (TextView) super.getView(position, convertView, group);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSize);
                row.setTextColor(builder.textColor);
                row.setPadding(dp(8), dp(builder.itemPadding), dp(8), dp(builder.itemPadding));
                return row;
            }
        });
        parent.addView(list, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return list;
    }

    @SuppressWarnings("unchecked")
    private static ArrayAdapter<String> adapterOf(ListView list) {
        return (ArrayAdapter<String>) list.getAdapter();
    }

    private int dp(int value) {
        return (int) (value * builder.context.getResources().getDisplayMetrics().density);
    }

    /** cities.txt: one "province/city/district,district..." a line; # starts a comment. */
    private static Map<String, Map<String, List<String>>> load() {
        Map<String, Map<String, List<String>>> regions = new LinkedHashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                CityPicker.class.getResourceAsStream("cities.txt"), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("/");
                if (line.startsWith("#") || parts.length != 3) {
                    continue;
                }
                Map<String, List<String>> cities = regions.get(parts[0]);
                if (cities == null) {
                    cities = new LinkedHashMap<>();
                    regions.put(parts[0], cities);
                }
                cities.put(parts[1], Arrays.asList(parts[2].split(",")));
            }
        } catch (IOException e) {
            throw new IllegalStateException("cities.txt unreadable", e);
        }
        return regions;
    }
}

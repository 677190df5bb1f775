/*
 * Adapter for the country picker. It shows a letter header above the first row of each initial
 * group and a check mark on the row whose code matches choiceCode. Headers and
 * getPositionForSection both assume the list is already sorted by initial, since they only compare
 * neighbours or stop at the first hit. updateChoice swaps the marked country and redraws.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.R;

import java.util.List;

/**
 * 国家列表，每个首字母的第一个国家上方显示该字母，选中的国家显示勾。
 */
public class CountryListAdapter extends BaseAdapter {
    private final Context context;
    private final List<CountryInfo> countryInfos;
    private String choiceCode;

    public CountryListAdapter(Context context, List<CountryInfo> countryInfos, String choiceCode) {
        this.context = context;
        this.countryInfos = countryInfos;
        this.choiceCode = choiceCode;
    }

    @Override
    public int getCount() {
        return countryInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return countryInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * @return 首字母为section的第一个国家的位置，没有时为-1
     */
    public int getPositionForSection(char section) {
        for (int i = 0; i < countryInfos.size(); i++) {
            String initial = countryInfos.get(i).getInitial();
            // Compares the upper-cased first character, so initial "a" matches section 'A'; null
            // or empty initials never match.
            if (initial != null && !initial.isEmpty() && initial.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    public void updateChoice(String choiceCode) {
        this.choiceCode = choiceCode;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_country, parent, false);
        }
        CountryInfo countryInfo = countryInfos.get(position);
        TextView catalogTextView = (TextView) convertView.findViewById(R.id.catalogTextView);
        // A header shows when the initial differs from the previous row's; this calls equals on
        // the current initial, so every row after the first needs setInitial to have been called.
        boolean first = position == 0 || !countryInfo.getInitial().equals(countryInfos.get(position - 1).getInitial());
        catalogTextView.setVisibility(first ? View.VISIBLE : View.GONE);
        catalogTextView.setText(countryInfo.getInitial());
        ((TextView) convertView.findViewById(R.id.countryNameTextView)).setText(countryInfo.getCountryName());
        // Set on every bind because recycled views keep the last row's state; the code match
        // ignores case, and INVISIBLE rather than GONE keeps the row layout the same whether
        // checked or not.
        convertView.findViewById(R.id.choiceImageView).setVisibility(
                countryInfo.getCountryCode().equalsIgnoreCase(choiceCode) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}

/*
 * Shows a sorted country list with a letter side bar for jumping, plus a header row for the
 * country found by location, and keeps the chosen country code. The list comes from three parallel
 * string arrays, and a code-to-name map is built alongside it. initData starts LocationService,
 * and the result comes back through onEventMainThread as a LocationResultEvent. The choice is held
 * in countryCodeStr, which starts from AlloneCache; tapping a row or the header changes it, and
 * the navigation bar's right button saves it through toActivity. The header sits at list position
 * 0, so list positions are one more than adapter indexes.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.magiccube.MagicCubeActivity;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.service.LocationService;
import com.zenlavex.homemate.sharedPreferences.AlloneCache;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.PhoneUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.sortlistview.CountryComparator;
import com.zenlavex.homemate.view.custom.sortlistview.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 国家列表。
 */

public class CountryListActivity extends BaseControlActivity {
    private NavigationBar nbTitle;
    private ListView device_lv;
    private SideBar sideBar;
    private TextView toast_click_letter;
    /**
     * Sorted in place by CountryComparator in initData; the adapter is built on this same list.
     */
    private List<CountryInfo> countryInfos = new ArrayList<>();
    private CountryListAdapter countryListAdapter;
    private CountryComparator countryComparator;
    private TextView countryName, countryCode;
    private View countryHeadView;
    /**
     * Maps each country code to its name, so a located code can be accepted and named; if a code
     * appears twice, the last name read wins.
     */
    private HashMap<String, String> hashCountry = new HashMap<>();//所有的国家
    private ImageView imageChoice;
    /**
     * The current choice, seeded from the cache; when it is empty the right bar button does
     * nothing until a row or the header is picked.
     */
    private String countryCodeStr = AlloneCache.getCountryCode();
    /**
     * Set only when a location event gives a code found in hashCountry; it stays null before that,
     * and updateChoice then leaves the header check alone.
     */
    private String locationCode = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_list);
        // The order matters: initData uses views found in initView, and initListener uses the
        // adapter created in initData.
        initView();
        initData();
        initListener();
    }


    private void initView() {

        nbTitle = (NavigationBar) findViewById(R.id.nbTitle);
        device_lv = (ListView) findViewById(R.id.device_lv);
        toast_click_letter = (TextView) findViewById(R.id.toast_click_letter);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        sideBar.setTextView(toast_click_letter);
        MyLogger.jLog().d("kk=" + Locale.getDefault().toString() + "  our=" + PhoneUtil.getPhoneLanguage(getApplicationContext()));
    }


    private void initData() {
        startService(new Intent(getApplicationContext(), LocationService.class));

        Resources res = getResources();
        String[] countrys = res.getStringArray(R.array.country);
        String[] codes = res.getStringArray(R.array.country_code);
        String[] countryInitials = res.getStringArray(R.array.country_initial);

        // The arrays are read by the same index, so entry i of each must describe the same
        // country; a codes or initials array shorter than countrys throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < countrys.length; i++) {
            CountryInfo countryInfo = new CountryInfo(codes[i], countrys[i]);
            countryInfo.setInitial(countryInitials[i]);
            countryInfos.add(countryInfo);
            hashCountry.put(countryInfo.getCountryCode(), countryInfo.getCountryName());

        }
        countryComparator = new CountryComparator();
        Collections.sort(countryInfos, countryComparator);
        countryListAdapter = new CountryListAdapter(this, countryInfos, countryCodeStr);
        // The header is added with isSelectable false, so list item clicks never report it; it
        // gets its own click listener in onEventMainThread.
        device_lv.addHeaderView(initHeadView(), null, false);
        device_lv.setAdapter(countryListAdapter);

        nbTitle.setBarRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(countryCodeStr)) {
                    toActivity(countryCodeStr);
                }
            }
        });
    }

    private void initListener() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = countryListAdapter.getPositionForSection(s.charAt(0));
                // -1 is treated as no country under that letter; otherwise one is added to skip
                // the header, e.g. a first "B" country at adapter index 5 is list position 6.
                if (position != -1) {
                    device_lv.setSelection(position + 1);
                }

            }
        });

        device_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one for the header to turn the list position into an adapter index.
                CountryInfo countryInfo = (CountryInfo) countryListAdapter.getItem(position - 1);
                updateChoice(countryInfo.getCountryCode(), true);
            }
        });
    }


    private View initHeadView() {
        View view = getLayoutInflater().inflate(R.layout.view_list_head_allone_country, null);
        countryName = (TextView) view.findViewById(R.id.countryName);
        countryCode = (TextView) view.findViewById(R.id.countryCode);
        countryHeadView = view.findViewById(R.id.countryHeadView);
        imageChoice = (ImageView) view.findViewById(R.id.imageChoice);
        return view;
    }

    public final void onEventMainThread(final LocationResultEvent event) {
        // Uppercases the reported country, and "中国" or "china" in any case becomes "CN"; e.g.
        // "china" becomes "CHINA", then "CN". A null country stays null, is not a key in the map,
        // and the header is hidden.
        String countryCodeStr = event.getCountry() == null ? null : event.getCountry().toUpperCase();
        if (countryCodeStr != null && (countryCodeStr.equalsIgnoreCase("中国") || countryCodeStr.equalsIgnoreCase("china"))) {
            countryCodeStr = "CN";
        }
        if (hashCountry.containsKey(countryCodeStr)) {
            countryHeadView.setVisibility(View.VISIBLE);
            countryCode.setText(countryCodeStr);
            countryName.setText(hashCountry.get(countryCodeStr));
            locationCode = countryCodeStr;
            // This.countryCodeStr is the field, shadowed here by the local: with no choice yet,
            // the located country becomes the choice and shows the check; otherwise the check
            // shows only when both codes match.
            if (TextUtils.isEmpty(this.countryCodeStr)) {
                this.countryCodeStr = countryCodeStr;
                imageChoice.setVisibility(View.VISIBLE);
            } else if (countryCodeStr.equalsIgnoreCase(this.countryCodeStr)) {
                imageChoice.setVisibility(View.VISIBLE);
            } else {
                imageChoice.setVisibility(View.GONE);
            }

            // Set again on each event; the click reads locationCode when it happens, so it always
            // picks the latest located code.
            countryHeadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageChoice.setVisibility(View.VISIBLE);
                    updateChoice(locationCode, false);
                }
            });

        } else {
            countryHeadView.setVisibility(View.GONE);
        }

    }


    /**
     * formList true means a list row was tapped: the header check then follows whether the new
     * code equals the located one. False means the header was tapped, so the check is shown.
     */
    private void updateChoice(String countryCode, boolean formList) {
        countryListAdapter.updateChoice(countryCode);
        countryCodeStr = countryCode;
        if (formList) {
            if (locationCode != null) {
                if (locationCode.equalsIgnoreCase(countryCode)) {
                    imageChoice.setVisibility(View.VISIBLE);
                } else {
                    imageChoice.setVisibility(View.GONE);
                }
            }
        } else {
            imageChoice.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void toActivity(String countryCode) {
        // The empty-cache test runs before saving, so only the first saved choice opens
        // MagicCubeActivity with the current device; later choices are only saved. This screen
        // closes in both cases.
        if (TextUtils.isEmpty(AlloneCache.getCountryCode())) {
            AlloneCache.setCountryCode(countryCode);
            //首次选择国家后进入魔方界面
            Intent intent = new Intent();
            intent.setClass(this, MagicCubeActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        } else {
            AlloneCache.setCountryCode(countryCode);
        }
        finish();
    }

}

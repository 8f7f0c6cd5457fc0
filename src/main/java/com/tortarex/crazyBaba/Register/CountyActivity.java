/*
 * Shows a sectioned country list from data handed in by the caller and returns the tapped country.
 * onCreate reads the section map and the title list from the intent, and the inner CountryAdapter
 * reads both fields directly: expandableListTitle fixes the order and count of groups, and
 * expandableListDetail maps each title to its countries. A child tap builds the result intent and
 * finishes at once, so each opening of the screen returns at most one country.
 */
package com.tortarex.crazyBaba.Register;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.BaseActivity;
import com.tortarex.crazyBaba.apilibrary.data.CountryCodeData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Country picker. The caller hands the countries by section as the extra "countryData" and the
 * section order as "section_title"; both are empty when the list has not loaded yet.
 * The picked country goes back as the Parcelable extra "countryData" with RESULT_OK.
 */
public class CountyActivity extends BaseActivity {

    ExpandableListView country_list;
    TextView no_data_txt;
    private ArrayList<String> expandableListTitle;
    private HashMap<String, List<CountryCodeData>> expandableListDetail;
    private CountryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_county);

        country_list = findViewById(R.id.country_list);
        no_data_txt = findViewById(R.id.no_data_txt);
        findViewById(R.id.Goback).setOnClickListener(v -> onBackPressed());

        // The map comes back through Serializable, so it is cast to a HashMap of country lists
        // keyed by section title.
        expandableListDetail = (HashMap<String, List<CountryCodeData>>) getIntent().getSerializableExtra(Signup_Phone.COUNTRY_DATA);
        expandableListTitle = getIntent().getStringArrayListExtra("section_title");
        adapter = new CountryAdapter();
        country_list.setAdapter(adapter);
        // The clicked child is looked up by its group and child positions in the same map the
        // adapter draws from; returning true tells the list the click is handled.
        country_list.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            CountryCodeData item = adapter.getChild(groupPosition, childPosition);
            Intent intent = new Intent();
            intent.putExtra(Signup_Phone.COUNTRY_DATA, item);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        });

        // Every section starts open, so the countries show without a tap on a heading; this runs
        // after setAdapter because the groups are counted from the adapter.
        for (int i = 0; i < expandableListTitle.size(); i++) {
            country_list.expandGroup(i);
        }
        no_data_txt.setVisibility(expandableListTitle.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Sections are the titles, children the countries of each, labelled "Name +code".
     */
    private class CountryAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return expandableListTitle.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A title with no entry in the map counts as a section with no countries instead of
            // failing.
            List<CountryCodeData> list = expandableListDetail.get(expandableListTitle.get(groupPosition));
            return list == null ? 0 : list.size();
        }

        @Override
        public String getGroup(int groupPosition) {
            return expandableListTitle.get(groupPosition);
        }

        @Override
        public CountryCodeData getChild(int groupPosition, int childPosition) {
            return expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions and hasStableIds returns false, so the list does not treat
            // an id as the same item after the data changes.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row is reused as it is, and only its text is set again.
                convertView = LayoutInflater.from(CountyActivity.this).inflate(R.layout.item_country_section, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.section_txt)).setText(getGroup(groupPosition));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(CountyActivity.this).inflate(R.layout.item_country, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.country_txt)).setText(getChild(groupPosition, childPosition).getCountryNamePhoneCode());
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}

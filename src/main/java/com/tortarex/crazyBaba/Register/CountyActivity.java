package com.tortarex.crazyBaba.Register;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.BaseActivity;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.apilibrary.APICaller;
import com.tortarex.crazyBaba.apilibrary.ActionCompletedEventArgs;
import com.tortarex.crazyBaba.apilibrary.data.CountryCodeData;
import com.tortarex.crazyBaba.apilibrary.data.PhoneCountryResponseData;
import com.tortarex.crazyBaba.apilibrary.exception.InternetNotAvailableException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Country picker. The countries come from the server's country list, kept on the application
 * object once loaded; they are shown in sections ("You are in" first, then by first letter).
 * The picked country goes back as the Parcelable extra "countryData" with RESULT_OK.
 * The optional extra "section_title" gives the section order.
 */
public class CountyActivity extends BaseActivity {

    ExpandableListView country_list;
    TextView no_data_txt;
    private ArrayList<String> expandableListTitle = new ArrayList<>();
    private HashMap<String, List<CountryCodeData>> expandableListDetail = new HashMap<>();
    private CountryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_county);

        country_list = findViewById(R.id.country_list);
        no_data_txt = findViewById(R.id.no_data_txt);
        findViewById(R.id.Goback).setOnClickListener(v -> onBackPressed());

        adapter = new CountryAdapter();
        country_list.setAdapter(adapter);
        country_list.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            CountryCodeData item = adapter.getChild(groupPosition, childPosition);
            Intent intent = new Intent();
            intent.putExtra(Signup_Phone.COUNTRY_DATA, item);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        });

        PhoneCountryResponseData responseData = getMobileContext().getResponseData();
        if (responseData != null && responseData.getExpandableListTitle().size() > 0) {
            showCountries(responseData);
        } else {
            try {
                APICaller apiCaller = getMobileContext().GetAPICaller(this);
                new CountryListAsync(apiCaller).execute();
            } catch (InternetNotAvailableException e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                no_data_txt.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showCountries(PhoneCountryResponseData responseData) {
        expandableListDetail = responseData.getAlphaIndexer();
        expandableListTitle = new ArrayList<>();

        // The caller's section order is used when it names sections that exist; otherwise the
        // order of the server list.
        ArrayList<String> titles = null;
        if (getIntent() != null) {
            titles = getIntent().getStringArrayListExtra("section_title");
        }
        if (titles == null || titles.isEmpty()) {
            titles = responseData.getExpandableListTitle();
        }
        for (String title : titles) {
            if (expandableListDetail.containsKey(title)) {
                expandableListTitle.add(title);
            }
        }

        adapter.notifyDataSetChanged();
        for (int i = 0; i < expandableListTitle.size(); i++) {
            country_list.expandGroup(i);
        }
        no_data_txt.setVisibility(expandableListTitle.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class CountryListAsync extends AsyncTask<Void, String, String> {
        APICaller apiCaller;
        PhoneCountryResponseData responseData;

        public CountryListAsync(APICaller apiCaller) {
            this.apiCaller = apiCaller;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Functions.getInstance().Show_loader(CountyActivity.this, false, false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String err = "";
            try {
                ActionCompletedEventArgs r = apiCaller.getCountryList();
                if (r.getResult() != null) {
                    responseData = (PhoneCountryResponseData) r.getResult();
                    // Kept on the application object, as the phone screens do.
                    getMobileContext().setPhoneCountryData(responseData);
                } else if (r.getErrorDescription() != null && !r.getErrorDescription().isEmpty()) {
                    err = r.getErrorDescription();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return err;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Functions.getInstance().cancel_loader();
            if (!s.isEmpty()) {
                Toast.makeText(CountyActivity.this, s, Toast.LENGTH_SHORT).show();
            }
            if (responseData != null) {
                showCountries(responseData);
            } else {
                no_data_txt.setVisibility(View.VISIBLE);
            }
        }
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

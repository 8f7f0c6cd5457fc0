/*
 * Groups a JSON array of countries into sections for an expandable list. The first element becomes
 * a section of its own titled "You are in", and each later element is filed under the upper-cased
 * first letter of its country name. expandableListTitle keeps the section titles in the order they
 * first appear, and alphaIndexer maps each title to its countries, so the two are meant to be read
 * together.
 */
package com.tortarex.crazyBaba.apilibrary.data;

import com.tortarex.crazyBaba.apilibrary.baseClass.BaseParserData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneCountryResponseData extends BaseParserData {
    private ArrayList<String> expandableListTitle;
    private HashMap<String, List<CountryCodeData>> alphaIndexer;

    public PhoneCountryResponseData() {
        expandableListTitle = new ArrayList<String>();
        alphaIndexer = new HashMap<String, List<CountryCodeData>>();
    }

    public ArrayList<String> getExpandableListTitle() {
        return expandableListTitle;
    }

    public HashMap<String, List<CountryCodeData>> getAlphaIndexer() {
        return alphaIndexer;
    }

    public void parseData(JSONArray jsonArray) {
        try {

            CountryCodeData countryPhoneCodeData = new CountryCodeData();
            // Element 0 is treated as the user's own country; an empty array makes
            // getJSONObject(0) throw, which is caught below and leaves both structures empty.
            countryPhoneCodeData.parseData(jsonArray.getJSONObject(0));

            List<CountryCodeData> lstDummy = new ArrayList<CountryCodeData>();
            lstDummy.add(countryPhoneCodeData);
            expandableListTitle.add("You are in");
            alphaIndexer.put("You are in", lstDummy);

            // Starts at 1 because element 0 is already in the "You are in" section, so it is not
            // also filed under its letter.
            for (int i = 1; i < jsonArray.length(); i++) {
                CountryCodeData countryPhoneCodeData1 = new CountryCodeData();
                JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
                countryPhoneCodeData1.parseData(jsonObjectItem);
                // "Chad" gives "C". An empty country_name makes substring throw
                // StringIndexOutOfBoundsException, which the JSONException catch below does not
                // handle.
                String ListTitle = countryPhoneCodeData1.getCountry_name().substring(0, 1).toUpperCase();

                List<CountryCodeData> lstCountryPhones = null;
                if (!alphaIndexer.containsKey(ListTitle)) {
                    // Titles are added in the order they are first seen, so an input of Brazil
                    // then Angola gives the sections "You are in", "B", "A".
                    expandableListTitle.add(ListTitle);
                    lstCountryPhones = new ArrayList<CountryCodeData>();
                } else {
                    lstCountryPhones = alphaIndexer.get(ListTitle);

                }
                if (lstCountryPhones == null) {
                    lstCountryPhones = new ArrayList<CountryCodeData>();
                }
                lstCountryPhones.add(countryPhoneCodeData1);
                alphaIndexer.put(ListTitle, lstCountryPhones);

            }
        } catch (JSONException e) {
            // A JSONException part-way through keeps the sections built so far and drops the
            // remaining elements.
            e.printStackTrace();
        }
    }
}

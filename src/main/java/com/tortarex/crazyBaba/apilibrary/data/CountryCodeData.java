/*
 * Holds one country entry (name, code and dialling prefix) parsed from JSON, and is Parcelable so
 * it can travel between Android components. The default constructor presets "IND" and "+91" as a
 * fallback, and parseData overwrites them. The Parcel constructor and writeToParcel must read and
 * write the three strings in the same order.
 */
package com.tortarex.crazyBaba.apilibrary.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tortarex.crazyBaba.apilibrary.baseClass.BaseParserData;

import org.json.JSONObject;

public class CountryCodeData extends BaseParserData implements Parcelable {
    private String country_name, country_code, phone_code;

    public CountryCodeData() {
        country_name = "";
        country_code = "IND";
        phone_code = "+91";
    }

    /**
     * Reads in the same order as writeToParcel writes; changing one order without the other would
     * swap the fields on the receiving side.
     */
    protected CountryCodeData(Parcel in) {
        country_name = in.readString();
        country_code = in.readString();
        phone_code = in.readString();
    }

    public static final Creator<CountryCodeData> CREATOR = new Creator<CountryCodeData>() {
        @Override
        public CountryCodeData createFromParcel(Parcel in) {
            return new CountryCodeData(in);
        }

        @Override
        public CountryCodeData[] newArray(int size) {
            return new CountryCodeData[size];
        }
    };

    public String getCountry_code() {
        return country_code;
    }

    public String getPhone_code() {
        return phone_code;
    }

    public String getCountry_name() {
        return country_name;
    }

    /**
     * Joins with one space, so the name "India" and the prefix "+91" give "India +91".
     */
    public String getCountryNamePhoneCode() {
        return country_name + " " + phone_code;
    }

    public String getCountryPhoneCode() {
        return country_code + " " + phone_code;
    }

    public void parseData(JSONObject jsonObject) {
        country_name = getJsonString(jsonObject, "country_name");
        country_code = getJsonString(jsonObject, "country_code");
        // "+" is always prepended, so "91" becomes "+91", a missing phone_code gives just "+", and
        // "+91" from the server would become "++91".
        phone_code = "+" + getJsonString(jsonObject, "phone_code");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(country_name);
        dest.writeString(country_code);
        dest.writeString(phone_code);
    }
}

// Stand-in for CityPicker's province bean (com.lljjcoder citypickerview, not served); Gson fills it from the city
// data JSON: {"name", "cityList": [city]}.
package com.lljjcoder.bean;

import java.util.ArrayList;

public class ProvinceBean {

    private String name;
    private ArrayList<CityBean> cityList;

    public String getName() {
        return name;
    }

    public ArrayList<CityBean> getCityList() {
        return cityList;
    }
}

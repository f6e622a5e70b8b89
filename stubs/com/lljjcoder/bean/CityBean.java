// Stand-in for CityPicker's city bean (com.lljjcoder citypickerview, not served); Gson fills it from the city data
// JSON: {"id", "name", "cityList": [district]}.
package com.lljjcoder.bean;

import java.util.ArrayList;

public class CityBean {

    private String id;
    private String name;
    private ArrayList<DistrictBean> cityList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<DistrictBean> getCityList() {
        return cityList;
    }
}

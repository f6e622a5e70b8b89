/*
 * Loads a nested province, city and district list as JSON and turns it into lists, arrays and
 * name-keyed lookup maps, with the first entry of each level preselected. loadCityData reads the
 * JSON from the disk cache, or on a miss fetches it over the network behind a loading dialog. It
 * falls back to a bundled asset file when the request fails or its body can't be read. Every
 * source goes through parseCityData, which fills the shared fields the getters expose. The
 * caller's Runnable runs after that parse, so the getters should be read from that callback.
 */
package com.renmelio.ecommerce.city;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper;
import com.renmelio.common.fastread.doudou.common.util.DiskLruCacheUtils;
import com.renmelio.common.fastread.doudou.common.util.LogUtil;
import com.renmelio.common.fastread.doudou.common.view.LoadingDialog;
import com.renmelio.ecommerce.api.AddressService;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.utils.utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityDataLoader {
    private ArrayList<ProvinceBean> provinces = new ArrayList<>();
    private ProvinceBean[]          provinceArray;
    private ProvinceBean            selectedProvince;
    private CityBean                selectedCity;
    private DistrictBean            selectedDistrict;
    /**
     * Indexed by province position, in step with provinces and provinceArray; each entry is that
     * province's own city list.
     */
    private ArrayList<ArrayList<CityBean>>           cityLists;
    /**
     * Indexed by province, then by city; the innermost entries are the cities' raw district lists,
     * which can be null.
     */
    private ArrayList<ArrayList<ArrayList<DistrictBean>>>   districtLists;
    /**
     * Keyed by province name, so province P maps to an array of its cities.
     */
    private Map<String, CityBean[]>                 cityArrayMap     = new HashMap<>();
    /**
     * Keyed by province name followed directly by city name with no separator, so province P and
     * city Q give key PQ.
     */
    private Map<String, DistrictBean[]>             districtArrayMap = new HashMap<>();
    /**
     * Keyed by province, city and district names joined with no separator, so district D of city Q
     * in province P gives key PQD.
     */
    private Map<String, DistrictBean>               districtMap      = new HashMap<>();
    /**
     * Created lazily by showLoading and reused on every later call.
     */
    LoadingDialog loadingDialog;

    public ArrayList<ProvinceBean> getProvinces() {
        return provinces;
    }

    public ProvinceBean[] getProvinceArray() {
        return provinceArray;
    }


    public ProvinceBean getSelectedProvince() {
        return selectedProvince;
    }

    public void setSelectedProvince(ProvinceBean selectedProvince) {
        this.selectedProvince = selectedProvince;
    }

    public CityBean getSelectedCity() {
        return selectedCity;
    }

    public void setSelectedCity(CityBean selectedCity) {
        this.selectedCity = selectedCity;
    }

    public DistrictBean getSelectedDistrict() {
        return selectedDistrict;
    }

    public void setSelectedDistrict(DistrictBean selectedDistrict) {
        this.selectedDistrict = selectedDistrict;
    }


    public Map<String, CityBean[]> getCityArrayMap() {
        return cityArrayMap;
    }

    public Map<String, DistrictBean[]> getDistrictArrayMap() {
        return districtArrayMap;
    }

    public Map<String, DistrictBean> getDistrictMap() {
        return districtMap;
    }

    /**
     * Expects a JSON array of provinces, each holding cities that in turn hold districts, whether
     * it comes from the cache, the network or the bundled asset.
     */
    private void parseCityData(String json) {
        Type type = new TypeToken<ArrayList<ProvinceBean>>() {
        }.getType();

        provinces = new Gson().fromJson(json, type);
        // A null or empty parse leaves the lists, arrays, maps and selection as they were, while
        // provinces now holds the parse result, possibly null.
        if (provinces == null || provinces.isEmpty()) {
            return;
        }
        cityLists = new ArrayList<>(provinces.size());
        districtLists = new ArrayList<>(provinces.size());
        if (provinces != null && !provinces.isEmpty()) {
            // Preselects the first province, its first city and that city's first district; a
            // level keeps its prior value when the list it comes from is null or empty.
            selectedProvince = provinces.get(0);
            List<CityBean> cityList = selectedProvince.getCityList();
            if (cityList != null && !cityList.isEmpty() && cityList.size() > 0) {
                selectedCity = cityList.get(0);
                List<DistrictBean> districts = selectedCity.getCityList();
                if (districts != null && !districts.isEmpty() && districts.size() > 0) {
                    selectedDistrict = districts.get(0);
                }
            }
        }
        // Each province index i fills provinceArray, cityLists and districtLists at the same
        // position, so the three stay aligned.
        provinceArray = new ProvinceBean[provinces.size()];
        for (int i = 0; i < provinces.size(); i++) {
            ProvinceBean provinceBean = provinces.get(i);
            ArrayList<CityBean> cities = provinceBean.getCityList();
            CityBean[] cityArray = new CityBean[cities.size()];
            for (int j = 0; j < cities.size(); j++) {
                cityArray[j] = cities.get(j);
                List<DistrictBean> districts = cities.get(j).getCityList();
                if (districts == null) {
                    // A city without districts is listed as its own single district
                    DistrictBean[] districtsArray = new DistrictBean[1];
                    DistrictBean district = new DistrictBean();
                    district.setId(cityArray[j].getId());
                    district.setName(cityArray[j].getName());
                    // The made-up district carries the city's own name, so province P and city Q
                    // give key PQQ.
                    districtMap.put(provinceBean.getName() + cityArray[j].getName() + district.getName(), district);
                    districtsArray[0] = district;
                    districtArrayMap.put(provinceBean.getName() + cityArray[j].getName(), districtsArray);
                } else {
                    DistrictBean[] districtsArray = new DistrictBean[districts.size()];
                    for (int k = 0; k < districts.size(); k++) {
                        DistrictBean district = districts.get(k);
                        districtMap.put(provinceBean.getName() + cityArray[j].getName() + districts.get(k).getName(), district);
                        districtsArray[k] = district;
                    }
                    districtArrayMap.put(provinceBean.getName() + cityArray[j].getName(), districtsArray);
                }
            }
            // Province names are the keys, so when two provinces share a name only the later one's
            // cities stay here.
            cityArrayMap.put(provinceBean.getName(), cityArray);
            cityLists.add(cities);
            ArrayList<ArrayList<DistrictBean>> districts = new ArrayList<>(cities.size());
            for (int j = 0; j < cities.size(); j++) {
                // Raw lists are stored, so a city without districts adds null here even though
                // districtArrayMap holds a one-entry array for it.
                districts.add(cities.get(j).getCityList());
            }
            districtLists.add(districts);
            provinceArray[i] = provinceBean;
        }
    }

    /**
     * Does nothing when the context is null; the dialog is built once with the first context and
     * text, and the text passed on later calls is ignored.
     */
    public void showLoading(Context mContext, String data){
        if(mContext==null){
            return;
        }
        if(loadingDialog==null){
            loadingDialog = new LoadingDialog(mContext,data);
        }
        if(!loadingDialog.isShowing()){
            loadingDialog.show();
        }

    }
    public void dismissLoading(){
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /**
     * On a cache hit finishCallback runs on the calling thread straight after parsing; otherwise
     * the request is asynchronous and the callback runs from the Retrofit callback once parsing
     * ends.
     */
    public void loadCityData(final Context mContext,final  Runnable finishCallback) {
        String json = DiskLruCacheUtils.get("city_info_for_ecommerce");
        // An empty cached string counts as a miss; a hit skips both the dialog and the network.
        if(!TextUtils.isEmpty(json)){
            parseCityData(json);
            finishCallback.run();
        }else {
            showLoading(mContext,"");
            RetrofitHelper.getInstance()
                    .createService(AddressService.class)
                    .getCityData()
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                // A missing body, non-JSON text or an absent result or data node
                                // throws here or below and sends control to the catch, which
                                // parses the bundled asset instead.
                                String responseBodyString = response.body().string();
                                JSONObject jsonObject = new JSONObject(responseBodyString);
                                JSONObject result = jsonObject.optJSONObject("result");
                                JSONArray array   = result.optJSONArray("data");
                                String body = array.toString();
                                LogUtil.logd("city---",body);
                                parseCityData(body);
                                // Cached only after parseCityData returns without throwing, so
                                // later calls read this data array without a network request.
                                DiskLruCacheUtils.put("city_info_for_ecommerce",body,true);

                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.logd("city---","e:"+e.getMessage());
                                // Fall back to the city data bundled with the app
                                String json = utils.getJson(mContext, "china_city_data.json");
                                parseCityData(json);
                            }
                            // Runs after either branch, before the dialog is dismissed.
                            finishCallback.run();
                            dismissLoading();
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable error) {
                            LogUtil.logd("city---","error"+error.getMessage());
                            // A network failure parses the bundled asset and caches nothing, so
                            // the next call tries the network again.
                            String json = utils.getJson(mContext, "china_city_data.json");
                            parseCityData(json);
                            dismissLoading();
                            finishCallback.run();
                        }
                    });
        }
    }
}

/*
 * Lets the user create or edit a shipping address and delete an existing one. launch passes an
 * optional AddressBean and whether a default address already exists, and onCreate fills the form
 * from that bean. A dialog picks province, then city, then district, writing each into the
 * province, city and district fields. save checks the form and posts it to the add or edit
 * endpoint, and delete removes the address being edited. On success either one posts an AddrEvent
 * on EventBus (1 new, 2 edit, 3 delete) and closes the screen.
 */
package com.renmelio.ecommerce.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.dl7.recycler.adapter.BaseQuickAdapter
import com.dl7.recycler.adapter.BaseViewHolder
import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper
import com.renmelio.common.fastread.doudou.common.net.rx.BaseObserver
import com.renmelio.common.fastread.doudou.common.util.ToastUtil
import com.renmelio.ecommerce.R
import com.renmelio.ecommerce.api.AddressService
import com.renmelio.ecommerce.bean.AddressBean
import com.renmelio.ecommerce.city.CityDataLoader
import com.renmelio.ecommerce.event.AddrEvent
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_build_address.*
import org.greenrobot.eventbus.EventBus

/**
 * 新建、编辑收货地址
 */
class BuildAddressActivity : BaseActivity() {

    companion object {

        /**
         * A null item opens the screen in create mode. hasDefaultAddress only decides whether the
         * default switch starts checked for a new address.
         */
        fun launch(activity: Activity, item: AddressBean?, hasDefaultAddress: Boolean) {
            val intent = Intent(activity, BuildAddressActivity::class.java)
            intent.putExtra("item", item)
            intent.putExtra("has_default_address", hasDefaultAddress)
            activity.startActivity(intent)
        }
    }

    /**
     * The address being edited, or null in create mode. save and delete both branch on it.
     */
    private var item: AddressBean? = null
    private val cityDataLoader = CityDataLoader()
    /**
     * Region parts taken from the picker or from the edited bean. They stay empty until chosen,
     * and an empty province blocks save.
     */
    private var province = ""
    private var city = ""
    private var district = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_build_address)
        // A missing extra casts to null, which selects create mode.
        item = intent.getSerializableExtra("item") as AddressBean?
        setTitle(if (item == null) "新建收货地址" else "编辑收货地址")

        item?.let {
            consignee.setText(it.consignee)
            mobile.setText(it.mobile)
            address.setText(it.address)
            // Null region parts from the server become empty strings, so neither the region label
            // nor the save params ever hold the text "null".
            province = it.province_info ?: ""
            city = it.city_info ?: ""
            district = it.district_info ?: ""
            region.text = "$province $city $district"
            // The delete button is shown only in edit mode. In create mode it stays hidden.
            delete.visibility = View.VISIBLE
        }
        // 还没有默认地址时，新地址默认设为默认地址
        is_default.isChecked = item?.is_default == "1" || !intent.getBooleanExtra("has_default_address", false)

        region.setOnClickListener {
            // CityDataLoader keeps its data after the first load, so later taps open the picker at
            // once. While provinceArray is null, the loader fetches the data and opens the picker
            // from its callback.
            if (cityDataLoader.provinceArray != null) {
                showRegionPicker()
            } else {
                cityDataLoader.loadCityData(this) { showRegionPicker() }
            }
        }
        save.setOnClickListener { save() }
        delete.setOnClickListener { delete() }
    }

    private fun showRegionPicker() {
        // Does nothing if provinceArray is still null when this is called.
        val provinces = cityDataLoader.provinceArray ?: return
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_region_layout)
        val title = dialog.findViewById<TextView>(R.id.region_title)
        val names = ArrayList<String>()
        // names backs this adapter, so showNames refills that same list in place and notifies the
        // adapter instead of building a new one.
        val adapter = RegionAdapter(this, names)
        dialog.findViewById<RecyclerView>(R.id.region_list)?.adapter = adapter
        val showNames = { text: String, list: List<String> ->
            title?.text = text
            names.clear()
            names.addAll(list)
            adapter.notifyDataSetChanged()
        }
        // step counts taps within one dialog: 0 picks a province, 1 picks a city, and anything
        // later picks the district. For example, three taps run branches 0, 1 and else in turn,
        // and the third tap closes the dialog.
        var step = 0
        adapter.setOnItemClickListener { _, position ->
            val name = names[position]
            when (step++) {
                0 -> {
                    province = name
                    showNames("选择城市", cityDataLoader.cityArrayMap[province]?.map { it.name } ?: emptyList())
                }
                1 -> {
                    city = name
                    // Districts are looked up by the province and city names joined with no
                    // separator. For example, province "A" and city "B" give the key "AB". A
                    // missing key shows an empty list.
                    showNames("选择区县", cityDataLoader.districtArrayMap[province + city]?.map { it.name } ?: emptyList())
                }
                else -> {
                    district = name
                    region.text = "$province $city $district"
                    dialog.dismiss()
                }
            }
        }
        // The dialog first lists the provinces, and it is shown only after that list is filled.
        showNames("选择省份", provinces.map { it.name })
        dialog.show()
    }

    private fun save() {
        // Typed fields are trimmed, but the region parts come straight from the picker. is_default
        // is sent as "1" or "0".
        val params = hashMapOf(
            "consignee" to consignee.text.toString().trim(),
            "mobile" to mobile.text.toString().trim(),
            "province_info" to province,
            "city_info" to city,
            "district_info" to district,
            "address" to address.text.toString().trim(),
            "is_default" to if (is_default.isChecked) "1" else "0"
        )
        // The checks run in form order, and only the first failing one is shown. Only province is
        // checked, so city and district may still be empty.
        val msg = when {
            params["consignee"].isNullOrEmpty() -> "请填写收货人"
            params["mobile"].isNullOrEmpty() -> "请填写手机号码"
            province.isEmpty() -> "请选择所在地区"
            params["address"].isNullOrEmpty() -> "请填写详细地址"
            else -> null
        }
        if (msg != null) {
            ToastUtil.showMessage(msg)
            return
        }
        val service = RetrofitHelper.getInstance().createService(AddressService::class.java)
        val old = item
        // Create and edit send the same params. Edit also adds the existing id under "id".
        val request = if (old == null) {
            service.addAddress(params)
        } else {
            params["id"] = old.id
            service.editAddress(params)
        }
        request.compose(asyncRequest())
            .subscribe(object : BaseObserver<AddressBean>() {
                override fun onResponse(result: BaseResult<AddressBean>?, data: AddressBean?, disposable: Disposable?) {
                    ToastUtil.showMessage("保存成功")
                    // Code 1 marks a new address and 2 an edit. The server's returned bean, which
                    // may be null, goes along with the event.
                    EventBus.getDefault().post(AddrEvent(if (old == null) 1 else 2, data))
                    finish()
                }

                override fun onError(code: Int, msg: String?) {
                    ToastUtil.showMessage(msg)
                }
            })
    }

    private fun delete() {
        // Only an address being edited can be deleted. In create mode this returns at once.
        val old = item ?: return
        RetrofitHelper.getInstance().createService(AddressService::class.java).deleteAddress(old.id)
            .compose(asyncRequest())
            .subscribe(object : BaseObserver<Any>() {
                override fun onResponse(result: BaseResult<Any>?, data: Any?, disposable: Disposable?) {
                    ToastUtil.showMessage("删除成功")
                    // The edited bean, not the reply data, is posted with code 3, so listeners can
                    // tell which address was removed.
                    EventBus.getDefault().post(AddrEvent(3, old))
                    finish()
                }

                override fun onError(code: Int, msg: String?) {
                    ToastUtil.showMessage(msg)
                }
            })
    }

    /**
     * A plain list of region names for the picker dialog, one row per name.
     */
    class RegionAdapter(context: Context, list: MutableList<String>) : BaseQuickAdapter<String>(context, list) {

        override fun attachLayoutRes(): Int {
            return R.layout.item_region_layout
        }

        override fun convert(holder: BaseViewHolder?, item: String?, position: Int) {
            holder?.setText(R.id.region_name, item)
        }
    }
}

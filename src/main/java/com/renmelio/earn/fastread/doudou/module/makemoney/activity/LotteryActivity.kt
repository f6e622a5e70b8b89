/*
 * Shows a lottery screen: the zhuanpan view, a list of prize entries and a carousel of winners,
 * filled by two MakeMoneyService requests. onCreate registers with EventBus, hides the title bar,
 * wires the views in initWeight and defers both loads until the main looper first goes idle.
 * loadLotteryInfo hands one response to both zhuanpan and the prize list, and zhuanpan can run it
 * again through loadData. A win reported by zhuanpan is added to the carousel locally. Each
 * BackUpAdEvent starts zhuanpan's animation until onDestroy unregisters from EventBus.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity
import com.renmelio.common.fastread.doudou.common.business.event.BackUpAdEvent
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils
import com.renmelio.earn.fastread.doudou.R
import com.renmelio.earn.fastread.doudou.module.makemoney.bean.LotteryInfo
import com.renmelio.earn.fastread.doudou.module.makemoney.bean.LotteryWinning
import com.renmelio.earn.fastread.doudou.module.makemoney.retrofit.MakeMoneyService
import com.renmelio.earn.fastread.doudou.module.makemoney.view.CarouselLayout
import kotlinx.android.synthetic.main.activity_lottery.*
import kotlinx.android.synthetic.main.item_lottery_user_info.view.*
import kotlinx.android.synthetic.main.item_lottery_winning.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/make_money/lottery")
class LotteryActivity : BaseActivity() {

  /**
   * Filled only from loadLotteryInfo's user_info; its data is replaced whole and redrawn with
   * notifyDataSetChanged.
   */
  private val adapter = Adapter();
  private val winningAdapter = WinningAdapter()
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    EventBus.getDefault().register(this)
    goneTitlebar()
    setContentView(R.layout.activity_lottery)
    setTitle("幸运大抽奖")
    mobclickStaticsParams.currentPage = "lotteryym"
    uploadPageViewClick()
    initWeight()
    // The handler runs when the main queue next goes idle, and returning false removes it, so
    // these two loads run only once from here.
    Looper.myQueue().addIdleHandler {
      loadWinningList()
      loadLotteryInfo()
      false
    }
  }

  @SuppressLint("CheckResult")
  private fun loadWinningList() {
    RetrofitHelper.getInstance().createService(MakeMoneyService::class.java)
        .winningList
        .compose(asyncRequest())
        .subscribe {
          // Replaces the whole winner list, including any entries that onLotteryWinning added
          // locally before the response arrived.
          winningAdapter.data = it.data()
          winningAdapter.notifyDataSetChanged()
        }
  }

  private fun initWeight() {
    initBack()
    recycle_view_winning.adapter = winningAdapter
    recyler_view_shuo_huo.layoutManager = LinearLayoutManager(this)
    recyler_view_shuo_huo.adapter = adapter
    zhuanpan.activity = this
    // Lets zhuanpan run loadLotteryInfo again, which refreshes the prize list as well as zhuanpan.
    zhuanpan.loadData = ::loadLotteryInfo
    zhuanpan.onLotteryWinning = {
      if (it.isWinning) {
        // insert the new winner two rows after the last visible one, wrapping around the list
        val scrollPotion = (recycle_view_winning.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() + 2
        // Taking the remainder by size+1 keeps the index in 0..size, the range add accepts. With 5
        // items and last visible position 4, 6 % 6 = 0 puts the winner first. With an empty list
        // the last visible position is -1, so -1+2 = 1 and 1 % 1 = 0.
        val poistion = scrollPotion % (winningAdapter.data.size+1)
        val winning = LotteryWinning().apply {
          this.user_name = it.user_name
          this.describe = it.prize_title
        }
        winningAdapter.data.add(poistion, winning)
        // Signals only the one new row rather than rebinding the whole carousel.
        winningAdapter.notifyItemInserted(poistion)
      }
    }
  }

  private fun initBack() {
    (lottery_back.layoutParams as ViewGroup.MarginLayoutParams).topMargin = DisplayUtils.getStatusBarHeight(this)
    lottery_back.setOnClickListener {
      finish()
    }
  }

  override fun onDestroy() {
    EventBus.getDefault().unregister(this)
    super.onDestroy()
  }

  /**
   * Priority 100 delivers BackUpAdEvent here before main-thread subscribers with a lower priority.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, priority = 100)
  fun handleBackupAdEvent(event: BackUpAdEvent) {
    zhuanpan?.startAnim()
  }

    @SuppressLint("CheckResult")
    private fun loadLotteryInfo() {
        RetrofitHelper.getInstance().createService(MakeMoneyService::class.java)
                .getLotteryInfo("1", "1")
                .compose(asyncRequest())
                .subscribe {
                    val data = it.data()
                    zhuanpan.setData(data)
                    // A null user_info becomes an empty list, so the prize list shows no rows.
                    adapter.data = data.user_info ?: emptyList()
                    adapter.notifyDataSetChanged()
                }
    }


    class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var data: List<LotteryInfo.Awards> = emptyList()
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return object :RecyclerView.ViewHolder(
                LayoutInflater.from(viewGroup.context).inflate(R.layout.item_lottery_user_info,viewGroup,false)
            ){
            }
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val awards = data.get(position)
            with(holder.itemView) {
                Glide.with(icon).load(awards.prize_image).into(icon)
                title.text = awards.prize_title
                unit.text = awards.unit
                num.text = awards.num
            }
        }

    }



    class WinningAdapter : CarouselLayout.BaseAdapter<LotteryWinning>() {

        init {
            setHasStableIds(true)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, data: LotteryWinning) {
            holder.itemView.winning_text.text = "恭喜 ${data.user_name} 抽中了${data.describe}"
        }

        override fun itemLayoutRes(parent: ViewGroup, viewType: Int): Int {
            return R.layout.item_lottery_winning
        }

        /**
         * Ids equal positions, so an insert gives every later row a new id.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }
}

/*
 * Static tables for the home screen: seven tab titles, seven tab fragments in the same order, and
 * three delivery status labels.
 */
package com.dorvizo.sweetadmin.constant;

import com.dorvizo.sweetadmin.main.ui.activity.SupportFragment;
import com.dorvizo.sweetadmin.main.ui.fragment.allOrder.AllOrderFragment;
import com.dorvizo.sweetadmin.main.ui.fragment.cancelOrder.CancelOrderFragment;
import com.dorvizo.sweetadmin.main.ui.fragment.home.HomeFragment;
import com.dorvizo.sweetadmin.main.ui.fragment.instantOrder.InstantOrderFragment;
import com.dorvizo.sweetadmin.main.ui.fragment.prepareOrder.PrepareOrderFragment;
import com.dorvizo.sweetadmin.main.ui.fragment.subscribeOrder.SubscribeOrderFragment;
import com.dorvizo.sweetadmin.main.ui.fragment.undisposedNotify.UndisposedNotifyFragment;

public class HomeTabs {

    public static final String[] tabTitles = new String[]{
            "商家首页", "即时订单", "预约到期订单","备货信息","全部订单","未处理通知","待取消订单"
    };

    /**
     * Filled when the class is first loaded, so each newInstance() runs once and every reader gets
     * the same seven fragment objects. Entry i is the page for tabTitles[i], so a new tab needs an
     * entry at the same index in both arrays.
     */
    public static final SupportFragment[] tabFragments = new SupportFragment[]{
            HomeFragment.newInstance(), InstantOrderFragment.newInstance(), SubscribeOrderFragment.newInstance(),
            PrepareOrderFragment.newInstance(), AllOrderFragment.newInstance(), UndisposedNotifyFragment.newInstance(),
            CancelOrderFragment.newInstance()
    };

    public static final String[] deliveryStatuses = new String[]{
            "待接单", "待送达", "已送达"
    };

}

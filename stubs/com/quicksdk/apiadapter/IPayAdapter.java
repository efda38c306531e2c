package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/** Stand-in for the aggregation SDK framework's interface: the channel's pay adapter. */
public interface IPayAdapter {
	String getPayParams();

	void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo);

	void pay(Activity activity, String orderId, String paramsJson, OrderInfo orderInfo, GameRoleInfo roleInfo);
}

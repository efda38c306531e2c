package com.test.quicksdk;

import com.quicksdk.QuickSdkApplication;

/**
 * 游戏的 Application，继承 QuickSdkApplication。
 */
public class GameApplication extends QuickSdkApplication {

}

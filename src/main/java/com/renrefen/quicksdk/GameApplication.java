/*
 * Application class that inherits all its behaviour from QuickSdkApplication unchanged.
 */
package com.renrefen.quicksdk;

import com.quicksdk.QuickSdkApplication;

public class GameApplication extends QuickSdkApplication{
	
}

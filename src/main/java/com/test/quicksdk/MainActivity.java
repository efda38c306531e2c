/*
 * Extends the Unity proxy activity and overrides its product code and key getters to return fixed
 * strings.
 */
package com.test.quicksdk;

import android.os.Bundle;

import com.quicksdk.unity.QuickUnityPlayerproxyActivity;

/**
 * Unity 主 Activity，向 QuickSDK 提供产品Code和产品Key。
 */
public class MainActivity extends QuickUnityPlayerproxyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Delegates to the superclass so the inherited activity startup still runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getProductCode() {
        // 产品Code
        return "YOUR_PRODUCT_CODE";
    }

    @Override
    public String getProductKey() {
        // 产品Key
        return "YOUR_PRODUCT_KEY";
    }

}

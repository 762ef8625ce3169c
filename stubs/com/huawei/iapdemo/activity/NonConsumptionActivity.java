// Stand-in for the HMS in-app purchase shop screen: no store here; it answers "not paid" at once
// and changes no setting.
package com.huawei.iapdemo.activity;

import android.app.Activity;
import android.os.Bundle;

public class NonConsumptionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

/*
 * Runs a purchase screen that unlocks the app's features through in-app billing, with the billing
 * flow supplied by the InAppGoogleActivity base class. onCreate reads a "check" flag and a "msg"
 * text from the intent. Once the base class reports that the inventory query is done, check mode
 * closes the activity, and a missing message starts the purchase directly. A completed purchase of
 * the non-consumable product sets the settings' lock to 0, saves, shows a toast and closes.
 */
package com.lorberia.quicklaunch.free;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorberia.inapp.google.InAppGoogleActivity;
import com.lorberia.quicklaunch.core.App_QuickLaunch;
import com.lorberia.quicklaunch.core.utils.ResizeUtil;

import java.util.ArrayList;

public class PurchaseGoogleActivity extends InAppGoogleActivity {
	
	private boolean isCheckMode;
	private String msg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Zero animation ids make the screen appear, and in finish() disappear, without a
		// transition.
		overridePendingTransition(0, 0);
		
    	Intent intent = getIntent();
    	isCheckMode = intent.getBooleanExtra("check", false);
    	msg = intent.getStringExtra("msg");
    	
    	View v = getLayoutInflater().inflate(R.layout.activity_purchase, null, false);
    	
    	// With no message to show, the popup stays hidden and the screen only runs the billing
    	// steps.
    	if(isCheckMode || msg == null) v.findViewById(R.id.purchase_popup).setVisibility(View.GONE);
    	else {
    		ResizeUtil resizeUtil = ((App_QuickLaunch)getApplication()).getResizeUtil();
    		resizeUtil.autoResize(v);
    		
    		TextView textView = (TextView)v.findViewById(R.id.purchase_msg);
    		textView.setText(msg);
    	}

    	setContentView(v);
	}
	
	@Override
	public void onBackPressed(){
		finish();
	}
	
	@Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

	@Override
	protected String getBase64PublicKey() {
		return "YOUR_BASE64_PUBLIC_KEY";
	}

	@Override
	protected String[] setArrayConsumablePID() {
		return null;
	}

	@Override
	protected String[] setArrayNonConsumablePID() {
		return new String[]{"unlock"};
	}

	@Override
	protected void onInitFailure() {
		finish();
	}

	@Override
	protected void onAfterConsumablePurchase(String pid) {
	}

	@Override
	protected void onAfterNonConsumablePurchase(String pid) {
		// Compares with the first non-consumable id kept by the base class, which
		// setArrayNonConsumablePID fills with "unlock".
		if(pid.equals(_ArrNonConsumablePID[0])) {
			App_QuickLaunch app = ((App_QuickLaunch)getApplication());
	        app.getSettings().lock = 0;
	        app.saveSettings();
	        
	        Toast.makeText(getApplicationContext(), getString(R.string.all_features_are_available), Toast.LENGTH_SHORT).show();
	        finish();
		}
	}

	@Override
	protected void onAfterConsumableMultiPurchase(ArrayList<String> pidList) {	
	}
	
	@Override
	protected void onAfterQueryInventory() {
		super.onAfterQueryInventory();
		if(isCheckMode) finish();
		else if(msg == null) {
			// Switching to check mode means any later inventory result finishes the activity
			// instead of starting the purchase again.
			isCheckMode = true;
			doPurchase(_ArrNonConsumablePID[0]);
		}
	}

    public void onClickCancelBtn(View v){
    	finish();
    }
    
    public void onClickOkBtn(View v){
    	doPurchase(_ArrNonConsumablePID[0]);
    }
}

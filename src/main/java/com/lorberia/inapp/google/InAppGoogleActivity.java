package com.lorberia.inapp.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorberia.inapp.google.util.IabHelper;
import com.lorberia.inapp.google.util.IabResult;
import com.lorberia.inapp.google.util.Inventory;
import com.lorberia.inapp.google.util.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for screens that buy through Google Play billing; subclasses supply the key and the
 * consumable and non-consumable product IDs.
 */
public abstract class InAppGoogleActivity extends Activity
{
	/**
	 * Request code passed to launchPurchaseFlow; onActivityResult hands results to the helper so
	 * it can match this code.
	 */
	private final int _REQ_INAPP_GOOGLE = 1024;	// 요청 코드
	private IabHelper _Helper;					// In-App Billing 관리자
	protected String[] _ArrConsumablePID;		// 소모성 상품 상품ID들
	protected String[] _ArrNonConsumablePID;	// 비소모성 상품 상품ID들
	
	/** 초기화 실패시 호출 */
	protected abstract void onInitFailure();
	/** 공개키 */
	protected abstract String getBase64PublicKey();
	/** 소모성 상품ID 설정 */
	protected abstract String[] setArrayConsumablePID();
	/** 비소모성 상품ID 설정 */
	protected abstract String[] setArrayNonConsumablePID();
	/** 소모성 상품 단일구매 처리 */
	protected abstract void onAfterConsumablePurchase(String prodID);
	/** 소모성 상품 다중구매 처리 */
	protected abstract void onAfterConsumableMultiPurchase(ArrayList<String> listPID);
	/** 비소모성 상품 구매 처리 */
	protected abstract void onAfterNonConsumablePurchase(String prodID);
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		init();		
	}// onCreate
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// The helper is nulled here, and every async callback checks for null so late results
		// after destroy are dropped.
		if(_Helper != null)
		{
			_Helper.dispose();
			_Helper = null;
		}// if
	}// onDestroy()
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(_Helper != null)
		{
			// Only results the helper does not claim reach the base Activity.
			if(!_Helper.handleActivityResult(requestCode, resultCode, data))
			{
				super.onActivityResult(requestCode, resultCode, data);
			}// if
		}// if
	}// onActivityResult
	
	/** 초기화 */
	private void init()
	{
		// Product arrays are read before setup starts, so the inventory callback can see them.
		this._ArrConsumablePID = this.setArrayConsumablePID();
		this._ArrNonConsumablePID = this.setArrayNonConsumablePID();
		
		_Helper = new IabHelper(getApplicationContext(), this.getBase64PublicKey());
		_Helper.startSetup(new IabHelper.OnIabSetupFinishedListener()
		{
			@Override
			public void onIabSetupFinished(IabResult result)
			{
				// Failure is reported both when setup fails and when the activity was destroyed
				// before setup finished.
				boolean isInitFailure = true;
				
				if(result.isSuccess())
				{
					if(_Helper != null)
					{
						isInitFailure = false;
						// On success, owned items are checked at once so earlier purchases are
						// restored or consumed.
						_Helper.queryInventoryAsync(queryInventoryFinished);
					}// if
				}// if
				
				if(isInitFailure)
				{
					onInitFailure();
					return;
				}// if
			}// onIabSetupFinished
		});// _Helper.startSetup
	}// init
	
	/** 재고조사 완료 */
	private IabHelper.QueryInventoryFinishedListener queryInventoryFinished = new IabHelper.QueryInventoryFinishedListener()
	{
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inv)
		{
			// A failed query is dropped silently and onAfterQueryInventory is not called.
			if(!result.isSuccess())
			{
				// 실패 시 처리하지 않음
				return;
			}// if
			
			if(_Helper != null)
			{
				// 비소모성 상품을 모두 처리함
				if(_ArrNonConsumablePID != null)
				{
					// Every owned non-consumable is reported again on each query, so the handler
					// must tolerate repeats.
					for(String prodID : _ArrNonConsumablePID)
					{
						Purchase item = inv.getPurchase(prodID);
						if(item != null)
						{
							onAfterNonConsumablePurchase(prodID);
						}// if
					}// for
				}// if
				
				// 소모성 상품이 있으면 소비(consume) 처리
				if(_ArrConsumablePID != null)
				{
					List<Purchase> consumableList = new ArrayList<Purchase>();
					
					for(String prodID : _ArrConsumablePID)
					{
						Purchase item = inv.getPurchase(prodID);
						if(item != null)
						{
							consumableList.add(item);
						}// if
					}// for
					// All owned consumables are consumed in one batch call, and the result is
					// delivered once for the whole list.
					if(consumableList.size() > 0)
					{
						_Helper.consumeAsync(consumableList, onConsumeMultiFinished);
					}// if
				}// if
				
				// 재고조사 완료
				onAfterQueryInventory();
			}// if
		}// onQueryInventoryFinished
	};// queryInventoryFinished
	/** 다중 소비 완료. 모두 성공했는지 여부는 체크하지 않음 */
	private IabHelper.OnConsumeMultiFinishedListener onConsumeMultiFinished = new IabHelper.OnConsumeMultiFinishedListener()
	{
		@Override
		public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results)
		{
			if(_Helper != null)
			{
				ArrayList<String> listPID = new ArrayList<String>();
				
				int size = purchases.size();
				// Assumes purchases and results share the same order and length; only successful
				// consumes are reported.
				for(int i = 0; i < size; i++)
				{
					if(results.get(i).isSuccess())
					{
						listPID.add(purchases.get(i).getSku());
					}// if
				}// for
				
				// Called even when the list is empty because every consume failed.
				onAfterConsumableMultiPurchase(listPID);
			}// if
		}// onConsumeMultiFinished
	};// onConsumeMultiFinished
	
	/** 구매 완료 */
	private IabHelper.OnIabPurchaseFinishedListener onIabPurchaseFinished = new IabHelper.OnIabPurchaseFinishedListener()
	{
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase info)
		{
			if(_Helper != null)
			{
				if(result.isSuccess())
				{
					// 소모성 상품이면 소비 처리
					if(_ArrConsumablePID != null)
					{
						for(String prodID : _ArrConsumablePID)
						{
							// Consumable IDs are checked first, so an ID in both arrays is treated
							// as consumable.
							if(info.getSku().equals(prodID))
							{
								// Consumables are reported only after the consume succeeds, not
								// when the purchase finishes.
								_Helper.consumeAsync(info, onConsumeFinished);
								
								return;
							}// if
						}// for
					}// if
					
					// 비소모성 상품이면 처리
					if(_ArrNonConsumablePID != null)
					{
						for(String prodID : _ArrNonConsumablePID)
						{
							if(info.getSku().equals(prodID))
							{
								onAfterNonConsumablePurchase(prodID);
								
								return;
							}// if
						}// for
					}// if
				}// if
				else
				{
					// 오류 일경우 재고조사 한 후 처리
					_Helper.queryInventoryAsync(queryInventoryFinished);
				}// else
			}// if
		}// onIabPurchaseFinished
	};// onIabPurchaseFinished
	/** 소비 완료 */
	private IabHelper.OnConsumeFinishedListener onConsumeFinished = new IabHelper.OnConsumeFinishedListener()
	{
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result)
		{
			// A failed consume is not reported and is not retried here; the next inventory query
			// picks it up.
			if(result.isSuccess())
			{
				if(_Helper != null)
				{
					String prodID = purchase.getSku();
					
					onAfterConsumablePurchase(prodID);
				}// if
			}// if
		}// onConsumeFinished
	};// onConsumeFinished
	
	/** 재고조사 완료 이후 처리 */
	protected void onAfterQueryInventory()
	{
	}// onAfterQueryInventory
	
	/** 상품 구매 */
	protected void doPurchase(String prodID)
	{
		if(_Helper != null)
		{
			// Does nothing if setup has not created the helper or the activity is destroyed.
			_Helper.launchPurchaseFlow(this, prodID, _REQ_INAPP_GOOGLE, onIabPurchaseFinished);
		}// if
	}// doPurchase
}// class

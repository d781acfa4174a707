/*
 * Shows a customer screen with six tabbed customer lists in a ViewPager, plus header buttons for
 * reminders, search and an "add" bottom popup. View lookup, listener wiring and popup building are
 * posted to a Handler, so they run after onCreateView returns. One click listener serves both the
 * header buttons and the popup items. Picking a phone contact comes back through onActivityResult,
 * which reads the contact's name and phone number and opens the new-customer screen with them. A
 * successful return from the clue screen is turned into a local broadcast.
 */
package com.mivano.qifengcrm.sale;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivano.qifengcrm.ActivitySearch;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.clue.my_clue.ActivityClueMsg;
import com.mivano.qifengcrm.sale.cutomer.ActivityCustomer_new;
import com.mivano.qifengcrm.sale.cutomer.fragment.FagmentRecentContact;
import com.mivano.qifengcrm.sale.cutomer.fragment.Fragment_Deal;
import com.mivano.qifengcrm.sale.cutomer.fragment.Fragment_Fail;
import com.mivano.qifengcrm.sale.cutomer.fragment.Fragment_Intention;
import com.mivano.qifengcrm.sale.cutomer.fragment.Fragment_Order;
import com.mivano.qifengcrm.sale.cutomer.fragment.Fragment_retain;
import com.mivano.qifengcrm.sale.me.news.ActivityNewsType;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;

import java.util.ArrayList;

public class Fragment_kh extends Fragment{
	private LinearLayout ll_serch,ll_add,ll_tixing;
	private LinearLayout ll_status_kh;
	private TabLayout tabLayout;
	private ViewPager vp;
	private ImageView iv_add;
	/**
	 * Sent to the search screen as the "stage_id" extra; nothing in this class changes it from 1.
	 */
	private int stage_id=1;
	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because init() looks up views in it later and the popup uses it as its
		// anchor.
		view=inflater.inflate(R.layout.fragment_khs, null);
		ll_status_kh = (LinearLayout) view.findViewById(R.id.ll_status_kh);
		CustomUtil.addView(ll_status_kh, getActivity());
		// init, event and initPopup all run inside this one posted task, in this order. The add
		// button gets its listener only in the same task that creates popupWindow, so no popup
		// click can reach a null popupWindow.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				init();
				event();
				initPopup();
			}
		});
		return view;
	}
	@SuppressLint("NewApi")
	private void init() {
		iv_add=(ImageView)view.findViewById(R.id.iv_addmore);
		ll_add = (LinearLayout) view.findViewById(R.id.ll_iv_addmore);
		ll_serch=(LinearLayout)view.findViewById(R.id.ll_iv_serch);
		ll_tixing = (LinearLayout) view.findViewById(R.id.ll_tixing);
		tabLayout=(TabLayout)view.findViewById(R.id.tab_title);
		vp=(ViewPager)view.findViewById(R.id.vp_kh);
		// The child fragment manager is used because the pages are nested inside this fragment.
		TabAdaper tabAdaper=new TabAdaper(getChildFragmentManager());
		vp.setAdapter(tabAdaper);
		tabLayout.setupWithViewPager(vp);
		vp.setOffscreenPageLimit(0);	
		
	}
	private void event() {
		ll_tixing.setOnClickListener(clickListener);
		ll_add.setOnClickListener(clickListener);
		ll_serch.setOnClickListener(clickListener);
		
	}
	/**
	 * All six page fragments are created up front in the constructor. The titles array is indexed
	 * by the same position, so adding or reordering a page means changing both lists. getCount
	 * follows fgs, so titles must be at least as long as fgs.
	 */
	class TabAdaper extends FragmentPagerAdapter{
		ArrayList<Fragment> fgs= new ArrayList<Fragment>();
		String[] titles={"最近跟进","意向客户","订车客户","成交客户","战败客户","保有客户"};
		public TabAdaper(FragmentManager fm) {
			super(fm);
			fgs.add(new FagmentRecentContact());
			fgs.add(new Fragment_Intention());
			fgs.add(new Fragment_Order());
			fgs.add(new Fragment_Deal());
			fgs.add(new Fragment_Fail());
			fgs.add(new Fragment_retain());
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
		@Override
		public Fragment getItem(int position) {
			return fgs.get(position);
		}

		@Override
		public int getCount() {
			return fgs.size();
		}
		/**
		 * Both destroyItem overrides do nothing and skip the superclass. Pages are therefore never
		 * removed from the pager once created.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
		}

	}
	/**
	 * Dispatches on the clicked view's id. It covers the header buttons wired in event() and the
	 * popup rows wired in initPopup(); any other id falls through to default and is ignored.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_new_customer:
				Intent intent = new Intent(getActivity(),ActivityCustomer_new.class);
				startActivity(intent);
				// Dismissing fires poponDismissListener, which sets the window alpha back to 1.
				popupWindow.dismiss();
				break;
			case R.id.ll_tixing:
				Intent newsIntent=new Intent(getActivity(), ActivityNewsType.class);
				startActivity(newsIntent);
				break;
				
				
				
			case R.id.ll_iv_addmore:
				popupWindow.setAnimationStyle(R.style.popwin_anim_style);
				popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
				// Dims the activity window to half opacity while the popup is open. The dismiss
				// listener undoes this.
				backgroundAlpha(0.5f);
				break;			
			case R.id.ll_iv_serch:
				Intent it_search = new Intent(getActivity(), ActivitySearch.class);
				it_search.putExtra("stage_id", stage_id);
				startActivity(it_search);
				break;

            case R.id.ll_new_clue://新建线索的跳转
                intent = new Intent(getActivity(),ActivityClueMsg.class);
                // Request code 33 is what onActivityResult checks before sending the local
                // broadcast.
                Fragment_kh.this.startActivityForResult(intent,33);
                popupWindow.dismiss();
                break;
                case R.id.ll_add_contact:
				popupWindow.dismiss();
                Intent intent1 = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // Request code 1 routes the picked contact's URI to the lookup branch in
                // onActivityResult.
                startActivityForResult(intent1,1);
				break;
			case R.id.ll_add_cancel:
				popupWindow.dismiss();
				break;
				

			default:
				break;
			}
			
		}
	};
	//跳转到联系人界面，返回信息查找
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Stays empty when the contact has no phone. The new-customer screen then receives an
		// empty "c_contact".
		String number="";
		if (requestCode==1){
				if (data==null){
					return;
				}
				if (resultCode == Activity.RESULT_OK) {
				Uri contactData= data.getData();
			    if (contactData==null){
					return;
				}
				Cursor cursor=getActivity().getContentResolver().query(contactData, null, null, null, null);
				Log.i("slack",cursor.moveToFirst()+" "+cursor.getColumnCount()+" "+cursor.getCount());
				if (cursor.moveToFirst()) {
					//获得联系人姓名

					String phoneName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					Log.i("slack","phoneName:"+phoneName);
					String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
					String contactID = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
					// The provider stores HAS_PHONE_NUMBER as "1" or "0". For example, "1" becomes
					// "true", which parseBoolean turns into true; any other value gives false.
					hasPhone = hasPhone.equalsIgnoreCase("1")? "true" : "false";
					if (Boolean.parseBoolean(hasPhone)) {
						Cursor phones;
						// A SecurityException here is taken as missing contacts permission. The
						// dialog is shown and the outer cursor is closed before returning, because
						// the normal close at the end is skipped.
						try {
							phones = getActivity().getContentResolver().query( ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactID}, null);
						} catch (SecurityException e) {
							showContactsPermissionDialog();
							cursor.close();
							return;
						}
						// Each row overwrites number. If a contact has two phone entries, only the
						// second one is passed on.
						while (phones.moveToNext()) {
							 number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							Log.i("slack","phoneNumber:"+ number);
						}phones.close();
						
					}
						// These toasts only warn the user. The new-customer screen still opens
						// afterwards, even with an empty name or number.
						if (TextUtils.isEmpty(phoneName)) {
							CommomUtil.showToast(getActivity(), "此手机号码未标记联系人");
						}
						if (TextUtils.isEmpty(number)) {
							CommomUtil.showToast(getActivity(), "此联系人暂未记录手机号码");
						}
							//将用户的信息传递给客户添加界面

							Intent intent2=new Intent(getActivity(), ActivityCustomer_new.class);
							intent2.putExtra("c_name",phoneName);
							intent2.putExtra("c_contact",number);
							startActivity(intent2);
				}
				else {
						// Reached when the contact cursor has no first row. The same permission
						// dialog is shown as for the SecurityException path.
						showContactsPermissionDialog();
				}
				cursor.close();
		}
		}
		// Only a successful return from the clue screen sends "com.mivano.to_clue", and it goes to
		// in-process receivers only.
		if (getActivity().RESULT_OK==resultCode&&33==requestCode) {
			Intent intent = new Intent();
			intent.setAction("com.mivano.to_clue");
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
		}
		// Called for every request code after the codes 1 and 33 are handled.
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void showContactsPermissionDialog() {
		// The positive button opens this app's system details page through a "package:" URI. The
		// negative button has no listener and just closes the dialog.
		new AlertDialog.Builder(getActivity()).setMessage("app需要开启读取联系人权限").setPositiveButton("设置",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				Intent intent=new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.parse("package:"+getActivity().getPackageName()));
				startActivity(intent);
			}
		}).setNegativeButton("取消",null).create().show();
	}
	/**
	 * Changes the whole activity window's alpha, not just the popup's. 0.5f dims it and 1f
	 * restores it.
	 */
	private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }
	/**
	 * Runs however the popup closes: a row tap, cancel, the back key or an outside touch. This way
	 * the dim from backgroundAlpha(0.5f) is always cleared.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener{

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}	
	}
	private void initPopup() {
		View contentView = null;
		contentView = getActivity().getLayoutInflater().inflate(
				R.layout.item_pop_add_who, null);

		ll_add_clue = (LinearLayout) contentView
				.findViewById(R.id.ll_new_clue);
		ll_add_customer = (LinearLayout) contentView
				.findViewById(R.id.ll_new_customer);
		ll_add_contect = (LinearLayout) contentView
				.findViewById(R.id.ll_add_contact);
		ll_add_cancel = (LinearLayout) contentView
				.findViewById(R.id.ll_add_cancel);

		// The cancel label is drawn with red_init and tv3 with black_init.
		ColorStateList colors_nom = getResources().getColorStateList(
				R.color.black_init);
		ColorStateList colors = getResources().getColorStateList(
				R.color.red_init);

		TextView tv3 = (TextView) contentView.findViewById(R.id.tv_pop_tv3);
		TextView tv_cancell = (TextView) contentView
				.findViewById(R.id.tv_exit_or_change);

		tv_cancell.setTextColor(colors);
		tv3.setTextColor(colors_nom);
		

		ll_add_clue.setOnClickListener(clickListener);
		ll_add_customer.setOnClickListener(clickListener);
		ll_add_contect.setOnClickListener(clickListener);
		ll_add_cancel.setOnClickListener(clickListener);
		
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable together with setFocusable(true) lets an outside tap or the back
		// key close the popup, which then runs the dismiss listener.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow
				.setOnDismissListener(new poponDismissListener());

	}	
	/**
	 * Assigned only in initPopup; all four are null until the posted task has run.
	 */
	private LinearLayout  ll_add_clue,ll_add_customer,ll_add_contect,ll_add_cancel;
	private PopupWindow  popupWindow;
}

/*
 * Shows the WeChat business settings screen as a list of rows and opens a different activity for
 * each of the first five rows. onCreateView inflates the layout, then sets the action bar title,
 * fills the list from the string array resource wechat_set through BaseSetAdapter, and finally
 * attaches the click handler. The root view is kept in a field because the two setup helpers look
 * up their child views inside it, so they only work after inflation.
 */
package com.mivano.qifengcrm.setstore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.BaseSetAdapter;
import com.mivano.qifengcrm.view.ActionBarView;

public class FragmentWechat extends Fragment {
    private ListView lv;
    private View view;
    private BaseSetAdapter adapter;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Must run before initActionBar and initView, because both call view.findViewById and
        // would get a null root otherwise.
        view=inflater.inflate(R.layout.fragment_baseset, container, false);
        initActionBar("微信业务设置", -1, -1, null);
        initView();
        event();

        return view;
    }


    private void event() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position is the row's index in the wechat_set array, so this switch must
                // follow that array's order: 0 notices, 1 car guide, 2 store intro, 3 banner
                // images, 4 news. Any other position does nothing.
                switch (position) {
                    case 0://公告管理
                        Intent intentNotice = new Intent(getActivity(),ActivityNotice.class);
                        getActivity().startActivity(intentNotice);

                        break;
                    case 1://车辆指南
                        Intent intent = new Intent(getActivity(),ActivityCarGuide.class);
                        getActivity().startActivity(intent);
                        break;
                    case 2://门店介绍
                        Intent intentMdjs = new Intent(getActivity(),ActivityStoreIntroduce.class);
                        getActivity().startActivity(intentMdjs);
                        break;
                    case 3://轮播图管理
                    	Intent intentBanner = new Intent(getActivity(),ActivityFlashView.class);
                    	getActivity().startActivity(intentBanner);
                        break;
                    case 4://新闻
                    	Intent intentXw = new Intent(getActivity(),ActivityNewsBulletin.class);
                    	getActivity().startActivity(intentXw);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    private void initView() {
        lv = (ListView) view.findViewById(R.id.lv_base_set);
        // The row texts come from resources and are not hard-coded, so adding a row means
        // extending both the array and the switch above.
        adapter = new BaseSetAdapter(getResources().getStringArray(R.array.wechat_set),getActivity());
        lv.setAdapter(adapter);
    }

    protected void initActionBar(String title, int leftResID, int rightResID,
                                 View.OnClickListener listener) {
        // Any exception, such as a NullPointerException when the layout has no actionBar view, is
        // printed and swallowed so that view creation still finishes.
        try {
            ActionBarView actionBar = (ActionBarView) view.findViewById(R.id.actionBar);
            actionBar.initActionBar(title, leftResID, rightResID, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

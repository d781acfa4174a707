package com.mivano.qifengcrm.sale.clue.call;

import android.widget.BaseAdapter;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.DoneAdapter;
import com.mivano.qifengcrm.util.entity.Customer_list;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.List;

/**
 * 已完成的电话任务 (UrlCall_done), page by page; a row opens the customer.
 * Page 1 of ActivityTaskCall; its refresh button posts MAction("task_call", 1).
 */
public class FragmentDone extends CallTaskPage {

    public FragmentDone() {
        super(R.layout.fragment_call_done, 1, App.UrlCall_done, "Call_done");
    }

    @Override
    protected BaseAdapter newAdapter(List<Customer_list> list, int count) {
        return new DoneAdapter(list, getActivity(), count);
    }
}

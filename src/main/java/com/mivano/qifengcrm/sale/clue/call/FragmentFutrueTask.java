package com.mivano.qifengcrm.sale.clue.call;

import android.widget.BaseAdapter;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.FutureTaskAdapter;
import com.mivano.qifengcrm.util.entity.Customer_list;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.List;

/**
 * 未来的电话任务 (UrlCall_future), page by page; a row opens the customer.
 * Page 2 of ActivityTaskCall; its refresh button posts MAction("task_call", 2).
 */
public class FragmentFutrueTask extends CallTaskPage {

    public FragmentFutrueTask() {
        super(R.layout.fragment_call_future, 2, App.UrlCall_future, "Call_future");
    }

    @Override
    protected BaseAdapter newAdapter(List<Customer_list> list, int count) {
        return new FutureTaskAdapter(list, getActivity(), count);
    }
}

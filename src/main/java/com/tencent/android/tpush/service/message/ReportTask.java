/*
 * Runnable that performs one deferred report call on its ReportManager, with the call chosen by
 * the numeric type fixed at construction.
 */
package com.tencent.android.tpush.service.message;

import android.content.Context;

import com.tencent.android.tpush.logging.PushLogger;

class ReportTask implements Runnable {
    final ReportManager owner;
    Context context;
    int reportType;

    public ReportTask(ReportManager reportManager, Context context, int type) {
        this.owner = reportManager;
        this.context = context;
        this.reportType = type;
    }

    @Override
    public void run() {
        // Type 1 calls runReport with a null second argument, and type 2 calls runTimedReport with
        // -1; any other value only logs an error and reports nothing.
        switch (reportType) {
            case 1:
                owner.runReport(context, null);
                break;
            case 2:
                owner.runTimedReport(context, -1L);
                break;
            default:
                PushLogger.logError("SrvMessageManager", "unknown report type");
                break;
        }
    }

}

/*
 * Base for load-more footers. Each constructor calls init() for the subclass to build its views;
 * subclasses then show the begin, end and no-more-data states. init() runs inside the superclass
 * constructor, before the subclass's own field initialisers.
 */
package com.mivano.qifengcrm.view.recyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 加载更多footer的基类. init() builds the content once.
 */
public abstract class AbsLoadFooter extends LinearLayout {
	public AbsLoadFooter(Context context) {
		super(context);
		init();
	}

	public AbsLoadFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AbsLoadFooter(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public abstract void init();

	public abstract void loadBegin();

	public abstract void loadEnd();

	public abstract void loadingNoMoreData();
}

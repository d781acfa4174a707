/*
 * TabLayout subclass that adds no behaviour; its three constructors pass straight to the
 * superclass, so it can be used from XML like TabLayout.
 */
package com.mivano.qifengcrm.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

public class HTabLayout extends TabLayout {
   public HTabLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public HTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   public HTabLayout(Context context) {
      super(context);
   }
}

/*
 * The entry point, which gathers guide settings in a Builder and hands them to Controller. with
 * returns a fresh Builder; its setters store values and return the same Builder for chaining, and
 * show builds a Controller from them and shows it at once. Pages are displayed in the order
 * addGuidePage is called.
 */
package com.renmelio.common.fastread.doudou.common.view.guide;

import android.app.Activity;

import com.renmelio.common.fastread.doudou.common.view.guide.core.Controller;
import com.renmelio.common.fastread.doudou.common.view.guide.listener.OnGuideChangedListener;
import com.renmelio.common.fastread.doudou.common.view.guide.listener.OnPageChangedListener;
import com.renmelio.common.fastread.doudou.common.view.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导：在页面上盖一层半透明蒙层，逐页显示引导布局，点击进入下一页，最后一页点击后移除
 */
public class NewbieGuide {

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        private String label;
        /**
         * Defaults to false, so a label is shown only once unless this is set.
         */
        private boolean alwaysShow;
        /**
         * Handed to Controller as this same list, so pages added later also reach any Controller
         * already built from this Builder.
         */
        private final List<GuidePage> guidePages = new ArrayList<>();
        private OnGuideChangedListener onGuideChangedListener;
        private OnPageChangedListener onPageChangedListener;

        Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * 引导的标签，记录是否已经显示过
         */
        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        /**
         * 是否每次都显示，否则同一标签只显示一次
         */
        public Builder alwaysShow(boolean alwaysShow) {
            this.alwaysShow = alwaysShow;
            return this;
        }

        public Builder addGuidePage(GuidePage page) {
            guidePages.add(page);
            return this;
        }

        public Builder setOnGuideChangedListener(OnGuideChangedListener listener) {
            onGuideChangedListener = listener;
            return this;
        }

        public Builder setOnPageChangedListener(OnPageChangedListener listener) {
            onPageChangedListener = listener;
            return this;
        }

        public Controller show() {
            // Each call builds a separate Controller that shares this Builder's page list;
            // Controller.show decides whether the guide actually appears, and the controller is
            // returned either way.
            Controller controller = new Controller(activity, label, alwaysShow, guidePages, onGuideChangedListener, onPageChangedListener);
            controller.show();
            return controller;
        }
    }
}

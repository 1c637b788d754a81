package com.zenvolio.core.view.pagerView;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Cover-flow look for a ViewPager: the page in the middle is full size, and a page one step
 * away is shrunk by the scale fraction (0.2: to 80 percent); pages are spaceSize pixels closer.
 */
public class CoverFlow {

    private CoverFlow() {
    }

    public static class Builder {
        private ViewPager viewPager;
        private float scale;
        private float pagerMargin;
        private float spaceSize;

        public Builder with(ViewPager viewPager) {
            this.viewPager = viewPager;
            return this;
        }

        public Builder scale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder pagerMargin(float pagerMargin) {
            this.pagerMargin = pagerMargin;
            return this;
        }

        public Builder spaceSize(float spaceSize) {
            this.spaceSize = spaceSize;
            return this;
        }

        public CoverFlow build() {
            // These are read once here; changing the builder after build has no effect on the
            // pager.
            final float scale = this.scale;
            final float spaceSize = this.spaceSize;
            // The margin is in pixels, with any fraction truncated.
            viewPager.setPageMargin((int) pagerMargin);
            viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    // The distance is capped at 1, so pages two or more steps away look like
                    // direct neighbours. With scale 0.2: position 0.5 gives 0.9, and positions 1
                    // and 2 give 0.8.
                    float distance = Math.min(Math.abs(position), 1f);
                    float s = 1f - scale * distance;
                    page.setScaleX(s);
                    page.setScaleY(s);
                    // Pages move toward the middle by spaceSize per step. With spaceSize 40, the
                    // page at position 1 shifts 40 px left.
                    page.setTranslationX(-position * spaceSize);
                    // The middle page is drawn above its neighbours.
                    if (android.os.Build.VERSION.SDK_INT >= 21) {
                        // Z goes from 1 for the middle page to 0 at one step or more.
                        // setTranslationZ exists from API 21.
                        page.setTranslationZ(1f - distance);
                    }
                }
            });
            // The returned object holds nothing; the effect lives on the ViewPager.
            return new CoverFlow();
        }
    }
}

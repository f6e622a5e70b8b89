/*
 * Drives an animation through three shrinking bounces: as x goes from 0 to 1, the output rises and
 * falls in straight lines, peaking at 1, then 0.5, then 0.25, and ending at 0.
 */
package com.renmelio.personal.fastread.doudou.module.personal.fragment;

import android.animation.TimeInterpolator;

public class JumpInterpolator implements TimeInterpolator
{
    @Override
    public float getInterpolation(float x) {
        if (x <= 2f / 12) {
            return x * 6;
        } else if (x <= 4f / 12) {
            return (4f / 12 - x) * 6;
        } else if (x <= 6f / 12) {
            return (x - 4f / 12) * 3;
        } else if (x <= 8f / 12) {
            return (8f / 12 - x) * 3;
        } else if (x <= 10f / 12) {
            // At x = 10/12 this branch gives (2/12)·3/2 = 0.25. Any x above 1 skips every branch
            // and returns 0.
            return (x - 8f / 12) * 3 / 2;
        } else if (x <= 12f / 12) {
            return (12f / 12 - x) * 3 / 2;
        }
        return 0;
    }
}

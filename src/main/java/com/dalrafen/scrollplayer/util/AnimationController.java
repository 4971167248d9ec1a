/*
 * Builds fade animations for views: intout wraps a single alpha fade in an AnimationSet, and
 * getAnimationSet sets that set's length by direction and keeps its end state.
 */
package com.dalrafen.scrollplayer.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

import com.dalrafen.scrollplayer.view.cards.BaseView;

public class AnimationController {


    private static AnimationSet intout(Boolean left, Boolean in) {

        AlphaAnimation alphaAnimation;

        if (in) {

            alphaAnimation = new AlphaAnimation(0.0f, 1.0f);

        } else {

            alphaAnimation = new AlphaAnimation(1.0f, 0.0f);

        }

        // false means the set's own interpolator is not shared with its child animation.
        AnimationSet animationSet = new AnimationSet(false);

        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }


    public static AnimationSet getAnimationSet(BaseView.Direction direction, Boolean in, int duration) {

        Boolean left = false;

        if (BaseView.Direction.left == direction) {
            left = true;
        }

        AnimationSet animationSet = intout(left, in);

        // Fading in runs 1000 ms and fading out 500 ms.
        if (in) {
            animationSet.setDuration(1000);
        } else {
            animationSet.setDuration(500);
        }

        // Keeps the final alpha after the animation ends, so a faded-out view stays invisible
        // instead of snapping back.
        animationSet.setFillAfter(true);

        return animationSet;
    }
}

package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a view-animation library that is not served: animate(view).enter()
 * .thenAnimate(view).emphasize().start() plays an entry (fade and grow in) and then an emphasis
 * (a short pulse), one after the other, with android.animation.
 */
public class ViewAnimations {

    private final List<Animator> steps = new ArrayList<>();
    private View view;

    public static ViewAnimations animate(View view) {
        ViewAnimations animations = new ViewAnimations();
        animations.view = view;
        return animations;
    }

    public ViewAnimations thenAnimate(View view) {
        this.view = view;
        return this;
    }

    public ViewAnimations enter() {
        steps.add(ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8f, 1f)).setDuration(400));
        return this;
    }

    public ViewAnimations emphasize() {
        steps.add(ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.05f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.05f, 1f)).setDuration(300));
        return this;
    }

    public void start() {
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(steps);
        set.start();
    }
}

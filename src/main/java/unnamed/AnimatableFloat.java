package unnamed;

import java.util.List;

public class AnimatableFloat extends AnimatableValueBase<Float, Float> {
  /**
   * Starts from a single initial value of 0.
   */
  public AnimatableFloat() {
    super(Float.valueOf(0.0F));
  }

  public AnimatableFloat(List<AnimationKeyframe<Float>> keyFrames) {
    super(keyFrames);
  }

  /**
   * Each call builds a new animation over the same keyframes.
   */
  @Override
  public KeyframeAnimationBase<Float, Float> createAnimation() {
    return new FloatAnimation(keyframes);
  }
}

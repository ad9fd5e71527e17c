/*
 * Shows a car service as a parent row of an expandable list and turns its arrow to match the row's
 * state. bind colors the row blue with white text when DDL answers "Y" for the service name,
 * otherwise white with black text and the black down-arrow image. setExpanded sets the arrow
 * straight to 180 or 0 degrees, while onExpansionToggled plays a 200 ms turn about the icon's
 * center that ends at 0 and holds there through fill-after.
 */
package app.beldafen.com.getafix.Adapters.ViewHolder;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.beldafen.com.getafix.Common.DDL;
import app.beldafen.com.getafix.EstimateEditCarServiceActivity;
import app.beldafen.com.getafix.R;
import app.beldafen.com.getafix.modules.CarService;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;

public class CarServiceViewHolder extends ParentViewHolder {
  /**
   * Arrow angles in degrees: 0 is the collapsed position and 180, a half turn, the expanded one.
   */
  private static final float INITIAL_POSITION = 0.0f;
  private static final float ROTATED_POSITION = 180f;
  /**
   * Shared by every instance and raised on each bind of a row that DDL marks "Y"; bind never
   * lowers it, so binding the same row again counts it again.
   */
  public static int countVas;
  private final ImageView mArrowExpandImageView;
  private LinearLayout ll;
  private TextView mRecipeTextView;

  public CarServiceViewHolder(View itemView) {
    super(itemView);
    mRecipeTextView = itemView.findViewById(R.id.recipe_textview);
    ll = (LinearLayout) itemView.findViewById(R.id.ll);
    ImageView arrowImageView = itemView.findViewById(R.id.arrow_expand_imageview);
    mArrowExpandImageView = itemView.findViewById(R.id.arrow_expand_imageview);
  }

  public void bind(CarService carService) {
    String vas = DDL.check_is_vas(EstimateEditCarServiceActivity.thisContext, carService.getName());
    if (vas.equals("Y")) {
      countVas++;
      ll.setBackgroundResource(R.color.gblue);
      mRecipeTextView.setTextColor(Color.parseColor("#FFFFFF"));
    } else {
      ll.setBackgroundResource(R.color.white);
      mRecipeTextView.setTextColor(Color.parseColor("#000000"));
      mArrowExpandImageView.setImageResource(R.drawable.black_down);
    }
    mRecipeTextView.setText(carService.getName());
  }

  @Override
  public void setExpanded(boolean expanded) {
    super.setExpanded(expanded);

    // View.setRotation exists from API 11 (Honeycomb); below that the arrow keeps its current
    // angle.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      if (expanded) {
        mArrowExpandImageView.setRotation(ROTATED_POSITION);
      } else {
        mArrowExpandImageView.setRotation(INITIAL_POSITION);
      }
    }
  }

  @Override
  public void onExpansionToggled(boolean expanded) {
    super.onExpansionToggled(expanded);

    RotateAnimation rotateAnimation;
    if (expanded) {
      rotateAnimation = new RotateAnimation(ROTATED_POSITION,
              INITIAL_POSITION,
              RotateAnimation.RELATIVE_TO_SELF, 0.5f,
              RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    } else {
      rotateAnimation = new RotateAnimation(-1 * ROTATED_POSITION,
              INITIAL_POSITION,
              RotateAnimation.RELATIVE_TO_SELF, 0.5f,
              RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    }

    rotateAnimation.setDuration(200);
    rotateAnimation.setFillAfter(true);
    mArrowExpandImageView.startAnimation(rotateAnimation);
  }
}

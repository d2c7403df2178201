/*
 * Robolectric tests, with native graphics, of how several custom layouts measure and lay out. Each
 * test builds its view in a started activity's context and drives it with fixed measure specs or
 * layout bounds. It then checks child text sizes, visibilities, measured sizes or listener calls.
 */
package com.google.android.apps.gmm.base.layouts.actionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.support.design.tabs.TabItem;
import android.util.TypedValue;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.gmm.R;
import com.google.android.apps.gmm.directions.views.TaxiTripItemLinearLayout;
import com.google.android.libraries.curvular.DelegatingViewGroup;
import com.google.android.libraries.social.sendkit.ui.autocomplete.AutocompleteContainer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutMeasureTest {

  private Context context;

  @Before
  public void setUp() {
    context = Robolectric.setupActivity(Activity.class);
  }

  private static int exactly(int size) {
    return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
  }

  /**
   * Builds and measures a bar 120 px wide and at most 500 px tall, with one 16sp TextView per
   * label; only children that have text get the label id.
   */
  private ActionButtonContainerLayout actionBar(String... labels) {
    ActionButtonContainerLayout container = new ActionButtonContainerLayout(context, null);
    for (String text : labels) {
      TextView label = new TextView(context);
      // A null text makes a child without a label view.
      if (text != null) {
        label.setId(R.id.action_button_label);
      }
      label.setTextSize(16);
      label.setText(text);
      container.addView(label);
    }
    container.measure(exactly(120), MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST));
    return container;
  }

  private static float textSizeSp(View label) {
    TextView text = (TextView) label;
    // getTextSize is in pixels, so dividing by scaledDensity gives sp; at a scaledDensity of 2, a
    // size of 24 px reads as 12 sp.
    return text.getTextSize() / text.getResources().getDisplayMetrics().scaledDensity;
  }

  @Test
  public void actionButtonLabelsShrinkTo12spOnlyWhenOneWraps() {
    // In 120 px the long second label wraps, so both labelled children shrink to 12sp; the third
    // child has no label id and keeps 16sp.
    ActionButtonContainerLayout wrapping =
        actionBar("Go", "Share this place with your friends", null);
    assertEquals(12f, textSizeSp(wrapping.getChildAt(0)), 0.01);
    assertEquals(12f, textSizeSp(wrapping.getChildAt(1)), 0.01);
    assertEquals(16f, textSizeSp(wrapping.getChildAt(2)), 0.01);

    // Two short labels each fit on one line, so nothing shrinks.
    ActionButtonContainerLayout fitting = actionBar("Go", "Save");
    assertEquals(16f, textSizeSp(fitting.getChildAt(0)), 0.01);
    assertEquals(16f, textSizeSp(fitting.getChildAt(1)), 0.01);
  }

  /**
   * Builds a vertical item of three children, 100 px wide and 150, 50 and 40 px tall, measured
   * with the given height as an AT_MOST limit.
   */
  private TaxiTripItemLinearLayout taxiTripItem(int height) {
    TaxiTripItemLinearLayout item = new TaxiTripItemLinearLayout(context, null);
    item.setOrientation(LinearLayout.VERTICAL);
    int[] ids = {2131755176, 2131755177, 2131755178};
    int[] heights = {150, 50, 40};
    for (int i = 0; i < ids.length; i++) {
      View view = new View(context);
      view.setId(ids[i]);
      item.addView(view, new LinearLayout.LayoutParams(100, heights[i]));
    }
    item.measure(exactly(100), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
    return item;
  }

  @Test
  public void taxiTripItemSwapsToTheShortViewsWhenTheFirstDoesNotFit() {
    // With 200 px the 150 px first child fits, so only it is shown and the item is 150 tall.
    TaxiTripItemLinearLayout fits = taxiTripItem(200);
    assertEquals(View.VISIBLE, fits.getChildAt(0).getVisibility());
    assertEquals(View.GONE, fits.getChildAt(1).getVisibility());
    assertEquals(View.GONE, fits.getChildAt(2).getVisibility());
    assertEquals(150, fits.getMeasuredHeight());

    // With 100 px the first child does not fit, so the other two are shown instead and the height
    // is 50 + 40 = 90.
    TaxiTripItemLinearLayout tooSmall = taxiTripItem(100);
    assertEquals(View.GONE, tooSmall.getChildAt(0).getVisibility());
    assertEquals(View.VISIBLE, tooSmall.getChildAt(1).getVisibility());
    assertEquals(View.VISIBLE, tooSmall.getChildAt(2).getVisibility());
    assertEquals(90, tooSmall.getMeasuredHeight());
  }

  @Test
  public void delegatingViewGroupTakesItsSizeFromTheCallback() {
    DelegatingViewGroup group = new DelegatingViewGroup(context, null);
    // With no callbacks set, the group measures to 0 wide even under an EXACTLY 300 spec.
    group.measure(exactly(300), exactly(300));
    assertEquals(0, group.getMeasuredWidth());

    group.callbacks =
        new DelegatingViewGroup.MeasureLayoutCallbacks() {
          @Override
          public void measureContent(int[] size) {
            size[0] = 120;
            size[1] = 80;
          }

          @Override
          public void layoutContent() {}
        };
    // Once callbacks are set, the 120 by 80 size that measureContent writes into the array wins
    // over the exact 300 by 300 spec.
    group.measure(exactly(300), exactly(300));
    assertEquals(120, group.getMeasuredWidth());
    assertEquals(80, group.getMeasuredHeight());
  }

  @Test
  public void autocompleteContainerTellsListenersTheNewAndOldHeight() {
    AutocompleteContainer container = new AutocompleteContainer(context);
    List<int[]> heights = new ArrayList<>();
    container.addSizeListener((height, oldHeight) -> heights.add(new int[] {height, oldHeight}));
    // Two layouts, 50 then 80 px tall, make two listener calls; the second reports 80 as the new
    // height and 50 as the old.
    container.layout(0, 0, 100, 50);
    container.layout(0, 0, 100, 80);
    assertEquals(2, heights.size());
    assertEquals(80, heights.get(1)[0]);
    assertEquals(50, heights.get(1)[1]);
  }

  @Test
  public void tabItemReadsTextIconAndLayoutFromXml() {
    // The attribute set gives the text as a plain string and the icon and layout as resource
    // references, which TabItem resolves into its text, icon and customLayout fields.
    TabItem tab =
        new TabItem(
            context,
            Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.text, "Explore")
                .addAttribute(android.R.attr.icon, "@android:drawable/ic_menu_add")
                .addAttribute(android.R.attr.layout, "@android:layout/simple_list_item_1")
                .build());
    assertEquals("Explore", tab.text.toString());
    assertNotNull(tab.icon);
    assertEquals(android.R.layout.simple_list_item_1, tab.customLayout);
  }
}
